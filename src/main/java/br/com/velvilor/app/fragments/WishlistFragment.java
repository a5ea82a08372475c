/*
 * Shows the user's wishlist keywords in a list and lets the user add new ones from a text field.
 * Each server request is bracketed by LoadingEvent "start" and "finish" posts, so a subscriber
 * elsewhere can drive a shared loading indicator. The initial load enables the add button once it
 * gets a response. Adding inserts the server-assigned item at the top of the list. Connection
 * failures show an alert, and a failed initial load offers a retry or closes the hosting activity.
 */
package br.com.velvilor.app.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.adapters.WishlistAdapter;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.WishlistApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WishlistFragment extends Fragment {
    WishlistAdapter mAdapter;
    ListView wishlist;
    EditText wishlistField;
    Button wishlistAddButton;
    private WishlistApiInterface wishlistApiInterface = CustomRestAdapter.getSingleton().create(WishlistApiInterface.class);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The request starts before the adapter and button exist, yet its callback uses both. This
        // works because the callback is delivered on the main thread after onCreateView has
        // returned and assigned them.
        loadWishlist();
        mAdapter = new WishlistAdapter(getActivity(), 0);

        final View rootView = inflater.inflate(R.layout.fragment_wishlist, container, false);

        wishlist = (ListView) rootView.findViewById(R.id.wishlist_listview);
        wishlist.setAdapter(mAdapter);

        wishlistField = (EditText) rootView.findViewById(R.id.wishlist_field);
        wishlistField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done action is routed to the add button's click handling, so
                // pressing Done and tapping the button take the same path. Returning false for
                // other actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    wishlistAddButton.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        wishlistAddButton = (Button) rootView.findViewById(R.id.wishlist_add);
        wishlistAddButton.setEnabled(false);
        wishlistAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so blank or whitespace-only text sends no request and
                // posts no loading event.
                final String value = wishlistField.getText().toString().trim();

                if (!value.equals("")) {
                    EventBusUtil.getInstance().post(new LoadingEvent("start"));

                    wishlistApiInterface.addKeyword(value, new Callback<WishlistResponse>() {
                        @Override
                        public void success(WishlistResponse wishlistResponse, Response response) {
                            if (wishlistResponse.isSuccess()) {
                                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                                // Inserting at position 0 puts the newest keyword first, stored
                                // with the id the server returned for it.
                                mAdapter.insert(new WishlistItem(wishlistResponse.getId(), value), 0);
                                wishlistField.setText("");
                            }
                            else {
                                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                                // A duplicate keyword, reported as "already", just clears the
                                // field. Any other error keeps the typed text for editing. Neither
                                // case shows a message.
                                if (wishlistResponse.getError().equals("already")) {
                                    wishlistField.setText("");
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // The finish event is posted before the detach check, so the loading
                            // indicator stops even when there is no activity to show the dialog
                            // on.
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                            if (getActivity() == null) {
                                return;
                            }

                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                            alertDialog.setTitle("Erro de conexão");
                            alertDialog.setMessage("Verifique a sua conexão e tente novamente");

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });

                            alertDialog.show();
                        }
                    });
                }
            }
        });

        // This start event pairs with the finish event that loadWishlist's callback posts on
        // either outcome.
        EventBusUtil.getInstance().post(new LoadingEvent("start"));

        return rootView;
    }

    private void loadWishlist() {
        wishlistApiInterface.getWishlist(new Callback<WishlistResponse>() {
            @Override
            public void success(WishlistResponse wishlistResponse, Response response) {
                // The add button is enabled whenever a response arrives, even when the server
                // reports no success and the list stays empty.
                wishlistAddButton.setEnabled(true);
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                Log.i("Velvilor", "Wishlist carregado");

                // Items are appended in the order the server returned them, and the adapter is set
                // on the list again afterwards.
                if (wishlistResponse != null && wishlistResponse.isSuccess()) {
                    for (WishlistItem wishlistItem : wishlistResponse.getData())
                        mAdapter.add(wishlistItem);

                    mAdapter.notifyDataSetChanged();
                    wishlist.setAdapter(mAdapter);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                if (getActivity() == null) {
                    return;
                }

                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                alertDialog.setTitle("Falha na conexão");
                alertDialog.setMessage("Verifique sua conexão");

                // Retry posts a new start event before reissuing the request, keeping every start
                // matched by a finish. Cancel closes the hosting activity.
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Tentar novamente", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBusUtil.getInstance().post(new LoadingEvent("start"));
                        loadWishlist();
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });

                alertDialog.show();
            }
        });
    }
}
