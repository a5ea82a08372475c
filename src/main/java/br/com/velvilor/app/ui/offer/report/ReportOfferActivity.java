/*
 * Screen where the user writes a description to report one offer as type OTHER; the offer id
 * arrives as an intent extra. The text is revalidated on every change. The send button, also
 * triggered by the keyboard's done action, checks it again and then passes the id, the OTHER label
 * and the description to the presenter. Only a successful described report acts: it sets RESULT_OK
 * and closes the screen, and the other view callbacks do nothing here. Analytics events record
 * appearance, field focus, back, rejected sends and submitted sends.
 */
package br.com.velvilor.app.ui.offer.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.ReportTypesEnum;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ReportOfferActivity extends BaseActivity implements ReportContentContract.MvpView {

    private TextInputEditText mEdDescription;
    private TextInputLayout mTextInputLayoutDescription;
    private ExtendedFloatingActionButton mFabSend;
    private ReportContentContract.MvpPresenter mReportContentPresenter;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Starts empty so a missing extra still gives a non-null id; the presenter ignores an empty
     * id, so sending then produces no callback and the screen stays open.
     */
    private String mOfferId = "";

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void reportFinishedSuccessfully() {

    }

    @Override
    public void reportWithDescriptionSuccessfully() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void failedReportFinished() {

    }

    @Override
    public void failedReportWithDescription() {

    }

    @Override
    public void startReportContentActivity(String idOffer) {

    }

    private void bindView() {
        mFabSend = findViewById(R.id.fab_send);
        mEdDescription = findViewById(R.id.ed_description);
        mTextInputLayoutDescription = findViewById(R.id.textInpuLayoutDescription);
    }

    @Override
    public void onBackPressed() {
        // Logged before the default back handling, which may close the screen.
        mFirebaseAnalytics.logEvent("report__back", new Bundle());
        super.onBackPressed();
    }

    /**
     * Returns true when the text is invalid, meaning shorter than 10 characters after trimming.
     * For example, "hello" (5) shows the error, while "  short text " trims to 10 and passes. On
     * success the error flag is cleared and the message is reset to empty.
     */
    private boolean validateTextInput(CharSequence text) {
        if (text.toString().trim().length() < 10) {
            mTextInputLayoutDescription.setErrorEnabled(true);
            mTextInputLayoutDescription.setError(getString(R.string.text_must_be_at_least_characters_long));

            return true;
        } else {
            mTextInputLayoutDescription.setErrorEnabled(false);
            mTextInputLayoutDescription.setError("");

            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_content);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("report__appear", new Bundle());

        Toolbar toolbar = findViewById(R.id.default_toolbar_id);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.report_content);
        }

        Intent intent = getIntent();

        // Without an intent the screen closes before the presenter and views are set up, so none
        // of the listeners below are attached.
        if (intent == null) {
            finish();
            return;
        }

        if (intent.hasExtra("br.com.velvilor.OFFER_ID")) {
            mOfferId = intent.getStringExtra("br.com.velvilor.OFFER_ID");
        }

        // The presenter must exist before the send button can fire, and the views must be bound
        // before the listeners below dereference them.
        mReportContentPresenter = new ReportContentPresenter(this);
        bindView();

        mEdDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                validateTextInput(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Routing focus through performClick makes the focus analytics event on the click listener
        // fire whenever the field gains focus, not only on a tap.
        mEdDescription.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                mEdDescription.performClick();
            }
        });

        mEdDescription.setOnClickListener(view ->
                mFirebaseAnalytics.logEvent("report__term_focus", new Bundle()));

        // The done action hides the keyboard and reuses the send button's click path, so
        // validation and logging happen in one place; any other action returns false and keeps its
        // default handling.
        mEdDescription.setOnEditorActionListener((view, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(this);
                mFabSend.performClick();

                return true;
            }

            return false;
        });

        mFabSend.setOnClickListener(view -> {
            String description = mEdDescription.getText().toString();
            // Validated again here because the text watcher runs only on changes, so an untouched
            // empty field would otherwise get past it.
            boolean hasErrorDescription = validateTextInput(description);

            if (hasErrorDescription) {
                mFirebaseAnalytics.logEvent("report__condition_error", new Bundle());
                return;
            }

            mFirebaseAnalytics.logEvent("report__submit", new Bundle());
            // The type label is always the OTHER type's string, because this screen only sends
            // described reports.
            mReportContentPresenter.reportWithText(mOfferId, getString(ReportTypesEnum.OTHER.getTypeResource()), description);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it logs the same back event.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Paired with the registration in onResume, so event bus delivery stops once the screen is
        // no longer visible.
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }
}
