/*
 * Builds a modal dialog from its fragment arguments, showing a coupon code, optional HTML
 * instructions and, in the coupon branch, the store's name and photo. onCreateDialog reads the
 * arguments once, normalizes the origin screen and uses it to name analytics events; onCancel and
 * the click handlers reuse those fields. The go-to-store button logs several events, copies the
 * code to the clipboard, cancels the dialog and opens the leave URL. When no URL was passed, that
 * URL is built from the offer id.
 */
package br.com.velvilor.app.ui.coupon;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.popup.actions.LikeAndGoStoreAction;
import br.com.velvilor.app.popup.actions.WishlistAndGoStoreAction;
import br.com.velvilor.app.popup.business.PopupShareOfferBusiness;
import br.com.velvilor.app.popup.enums.ActionTypesEnum;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;
import br.com.velvilor.app.utils.LogEventsUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.apache.commons.lang3.StringUtils;

public class CouponDialogFragment extends DialogFragment {

    public static final String OFFER_ID = "OfferId";
    public static final String OFFER_FROM = "offer_from";
    public static final String OFFER_INSTRUCTIONS = "OfferInstructions";
    public static final String COUPON = "Coupon";
    public static final String LEAVE_URL = "LeaveUrl";
    public static final String ORIGIN_SCREEN = "origin_screen";
    public static final String STORE_NAME = "store_name";
    public static final String STORE_PHOTO = "store_photo";
    public static final String CONTAINS_TAG_APP = "CONTAINS_TAG_APP";
    public static final String TYPE_EVENT_NAME = "br.com.EXTRA_TYPE_EVENT";
    public static final int TYPE_COUPONS_PAGER = 1;
    /**
     * Passed through to LeaverUtil.openUrl when the store is opened.
     */
    public boolean containsTagApp = false;
    TextView closeDialog, couponField, additionalInstructions, couponInstructions, tvStore;
    Button goToStore;
    String coupon, leaveUrl, storeName, storePhoto, offerInstructions, offerId = "", offerFrom;
    LinearLayout lnStore;
    ImageView ivStore;
    Bundle args;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds the origin after onCreateDialog has appended its trailing underscore, and onCancel
     * builds its event name from that form.
     */
    private String originScreen = "";
    /**
     * 0 means no pager event; TYPE_COUPONS_PAGER selects the fixed coupons go-store event name.
     */
    private int typeEvent = 0;
    /**
     * Captured in onCreateDialog so the click handler can reach the host activity.
     */
    private FragmentActivity fragmentActivity;

