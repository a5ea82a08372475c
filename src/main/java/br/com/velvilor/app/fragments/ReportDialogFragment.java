/*
 * Dialog for reporting an offer, whose id the caller supplies in the arguments under OFFER_ID. The
 * dialog first shows a list of reasons from R.array.report. Tapping item 0 calls
 * reportFinishedOffer, and item 4 swaps the list for a free-text panel whose send button submits
 * the typed body through reportOffer. Any other item submits reportOffer straight away with a
 * numeric reason code. For every request a success cancels the dialog if it still exists, and a
 * failure hides the progress bar and shows a connection-failure toast, leaving the dialog open for
 * another try.
 */
package br.com.velvilor.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.utils.ListOfferApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReportDialogFragment extends DialogFragment {
    /**
     * Argument key for the offer id; each request reads it from args when the request is made, not
     * when the dialog opens.
     */
    public static final String OFFER_ID = "offerId";
    Bundle args;
    LinearLayout improperContent;
    ListView reportOptions;
    EditText body;
    Button cancel;
    Button send;
    ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        args = getArguments();

        // Inflated with a null parent because the AlertDialog built below supplies the container.
        View view = inflater.inflate(R.layout.dialog_report, null);

        reportOptions = (ListView) view.findViewById(R.id.report_options);
        improperContent = (LinearLayout) view.findViewById(R.id.report_improper_content);
        body = (EditText) view.findViewById(R.id.report_dialog_body);

        cancel = (Button) view.findViewById(R.id.dialog_cancel);
        send = (Button) view.findViewById(R.id.dialog_send);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request is queued and hidden again in both callbacks.
                progressBar.setVisibility(View.VISIBLE);
                ListOfferApiInterface listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
                // The free-text panel goes to the same reportOffer endpoint as the list items,
                // with the typed body in place of a numeric code.
                listOfferApiInterface.reportOffer(args.getString(OFFER_ID),
                        body.getText().toString(),
                        new Callback<ListOfferResponse>() {
                            @Override
                            public void success(ListOfferResponse listOfferResponse, Response response) {
                                progressBar.setVisibility(View.GONE);
                                Dialog dialog = getDialog();
                                // The dialog may already be gone by the time the response arrives,
                                // so it is only cancelled if it still exists.
                                if (dialog != null) {
                                    dialog.cancel();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }
        });

        // Each string of R.array.report becomes one row, and its index is the position tested
        // below.
        ListAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.report));
        reportOptions.setAdapter(adapter);
        reportOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is handled by a separate endpoint that takes only the offer id.
                if (position == 0) {
                    ListOfferApiInterface listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
                    listOfferApiInterface.reportFinishedOffer(args.getString(OFFER_ID),
                            new Callback<ListOfferResponse>() {
                                @Override
                                public void success(ListOfferResponse listOfferResponse, Response response) {
                                    progressBar.setVisibility(View.GONE);
                                    Dialog dialog = getDialog();
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                } else if (position == 4) {
                    // Position 4 sends nothing yet; it switches to the free-text panel, and the
                    // send button makes the request.
                    setImproperView();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    ListOfferApiInterface listOfferApiInterface = CustomRestAdapter.getSingleton().create(ListOfferApiInterface.class);
                    // The reason code is the row index plus one, sent as a string: tapping
                    // position 2 sends "3". Positions 0 and 4 never reach this branch.
                    listOfferApiInterface.reportOffer(args.getString(OFFER_ID),
                            (position + 1) + "",
                            new Callback<ListOfferResponse>() {
                                @Override
                                public void success(ListOfferResponse listOfferResponse, Response response) {
                                    progressBar.setVisibility(View.GONE);
                                    Dialog dialog = getDialog();
                                    if (dialog != null) {
                                        dialog.cancel();
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                                }
                            }
                    );
                }
            }
        });

        // The custom layout replaces the default dialog content, so the only buttons are the
        // cancel and send buttons in dialog_report.
        builder.setView(view);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Hides the reason list and shows the panel that holds the body field and the send button.
     */
    private void setImproperView() {
        reportOptions.setVisibility(View.GONE);
        improperContent.setVisibility(View.VISIBLE);
    }
}
