/*
 * Shows the offer-sent message with fixed texts, logs its appearance to Firebase Analytics and
 * Insider, and logs which of the two buttons the user taps before leaving. Both buttons finish
 * this screen; "add another" first starts SubmitNewActivity, so the user lands on a fresh form.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Confirmation shown after an offer suggestion was sent. The form that sent it has already
 * finished, so "add another" opens the submit screen again and "close" just leaves.
 */
public class SuccessSubmitOfferActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        TextView message = findViewById(R.id.success_message);
        TextView messageDescription = findViewById(R.id.messageDescription);
        Button btClose = findViewById(R.id.bt_close);
        Button btNew = findViewById(R.id.bt_new);
        message.setText(R.string.offer_sent_text);
        messageDescription.setText(R.string.added_offer);
        btNew.setText(R.string.add_another_feminine_tense);

        // The same events SuccessActivity logs for offers.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // This is logged in onCreate, so a recreation of the activity, such as after a rotation,
        // logs the appearance again.
        firebaseAnalytics.logEvent(AnalyticsEventsEnum.ADD_OFFER_FEEDBACK_APPEAR.getName(), new Bundle());
        InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_OFFER_FEEDBACK_APPEAR.getName());

        btClose.setOnClickListener(view -> {
            firebaseAnalytics.logEvent("add_offer__feedback_close", new Bundle());
            finish();
        });
        btNew.setOnClickListener(view -> {
            firebaseAnalytics.logEvent("add_offer__feedback_add_another", new Bundle());
            startActivity(new Intent(this, SubmitNewActivity.class));
            // Finishing after the start keeps this confirmation out of the back stack, so going
            // back from the new form does not return here.
            finish();
        });
    }
}
