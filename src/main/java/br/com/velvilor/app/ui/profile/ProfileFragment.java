/*
 * Shows one tab of a user's profile: offers, comments, likes, badges, coupons, forum topics,
 * following or followers, chosen by the section number given to newInstance. onCreateView reads
 * the section and user id, binds the list, empty and progress views, attaches the section's
 * adapter and logs an analytics event. initData then starts a thread that waits 800 ms and calls
 * the matching load method. Each callback hides the progress bar and then either fills the adapter
 * or shows the empty placeholder. The likes tab also pages on scroll, sharing pageOffersLike and
 * mLoadingPagination between the scroll listener and the request callbacks.
 */
package br.com.velvilor.app.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.BadgeApiInterface;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.BadgeResponse;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.models.ListForumResponse;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.ListUserResponse;
import br.com.velvilor.app.models.ProfileCommentsResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.profile.adapters.LikesResponse;
import br.com.velvilor.app.ui.profile.adapters.UserBadgesAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserCommentsAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserCouponsAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserFollowAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserForumAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserLikesAdapter;
import br.com.velvilor.app.ui.profile.adapters.UserOffersAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves one tab. The section constant decides the adapter, the request and the empty
 * text. The user id decides whose data is requested and whether own-profile or general texts and
 * event names are used.
 */
public class ProfileFragment extends Fragment {

    /**
     * Section indexes. The same value selects the adapter in onCreateView, the request in initData
     * and the message in emptyPlaceholder, so a new tab needs a case in all three switches.
     */
    public static final int OFFERS = 0;
    public static final int COMMENTS = 1;
    public static final int LIKES = 2;
    public static final int BADGES = 3;
    public static final int COUPONS = 4;
    public static final int TOPICS = 5;
    public static final int FOLLOWING = 6;
    public static final int FOLLOWERS = 7;

    private static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreateView; both sides must use the
     * same key strings.
     */
    private static final String ARG_SECTION_NUMBER = "section";
    private static final String PROFILE_USER_ID = "profile_user_id";

    /**
     * Only the adapter for this fragment's section is created and the others stay null, so each
     * load method is only reached from its own section in initData.
     */
    private UserOffersAdapter userOffersAdapter;
    private UserCommentsAdapter userCommentsAdapter;
    private UserBadgesAdapter userBadgesAdapter;
    private UserForumAdapter userForumAdapter;
    private UserFollowAdapter userFollowAdapter;
    private UserCouponsAdapter userCouponsAdapter;
    private UserLikesAdapter userLikesAdapter;

    private RecyclerView contentList;
    private LinearLayout emptyContent;
    private TextView emptyMessage;
    private LinearLayout linearLayoutProgressBar;
    /**
     * Exposed to other classes through getFragmentActivity, which gives null once the view that
     * set it has been destroyed.
     */
    private static FragmentActivity fragmentActivity;
    private Thread refreshListingThread;

    List<Object> users;

