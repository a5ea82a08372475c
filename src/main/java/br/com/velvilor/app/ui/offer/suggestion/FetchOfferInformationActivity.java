/*
 * Receives an offer link, either from its own URL_EXTRA or from text shared to the app through a
 * plain-text send action, and hands it to an AddOfferPresenter for validation and fetching. The
 * presenter reports back through the MvpView callbacks here. Those callbacks open the add-offer
 * screen with the fetched OfferInfoEntity, return to the link submission screen, or fall back to
 * manual entry after a toast. onCreate must build mFirebaseUtil and the presenter before any fetch
 * or back press uses them.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.ActivitySearchOfferInformationBinding;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.submitContent.addOffer.AddOfferContract;
import br.com.velvilor.app.ui.submitContent.addOffer.AddOfferPresenter;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class FetchOfferInformationActivity extends AppCompatActivity implements AddOfferContract.MvpView {

    /**
     * URL_EXTRA is read by getUrl. DATA and OFFER_INFO are the two keys the add-offer screen
     * unwraps: a Bundle under DATA holds the parcelled entity under OFFER_INFO.
     */
    public static final String URL_EXTRA = "br.com.velvilor.URL_EXTRA";
    public static final String DATA = "br.com.velvilor.DATA";
    public static final String OFFER_INFO = "br.com.velvilor.OFFER_INFO";

    private AddOfferContract.MvpPresenter mAddOfferPresenter;
    private FirebaseUtil mFirebaseUtil;

    /**
     * Returns empty when there are no extras or the key is absent. A key mapped to null yields
     * null, which the StringUtils checks in onCreate treat as empty.
     */
    private String getUrl() {
        String url = StringUtils.EMPTY;
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(URL_EXTRA)) {
            url = getIntent().getExtras().getString(URL_EXTRA);
        }
        return url;
    }

    /**
     * Fallback to manual entry: shows an error toast, then opens AddOfferActivity with no offer
     * data. Callers in onCreate show their own toast first, so the user sees both.
     */
    private void startActivityAddOfferActivity() {
        ToastUtil.showErrorMessage(getApplicationContext(), getString(R.string.falha_ao_tentar_buscar_dados_oferta));
        Intent intent = new Intent(this, AddOfferActivity.class);
        ActivityUtil.startActivityNewTask(this, intent, true);
    }

    @Override
    public void redirectToAddLinkOffer() {
        ActivityUtil.startActivityNewTask(FetchOfferInformationActivity.this, new Intent(FetchOfferInformationActivity.this, SubmitNewActivity.class), true);
    }

    /**
     * Warns, then falls back to the link submission screen, the same target emptyResponse uses.
     */
    @Override
    public void failedValidationUrl() {
        ToastUtil.showWarningMessage(getApplicationContext(), getApplicationContext().getString(R.string.long_time));
        redirectToAddLinkOffer();
    }

    /**
     * The entity is nested in a Bundle rather than put on the intent directly, so the receiver
     * must read the DATA bundle first and then OFFER_INFO from it.
     */
    @Override
    public void fetchDoneSuccessfully(OfferInfoEntity info) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(OFFER_INFO, info);
        Intent intent = new Intent(this, AddOfferActivity.class);
        intent.putExtra(DATA, bundle);
        ActivityUtil.startActivityNewTask(this, intent, true);
    }

    @Override
    public void emptyResponse() {
        redirectToAddLinkOffer();
    }

    @Override
    public void offerCustomerNotAllowed() {
    }

    @Override
    public void dailyLimitExceeded() {
    }

    /**
     * Does not call the superclass, so back does not simply finish the screen; it logs the event
     * and leaves the next step to the presenter's onSubscribe.
     */
    @Override
    public void onBackPressed() {
        this.mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__loading_back));
        this.mAddOfferPresenter.onSubscribe();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySearchOfferInformationBinding activitySearchOfferInformationBinding = ActivitySearchOfferInformationBinding.inflate(getLayoutInflater());
        setContentView(activitySearchOfferInformationBinding.getRoot());
        setSupportActionBar((Toolbar) findViewById(R.id.default_toolbar_id));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.sugerir_novo);
        }

        this.mFirebaseUtil = FirebaseUtil.getInstance(this);
        this.mAddOfferPresenter = new AddOfferPresenter(this);

        // Runs before any fetch is started from this screen.
        SuggestionOfferIntent.reset();

        // A URL passed in the extra takes priority; the share branch runs only when that extra is
        // empty or null.
        if (StringUtils.isNotEmpty(getUrl())) {
            this.mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__loading));
            this.mAddOfferPresenter.fetchUrlValidation(getUrl());
        } else {
            String url = StringUtils.EMPTY;
            this.mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__loading__share_origin));
            String action = getIntent().getAction();
            String type = getIntent().getType();
            // When the intent is not a send action or has no type, no branch runs and neither a
            // fetch nor a redirect is started.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    String receivedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
                    if (StringUtils.isBlank(receivedText)) {
                        ToastUtil.showMessage(getApplicationContext(), R.string.insert_link_manually);
                        startActivityAddOfferActivity();
                    } else if (receivedText.contains("deals.example")) {
                        ToastUtil.showMessage(getApplicationContext(), R.string.action_not_allowed);
                    } else if (receivedText.contains("http")) {
                        if (!receivedText.startsWith("http")) {
                            // Shared text may wrap the link in other words; take the first word that looks like a URL
                            String[] strArr = receivedText.split(" ");
                            int length = strArr.length;
                            int i = 0;
                            while (true) {
                                if (i >= length) {
                                    break;
                                } else if (strArr[i].contains("://")) {
                                    url = FormatterUtil.extractFirstUrl(strArr[i]);
                                    break;
                                } else {
                                    i++;
                                }
                            }
                        } else {
                            url = receivedText;
                        }
                        // Empty and invalid URLs both fall back to manual entry; only a valid one
                        // reaches the presenter.
                        if (StringUtils.isEmpty(url)) {
                            ToastUtil.showMessage(getApplicationContext(), R.string.insert_link_manually);
                            startActivityAddOfferActivity();
                        } else if (StringUtils.isNotEmpty(url) && FormatterUtil.isValidUrl(url)) {
                            this.mAddOfferPresenter.fetchUrlValidation(url);
                        } else {
                            ToastUtil.showMessage(getApplicationContext(), R.string.insert_link_manually);
                            startActivityAddOfferActivity();
                        }
                    } else {
                        ToastUtil.showMessage(getApplicationContext(), R.string.insert_link_manually);
                        startActivityAddOfferActivity();
                    }
                } else {
                    ToastUtil.showMessage(this.getApplicationContext(), R.string.insert_link_manually);
                    startActivityAddOfferActivity();
                }
            }
        }
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it logs the same event and behaves like
     * the back key.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