    /**
     * Runs on back presses, on outside taps and on the cancel() calls below. With originScreen
     * "coupons_" the event is "coupons__instructions_close"; with no origin, nothing is logged.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (StringUtils.isNotEmpty(this.originScreen)) {
            String eventName = this.originScreen + "_instructions_close";
            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent(eventName, params);
        }
        super.onCancel(dialog);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        args = this.getArguments();
        View view = inflater.inflate(R.layout.fragment_dialog_coupon, null);

        // Set before any handler can run, since onCancel depends on it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        if (getActivity() != null) {
            this.fragmentActivity = getActivity();
        }
        
        goToStore = view.findViewById(R.id.coupon_dialog_go);
        couponField = view.findViewById(R.id.coupon_dialog_coupon);
        couponInstructions = view.findViewById(R.id.coupon_dialog_instructions);
        additionalInstructions = view.findViewById(R.id.coupon_dialog_additional_instructions);
        closeDialog = view.findViewById(R.id.coupon_dialog_close);
        lnStore = view.findViewById(R.id.ln_store);
        ivStore = view.findViewById(R.id.iv_store);
        tvStore = view.findViewById(R.id.tv_store);
        offerId = args.getString(OFFER_ID);
        offerFrom = args.getString(OFFER_FROM);
        coupon = args.getString(COUPON);
        leaveUrl = args.getString(LEAVE_URL);
        // These default to "" when the key is missing or holds null, so storeName.equals below
        // never meets null.
        offerInstructions = args.getString(OFFER_INSTRUCTIONS, "");
        storeName = args.getString(STORE_NAME, "");
        storePhoto = args.getString(STORE_PHOTO, "");
        originScreen = args.getString(ORIGIN_SCREEN, "");
        // Unmodified copy of the origin, used for the GO_STORE parameter and the "offer_detail"
        // check after originScreen has gained its underscore.
        String originScreenArgument = args.getString(ORIGIN_SCREEN, "");
        containsTagApp = args.getBoolean(CONTAINS_TAG_APP, false);
        typeEvent = args.getInt(TYPE_EVENT_NAME, 0);

        couponField.setTextIsSelectable(false);

        if (offerInstructions != null && !offerInstructions.equals("") && offerInstructions.length() != 0) {
            additionalInstructions.setText(FormatterUtil.formatHtmlText(offerInstructions));
        } else {
            additionalInstructions.setVisibility(View.GONE);
        }
        // Without a code, the dialog turns into a plain go-to-store prompt using the empty-coupon
        // texts.
        if (coupon != null && !coupon.isEmpty()) {
            couponField.setText(coupon);
            goToStore.setText(R.string.coupon_dialog_copy_and_go_to_store);
        } else {
            couponField.setText(R.string.dialog_empty_coupon_message);
            goToStore.setText(R.string.coupon_goto_store);
            couponInstructions.setText(R.string.dialog_instruction_empty_coupon);
        }

        // Content passed to the redirect URL; stays empty when an origin screen is set
        String leaveContent = "";

        if (StringUtils.isNotEmpty(originScreen)) {

            // Event names join with a double underscore. "coupons" becomes "coupons_" and logs
            // "coupons__instructions_appear", while a value that already holds "__", such as
            // "search__coupons", is kept and logs "search__coupons_instructions_appear".
            if (!originScreen.contains("__")) {
                originScreen = originScreen + "_";
            }

            String eventName = originScreen + "_instructions_appear";
            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent(eventName, params);
        }

        // OFFER_ID "0" marks a plain coupon; any other value, including a missing one, is treated
        // as an offer coupon. The "coupon" or "offer_coupon" event and leave content apply only
        // when there is no origin screen.
        if ("0".equals(offerId)) {
            if (StringUtils.isEmpty(originScreen)) {
                Bundle bundle = new Bundle();
                mFirebaseAnalytics.logEvent("coupon", bundle);

                leaveContent = "coupon";
            }


            // The store row stays hidden unless a store name was passed; its photo loads through
            // Picasso with 15dp rounded corners.
            if (!storeName.equals("")) {
                Transformation rounded = new RoundedTransformationBuilder()
                        .cornerRadiusDp(15)
                        .oval(false)
                        .build();
                Picasso.get()
                        .load(FormatterUtil.normalizeImageUrl(storePhoto)).fit().transform(rounded)
                        .into(ivStore);
                tvStore.setText(storeName);
                lnStore.setVisibility(View.VISIBLE);
            }
        } else {

            if (StringUtils.isEmpty(originScreen)) {
                mFirebaseAnalytics.logEvent("offer_coupon", new Bundle());

                leaveContent = "offer_coupon";
            }
        }


        // A URL passed by the caller is used as given; otherwise one is built from the base URL,
        // the offer id and leaveContent.
        if (StringUtils.isEmpty(leaveUrl)) {
            leaveUrl = FormatterUtil.buildRedirectUrlWithContent(CustomRestAdapter.getBaseUrl(), offerId, leaveContent);
        }

        // Uses cancel() rather than dismiss() so that onCancel logs the close event.
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getDialog() != null) {
                    getDialog().cancel();
                }
            }
        });

        goToStore.setOnClickListener((View.OnClickListener) view1 -> {

            // TYPE_COUPONS_PAGER takes precedence over the origin. Otherwise the name comes from
            // the normalized origin: "filtered_stored" gives "filtered_stored__coupon_go_store",
            // and an origin containing "search__coupons" uses a fixed name.
            if (typeEvent == TYPE_COUPONS_PAGER) {

                String eventName = "coupons__instructions_go_store";

                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent(eventName, params);
            } else if (StringUtils.isNotEmpty(originScreen)) {
                if (originScreen.contains("search__coupons")) {
                    String eventName = "search__coupons_go_store";

                    Bundle params = new Bundle();
                    mFirebaseAnalytics.logEvent(eventName, params);
                } else {
                    String eventName = originScreen + "_coupon_go_store";

                    Bundle params = new Bundle();
                    mFirebaseAnalytics.logEvent(eventName, params);
                }
            }

            // The GO_STORE event is logged on every tap, carrying the raw origin when one was
            // passed.
            Bundle params = new Bundle();

            if (StringUtils.isNotBlank(originScreenArgument)) {
                params.putString(ORIGIN_SCREEN, originScreenArgument);
            }

            // Callers that pass a "category_name" bundle also get the brand go-store event, logged
            // with that bundle as its parameters.
            if (this.args != null && this.args.containsKey("category_name") && this.args.getBundle("category_name") != null) {
                FirebaseUtil.getInstance(this.getFragmentActivity()).logEvent(this.getFragmentActivity().getApplicationContext().getString(R.string.event_brand_offers__go_store), this.args.getBundle("category_name"));
            }

            FirebaseUtil.getInstance(this.getFragmentActivity()).logEvent(AnalyticsEventsEnum.GO_STORE.getName(), params);
            InsiderUtil.tagEvent(AnalyticsEventsEnum.GO_STORE.getName());

            // The code is copied before leaving; a clipboard failure is ignored so the store still
            // opens.
            if (StringUtils.isNotEmpty(coupon)) {
                try {

                    ClipboardManager clipboard = (ClipboardManager) this.getFragmentActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Coupon", coupon);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {

                }
            }

            // Only the offer-detail origin feeds the go-store action into the popup business, for
            // both the like action and the wishlist action.
            if ("offer_detail".equals(originScreenArgument)) {
                LikeAndGoStoreAction.getInstance(this.getFragmentActivity()).setAction(ActionTypesEnum.GO_STORE);
                PopupShareOfferBusiness.getInstance(this.getFragmentActivity()).processAction(LikeAndGoStoreAction.getInstance(this.getFragmentActivity()));
                WishlistAndGoStoreAction.getInstance(this.getFragmentActivity()).setAction(ActionTypesEnum.GO_STORE);
                PopupShareOfferBusiness.getInstance(this.getFragmentActivity()).processAction(WishlistAndGoStoreAction.getInstance(this.getFragmentActivity()));
            }
            UtilServiceLog.logLeave(leaveUrl);
            // Cancelling here also runs onCancel, so a tap on this button logs the close event too
            // whenever an origin is set.
            if (getDialog() != null) {
                getDialog().cancel();
            }
            LeaverUtil.openUrl(leaveUrl, getContext(), containsTagApp);

        });
        // Logged each time the dialog is built, before the user acts on it.
        LogEventsUtil logEventsUtil = new LogEventsUtil();
        logEventsUtil.logViewedContent(getContext(), "coupon", coupon, offerId, "BRL", 0D);
        builder.setView(view);
        return builder.create();
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
