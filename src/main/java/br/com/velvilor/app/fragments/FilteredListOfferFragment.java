/*
 * Shows a list of offers, either search results for a non-empty "query" argument or the offers of
 * one store or category chosen by the "group" and "section" arguments. onCreateView picks the
 * matching empty-state view and builds one callback that fills the adapter. It then starts the
 * first request. In group mode a scroll listener also asks for further pages, keyed by the offer
 * id of the last row. Clicking a row posts an OfferClickedEvent and records its position, so
 * offerDataChanged and offerDeleted can later patch or drop that same row. Loading progress and
 * failures reach the host through events posted on EventBusUtil's bus.
 */
package br.com.velvilor.app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.activities.WishlistActivity;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.ListOfferAdapter;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.RedirectEvent;
import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.Formatter;
import br.com.velvilor.app.utils.ListOfferApiInterface;
import br.com.velvilor.app.utils.WishlistApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FilteredListOfferFragment extends Fragment {
    private ListOfferAdapter mAdapter;
    private ListView mOfferList;
    private View emptyList;
    Bundle extras;

    /**
     * Both flags are set by the first-page callback and never reset here: isLoaded on any reply or
     * failure, showError only on failure.
     */
    public boolean isLoaded = false;
    public boolean showError = false;

    /**
     * -1 means no row has been clicked yet. Otherwise it holds the adapter index of the last
     * clicked row, which offerDataChanged and offerDeleted act on.
     */
    private int clickedPosition = -1;

    private ListOfferApiInterface listOfferApiInterface;

    private WishlistApiInterface wishlistApiInterface;

    /**
     * Group path values passed to getFromGroup and getFromGroupSince. A "group" argument of 1
     * selects CATEGORY, and any other value selects STORE.
     */
    public final static String STORE = "store";
    public final static String CATEGORY = "category";

    /**
     * Both API proxies come from the shared rest adapter singleton, so every request from this
     * fragment goes through the same configured client.
     */
    public FilteredListOfferFragment() {
        listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
        wishlistApiInterface = CustomRestAdapter.getSingleton().create(WishlistApiInterface.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filtered_list_offer, container, false);

        // The arguments bundle is used below without a null check, so the fragment must be created
        // with arguments set.
        extras = getArguments();

        // A missing "query" key reads as "", so any fragment without a search term falls into the
        // store/category branch.
        if (!extras.getString("query","").equals("")) {

            final String searchTerm = extras.getString("query","");

            emptyList = view.findViewById(R.id.empty_search);
            TextView searchNoResultText = (TextView) view.findViewById(R.id.search_no_result_text);

            // The "####" placeholder in the layout's text is replaced by the search term wrapped
            // in a colored font tag, and Formatter.formatHtml turns the result into styled text.
            String noResultText = searchNoResultText.getText().toString().replace("####","<font color=\"#62A4C5\">" + searchTerm + "</font>");
            searchNoResultText.setText(Formatter.formatHtml(noResultText));

            Button remindButton = (Button) view.findViewById(R.id.search_no_result_button);

            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EventBusUtil.getInstance().post(new LoadingEvent("start"));

                    // Saves the search term as a wishlist keyword. A reply with isSuccess false
                    // only ends the loading indicator and shows nothing.
                    wishlistApiInterface.addKeyword(searchTerm, new Callback<WishlistResponse>() {
                        @Override
                        public void success(WishlistResponse wishlistResponse, Response response) {

                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                            if(wishlistResponse.isSuccess()){

                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                                alertDialog.setTitle("Adicionado");
                                alertDialog.setMessage("Termo " + searchTerm + " foi adicionado à sua lista de desejos");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Ver lista de Desejos", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // finish() only schedules the close, so getActivity()
                                        // still returns the activity when the intent is built on
                                        // the next lines.
                                        getActivity().finish();

                                        Intent intent = new Intent(getActivity(), WishlistActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                alertDialog.show();

                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {

                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                            // On a network failure the dialog's single OK button only dismisses
                            // it, leaving the user on the no-results screen.
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Erro de conexão");
                            alertDialog.setMessage("Verifique a sua conexão e tente novamente");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    });
                }
            });

        } else {
            emptyList = view.findViewById(R.id.empty_list);
        }

        mOfferList = (ListView) view.findViewById(R.id.list_offer);
        mAdapter = new ListOfferAdapter(getActivity(), 0);

        // Shared by the search request and the first group page only; later pages use their own
        // callback inside the scroll listener.
        Callback<ListOfferResponse> callback = new Callback<ListOfferResponse>() {
            @Override
            public void success(ListOfferResponse listOfferResponse, Response response) {

                EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                isLoaded = true;

                // The empty view is attached only after the first reply, so the empty-state
                // message does not show while the request is still pending.
                mOfferList.setEmptyView(emptyList);

                if (listOfferResponse != null) {
                    if(!listOfferResponse.isSuccess()) {

                        Toast.makeText(getActivity(), listOfferResponse.getError(), Toast.LENGTH_SHORT).show();

                    } else {

                        // A non-empty redirect takes priority over the data, so no rows are added
                        // and the adapter is never attached to the list.
                        if (listOfferResponse.getRedirect() != null && !listOfferResponse.getRedirect().isEmpty()) {

                            EventBusUtil.getInstance().post(new RedirectEvent(listOfferResponse.getRedirect()));

                        } else {

                            for (ListOffer listOffer : listOfferResponse.getData()) {
                                mAdapter.add(listOffer);
                            }

                            mAdapter.notifyDataSetChanged();

                            // The adapter is attached only here, after its rows are added. On an
                            // error or redirect reply the list keeps no adapter and shows the
                            // empty view.
                            mOfferList.setAdapter(mAdapter);

                        }

                    }

                }

            }

            @Override
            public void failure(RetrofitError error) {

                // The flags and both events are posted even when the fragment is detached; only
                // the toast depends on isAdded().
                isLoaded = true;
                showError = true;

                // getActivity() and getResources() fail once the fragment is detached.
                if (isAdded()) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                }

                EventBusUtil.getInstance().post(new Event("connectionFailureEvent"));

                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }
        };

        if (!extras.getString("query","").equals("")) {

            listOfferApiInterface.search(extras.getString("query",""), callback);

        } else {

            final String group;

            // getInt returns 0 for a missing key, so an absent "group" means STORE.
            if (extras.getInt("group") == 1) {
                group = CATEGORY;
            } else {
                group = STORE;
            }

            final String groupId = extras.getString("section");

            listOfferApiInterface.getFromGroup(group, groupId, callback);

            // Paging exists only for store/category lists; search results come as a single page.
            mOfferList.setOnScrollListener(new AbsListView.OnScrollListener() {

                // bufferItemCount sets how close to the end the next page is requested. itemCount
                // is the row count when the last page arrived. isLoading starts true, so no page
                // is requested before the first one has filled the list.
                int bufferItemCount = 4;
                int itemCount = 0;

                boolean isLoading = true;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // ignore
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // A drop in row count, as after offerDeleted, lowers the baseline so the next
                    // growth is detected. A drop to zero blocks paging until rows appear again.
                    if (totalItemCount < this.itemCount) {
                        this.itemCount = totalItemCount;
                        if (totalItemCount == 0) this.isLoading = true;
                    }

                    // Growth past the recorded count means the awaited page arrived, so paging is
                    // re-enabled at the new count.
                    if (isLoading && (totalItemCount > itemCount)) {
                        isLoading = false;
                        itemCount = totalItemCount;
                    }

                    // Fires when the last row is within bufferItemCount rows of the visible end.
                    // Example: 20 rows, 6 visible, first visible 10 gives 20-6=14 <= 10+4=14, so
                    // it loads; with first visible 9 it gives 14 <= 13, so it does not.
                    if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {

                        // Set before the call so the stream of onScroll events does not send
                        // duplicate requests for the same page.
                        isLoading = true;

                        // The next page is keyed by the offer id of the last row. On an empty page
                        // isLoading stays true, so no further request is made until the row count
                        // changes; a refused or failed page clears it, so the next scroll asks again.
                        listOfferApiInterface.getFromGroupSince(group, groupId, mAdapter.getItem(totalItemCount - 1).getOfferId(), new Callback<ListOfferResponse>() {
                            @Override
                            public void success(ListOfferResponse listOfferResponse, Response response) {

                                if (listOfferResponse != null) {
                                    if(!listOfferResponse.isSuccess()) {
                                        isLoading = false;

                                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();

                                    } else {

                                        // The adapter is already attached, so appending and
                                        // notifying is enough. The larger totalItemCount then
                                        // clears isLoading in onScroll.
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
            });
        }

        // Only the position is stored and the event posted; opening the offer is left to whoever
        // subscribes to OfferClickedEvent.
        mOfferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListOffer offer = mAdapter.getItem(position);
                clickedPosition = position;
                EventBusUtil.getInstance().post(new OfferClickedEvent(offer));
            }
        });

        return view;
    }

    /**
     * Copies comments, vote and likes from the given offer into the row at clickedPosition. The
     * row is chosen by the stored position, not by matching the argument, and nothing happens
     * before any click.
     */
    public void offerDataChanged(ListOffer offer) {
        if (clickedPosition != -1) {
            ListOffer modifiedOffer = mAdapter.getItem(clickedPosition);
            modifiedOffer.setOfferComments(offer.getOfferComments());
            modifiedOffer.setMyVote(offer.getMyVote());
            modifiedOffer.setOfferLikes(offer.getOfferLikes());
            mAdapter.notifyDataSetChanged();

        }
    }

    /**
     * The passed offer is not used: the row removed is the one at clickedPosition, and
     * clickedPosition stays set after the removal.
     */
    public void offerDeleted(ListOffer offer) {
        if (clickedPosition != -1) {
            ListOffer deletedOffer = mAdapter.getItem(clickedPosition);
            mAdapter.remove((deletedOffer));
            mAdapter.notifyDataSetChanged();
        }
    }

}
