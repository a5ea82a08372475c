/*
 * Shows an offer's coupon code in a dialog with actions to copy the code or to open the store.
 * onCreateDialog reads the offer id, the coupon and the optional instructions from the argument
 * bundle, fills the views and logs an open hit. Copying places the coupon on the system clipboard
 * and changes the instruction text to confirm it. Going to the store opens a redirect address
 * built from the offer id and the rest adapter's user identifier, logs a store hit and closes the
 * dialog.
 */
package br.com.velvilor.app.fragments;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.utils.Formatter;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CouponDialogFragment extends DialogFragment {
    /**
     * These keys are capitalised differently from the comment forms' "offerId" key, so a bundle
     * built for those forms does not fill this dialog.
     */
    public static final String OFFER_ID = "OfferId";
    public static final String COUPON = "Coupon";
    public static final String OFFER_INSTRUCTIONS = "OfferInstructions";

    /**
     * Read once from args so that the click listeners can use them later.
     */
    String offerId, coupon, offerInstructions;

    Button goToStore, copyToClipboard;
    TextView couponField, couponInstructions, additionalInstructions, closeDialog;

    Bundle args;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        args = getArguments();

        View v = inflater.inflate(R.layout.dialog_coupon, null);

        goToStore = (Button) v.findViewById(R.id.coupon_dialog_go);
        copyToClipboard = (Button) v.findViewById(R.id.coupon_dialog_copy);
        couponField = (TextView) v.findViewById(R.id.coupon_dialog_coupon);
        couponInstructions = (TextView) v.findViewById(R.id.coupon_dialog_instructions);
        additionalInstructions = (TextView) v.findViewById(R.id.coupon_dialog_additional_instructions);
        closeDialog = (TextView) v.findViewById(R.id.coupon_dialog_close);

        offerId = args.getString(OFFER_ID);
        coupon = args.getString(COUPON);
        offerInstructions = args.getString(OFFER_INSTRUCTIONS);

        // Null and empty instructions both hide the additional-instructions view; any other text
        // is passed through Formatter.formatHtml before it is shown.
        if (offerInstructions != null && !offerInstructions.equals("")) {
            additionalInstructions.setText(Formatter.formatHtml(offerInstructions));
        } else {
            additionalInstructions.setVisibility(View.GONE);
        }

        couponField.setText(coupon);

        Tracker tracker = VelvilorApplication.tracker();
        tracker.send(new HitBuilders.EventBuilder("coupon_open", args.getString(OFFER_ID)).build());

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        copyToClipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // COUPON serves as the clip's label; setting the primary clip replaces whatever
                // the clipboard held before.
                ClipData clip = ClipData.newPlainText(COUPON, coupon);

                clipboard.setPrimaryClip(clip);

                couponInstructions.setText(getResources().getString(R.string.coupon_dialog_coupon_copied));
            }
        });

        goToStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is built by concatenating the offer id and CustomRestAdapter.getUi()
                // into fixed path segments.
                String storeUrl = "http://www.deals-site.example/Redirect/to/" + offerId + "/u/" + CustomRestAdapter.getUi() + "/p/a";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(storeUrl));
                startActivity(intent);

                // The store hit is logged and the dialog closed only after the view intent has
                // been launched.
                VelvilorApplication.tracker().send(
                        new HitBuilders.EventBuilder("go_store", offerId).build()
                );

                getDialog().cancel();
            }
        });

        builder.setView(v);
        return builder.create();
    }
}
