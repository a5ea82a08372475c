/*
 * Hosts one settings form chosen by an int extra, placing the matching fragment in the container
 * and showing a progress bar while that form's request runs. The forms never touch the bar
 * directly: they post LoadingEvent objects on the shared Otto bus, and this activity receives them
 * in progressDialogStateChanged only while it is registered, between onStart and onStop.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.utils.EventBusUtil;

import com.squareup.otto.Subscribe;

public class SinglePreferenceActivity extends BaseActivity {

    /**
     * Intent extra key; callers put one of the SETTING_CHANGE_ values under it.
     */
    public static final String SETTING_TYPE = "setting_type";
    public static final int SETTING_CHANGE_PASS = 1;
    public static final int SETTING_CHANGE_EMAIL = 2;
    public static final int SETTING_CHANGE_USERNAME = 3;
    public static final int SETTING_CHANGE_PHOTO = 4;
    private int setting;

    Fragment fragment;

    ProgressBar pg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_activity_settings);

        pg = findViewById(R.id.fragment_progress_bar);
        // Shown only while a form's request runs.
        pg.setVisibility(View.GONE);

        // A missing extra defaults to 1, which is SETTING_CHANGE_PASS, and any value outside 1 to
        // 4 also reaches the password form through the last branch; for example, 7 opens
        // ChangePasswordFragment.
        setting = getIntent().getIntExtra(SETTING_TYPE, 1);

        if (setting == SETTING_CHANGE_PASS) {
            fragment = new ChangePasswordFragment();
        } else if (setting == SETTING_CHANGE_USERNAME) {
            fragment = new ChangeUsernameFragment();
        } else if (setting == SETTING_CHANGE_EMAIL) {
            fragment = new ChangeEmailFragment();
        } else if (setting == SETTING_CHANGE_PHOTO) {
            fragment = new ChangePhotoFragment();
        } else {
            fragment = new ChangePasswordFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment the container already holds, so only the chosen form
        // is shown.
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop mirrors registering after super.onStart, so events
        // posted while the activity is stopped are not delivered to it.
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void progressDialogStateChanged(final LoadingEvent event) {
        // Only the exact strings "start" and "finish" change the bar; any other state is ignored.
        switch (event.getState()) {
            case "start":
                pg.setVisibility(View.VISIBLE);
                break;

            case "finish":
                pg.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
}
