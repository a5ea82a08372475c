/*
 * Shows the data and privacy settings screen: a toolbar with an up button and three tappable rows,
 * each of which logs an analytics event through the shared FirebaseUtil and then opens another
 * screen. onCreate must set the layout before bindView looks up the rows, and bindView must run
 * before initListeners attaches click handlers to them. The terms row opens the in-app browser
 * with a page address and a title, while the cookies and deletion rows open their own activities.
 * The up button in the toolbar acts like the back button.
 */
package br.com.velvilor.app.ui.settings.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.privacy.PolicyCookiesActivity;
import br.com.velvilor.app.ui.settings.account.DeleteAccountActivity;
import br.com.velvilor.app.utils.ActivityUtil;

public class DataPrivacyActivity extends AppCompatActivity {

    private ConstraintLayout mBtnTermsOfUse;
    private ConstraintLayout mBtnCookiesPolicy;
    private ConstraintLayout mBtnRequestDeletion;

    /**
     * Created once in onCreate and shared by all three click handlers, so it exists before any row
     * can be tapped.
     */
    private FirebaseUtil mFirebaseUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_data_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        // The guard skips the toolbar setup when no action bar was installed, rather than calling
        // methods on a null.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.data_and_privacy);
        }

        mFirebaseUtil = new FirebaseUtil(this);

        bindView();
        initListeners();
    }

    private void bindView() {
        mBtnTermsOfUse = findViewById(R.id.container_terms_of_use);
        mBtnCookiesPolicy = findViewById(R.id.container_cookies_policy);
        mBtnRequestDeletion = findViewById(R.id.container_request_account_deletion);
    }

    private void initListeners() {
        mBtnRequestDeletion.setOnClickListener(view -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account_solicitation));
            ActivityUtil.startActivityMaybeFinish(this, new Intent(this, DeleteAccountActivity.class), false);
        });
        mBtnCookiesPolicy.setOnClickListener(view -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__cookies_policy));
            ActivityUtil.startActivityMaybeFinish(this, new Intent(this, PolicyCookiesActivity.class), false);
        });
        mBtnTermsOfUse.setOnClickListener(view -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__use_terms));
            Intent i = new Intent(this, BrowserActivity.class);
            // The page address and the toolbar title go to BrowserActivity as extras under the
            // keys "URL" and "TITLE".
            i.putExtra("URL", "https://www.deals-app.example/institucional/termos-de-uso/");
            i.putExtra("TITLE", getString(R.string.terms_of_use));
            ActivityUtil.startActivityMaybeFinish(this, i, false);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Agrega a funcao do botao voltar na action bar
        int id = item.getItemId();
        // Only the home (up) item is handled here; any other menu item falls through to the
        // superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
