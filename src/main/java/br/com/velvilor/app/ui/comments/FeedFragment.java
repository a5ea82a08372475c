/*
 * Shows a paged list of recent comments, on offers or on forum topics depending on the section
 * number given to newInstance, and opens the matching detail screen when a comment or its reply
 * action is tapped. onCreateView starts three kinds of feed request that share the page counter
 * and one FeedAdapter: the first load, a pull-to-refresh that clears the adapter and restarts at
 * page 1, and a scroll listener that appends the next page as the end of the list nears. Each load
 * that returns a comment list advances page by one. Every user action logs an analytics event
 * suffixed with the section's type name.
 */
package br.com.velvilor.app.ui.comments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.ui.feed.FeedAdapter;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedFragment extends Fragment  {

    /**
     * Key under which newInstance stores the section number that onCreateView reads back into
     * type, so the fragment should be built through newInstance.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private final CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    private FeedAdapter adapter;
    private ListView feedList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FloatingActionButton fabGoTop;
    /**
     * Next page to ask for: starts at 1, is set back to 1 by a refresh, and grows by one after
     * each response that carries a comment list.
     */
    private int page = 1;
    /**
     * Section number from the arguments; 1 selects offers and any other value, including 0,
     * selects topics.
     */
    private int type = 1;
    /**
     * Sent as the feed type to getFeed and appended to each analytics event name, e.g.
     * "last_comments_refresh_offers" when type is 1.
     */
    private String typeName = "";
    private FirebaseAnalytics mFirebaseAnalytics;

    public static FeedFragment newInstance(int sectionNumber) {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        type = getArguments().getInt(ARG_SECTION_NUMBER);
        feedList = view.findViewById(R.id.list_feed);
        fabGoTop = view.findViewById(R.id.fab_go_top);
        mSwipeRefreshLayout = view.findViewById(R.id.swFeed);
        typeName = (type == 1) ? "offers" : "topics";

        fabGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFirebaseAnalytics.logEvent("last_comments_fab_top_" + typeName, new Bundle());
                // Scrolls back to the first list item below any header view.
                feedList.setSelectionAfterHeaderView();
            }
        });

        // The tap data carries type, ids and user; requireNonNull throws if type is absent, and
        // any type other than "offer" opens the forum topic screen with the topic and comment ids.
        adapter = new FeedAdapter(getActivity(), 0, (data) -> {
            mFirebaseAnalytics.logEvent("last_comments_view_" + typeName, new Bundle());
            switch (Objects.requireNonNull(data.getString("type"))) {
                case "offer":
                    Intent offerIntent = new Intent(getActivity(), OfferDetailActivity.class);
                    offerIntent.putExtra("offerId", data.getString("offerId"));
                    offerIntent.putExtra("comment_id", data.getString("commentId"));

                    // These three extras mark the offer visit as coming from this comment feed.
                    offerIntent.putExtra("source", "velvilor");
                    offerIntent.putExtra("medium", "android");
                    offerIntent.putExtra("campaign", "comment_feed");

                    startActivity(offerIntent);
                    break;

                default:
                    Intent forumIntent = new Intent(getActivity(), ForumDetailActivity.class);
                    forumIntent.putExtra("topic_id", data.getString("topicId"));
                    forumIntent.putExtra("comment_id", data.getString("commentId"));
                    startActivity(forumIntent);
                    break;
            }
        });
        // Same routing as a plain tap, but each intent also carries replyComment set to true and
        // the user from the tapped item.
        adapter.setOnReplyListener((data) -> {
            mFirebaseAnalytics.logEvent("last_comments_reply_" + typeName, new Bundle());
            switch (Objects.requireNonNull(data.getString("type"))) {
                case "offer":
                    Intent offerIntent = new Intent(getActivity(), OfferDetailActivity.class);
                    offerIntent.putExtra("offerId", data.getString("offerId"));
                    offerIntent.putExtra("comment_id", data.getString("commentId"));
                    offerIntent.putExtra("replyComment", true);
                    offerIntent.putExtra("user", data.getString("user"));

                    offerIntent.putExtra("source", "velvilor");
                    offerIntent.putExtra("medium", "android");
                    offerIntent.putExtra("campaign", "comment_feed");

                    startActivity(offerIntent);
                    break;

                default:
                    Intent forumIntent = new Intent(getActivity(), ForumDetailActivity.class);
                    forumIntent.putExtra("topic_id", data.getString("topicId"));
                    forumIntent.putExtra("comment_id", data.getString("commentId"));
                    forumIntent.putExtra("replyComment", true);
                    forumIntent.putExtra("user", data.getString("user"));
                    startActivity(forumIntent);
                    break;
            }
        });

        // A refresh asks for page 1 directly and sets page to 1 first; a successful reply then
        // leaves page at 2, so scrolling continues with the second page.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = () -> {
            mFirebaseAnalytics.logEvent("last_comments_refresh_" + typeName, new Bundle());
            page = 1;
            commentApiInterface.getFeed(typeName, 1).enqueue(new Callback<CommentResponse>() {
                @Override
                public void onFailure(Call<CommentResponse> call, Throwable t) {
                    // The "finish" loading event is posted before the isAdded check, so it goes
                    // out even when the fragment has been detached during the call.
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    // A Toast needs an attached activity and resources; a fragment detached while
                    // the call was pending just stops here.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                    CommentResponse feedResponse = response.body();
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                    // A missing body or comment list stops the spinner but keeps the current items
                    // and page untouched.
                    if (feedResponse == null || feedResponse.getComments() == null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    // Clearing first makes the fresh page 1 replace the old items instead of being
                    // appended after them.
                    adapter.clear();

                    for (Comment comment : feedResponse.getComments()) {
                        adapter.add(comment);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    feedList.setAdapter(adapter);
                    page++;
                }
            });
        };
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);

        // The first load uses the page field, 1 on a new fragment, and appends to the still empty
        // adapter without clearing it.
        commentApiInterface.getFeed(typeName, page).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if (!isAdded() || getActivity() == null) {
                    return;
                }

                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
            }


            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                CommentResponse feedResponse = response.body();
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                // Without a comment list nothing is added and page stays where it was.
                if (feedResponse == null || feedResponse.getComments() == null) return;

                for (Comment comment : feedResponse.getComments()) {
                    adapter.add(comment);
                }
                adapter.notifyDataSetChanged();
                feedList.setAdapter(adapter);
                page++;
            }
        });

        // Loads the next page once the end of the list comes near
        feedList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // How many items may remain below the visible ones before the next page is requested.
            private final int visibleThreshold = 4;
            // Item count recorded when the last page arrived; onScroll compares the current count
            // with it to tell that a pending page has landed.
            private int previousTotal = 0;
            // Starts true so no page is requested until the first page has grown the list above
            // zero items.
            private boolean loading = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A smaller count means the adapter was cleared by a refresh; the baseline follows
                // it down, and an emptied list waits for new items before paging again.
                if (totalItemCount < previousTotal) {
                    this.previousTotal = totalItemCount;
                    if (totalItemCount == 0) this.loading = true;
                }
                // Growth past the baseline means the requested page arrived, so paging is unlocked
                // and the new count becomes the baseline.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }

                // Example: with 20 items, 6 visible and the first visible at index 10, 20 - 6 = 14
                // is not above 10 + 4 = 14, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Set before the call is queued so the scroll events that follow do not
                    // request the same page again.
                    loading = true;
                    commentApiInterface.getFeed(typeName, page).enqueue(new Callback<CommentResponse>() {
                        @Override
                        public void onFailure(Call<CommentResponse> call, Throwable t) {
                            // Unlocking without changing page makes the next scroll retry the same
                            // page.
                            loading = false;
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                        }


                        @Override
                        public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                            CommentResponse feedResponse = response.body();
                            // An empty body also unlocks paging, so the same page is asked for
                            // again on the next scroll.
                            if (feedResponse == null || feedResponse.getComments() == null) {
                                loading = false;
                                return;
                            }
                            for (Comment comment : feedResponse.getComments()) {
                                adapter.add(comment);
                            }

                            // loading stays true here until onScroll sees the item count grow; a
                            // page with no comments leaves the count unchanged, so no further page
                            // is requested.
                            adapter.notifyDataSetChanged();
                            page++;
                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the screen as "last_comments_offers" or "last_comments_topics" each time the
        // fragment resumes.
        mFirebaseAnalytics.setCurrentScreen(getActivity(), "last_comments_" + typeName , getClass().getSimpleName());
    }
}
