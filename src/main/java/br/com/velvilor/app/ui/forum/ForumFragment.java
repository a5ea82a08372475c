/*
 * Shows a paged list of forum topics in a pull-to-refresh list and loads more rows as the user
 * scrolls. onCreateView reads the section number into id, builds the list and asks for the first
 * page. reloadData fetches page number page, appends the rows to forumList and hands that list to
 * the adapter. The scroll listener uses the loading and previousTotal fields to decide when to
 * fetch the next page, and refresh resets that state and starts again from page 1. Tapping a row
 * logs an analytics event and opens the topic's detail screen.
 */
package br.com.velvilor.app.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.gateways.interfaces.OnClickListener;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.models.ListForumResponse;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FileUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForumFragment extends BaseFragment {
    /**
     * Section number taken from the arguments. 0 selects the request without a section parameter,
     * and any other value is sent as the second argument of getFrom.
     */
    private int id = 0;
    private static final String ARG_SECTION_NUMBER = "section";
    /**
     * The adapter receives this list, and the click handler reads rows from it by position.
     */
    private final List<ListForum> forumList = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private ForumAdapter adapter;
    private FragmentActivity fragmentActivity;
    private FirebaseAnalytics mFirebaseAnalytics;
    private final boolean searchEnabled;

    /**
     * Puts the section number in the fragment arguments, which the framework keeps when it
     * re-creates the fragment. onCreateView reads it back into id.
     */
    public static ForumFragment newInstance(int sectionNumber) {
        ForumFragment fragment = new ForumFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public ForumFragment() {
        searchEnabled = false;
    }

    private int visibleItemCount;
    private int totalItemCount;
    private int firstVisibleItem;
    /**
     * How many rows may remain below the visible ones before the next page is requested.
     */
    private final int visibleThreshold = 5;
    /**
     * Starts true so that scrolling cannot start a second request before the first page arrives.
     * It is cleared once the item count grows, or when a page brings no answer, so that the next
     * scroll asks again.
     */
    private boolean loading = true;

    private final ForumApiInterface forumApiInterface = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);

    /**
     * Next page to request. It starts at 1 and advances after every response, including one
     * without a body. It does not change on failure, so the next scroll asks for the same page
     * again.
     */
    private int page = 1;
    /**
     * Item count recorded when the last requested page landed. The scroll listener compares
     * against it to tell that a new page has arrived.
     */
    private int previousTotal = 0;

    /**
     * Requests page number page asynchronously. The callbacks run on the main thread and use
     * adapter and mSwipeRefreshLayout, so this must only be called after onCreateView has set
     * them.
     */
    private void reloadData() {
        if (id == 0) {
            forumApiInterface.getFrom("" + page)
                    .enqueue(new Callback<ListForumResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<ListForumResponse> call, @NonNull Response<ListForumResponse> response) {
                            ListForumResponse forumResponse = response.body();
                            if (forumResponse != null) {
                                // Each page is appended to the same list, so later pages follow
                                // earlier ones. A response with no body adds nothing and lets the
                                // next scroll ask again.
                                forumList.addAll(forumResponse.getData());
                            } else {
                                loading = false;
                            }
                            // Tells listeners on the shared event bus that loading ended, whether
                            // or not the response carried data.
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                            adapter.setItems(forumList);
                            adapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(false);
                            page++;
                        }

                        @Override
                        public void onFailure(@NonNull Call<ListForumResponse> call, @NonNull Throwable t) {
                            loading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // The activity is only captured in onCreateView, and without it there
                            // is no context for the error toast.
                            if (getFragmentActivity() == null)
                                return;
                            error();
                        }
                    });
        } else {
            forumApiInterface.getFrom("" + page, "" + id)
                    .enqueue(new Callback<ListForumResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<ListForumResponse> call, @NonNull Response<ListForumResponse> response) {
                            ListForumResponse forumResponse = response.body();
                            if (forumResponse != null) {
                                forumList.addAll(forumResponse.getData());
                            } else {
                                loading = false;
                            }
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                            adapter.setItems(forumList);
                            adapter.notifyDataSetChanged();
                            mSwipeRefreshLayout.setRefreshing(false);
                            page++;
                        }

                        @Override
                        public void onFailure(@NonNull Call<ListForumResponse> call, @NonNull Throwable t) {
                            loading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            if (getFragmentActivity() == null)
                                return;
                            error();
                        }
                    });
        }


    }

    public void error() {
        // The activity field outlives a detach, when getResources() would throw.
        if (getFragmentActivity() == null || !isAdded()) {
            return;
        }
        Toast.makeText(getFragmentActivity(),
                getResources().getString(R.string.connection_failure_title),
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forum, container, false);
        if (getArguments() != null) {
            id = getArguments().getInt(ARG_SECTION_NUMBER);
        }

        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        mSwipeRefreshLayout = view.findViewById(R.id.sw_forum);

        // Tablets get two columns. GridLayoutManager extends LinearLayoutManager, so the cast in
        // the scroll listener holds for either choice.
        if (FileUtil.isTablet(getFragmentActivity())) {
            mLayoutManager = new GridLayoutManager(getFragmentActivity(), 2);
        } else {
            mLayoutManager = new LinearLayoutManager(getFragmentActivity());
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        mRecyclerView = view.findViewById(R.id.rv_forum);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The topic id and title are read from forumList at the adapter position. The id goes both
        // into the analytics event and into the topic_id extra for the detail screen.
        OnClickListener onClick = (v, position) -> {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, forumList.get(position).getId());
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, forumList.get(position).getTitle());
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "forum");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, params);
            Intent intent = new Intent(getFragmentActivity(), ForumDetailActivity.class);
            intent.putExtra("topic_id", forumList.get(position).getId());
            startActivity(intent);
        };

        adapter = new ForumAdapter(getFragmentManager(),
                getFragmentActivity(),
                forumList,
                onClick);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mSwipeRefreshLayout.setOnRefreshListener(this::refresh);


        // Loads the next page when the list is scrolled near its end
        RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = mRecyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();

                // While a request is outstanding, an item count above the recorded one means its
                // page has arrived. For example, after a first page of 10 rows, previousTotal
                // becomes 10 and paging is unlocked.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // Worked case: with 20 rows, 6 on screen and the first visible row at position 9,
                // 20 - 6 = 14 is not above 9 + 5 = 14, so the next page is requested. loading is
                // then set so later scroll events wait until the count grows.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    reloadData();
                    loading = true;
                }
            }
        };

        mRecyclerView.addOnScrollListener(mScrollListener);
        // loading starts out true, so scrolling cannot fetch again until this first page arrives.
        reloadData();

        return view;
    }


    /**
     * Resets paging to page 1 and raises loading so scrolling cannot fetch during the reload. The
     * adapter is emptied before the new request goes out.
     */
    public void refresh() {
        page = 1;
        previousTotal = 0;
        loading = true;
        adapter.clear();
        adapter.notifyDataSetChanged();
        reloadData();
    }

    /**
     * Returns null before onCreateView has run, or if no activity was attached at that point.
     */
    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
