/*
 * Shows a confirmation screen after content is submitted and closes with RESULT_OK when the user
 * chooses to add another, or RESULT_CANCELED when they close it. The MESSAGE_TYPE extra picks the
 * texts ("topic" or "coupon"; anything else keeps the layout's defaults) and which analytics
 * events are logged. A positive "badgeId" extra opens a gamification dialog on first creation
 * only. The image view fades in, and the activity is registered on the event bus from onResume to
 * onPause.
 */
package br.com.velvilor.app.ui.successResponse;

import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.gamification.GamificationDialogFragment;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

public class SuccessActivity extends BaseActivity {

    /**
     * Intent extra key naming the kind of content that was submitted.
     */
    public static final String MESSAGE_TYPE = "message_type";
    private static final String COUPON = "coupon";
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Null or empty means the offer flow. This value decides the texts, the analytics events and
     * the gamification type.
     */
    private String successType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        btClose = findViewById(R.id.bt_close);
        btNew = findViewById(R.id.bt_new);
        message = findViewById(R.id.success_message);
        messageDescription = findViewById(R.id.messageDescription);
        ivGenius = findViewById(R.id.iv_genius);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (getIntent().getExtras() != null) {
            successType = getIntent().getExtras().getString(MESSAGE_TYPE);
            // getInt gives 0 when the extra is missing, so no dialog is shown in that case.
            int badgeId = getIntent().getExtras().getInt("badgeId");

            // Checking for a null savedInstanceState means the gamification dialog is only opened
            // on first creation, not again when the activity is recreated.
            if (badgeId > 0 && savedInstanceState == null) {
                // The badge number is passed on as a string, so 7 becomes "7".
                onGamification(badgeId + "");
            }

            if (successType != null) {
                // These matches are case-sensitive, while onGamification compares
                // case-insensitively. A type of "Coupon" therefore keeps the default texts but
                // still gets the coupons gamification type.
                if (successType.equals("topic")) {
                    message.setText(getString(R.string.topic_sent_text));
                    messageDescription.setText(getString(R.string.added_topic));
                    btNew.setText(R.string.add_another_maculine_tense);
                }

                if (successType.equals(COUPON)) {
                    message.setText(getString(R.string.coupon_sent_text));
                    messageDescription.setText(getString(R.string.added_coupon));
                    btNew.setText(R.string.add_another_maculine_tense);
                }
            }
        }

        // Any non-empty type, including "topic", logs the coupon appear event. Only the empty case
        // logs the offer event, and it goes to both Firebase and InsiderUtil.
        if (StringUtils.isNotEmpty(successType)) {
            mFirebaseAnalytics.logEvent("add_coupon__feedback_appear", new Bundle());
        } else {
            mFirebaseAnalytics.logEvent(AnalyticsEventsEnum.ADD_OFFER_FEEDBACK_APPEAR.getName(), new Bundle());
            InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_OFFER_FEEDBACK_APPEAR.getName());
        }

        // One-second fade from fully transparent to opaque that slows toward the end. setAnimation
        // on the view starts it when the view is next drawn.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);

        AnimationSet set = new AnimationSet(false);
        set.addAnimation(animation);

        ivGenius.setAnimation(set);

        // Close logs the coupon event only for "coupon", nothing for "topic", and the offer event
        // when no type was given, then returns RESULT_CANCELED.
        btClose.setOnClickListener(view -> {

            if (StringUtils.isNotEmpty(successType)) {

                if (successType.equals(COUPON)) {
                    mFirebaseAnalytics.logEvent("add_coupon__feedback_close", new Bundle());
                }

            } else {
                mFirebaseAnalytics.logEvent("add_offer__feedback_close", new Bundle());
            }

            setResult(RESULT_CANCELED);
            this.finish();
        });

        // RESULT_OK tells the caller the user wants to submit another item. Logging follows the
        // same branches as the close button.
        btNew.setOnClickListener(view -> {

            if (StringUtils.isNotEmpty(successType)) {

                if (successType.equals(COUPON)) {
                    mFirebaseAnalytics.logEvent("add_coupon__feedback_add_another", new Bundle());
                }

            } else {
                mFirebaseAnalytics.logEvent("add_offer__feedback_add_another", new Bundle());
            }

            setResult(RESULT_OK);
            this.finish();
        });
    }

    TextView message, messageDescription;

    Button btClose, btNew;
    ImageView ivGenius;

    /**
     * Unregisters before the pause completes, keeping the bus subscription limited to the resumed
     * period started in onResume.
     */
    @Override
    protected void onPause() {
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    /**
     * Chooses the COUPONS gamification type for a case-insensitive "coupon" and FORUM for
     * everything else, including the offer flow with no type. The dialog is shown under the tag
     * "modal".
     */
    private void onGamification(String badgeId) {

        Bundle bundle = new Bundle();
        bundle.putString("badgeId", badgeId);

        if (successType != null && successType.equalsIgnoreCase(COUPON)) {
            bundle.putInt("br.com.GamificationType", GamificationTypeEnum.COUPONS.getId());
        } else {
            bundle.putInt("br.com.GamificationType", GamificationTypeEnum.FORUM.getId());
        }

        GamificationDialogFragment fm = new GamificationDialogFragment();
        fm.setArguments(bundle);
        fm.show(getSupportFragmentManager(), "modal");
    }
}
