/*
 * Shows a scrolling list of offers fetched through a REST interface. onCreateView starts the first
 * load. Only a successful load that returns offers attaches a pull-to-refresh listener and a
 * scroll listener. The refresh listener asks for offers since the first row's id, and the scroll
 * listener pages in offers after the last row's id. All three requests write into one shared
 * adapter and report progress or failure through toasts and events on a shared event bus. A tapped
 * row's position is remembered so offerDataChanged or offerDeleted can later apply changes to that
 * row, and the fragment listens on the bus only between onResume and onPause.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.ListOfferAdapter;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.ListOfferApiInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListOfferFragment extends Fragment {

    private ListOfferAdapter mAdapter;
    private ListView mOfferList;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built once per instance from the shared REST adapter; every list request in this class goes
     * through it.
     */
    private ListOfferApiInterface listOfferApiInterface;

    /**
     * Set true when the first load finishes, whether it succeeded or failed; showError is set only
     * when it failed.
     */
    public boolean isLoaded = false;
    public boolean showError = false;
    private View emptyList;

    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    private AbsListView.OnScrollListener scrollListener;

    public ListOfferFragment() {
        listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_offer, container, false);
        mOfferList = (ListView) view.findViewById(R.id.list_offer);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyList = view.findViewById(R.id.empty_list);

        // Created empty here but handed to the list only after the first load succeeds.
        mAdapter = new ListOfferAdapter(getActivity(), 0);

        // Pull-to-refresh stays off until the scroll listener, once attached, turns it on while
        // the list is at its top.
        mSwipeRefreshLayout.setEnabled(false);

        refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Asks for offers since the first row's id. This listener is attached only when
                // the adapter had rows, so item 0 exists at that point.
                listOfferApiInterface.getSince(mAdapter.getItem(0).getOfferId(), new Callback<ListOfferResponse>() {
                    @Override
                    public void success(ListOfferResponse listOfferResponse, Response response) {

                        // The refresh event goes to analytics on every successful HTTP callback,
                        // before the body is checked.
                        VelvilorApplication.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("timeline")
                                .setAction("refresh")
                                .build());

                        if (listOfferResponse == null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else if (!listOfferResponse.isSuccess()) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            String error = "Erro na responsta do server:";
                            // A server error text replaces the default message only when it is
                            // non-empty.
                            if (listOfferResponse.getError() != null && !listOfferResponse.getError().isEmpty())
                                error = listOfferResponse.getError();
                            Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        } else {
                            final List<ListOffer> offers = listOfferResponse.getData();

                            // A batch of 24 or more offers replaces the whole list; a smaller
                            // batch is put in front of the current rows.
                            if (offers.size() >= 24) {
                                mAdapter.clear();
                                for (ListOffer listOffer : listOfferResponse.getData()) {
                                    mAdapter.add(listOffer);
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // Inserting from the last offer back to the first at index 0 keeps
                                // the response order at the top. For [A, B, C], C goes in first,
                                // then B before it, then A, giving A, B, C followed by the old
                                // rows.
                                for (int i = offers.size() - 1; i >= 0; i--) {
                                    mAdapter.insert(offers.get(i), 0);
                                }
                                mAdapter.notifyDataSetChanged();
                            }

                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The spinner is stopped even when the fragment is detached, but the toast
                        // needs an attached fragment for getActivity and getResources.
                        if (isAdded()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };

        scrollListener = new AbsListView.OnScrollListener() {

            // itemCount is the row count last seen. isLoading starts true, so nothing is requested
            // until the list first grows from zero.
            private int itemCount = 0;
            private boolean isLoading = true;
            // Paging starts when at most this many rows remain below the visible ones.
            private int bufferItemCount = 4;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top edge of the first child, or 0 when there are no children; a negative value
                // means the first row is partly scrolled off.
                int topRowVerticalPosition = (mOfferList == null || mOfferList.getChildCount() == 0) ?
                        0 : mOfferList.getChildAt(0).getTop();
                // Swiping to refresh is allowed only when the first row sits fully at the top, so
                // a downward drag further down the list scrolls instead of refreshing.
                mSwipeRefreshLayout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

                // A shrinking list, with rows removed or replaced by a smaller set, lowers the
                // baseline. An empty list also re-arms isLoading, so the next growth is taken as
                // the end of a load.
                if (totalItemCount < itemCount) {
                    itemCount = totalItemCount;
                    if (totalItemCount == 0) {
                        isLoading = true;
                    }
                }

                // isLoading is cleared when totalItemCount grows, or by a refused or failed
                // request, so the next scroll asks again.
                if (isLoading && (totalItemCount > itemCount)) {
                    isLoading = false;
                    itemCount = totalItemCount;
                }

                // Example: with 24 rows, 6 visible and the first visible at 14, 24 - 6 = 18 <= 14
                // + 4 = 18, so the next page is requested. isLoading is set first so later scroll
                // callbacks don't send the request again.
                if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {
                    isLoading = true;

                    // Pages from the id of the last row, which is at totalItemCount - 1 because
                    // the list shows only this adapter's rows.
                    listOfferApiInterface.getFrom(mAdapter.getItem(totalItemCount - 1).getOfferId(), new Callback<ListOfferResponse>() {
                        @Override
                        public void success(ListOfferResponse listOfferResponse, Response response) {
                            // The loadMoreEvent is posted for any successful HTTP callback,
                            // including one with a null body.
                            EventBusUtil.getInstance().post(new Event("loadMoreEvent"));

                            if (listOfferResponse != null) {
                                if (!listOfferResponse.isSuccess()) {
                                    isLoading = false;
                                    String error = listOfferResponse.getError() == null ? "" : listOfferResponse.getError();
                                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Appending grows totalItemCount, which clears isLoading on
                                    // the next scroll callback.
                                    for (ListOffer listOffer : listOfferResponse.getData()) {
                                        mAdapter.add(listOffer);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            isLoading = false;
                        }
                    });
                }
            }
        };

        // The first load: LoadingEvent start is posted below once this call is made, and finish is
        // posted by either callback.
        listOfferApiInterface.getAllOffers(new Callback<ListOfferResponse>() {
            @Override
            public void success(ListOfferResponse listOfferResponse, Response response) {
                // The empty view is set only once a response arrives, so it doesn't show while the
                // first request is pending.
                mOfferList.setEmptyView(emptyList);

                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                isLoaded = true;

                if (listOfferResponse != null) {
                    if (!listOfferResponse.isSuccess()) {
                        String error = listOfferResponse.getError() == null ? "" : listOfferResponse.getError();
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    } else {
                        for (ListOffer listOffer : listOfferResponse.getData()) {
                            mAdapter.add(listOffer);
                        }

                        // Refresh and paging listeners are attached only after a successful first
                        // load that brought offers, because both read offer ids from the adapter's
                        // first or last row.
                        if (!mAdapter.isEmpty()) {
                            mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
                            mOfferList.setOnScrollListener(scrollListener);
                        }

                        mAdapter.notifyDataSetChanged();
                        // The adapter reaches the list only here, so after a failure or an error
                        // response the list stays without an adapter.
                        mOfferList.setAdapter(mAdapter);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                isLoaded = true;
                EventBusUtil.getInstance().post(new Event("connectionFailureEvent"));
                showError = true;
                // getActivity() and getResources() fail once the fragment is detached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mOfferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListOffer offer = mAdapter.getItem(position);
                // Remembered for offerDataChanged and offerDeleted, which act on the row at this
                // position.
                clickedPosition = position;
                EventBusUtil.getInstance().post(new OfferClickedEvent(offer));
            }
        });

        EventBusUtil.getInstance().post(new LoadingEvent("start"));

        return view;
    }

    /**
     * Stays -1 until a row is tapped; both update methods do nothing while it is -1.
     */
    private int clickedPosition = -1;

    /**
     * Copies comments, the user's vote and likes from item onto the row at clickedPosition; item's
     * own position in the adapter is not looked up.
     */
    public void offerDataChanged(ListOffer item) {
        if (clickedPosition != -1) {
            Log.i("VELVILOR", "DIFERENTE");

            ListOffer modifiedOffer = mAdapter.getItem(clickedPosition);

            modifiedOffer.setOfferComments(item.getOfferComments());

            modifiedOffer.setMyVote(item.getMyVote());
            modifiedOffer.setOfferLikes(item.getOfferLikes());

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the row at clickedPosition from the adapter; item itself is not read.
     */
    public void offerDeleted(ListOffer item) {
        if (clickedPosition != -1) {
            Log.i("VELVILOR", "DIFERENTE");

            ListOffer deletedOffer = mAdapter.getItem(clickedPosition);

            mAdapter.remove(deletedOffer);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with registering in onResume, so onEvent runs only while the
        // fragment is resumed.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    @Subscribe
    public void onEvent(Event event) {
        // Only toolbarLogoClickedEvent is handled, scrolling back to the first row; other
        // categories are ignored.
        switch (event.getCategory()) {
            case "toolbarLogoClickedEvent":
                mOfferList.smoothScrollToPosition(0);
                break;
        }
    }

}
