/*
 * Shows one offer in detail and lets the user like it, report it, comment on it and open its store
 * or coupon. The offer arrives either as a parcelable argument, which is drawn at once and then
 * refreshed from the server, or as an id alone, which is fetched and then drawn. Each fetch passes
 * validateResponse, which also sets up the store button. Then loadView fills price, photo and
 * counts, and loadAdditionalView fills poster details and instructions and starts loadComments.
 * Changes to likes and comment counts are written back to the shared offer field and announced on
 * the event bus, along with loading start and finish.
 */
package br.com.velvilor.app.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CommentAdapter;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.OfferDataChangedEvent;
import br.com.velvilor.app.events.OfferLoadedEvent;
import br.com.velvilor.app.events.UnavailableOfferEvent;
import br.com.velvilor.app.events.UpdateCommentCountEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.UserProp;
import br.com.velvilor.app.utils.CommentApiInterface;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.Formatter;
import br.com.velvilor.app.utils.LikeApiInterface;
import br.com.velvilor.app.utils.ListOfferApiInterface;
import br.com.velvilor.app.views.NonScrollListView;

import com.google.android.gms.analytics.HitBuilders;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfferDetailFragment extends Fragment{
    /**
     * String values compared against server data: the MY_VOTE values are written to and read from
     * the offer's vote field, BLOCKED is matched to the response error, and FINISHED_CODE to the
     * offer status.
     */
    private static final String MY_VOTE_TRUE = "1";
    private static final String BLOCKED = "blocked";
    private static final String MY_VOTE_FALSE = "0";
    private static final String FINISHED_CODE = "5";

    private TextView title;
    private ImageView photo;
    private TextView offerOldPrice;
    private TextView offerPrice;
    private Button goToStore;
    private TextView storeUrl;
    private TextView likeCount;
    private TextView commentCount;
    private TextView viewCount;
    private TextView postInfo;
    private NonScrollListView mComments;

    /**
     * Null until an offer is passed in or fetched; each successful fetch replaces it, and the like
     * listener and loadComments read it later.
     */
    private ListOffer offer;
    private CommentAdapter mAdapter;
    private Bundle extras;
    private Resources res;
    private int commentPage;
    private LinearLayout instructionBox;
    private TextView instructions;
    private ImageView ownerPhoto;
    private ProgressBar photoPB;
    private ProgressBar ownerPhotoPB;
    private TextView writeComment;
    private TextView ownerPoints;
    private TextView ownerOffers;
    private TextView ownerComments;
    private TextView ownerRatings;
    private Button report;
    private LinearLayout offerLikes;
    private ScrollView scrollView;
    private ImageView offerFinishedBadge;
    private final int BROWSER_CODE = 1;
    /**
     * Taken from the argument or from the passed offer, so it is present even while offer is still
     * null; comments, reports, the reply event and the store redirect use it.
     */
    private String offerId;
    /**
     * Cleared by validateResponse when the offer status equals FINISHED_CODE, after which loadView
     * prefixes the title with the ended text; nothing in this class sets it back to true.
     */
    private boolean offerValid = true;
    private ImageView likeIcon;
    ListOfferApiInterface listOfferApiInterface;
    CommentApiInterface commentApiInterface;
    LikeApiInterface likeApiInterface;
    /**
     * Builds the three Retrofit service proxies from the shared adapter once per instance, so they
     * exist before onCreateView issues any request.
     */
    public OfferDetailFragment(){
        listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
        commentApiInterface = CustomRestAdapter.getSingleton().create(CommentApiInterface.class);
        likeApiInterface = CustomRestAdapter.getSingleton().create(LikeApiInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be present: both branches below read them without a null check, and
        // loadComments later reads the comment flag from them.
        extras = this.getArguments();
        res = getResources();
        commentPage = 1;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_offer_detail, container, false);

        title = (TextView) view.findViewById(R.id.offer_detail_title);
        photo = (ImageView) view.findViewById(R.id.offer_detail_photo);
        offerOldPrice = (TextView) view.findViewById(R.id.offer_detail_old_price);
        offerPrice = (TextView) view.findViewById(R.id.offer_detail_price);
        goToStore = (Button) view.findViewById(R.id.offer_detail_go_to_store);
        mComments = (NonScrollListView) view.findViewById(R.id.offer_detail_comments);
        storeUrl = (TextView) view.findViewById(R.id.offer_detail_store_url);
        likeCount = (TextView) view.findViewById(R.id.offer_detail_like_count);
        likeIcon = (ImageView) view.findViewById(R.id.offer_detail_like_icon);
        commentCount = (TextView) view.findViewById(R.id.offer_detail_comment_count);
        viewCount = (TextView) view.findViewById(R.id.offer_detail_view_count);
        instructionBox = (LinearLayout) view.findViewById(R.id.offer_detail_instruction_box);
        instructions = (TextView) view.findViewById(R.id.offer_detail_instructions);
        ownerPhoto = (ImageView) view.findViewById(R.id.offer_detail_owner_photo);
        postInfo = (TextView) view.findViewById(R.id.offer_detail_post_info);
        photoPB = (ProgressBar) view.findViewById(R.id.offer_detail_photo_progress_bar);
        ownerPhotoPB = (ProgressBar) view.findViewById(R.id.offer_detail_owner_photo_progress_bar);
        writeComment = (TextView) view.findViewById(R.id.offer_detail_write_comment);
        ownerPoints = (TextView) view.findViewById(R.id.offer_detail_owner_points);
        ownerOffers = (TextView) view.findViewById(R.id.offer_detail_owner_offers);
        ownerComments = (TextView) view.findViewById(R.id.offer_detail_owner_comments);
        ownerRatings = (TextView) view.findViewById(R.id.offer_detail_owner_ratings);
        report = (Button) view.findViewById(R.id.offer_detail_report);
        offerLikes = (LinearLayout) view.findViewById(R.id.offer_detail_likes);
        scrollView = (ScrollView) view.findViewById(R.id.offer_detail_scroll_view);
        offerFinishedBadge = (ImageView) view.findViewById(R.id.offer_finished_badge);
        ImageView commentIcon = (ImageView) view.findViewById(R.id.offer_detail_comment_icon);
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelvilorApplication.tracker().send(new HitBuilders.EventBuilder("comment_icon", "clicked").build());
            }
        });
        // This listener only logs; loadView later replaces it with one that opens the follow
        // dialog, since a view holds a single click listener.
        ownerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VelvilorApplication.tracker().send(new HitBuilders.EventBuilder("user_profile", "clicked").build());
            }
        });

        // A blank empty view keeps the list from showing anything of its own while no comments are
        // loaded.
        mComments.setEmptyView(new View(getActivity()));

        offer = extras.getParcelable("offer");

        // Each fetch below posts the matching finish event from its callback, on success and on
        // failure.
        EventBusUtil.getInstance().post(new LoadingEvent("start"));

        // Without a parcelable offer only the id is known, so the page stays blank until the fetch
        // returns; with one, loadFromExtras draws at once and refreshes afterwards.
        if (offer == null) {
            offerId = extras.getString("offerId");
            loadFromApi(offerId);
        } else {
            loadFromExtras();
            offerId = offer.getOfferId();
        }

        // The fetch result comes through its callback after this method returns, so the store
        // button stays disabled until validateResponse enables it and attaches its click action.
        goToStore.setEnabled(false);

        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses offerId rather than offer, so reporting works before the offer has loaded.
                DialogFragment dialog = new ReportDialogFragment();
                Bundle args = new Bundle();
                args.putString("offerId", offerId);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "ReportDialog");
            }
        });

        offerLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an id is known until the offer has loaded: its count isn't shown yet.
                if (offer == null) {
                    return;
                }
                Callback<LikeResponse> callback = new Callback<LikeResponse>() {
                    @Override
                    public void success(LikeResponse likeResponse, Response response) {
                        // The new count is derived from the displayed text, not the model, so the
                        // view must hold a plain integer, as loadView sets it. Example: with 7
                        // shown, an add of like gives 8, the filled icon and vote 1; a remove
                        // gives 6, the plain icon and vote 0.
                        int likes = Integer.parseInt(likeCount.getText().toString());
                        // A non-null message means the server answered without changing the vote;
                        // it is shown and the count is left alone.
                        if(likeResponse.getMessage() != null) {
                            Toast.makeText(getActivity(), likeResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }else {
                            int drawable = 0;
                            if ("like".equals(likeResponse.getAdd())) {
                                likes++;
                                drawable = R.drawable.ic_like_on;
                                offer.setMyVote(MY_VOTE_TRUE);
                                VelvilorApplication.tracker().send(new HitBuilders.EventBuilder("offer_like", offer.getOfferId()).build());
                            }
                            if ("like".equals(likeResponse.getRemove())) {
                                likes--;
                                drawable = R.drawable.ic_like;
                                offer.setMyVote(MY_VOTE_FALSE);
                            }
                            likeCount.setText("" + likes);
                            likeIcon.setImageResource(drawable);
                            offer.setOfferLikes("" + likes);
                            // Other listeners holding this offer learn the new count and vote
                            // through the event bus.
                            EventBusUtil.getInstance().post(new OfferDataChangedEvent(offer));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title) , Toast.LENGTH_SHORT).show();
                    }
                };
                likeApiInterface.likeOffer(offer.getOfferId(), callback);
            }
        });

        // Created here but attached to the list only when comments arrive, in loadComments.
        mAdapter = new CommentAdapter(getActivity(), 0);

        writeComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a comment is handed off through the event bus with the offer id; this
                // fragment sends no comment itself.
                EventBusUtil.getInstance().post(new CommentReplyClickedEvent(offerId, "", ""));
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration spans onStart to onStop only, so events posted while the fragment is
        // stopped are not delivered to it.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    private void loadFromExtras(){
        // The passed copy is drawn first so the page shows at once; the fetch then supplies the
        // data that only loadAdditionalView fills: poster stats, instructions and comments.
        loadView(offer);
        listOfferApiInterface.getOffer(offer.getOfferId(), new Callback<ListOfferResponse>() {
            @Override
            public void success(ListOfferResponse listOfferResponse, Response response) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                // isAdded skips the UI work when the response arrives after the fragment has left
                // its activity; validateResponse runs first and may mark the offer ended and wire
                // the store button.
                if(isAdded() && validateResponse(listOfferResponse)) {
                    // The offer is reassigned here. Click listeners that read the field, such as
                    // likes, use the refreshed copy from now on.
                    offer = listOfferResponse.getData().get(0);
                    UserProp userprop = listOfferResponse.getUserprop();
                    loadAdditionalView(offer, userprop);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure ends the loading indicator and leaves any error display to whoever
                // handles the connection failure event.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                EventBusUtil.getInstance().post(new Event("connectionFailureEvent"));
            }
        });
    }

    private void loadFromApi(String offerId){
        listOfferApiInterface.getOffer(offerId, new Callback<ListOfferResponse>() {
            @Override
            public void success(ListOfferResponse listOfferResponse, Response response) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if(isAdded() && validateResponse(listOfferResponse)) {
                    offer = listOfferResponse.getData().get(0);
                    // OfferLoadedEvent is posted only on this path, where no offer object was
                    // passed in.
                    EventBusUtil.getInstance().post(new OfferLoadedEvent(offer));
                    UserProp userprop = listOfferResponse.getUserprop();
                    // validateResponse has already run, so an ended offer has offerValid false by
                    // now and its title gets the ended prefix.
                    loadView(offer);
                    loadAdditionalView(offer, userprop);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                EventBusUtil.getInstance().post(new Event("connectionFailureEvent"));
            }
        });
    }

    /**
     * Returns true only for a non-null, successful response. Along the way it applies the
     * status-dependent UI: the ended badge and text, or the coupon dialog or browser redirect on
     * the store button. A null data list still returns true without touching the button.
     */
    private boolean validateResponse(final ListOfferResponse listOfferResponse){
        if(listOfferResponse == null){
            return false;
        }else if(!listOfferResponse.isSuccess()){
            // A blocked offer also posts the unavailable event with its message, in addition to
            // the generic failure toast below.
            if(BLOCKED.equals(listOfferResponse.getError())){
                EventBusUtil.getInstance().post(new UnavailableOfferEvent(res.getString(R.string.unavailable_offer_blocked)));
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
            return false;
        }
        if(listOfferResponse.getData() != null){
            // Only the first data entry is checked. A status equal to FINISHED_CODE turns the
            // title red, shows the ended badge and relabels the button, which is enabled but gets
            // no new click listener in this branch.
            if(FINISHED_CODE.equals(listOfferResponse.getData().get(0).getOfferStatus())){
                title.setBackgroundResource(R.color.red);
                offerFinishedBadge.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.encerrada));
                offerValid = false;
                goToStore.setText(R.string.offer_detail_offer_ended_button);
                goToStore.setEnabled(true);
            }else{
                goToStore.setEnabled(true);
                // A non-empty coupon sends the button to the coupon dialog; a null or empty one
                // opens the redirect in a browser.
                if(listOfferResponse.getData().get(0).getOfferCoupon() != null &&
                        !"".equals(listOfferResponse.getData().get(0).getOfferCoupon())) {
                    goToStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogFragment dialog = new CouponDialogFragment();
                            Bundle args = new Bundle();
                            // The dialog receives the instructions, id and coupon of the first
                            // data entry, read from the captured response at click time.
                            args.putString("OfferInstructions", listOfferResponse.getData().get(0).getOfferInstructions());
                            args.putString("OfferId", listOfferResponse.getData().get(0).getOfferId());
                            args.putString("Coupon", listOfferResponse.getData().get(0).getOfferCoupon());
                            dialog.setArguments(args);
                            dialog.show(getActivity().getSupportFragmentManager(), "CouponDialog");
                        }
                    });
                }else {
                    goToStore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The redirect address combines offerId with the adapter's getUi
                            // value, and the view intent goes to whichever app handles it.
                            String url = "http://www.offers.example/Redirect/to/" + offerId + "/u/" + CustomRestAdapter.getUi() + "/p/a";
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivityForResult(intent, BROWSER_CODE);
                            VelvilorApplication.tracker().send(new HitBuilders.EventBuilder("go_store", offerId).build());
                        }
                    });
                }
            }
        }
        return true;
    }

    /**
     * Fills what a list offer carries: title, photo, prices, store, likes, comment count and
     * poster photo. Prices are parsed as doubles, so a price string that is not a number throws
     * here.
     */
    private void loadView(final ListOffer offer){
        String offerTitle = offer.getOfferTitle();
        if(!offerValid){
            offerTitle = res.getString(R.string.offer_detail_offer_ended) + offerTitle;
        }
        title.setText(Formatter.formatHtml(offerTitle));

        photoPB.setVisibility(View.VISIBLE);
        // Both outcomes hide the spinner, so a failed load leaves the image view without a photo
        // but not stuck loading.
        Picasso.get().load(Formatter.formatPhotoUrl(offer.getOfferPhoto())).into(photo, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                photoPB.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                photoPB.setVisibility(View.GONE);
            }
        });

        double oldPriceDouble = Double.parseDouble(offer.getOfferOldPrice());
        Locale ptBR = new Locale("pt", "BR");
        NumberFormat format = NumberFormat.getCurrencyInstance(ptBR);

        // Old prices of 0 or 0.01 count as absent and are blanked; others are formatted as
        // Brazilian currency and struck through, for example 129.9 becomes R$ 129,90.
        if(oldPriceDouble == 0.01 || oldPriceDouble == 0) {
            offerOldPrice.setText("");
        }else {
            String oldPrice = format.format(oldPriceDouble);
            offerOldPrice.setText(oldPrice);
            offerOldPrice.setPaintFlags(offerOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        double priceDouble = Double.parseDouble(offer.getOfferPrice());
        String price;
        // Above 0.01 shows the formatted price, exactly 0 shows the free label, and anything else,
        // including 0.01 itself or a negative value, shows the coupon label.
        if(priceDouble > 0.01){
            price = format.format(priceDouble);
        }else if(priceDouble == 0.0){
            price = res.getString(R.string.offer_free);
        }else{
            price = res.getString(R.string.offer_coupon);
        }
        offerPrice.setText(price);

        storeUrl.setText(offer.getOfferFrom());

        likeCount.setText(offer.getOfferLikes());
        int likeDrawable;
        // The icon is filled only when myVote equals MY_VOTE_TRUE; after that the like handler
        // keeps icon and vote in step.
        likeDrawable = MY_VOTE_TRUE.equals(offer.getMyVote()) ? R.drawable.ic_like_on : R.drawable.ic_like;
        likeIcon.setImageResource(likeDrawable);
        commentCount.setText(offer.getOfferComments());

        ownerPhotoPB.setVisibility(View.VISIBLE);

        ownerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("userId", offer.getUserId());
                FollowDialogFragment dialog = new FollowDialogFragment();
                dialog.setArguments(args);
                dialog.show(getActivity().getSupportFragmentManager(), "FollowDialog");
            }
        });

        // Corners are rounded with a 30dp radius instead of an oval, and fit() below scales the
        // image to the view's measured size.
        Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(false).build();

        Picasso.get().load(Formatter.formatPhotoUrl(offer.getUserPhoto())).fit().transform(transformation).into(ownerPhoto, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                ownerPhotoPB.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                ownerPhotoPB.setVisibility(View.GONE);
            }
        });
    }

    private void loadAdditionalView(final ListOffer offer, UserProp userprop){
        // Only the first space-separated word of the poster's name is shown in bold: a name of A B
        // gives A, and a name starting with a space gives an empty first word.
        String postInfoString = "<b>" + offer.getUserName().split(" ")[0] + "</b> " + res.getString(R.string.offer_detail_post_info) + " " + Formatter.formatDate(offer.getOfferPublished());
        postInfo.setText(Formatter.formatHtml(postInfoString));

        // The instruction box appears only for non-empty instructions; plain web addresses are
        // turned into links, and the movement method makes links respond to taps.
        if(offer.getOfferInstructions() != null && !"".equals(offer.getOfferInstructions())) {
            instructionBox.setVisibility(View.VISIBLE);
            instructions.setText(Formatter.formatHtml(offer.getOfferInstructions()));
            instructions.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(instructions, Linkify.WEB_URLS);
        }

        // userprop must be non-null here; each stat line shows its number in bold before its
        // label.
        ownerPoints.setText(Formatter.formatHtml("<b>" + userprop.getXp() + "</b> " + res.getString(R.string.offer_detail_userprop_xp)));
        ownerOffers.setText(Formatter.formatHtml("<b>" + userprop.getOffersCount() + "</b> " + res.getString(R.string.offer_detail_userprop_offers)));
        ownerComments.setText(Formatter.formatHtml("<b>" + userprop.getCommentsCount() + "</b> " + res.getString(R.string.offer_detail_userprop_comments)));
        ownerRatings.setText(Formatter.formatHtml("<b>" + userprop.getLikesCount() + "</b> " + res.getString(R.string.offer_detail_userprop_ratings)));
        viewCount.setText(offer.getOfferClicks());
        // Comments load last, after the caller has set the offer field, because loadComments
        // compares against the offer's comment count.
        loadComments();
    }

    /**
     * The adapter is cleared before fetching, so the list is rebuilt from the server's full result
     * rather than appended to.
     */
    public void loadComments(){
        mAdapter.clear();
        commentApiInterface.getCommentsFrom(offerId, new Callback<CommentResponse>() {

            @Override
            public void success(CommentResponse commentResponse, Response response) {
                if(commentResponse != null){
                    // An unsuccessful response shows the server message when it is non-empty, the
                    // generic failure text when it is null, and nothing when it is empty.
                    if(!commentResponse.isSuccess()){
                        if(commentResponse.getMessage() != null){
                            if(!commentResponse.getMessage().equals("")){
                                Toast.makeText(getActivity(), commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }else{
                                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title) , Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        List<Comment> comments = commentResponse.getResult();
                        if (comments != null) {
                            for (Comment comment: commentResponse.getResult()) {
                                mAdapter.add(comment);
                            }
                            if(mAdapter.getCount() > 0){
                                commentPage = 1;
                            }
                            String commentsCount = "" + mAdapter.getCount();
                            // The offer's comment count is corrected from what actually arrived:
                            // if it said 3 and 5 comments came back, both view and model become 5
                            // and the two change events are posted. Equal counts post nothing.
                            if(!offer.getOfferComments().equals(commentsCount)){
                                offer.setOfferComments("" + mAdapter.getCount());
                                commentCount.setText(commentsCount);
                                EventBusUtil.getInstance().post(new OfferDataChangedEvent(offer));
                                EventBusUtil.getInstance().post(new UpdateCommentCountEvent(mAdapter.getCount()));
                            }
                            // Attached only here, once data exists, and reattached on every
                            // successful load.
                            mComments.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            // A true comment argument scrolls the page down to the list.
                            if(extras.getBoolean("comment", false)){
                                // Posted to the scroll view so it runs after layout, when the
                                // list's top position reflects the newly filled rows.
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, mComments.getTop());
                                    }
                                });
                            }
                        }
                    }
                }
            }

            // A network failure leaves the list cleared and shows no message.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

}