    /**
     * Built once per fragment instance from the Retrofit client returned by CustomRestAdapter;
     * loadFollow and loadForum instead create their interfaces on each call.
     */
    private final OfferApiInterface offerApiInterface = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
    private final CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    private final BadgeApiInterface badgeApiInterface = CustomRestAdapter.getRetrofit().create(BadgeApiInterface.class);
    private final CouponsApiInterface couponsApiInterface = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);

    private String userId;
    /**
     * Next likes page to request. It is reset to 1 for the likes tab and raised by one after each
     * non-empty likes answer. Example: page 1 loads and the counter becomes 2; the first scroll to
     * the bottom requests page 2 and, if it holds data, leaves the counter at 3.
     */
    public int pageOffersLike = 1;
    private RecyclerView.OnScrollListener userLikesOnScrollListener;

    FirebaseAnalytics mFirebaseAnalytics = null;
    /**
     * Section index read from the arguments; it stays 0, which is OFFERS, when no arguments were
     * set.
     */
    private int page = 0;
    /**
     * True when userId equals the logged user's id. It picks the analytics event names and, for
     * the FOLLOWING tab, which list is requested.
     */
    private boolean myProfile = false;

    /**
     * Both values go into the arguments Bundle rather than into fields, so the fragment manager
     * can hand them back when it recreates the fragment.
     */
    public static ProfileFragment newInstance(int sectionNumber, String userId) {
        ProfileFragment fragment = new ProfileFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(PROFILE_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_SECTION_NUMBER);
            userId = getArguments().getString(PROFILE_USER_ID);
        }

        if (getActivity() != null) {
            // Kept in a static field shared by all instances, so it holds the activity of the most
            // recently created view until that view is destroyed. The likes click handler uses its
            // own fragment's activity as the Intent context instead, since another tab's destroyed
            // view may have cleared this one.
            this.fragmentActivity = getActivity();
        }


        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        this.contentList = (RecyclerView) view.findViewById(R.id.contentList);
        this.emptyContent = (LinearLayout) view.findViewById(R.id.emptyContent);
        this.emptyMessage = (TextView) view.findViewById(R.id.emptyMessage);
        this.linearLayoutProgressBar = (LinearLayout) view.findViewById(R.id.ll_progress_bar);

        // Kept in a local so the likes scroll listener below can read child counts and positions
        // from the same manager the list uses.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

        this.contentList.setLayoutManager(linearLayoutManager);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // Computed once per view. emptyPlaceholder repeats the same test when it runs.
        myProfile = userId.equals(CustomRestAdapter.getLoggedUserId());

        // Shown before any request is made; each load callback hides it again, on success and on
        // failure alike.
        showProgressBar(true);

        // Each case logs a my_profile_ or user_profile_ event depending on myProfile and attaches
        // the section's adapter before any data exists. A section number outside the constants
        // sets no adapter, and initData then starts no request, so the progress bar stays shown.
        switch (page) {
            case COMMENTS:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_comments", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_comments", new Bundle());
                }
                userCommentsAdapter = new UserCommentsAdapter(getActivity());
                this.contentList.setAdapter(userCommentsAdapter);
                break;
            case LIKES:
                // Resets paging so the first request made by initData asks for page 1.
                setPageOffersLike(1);
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_likes_offer", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_likes", new Bundle());
                }
                // The click handler opens the offer detail screen for the tapped offer id with the
                // comment extra set to true. It logs the same event whether or not this is the
                // logged user's own profile.
                userLikesAdapter = new UserLikesAdapter(offerId -> {
                    mFirebaseAnalytics.logEvent("user_profile_likes_offer", new Bundle());
                    Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
                    intent.putExtra("offerId", offerId);
                    intent.putExtra("comment", true);
                    startActivity(intent);
                });
                // Adiciona o evento de scroll da paginação
                userLikesOnScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // Only downward scrolls are considered; upward scrolls and layout passes
                        // with dy of zero never request a page.
                        if (dy > 0) {
                            // Holds the number of attached child views, roughly the visible rows,
                            // so adding the first visible position gives the index just past the
                            // last visible row. With 20 items, first visible 16 and 4 children, 16
                            // + 4 = 20 reaches the item count and a page is requested.
                            int totalItemCount = linearLayoutManager.getChildCount();
                            int totalItemLastCount = linearLayoutManager.getItemCount();
                            int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                            // The guard starts true and only a likes callback clears it. No page
                            // is requested before the first answer arrives, and at most one page
                            // request is outstanding at a time.
                            if (!isLoadingPagination()) {
                                if ((totalItemCount + firstVisibleItem) >= totalItemLastCount) {
                                    // Set before the request so further scroll events in the same
                                    // gesture do not start a second one. The footer loading row
                                    // added next is removed by each callback of
                                    // loadLikesPagination.
                                    setLoadingPagination(true);
                                    userLikesAdapter.addLoadingItem();
                                    loadLikesPagination(getPageOffersLike());
                                }
                            }
                        }
                    }
                };
                contentList.addOnScrollListener(userLikesOnScrollListener);
                contentList.setAdapter(userLikesAdapter);
                break;
            case BADGES:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_badges", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_badges", new Bundle());
                }
                userBadgesAdapter = new UserBadgesAdapter(getActivity());
                this.contentList.setAdapter(userBadgesAdapter);
                break;
            case TOPICS:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_topics", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_topics", new Bundle());
                }
                userForumAdapter = new UserForumAdapter(getActivity());
                this.contentList.setAdapter(userForumAdapter);
                break;
            case FOLLOWING:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_following", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_following", new Bundle());
                }
                userFollowAdapter = new UserFollowAdapter(getActivity());
                this.contentList.setAdapter(userFollowAdapter);
                break;
            case FOLLOWERS:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_followers", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_followers", new Bundle());
                }
                userFollowAdapter = new UserFollowAdapter(getActivity());
                this.contentList.setAdapter(userFollowAdapter);
                break;
            case COUPONS:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_coupons", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_coupons", new Bundle());
                }
                userCouponsAdapter = new UserCouponsAdapter(getActivity());
                this.contentList.setAdapter(userCouponsAdapter);
                break;
            case OFFERS:
                if (myProfile) {
                    mFirebaseAnalytics.logEvent("my_profile_offers", new Bundle());
                } else {
                    mFirebaseAnalytics.logEvent("user_profile_offers", new Bundle());
                }
                userOffersAdapter = new UserOffersAdapter(getActivity());
                this.contentList.setAdapter(userOffersAdapter);
                break;
            default:
                break;
        }
        // Started after the adapter is attached, so the load callbacks find this section's adapter
        // already in place.
        initData(page);
        return view;
    }

    /**
     * Retorna o Activity
     * @return {@link FragmentActivity}
     */
    public static FragmentActivity getFragmentActivity() {
        // Null before any view has been created and again after the view that last set it is
        // destroyed.
        return fragmentActivity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Compares by identity, so a view destroyed under an older activity does not clear the
        // value set by a newer one.
        if (fragmentActivity == getActivity()) {
            fragmentActivity = null;
        }
    }

    /**
     * Carrega o conteudo das abas do perfil
     */
    private void initData(int homeLoad) {
        // The thread only waits and then enqueues the request; the network exchange runs inside
        // the request call itself. For the Retrofit calls, enqueue delivers the callbacks on the
        // Android main thread, where they can touch views.
        this.refreshListingThread = new Thread(() -> {
            try {
                // An 800 ms delay before the request. An interrupt during the wait skips the load
                // entirely and leaves the progress bar visible.
                Thread.sleep(800);
                switch (homeLoad) {
                    case LIKES:
                        // Uses the page counter, which onCreateView has just set to 1 for this
                        // section.
                        loadLikes(getPageOffersLike());
                        break;
                    case OFFERS:
                        loadOffers();
                        break;
                    case COMMENTS:
                        loadComments();
                        break;
                    case BADGES:
                        loadBadges();
                        break;
                    case TOPICS:
                        loadForum();
                        break;
                    case FOLLOWING:
                        // Passes myProfile, so getFollowing is requested only when the profile is
                        // the logged user's. For any other user this tab takes the followers
                        // branch of loadFollow.
                        loadFollow(myProfile);
                        break;
                    case FOLLOWERS:
                        loadFollow(false);
                        break;
                    case COUPONS:
                        loadCoupons();
                        break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        this.refreshListingThread.start();
    }

    /**
     * Exibe o placeholder de conteudo vazio nas abas do perfil;
     * se for o meu perfil imprime a mensagem principal senao exibi uma mensagem
     * generalizada
     */
    private void emptyPlaceholder(int emptyPlaceholder) {
        // The list is hidden and the empty layout shown before the text is chosen. A section value
        // outside the cases still swaps the views but leaves the message unchanged.
        emptyContent.setVisibility(View.VISIBLE);
        contentList.setVisibility(View.GONE);
        // Same test as myProfile: the own-profile strings are shown to the logged user on their
        // own profile, the general ones on anyone else's.
        boolean ownProfile = userId.equals(CustomRestAdapter.getLoggedUserId());
        switch (emptyPlaceholder) {
            case OFFERS:
                if (ownProfile) emptyMessage.setText(R.string.empty_offers);
                else emptyMessage.setText(R.string.none_offer_found);
                break;
            case COMMENTS:
                if (ownProfile) emptyMessage.setText(R.string.empty_comments);
                else emptyMessage.setText(R.string.no_comment_a);
                break;
            case BADGES:
                if (ownProfile) emptyMessage.setText(R.string.empty_badges);
                else emptyMessage.setText(R.string.none_badge_found);
                break;
            case FOLLOWERS:
                if (ownProfile) emptyMessage.setText(R.string.empty_followers);
                else emptyMessage.setText(R.string.none_follower_found);
                break;
            case FOLLOWING:
                if (ownProfile) emptyMessage.setText(R.string.empty_following);
                else emptyMessage.setText(R.string.none_following_found);
                break;
            case TOPICS:
                if (ownProfile) emptyMessage.setText(R.string.forum_empty);
                else emptyMessage.setText(R.string.none_topic_found);
                break;
            case COUPONS:
                if (ownProfile) emptyMessage.setText(R.string.coupon_empty);
                else emptyMessage.setText(R.string.none_coupon_found);
                break;
            case LIKES:
                if (ownProfile) emptyMessage.setText(R.string.empty_likes);
                else emptyMessage.setText(R.string.none_likes);
                break;
        }
    }

    /**
     * Retorna e exibe as ofertas
     */
    private void loadOffers() {
        // The body is null when Retrofit gets an unsuccessful HTTP status or no body at all.
        this.offerApiInterface.getUserOffers(userId).enqueue(new Callback<ListOfferResponse>() {
            @Override
            public void onResponse(@NonNull final Call<ListOfferResponse> call, @NonNull Response<ListOfferResponse> response) {
                showProgressBar(false);

                ListOfferResponse offerList = response.body();

                // A null body skips both branches and only refreshes the adapter with whatever it
                // already holds. An empty list shows the placeholder and returns before that
                // refresh.
                if (offerList != null) {
                    if (offerList.getOffers().isEmpty()) {
                        emptyPlaceholder(OFFERS);
                        return;
                    } else {
                        userOffersAdapter.setOffers(offerList.getOffers());
                    }
                }

                userOffersAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ListOfferResponse> call, @NonNull Throwable t) {
                // A failed request only hides the progress bar, leaving an empty list without the
                // placeholder text.
                showProgressBar(false);
            }
        });
    }

    /**
     * Retorna e exibe os cupons
     */
    private void loadCoupons() {
        couponsApiInterface.getUserCoupons(userId).enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(@NonNull final Call<ListCouponResponse> call, @NonNull Response<ListCouponResponse> response) {
                showProgressBar(false);

                ListCouponResponse couponList = response.body();

                // Same handling as loadOffers: a null body keeps the current data, and an empty
                // list shows the coupons placeholder.
                if (couponList != null) {
                    if (couponList.getCoupons().isEmpty()) {
                        emptyPlaceholder(COUPONS);
                        return;
                    } else {
                        userCouponsAdapter.setCoupons(couponList.getCoupons());
                    }
                }

                userCouponsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ListCouponResponse> call, @NonNull Throwable t) {
                showProgressBar(false);
            }
        });
    }

    /**
     * Carrega os Likes dos usuario
     */
    private void loadLikes(int page) {
        // Fetches the first likes page with the current counter. Unlike the Retrofit loaders, a
        // null answer or null data here also shows the placeholder.
        ApiResource.request(commentApiInterface.getLikesUser(userId, page), new OnFinishedListener<LikesResponse>() {
            @Override public void onStart() {
                // An answer without a body hides the progress bar and releases the pagination
                // guard, as an error does.
                showProgressBar(false);
                setLoadingPagination(false);
            }

            @Override public void onError(@Nullable Throwable throwable, int i, String s) {
                showProgressBar(false);
                setLoadingPagination(false);
            }

            @Override public void onSuccess(@NonNull @NotNull LikesResponse response) {
                // Clears the guard, which starts true when the field is created, and so lets the
                // scroll listener request later pages.
                setLoadingPagination(false);
                showProgressBar(false);
                if (response == null || response.getData() == null) {
                    emptyPlaceholder(LIKES);
                } else {
                    if (response.getData().isEmpty()) {
                        emptyPlaceholder(LIKES);
                    } else {
                        // The counter only advances when the page held data, so the next scroll
                        // asks for the following page.
                        setPageOffersLike(getPageOffersLike() + 1);
                        // setOffers fills the list with the first page, while the pagination path
                        // appends with addOffers.
                        userLikesAdapter.setOffers(response.getData());
                    }
                }
            }
        });
    }

    /**
     * Carrega os Likes dos usuario pela paginação
     */
    private void loadLikesPagination(int page) {
        // Requests the page passed in by the scroll listener. The answer is appended to the list
        // instead of replacing it.
        ApiResource.request(commentApiInterface.getLikesUser(userId, page), new OnFinishedListener<LikesResponse>() {
            @Override public void onStart() {
                // An answer without a body removes the footer loading row added by the scroll
                // listener, as an error and a success do.
                userLikesAdapter.removeLoadingItem();
                setLoadingPagination(false);
            }

            @Override public void onError(@Nullable Throwable throwable, int i, String s) {
                userLikesAdapter.removeLoadingItem();
                setLoadingPagination(false);
            }

            @Override public void onSuccess(@NonNull @NotNull LikesResponse response) {
                setLoadingPagination(false);
                // An empty page leaves the counter as it is, so the next scroll to the bottom asks
                // for that same page again.
                if (response.getData().isEmpty()) {
                    userLikesAdapter.removeLoadingItem();
                } else {
                    setPageOffersLike(getPageOffersLike() + 1);
                    userLikesAdapter.removeLoadingItem();
                    // The footer row is removed before the new offers are appended, so they follow
                    // the last loaded offer directly.
                    userLikesAdapter.addOffers(response.getData());
                }
            }
        });
    }

    /**
     * Retorna e exibe os comentarios
     */
    private void loadComments() {
        commentApiInterface.getCommentsFromUser(userId).enqueue(new Callback<ProfileCommentsResponse>() {
            @Override
            public void onResponse(@NonNull final Call<ProfileCommentsResponse> call, @NonNull Response<ProfileCommentsResponse> response) {
                showProgressBar(false);

                ProfileCommentsResponse commentList = response.body();

                // Same handling as loadOffers: a null body keeps the current comments, and an
                // empty list shows the comments placeholder and returns.
                if (commentList != null) {
                    if (commentList.getComments().isEmpty()) {
                        emptyPlaceholder(COMMENTS);
                        return;
                    } else {
                        userCommentsAdapter.setComments(commentList.getComments());
                    }

                }
                userCommentsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ProfileCommentsResponse> call, @NonNull Throwable t) {
                showProgressBar(false);
            }
        });
    }

    /**
     * Retorna e exibe os Badges
     */
    private void loadBadges() {
        badgeApiInterface.getBadgesFromUser(userId).enqueue(new Callback<BadgeResponse>() {
            @Override
            public void onResponse(@NonNull Call<BadgeResponse> call, @NonNull Response<BadgeResponse> response) {
                showProgressBar(false);
                BadgeResponse badgeResponse = response.body();
                // Same handling as loadOffers: a null body only refreshes the adapter, and an
                // empty badge list shows the badges placeholder.
                if (badgeResponse != null) {
                    if (badgeResponse.getBadges().isEmpty()) {
                        emptyPlaceholder(BADGES);
                        return;
                    } else {
                        userBadgesAdapter.setBadges(badgeResponse.getBadges());
                    }
                }
                userBadgesAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<BadgeResponse> call, @NonNull Throwable t) {
                showProgressBar(false);
            }
        });
    }

    /**
     * Retorna e exibe o follow
     */
    private void loadFollow(Boolean firstList) {
        // Created on each call rather than held in a field like the other API interfaces.
        UserApiInterface userApiInterface = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);

        // When true, the method requests the users this profile follows and marks each of them as
        // followed. When false, it requests the followers without changing their follow state.
        if(firstList) {
            userApiInterface.getFollowing(userId).enqueue(new Callback<ListUserResponse>() {
                @Override
                public void onResponse(@NonNull Call<ListUserResponse> call, @NonNull final Response<ListUserResponse> response) {
                    showProgressBar(false);

                    if (response.body() != null) {
                        List<User> usersFollowing = new ArrayList<>();
                        for (User user : response.body().getUsers()) {
                            // Set on each user so the adapter receives them already flagged as
                            // followed.
                            user.setFollowing(true);
                            usersFollowing.add(user);
                        }

                        // Passed to the adapter before the empty check, so an empty answer also
                        // replaces the adapter's list before the placeholder appears.
                        userFollowAdapter.setUsers(usersFollowing);

                        if (response.body().getUsers().isEmpty()) {
                            emptyPlaceholder(FOLLOWING);
                            return;
                        } else {
                            emptyContent.setVisibility(View.GONE);
                        }
                    }
                    userFollowAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<ListUserResponse> call, @NonNull Throwable t) {
                    showProgressBar(false);
                }
            });
        } else {
            userApiInterface.getFollowers(userId).enqueue(new Callback<ListUserResponse>() {
                @Override
                public void onResponse(@NonNull Call<ListUserResponse> call, @NonNull final Response<ListUserResponse> response) {
                    showProgressBar(false);

                    if (response.body() != null) {
                        // The followers list goes to the adapter as returned, with no follow flag
                        // set.
                        userFollowAdapter.setUsers(response.body().getUsers());
                        if (response.body().getUsers().isEmpty()) {
                            emptyPlaceholder(FOLLOWERS);
                            return;
                        } else {
                            emptyContent.setVisibility(View.GONE);
                        }
                    }

                    userFollowAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(@NonNull Call<ListUserResponse> call, @NonNull Throwable t) {
                    showProgressBar(false);
                }
            });
        }
    }

    /**
     *  Retorna e exibe o forum
     */
    private void loadForum() {
        // Created per call, like the user interface in loadFollow.
        ForumApiInterface forumApiInterface = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);
        forumApiInterface.getUserTopics(userId).enqueue(new Callback<ListForumResponse>() {
            @Override
            public void onResponse(@NonNull final Call<ListForumResponse> call, @NonNull Response<ListForumResponse> response) {
                showProgressBar(false);
                ListForumResponse forumList = response.body();
                // Same handling as loadOffers: a null body keeps the current topics, and an empty
                // list shows the topics placeholder.
                if (forumList != null) {
                    if (forumList.getForums().isEmpty()) {
                        emptyPlaceholder(TOPICS);
                        return;
                    } else {
                        userForumAdapter.setForums(forumList.getForums());
                    }
                }
                userForumAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull Call<ListForumResponse> call, @NonNull Throwable t) {
                showProgressBar(false);
            }
        });
    }

    /**
     * Metodo para exibir ou esconder o loading
     */
    private void showProgressBar(boolean progressVisible) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space above the list.
        this.linearLayoutProgressBar.setVisibility((progressVisible ? View.VISIBLE : View.GONE));
    }

    public int getPageOffersLike() {
        return pageOffersLike;
    }

    /**
     * Starts true so scrolling cannot trigger pagination before the first likes request answers
     * and clears it.
     */
    private boolean mLoadingPagination = true;

    public boolean isLoadingPagination() {
        return mLoadingPagination;
    }

    /**
     * The scroll listener writes true before a page request, and each callback of both likes
     * requests writes false.
     */
    public void setLoadingPagination(boolean loadingPagination) {
        mLoadingPagination = loadingPagination;
    }

    /**
     * Called with 1 when the likes view is created and with the old value plus one after each
     * non-empty likes answer.
     */
    public void setPageOffersLike(int pageOffersLike) {
        this.pageOffersLike = pageOffersLike;
    }
}
