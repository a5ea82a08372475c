/*
 * Shows the user's notifications as a list that grows page by page as the user scrolls. When the
 * view is created it asks the server for the first page, an unread count and nothing else; later
 * pages come from a scroll listener that asks again near the bottom of the list. The page counter
 * is shared by the first request and the scroll requests, and it moves on only after a successful
 * answer, so a failed page is asked for again. Tapping an item marks it with status "2" and, for
 * offer links, opens the offer detail screen with the offer id.
 */
package br.com.velvilor.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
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
import br.com.velvilor.app.adapters.NotificationAdapter;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.models.Notification;
import br.com.velvilor.app.models.NotificationResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.NotificationApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationListFragment extends Fragment {

    private NotificationAdapter mAdapter;
    private ListView mNotificationList;
    private View emptyList;
    /**
     * Number of the next page to request, set to 1 on each view creation and raised only after a
     * page's items have been added.
     */
    private int page;

    private NotificationApiInterface notificationApiInterface = CustomRestAdapter.getSingleton().create(NotificationApiInterface.class);

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_notification,
                container, false);

        mNotificationList = (ListView) view.findViewById(R.id.list_notification);
        emptyList = view.findViewById(R.id.empty_list);
        mAdapter = new NotificationAdapter(getActivity(),0);

        page = 1;

        notificationApiInterface.getNotificationPage(page, new Callback<NotificationResponse>() {
            @Override
            public void success(NotificationResponse notificationResponse, Response response) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                if(notificationResponse != null)
                {

                    if(!notificationResponse.isSuccess()) {
                        Toast.makeText(getActivity(), notificationResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {


                        for (Notification notification : notificationResponse.getResult()) {
                            mAdapter.add(notification);
                        }

                        mAdapter.notifyDataSetChanged();
                        // The adapter and empty view are attached only here, so until the first
                        // page succeeds the list has no adapter and the scroll listener sees a
                        // total count of 0.
                        mNotificationList.setAdapter(mAdapter);
                        mNotificationList.setEmptyView(emptyList);

                        page++;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                // getActivity() and getResources() fail once the fragment is detached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }
            }
        });


        mNotificationList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Trigger margin: a new page is asked for once no more than 4 items remain below the
            // visible ones.
            int bufferItemCount = 4;
            // Total item count seen when the last load was counted as finished.
            int itemCount = 0;
            // Starts true so no scroll request goes out before the first page has filled the list.
            boolean isLoading = true;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // first checking if more items were loaded
                // to update properly the state at the end of loading page

                if (totalItemCount < itemCount) {
                    // A shrinking count, as when the list is emptied, resets the baseline so later
                    // growth is detected again.
                    itemCount = totalItemCount;
                    if (totalItemCount == 0) {
                        isLoading = true;
                    }
                }

                // A load counts as finished when the item count grows. A page that adds nothing
                // leaves isLoading set and stops further requests; a refused or failed one clears
                // it, so the next scroll asks again.
                if (isLoading && (totalItemCount > itemCount)) {
                    isLoading = false;
                    itemCount = totalItemCount;
                }

                // Example with 20 items, 6 visible and the first visible at 10: 20 - 6 = 14 and 4
                // + 10 = 14, so a request goes out; at position 9 it would not, since 14 > 13.
                if (!isLoading && (totalItemCount - visibleItemCount <= bufferItemCount + firstVisibleItem)) {

                    // Set before the asynchronous call so that the many onScroll calls made while
                    // it runs send no second request.
                    isLoading = true;

                    notificationApiInterface.getNotificationPage(page, new Callback<NotificationResponse>() {
                        @Override
                        public void success(NotificationResponse notificationResponse, Response response) {

                            if(notificationResponse != null)
                            {

                                if(!notificationResponse.isSuccess()) {
                                    // The page counter is not advanced, so the next request asks
                                    // for the same page.
                                    isLoading = false;
                                    Toast.makeText(getActivity(), notificationResponse.getError(), Toast.LENGTH_SHORT).show();
                                } else {


                                    for (Notification notification : notificationResponse.getResult()) {
                                        mAdapter.add(notification);
                                    }

                                    mAdapter.notifyDataSetChanged();

                                    // isLoading stays set here; onScroll clears it once it sees
                                    // the larger count.
                                    page++;
                                }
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

        // The subtitle is set only for a nonzero unread count, with the singular string for
        // exactly 1, e.g. 3 gives "3 " plus unread_notifications; failures, and an answer that
        // comes after the fragment was detached, leave it unchanged.
        notificationApiInterface.getNotificationCount(new Callback<NotificationResponse>() {
            @Override
            public void success(NotificationResponse notificationResponse, Response response) {

                if(isAdded() && notificationResponse.getCount() != 0)
                {
                    if(notificationResponse.getCount() == 1) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(notificationResponse.getCount() + " " + getResources().getString(R.string.unread_notification));
                    } else {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(notificationResponse.getCount() + " " + getResources().getString(R.string.unread_notifications));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

        EventBusUtil.getInstance().post(new LoadingEvent("start"));

        mNotificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), OfferDetailActivity.class);
                Notification notification = mAdapter.getItem(position);
                String notificationHref = notification.getNotificationHref();
                // Only the local item and its row are updated; nothing here sends the new status
                // to the server.
                notification.setNotificationStatus("2");
                mAdapter.notifyDataSetChanged();

                // Links without "ver-promocoes" are still marked but open nothing.
                if(notificationHref.contains("ver-promocoes")) {
                    // The offer id is the last path segment, e.g. ".../ver-promocoes/123" gives
                    // "123"; split drops trailing empty strings, so a trailing slash still yields
                    // "123".
                    String[] offerURL = notificationHref.split("/");

                    intent.putExtra("offerId", offerURL[offerURL.length - 1]);
                    startActivity(intent);
                }
            }
        });

        return view;
    }
}
