/*
 * Shows a paged feed of comments and opens the related offer when one is tapped. onCreateView
 * requests the first page, and when it succeeds attaches the adapter and the empty view. A scroll
 * listener then fetches more pages as the user nears the end of the list. The page field is shared
 * by the first request and the scroll loads and only advances after a successful response, so a
 * failed request is retried with the same page.
 */
package br.com.velvilor.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.activities.OfferDetailActivity;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.FeedAdapter;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.utils.CommentApiInterface;
import br.com.velvilor.app.utils.EventBusUtil;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedFragment extends Fragment {
    /**
     * Created when the fragment object is constructed, so the rest adapter singleton must be
     * usable by then.
     */
    private CommentApiInterface commentApiInterface = CustomRestAdapter.getSingleton().create(CommentApiInterface.class);
    private ListView feedList;
    private View emptyList;

    FeedAdapter mAdapter;

    /**
     * Number of the next page to request, starting at 1.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        feedList = (ListView) rootView.findViewById(R.id.list_feed);
        emptyList = rootView.findViewById(R.id.empty_list);

        mAdapter = new FeedAdapter(getActivity(), 0);

        commentApiInterface.getFeed(page, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                // Only this first load posts LoadingEvent "finish"; the loads triggered by
                // scrolling never touch the loading state.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                if (commentResponse != null && commentResponse.isSuccess()) {
                    for (Comment comment : commentResponse.getResult()) {
                        mAdapter.add(comment);
                    }

                    mAdapter.notifyDataSetChanged();

                    // The adapter and the empty view are attached only after the first successful
                    // page, so until then the list shows neither.
                    feedList.setAdapter(mAdapter);
                    feedList.setEmptyView(emptyList);

                    page++;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }
            }
        });

        feedList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // itemCount is the list size last seen, isLoading blocks new requests, and
            // bufferItemCount is how many rows before the end a load starts. isLoading starts as
            // true, so scrolling fetches nothing until the first page has arrived.
            int itemCount = 0;
            boolean isLoading = true;
            int bufferItemCount = 4;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A shrinking list resets itemCount to the new size; an empty list also sets
                // isLoading again, so no load starts until rows appear.
                if (totalItemCount < itemCount) {
                    itemCount = totalItemCount;
                    if (totalItemCount == 0) {
                        isLoading = true;
                    }
                }

                // isLoading is cleared once the item count grows past the last seen value, or when a
                // load fails. A successful load that adds nothing therefore triggers no further load.
                if (isLoading && (totalItemCount > itemCount)) {
                    isLoading = false;
                    itemCount = totalItemCount;
                }

                // Loads when the rows left below the visible ones are within the buffer: 20 items
                // with 5 visible and first visible 11 gives 15 <= 15, so the next page is fetched.
                if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {
                    isLoading = true;
                    commentApiInterface.getFeed(page, new Callback<CommentResponse>() {
                        @Override
                        public void success(CommentResponse commentResponse, Response response) {
                            if (commentResponse != null && commentResponse.isSuccess()) {
                                for (Comment comment : commentResponse.getResult()) {
                                    mAdapter.add(comment);
                                }

                                mAdapter.notifyDataSetChanged();

                                page++;
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            isLoading = false;
                            if (isAdded()) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        feedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
                intent.putExtra("offerId", mAdapter.getItem(i).getOfferId());
                intent.putExtra("comment", true);
                startActivity(intent);
            }
        });

        return rootView;
    }
}
