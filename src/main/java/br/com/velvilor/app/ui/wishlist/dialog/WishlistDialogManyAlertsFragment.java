/*
 * Warns that a keyword will bring a large number of offer alerts, and lets the user either keep it
 * or look at suggested alternatives. The arguments must hold the keyword under KEYWORD and a
 * string array under SUGGESTIONS, since onCreateDialog uses both directly. Continue posts a
 * WishlistKeywordEvent with the keyword and -1. The suggestions button posts a
 * WishlistSuggestionEvent with the keyword and the list. Both buttons then close the dialog.
 * Showing, cancelling and both buttons are logged to Firebase Analytics.
 */
package br.com.velvilor.app.ui.wishlist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.WishlistKeywordEvent;
import br.com.velvilor.app.events.WishlistSuggestionEvent;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WishlistDialogManyAlertsFragment extends DialogFragment {

    public static final String KEYWORD = "KEYWORD";
    public static final String SUGGESTIONS = "SUGGESTIONS";

    private TextView tx_message;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCancel(DialogInterface dialog) {
        mFirebaseAnalytics.logEvent("wishlist__manyalerts_close", new Bundle());
        super.onCancel(dialog);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder dialog =
                new AlertDialog.Builder(this.getActivity(), R.style.DialogTheme);
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        Bundle args = getArguments();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("wishlist__manyalerts_appear", new Bundle());

        View view = inflater.inflate(R.layout.dialog_wishlist_many_alerts, null);
        tx_message = view.findViewById(R.id.textViewMessage);
        Button btn_view_suggestions = view.findViewById(R.id.btn_view_suggestions);
        Button btn_continue = view.findViewById(R.id.btn_continue);

        String keyword_text = args.getString(KEYWORD);

        String[] suggestions_values = args.getStringArray(SUGGESTIONS);
        // Copied into an ArrayList so the event receives a resizable list rather than the
        // fixed-size view Arrays.asList returns.
        List<String> suggestions_keywords = new ArrayList<>(Arrays.asList(suggestions_values));

        // the keyword is user text, so it is escaped before being embedded in the HTML message
        String message = "Escolhendo <b>" + TextUtils.htmlEncode(keyword_text.toUpperCase()) + "</b> você receberá MUITOS alertas de promoção. Isso poderá te incomodar.";
        // Html.fromHtml renders the b tag, so the uppercased keyword shows in bold.
        tx_message.setText(Html.fromHtml(message));

        dialog.setCancelable(true);
        dialog.setView(view);
        btn_continue.setOnClickListener(view1 -> {
            mFirebaseAnalytics.logEvent("wishlist__manyalerts_confirm", new Bundle());
            EventBusUtil.getInstance().post(new WishlistKeywordEvent(keyword_text, -1));
            dismiss();
        });
        btn_view_suggestions.setOnClickListener(view1 -> {
            mFirebaseAnalytics.logEvent("wishlist__manyalerts_suggestion", new Bundle());
            EventBusUtil.getInstance().post(new WishlistSuggestionEvent(keyword_text, suggestions_keywords));
            dismiss();
        });
        return dialog.create();
    }
}
