/*
 * Lets the user change the price, coupon and extra info of one of their offers and sends the
 * change through EditOfferContentPresenter. The offer arrives as a Parcelable under
 * UserOffersActivity.KEY_BUNDLE_OFFER; without it onCreate stops before wiring any input. Each
 * input logs an analytics event when used, and the save button validates through EditOfferHelper,
 * builds a field map and asks the presenter to edit the offer by its id. The presenter answers
 * with sentWithSuccess, which closes the screen, or failedToSend, which shows a toast and leaves
 * the form open.
 */
package br.com.velvilor.app.ui.offer.useroffers.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.offer.useroffers.UserOffersActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class EditOfferContentActivity extends BaseActivity implements EditOfferContentContract.MvpView {

    /**
     * Package-visible and null until onCreate reads it from the extras; the save listener is set
     * only once it is non-null.
     */
    OfferObject offerItem = null;
    private EditOfferHelper editOfferHelper;
    private EditOfferContentContract.MvpPresenter mPresenterImpl;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Formats a plain decimal string as Brazilian real currency, with null or empty becoming zero.
     * For example "12.5" parses to 12.5 and prints as R$ 12,50 using the locale's separators. Text
     * that Double.parseDouble rejects, such as "12,50", throws NumberFormatException.
     */
    private String formatValue(@Nullable String value) {
        final NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        if (StringUtils.isEmpty(value)) {
            return format.format(Double.parseDouble("0"));
        } else {
            return format.format(Double.parseDouble(value));
        }
    }

    @Override
    public void failedToSend() {
        // The form stays open with its content, so the user can press save again.
        Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBackPressed() {
        // The toolbar home button also routes here, so both back paths log the same event.
        mFirebaseAnalytics.logEvent("my_offer_edit__back",  new Bundle());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_offer_content);

        Toolbar toolbar = findViewById(R.id.default_toolbar_id);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_edit_content);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("my_offer_edit__appear",  new Bundle());

        editOfferHelper = new EditOfferHelper(getWindow().getDecorView().getRootView());
        mPresenterImpl = new EditOfferContentPresenter(this);

        final Bundle bundle = getIntent().getExtras();

        // Without extras, or without an offer under the key, onCreate returns early and none of
        // the listeners below are installed.
        if (bundle == null) {
            return;
        }

        if (bundle.containsKey(UserOffersActivity.KEY_BUNDLE_OFFER)) {
            offerItem = bundle.getParcelable(UserOffersActivity.KEY_BUNDLE_OFFER);
        }

        if (offerItem == null) {
            return;
        }

        // The price field is prefilled only when the offer has a price; otherwise it is left as
        // the layout sets it.
        if (!TextUtils.isEmpty(offerItem.getOfferPrice())) {
            editOfferHelper.priceInput.setText(formatValue(offerItem.getOfferPrice()));
        }

        editOfferHelper.priceInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mFirebaseAnalytics.logEvent("my_offer_edit__price",  new Bundle());
            }
        });

        // Focus is routed through performClick, so reaching the field by focus also runs the click
        // listener below and logs the coupon event.
        editOfferHelper.couponInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editOfferHelper.couponInput.performClick();
            }
        });

        editOfferHelper.couponInput.setOnClickListener(v -> {
                    mFirebaseAnalytics.logEvent("my_offer_edit__add_coupon", new Bundle());
                }
        );

        // Same focus-to-click routing as the coupon field, so focus also logs the info event.
        editOfferHelper.additionalInfoInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                editOfferHelper.additionalInfoInput.performClick();
            }
        });

        editOfferHelper.additionalInfoInput.setOnClickListener(v -> {
                    mFirebaseAnalytics.logEvent("my_offer_edit__add_info",  new Bundle());
                }
        );

        editOfferHelper.saveButton.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("my_offer_edit__save", new Bundle());
            // Failed validation stops here and no request is sent, though the save event has
            // already been logged.
            if (!editOfferHelper.validateAll()) {
                return;
            }
            final EditOfferHelper.EditOfferFields editOfferFields = editOfferHelper.buildFields();
            final HashMap<String, Object> fields = new HashMap<>();
            // The price goes as a double, the price type is always NORMAL, and coupon and info are
            // sent as the helper returns them.
            fields.put("offer_price", editOfferFields.getPriceAsDouble());
            fields.put("offer_price_type", "NORMAL");
            fields.put("offer_instructions", editOfferFields.getAdditionalInfo());
            fields.put("offer_coupon", editOfferFields.getCoupon());
            // offerItem cannot be null here, since this listener is set only after the null check
            // above.
            mPresenterImpl.editOffer(offerItem.getOfferIdValue(), fields);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sentWithSuccess() {
        // After the short toast, finish() closes the editor and returns to the previous screen.
        Toast.makeText(getApplicationContext(), R.string.content_updated_successfull, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showProgress(boolean isEnabled) {
        // Not used
    }
}
