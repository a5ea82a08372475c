package br.com.velvilor.app.ui.onboarding.login;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ForgotPasswordEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.utils.EventBusUtil;

import com.squareup.otto.Subscribe;

/**
 * Password recovery: hosts InsertEmailFragment, sends the typed e-mail to the server, and on
 * success swaps in VerifyEmailFragment, whose OK button closes this screen.
 */
public class ForgotPasswordActivity extends BaseActivity {

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.forgot_password_title);
        }
        mProgressBar = findViewById(R.id.fragment_progress_bar);

        if (savedInstanceState == null) {
            showFragment(new InsertEmailFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    /**
     * Posted twice in the flow: by InsertEmailFragment with the typed e-mail (send the request),
     * and by OnBoardingManager with no e-mail once the server accepted it (show the next step).
     */
    @Subscribe
    public void onForgotPassword(ForgotPasswordEvent event) {
        if (event.getEmail() != null) {
            OnBoardingManager.recoverPassword(this, event.getEmail());
        } else {
            showFragment(new VerifyEmailFragment(this));
        }
    }

    @Subscribe
    public void progressDialogStateChanged(LoadingEvent event) {
        switch (event.getState()) {
            case "start":
                mProgressBar.setVisibility(View.VISIBLE);
                break;
            case "finish":
                mProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
