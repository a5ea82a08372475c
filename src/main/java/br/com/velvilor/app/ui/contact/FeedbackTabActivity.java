/*
 * Hosts the feedback form under a toolbar with an up arrow. onCreate adds SendFeedbackFragment to
 * the container only on a fresh start. The toolbar title comes from getTitleRes, which a subclass
 * overrides to reuse the screen under another title.
 */
package br.com.velvilor.app.ui.contact;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

/**
 * Hosts the feedback form (SendFeedbackFragment). The form finishes this screen itself once the
 * user confirms the thank-you dialog.
 */
public class FeedbackTabActivity extends BaseActivity {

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
            getSupportActionBar().setTitle(getTitleRes());
        }

        // After recreation the fragment manager restores the existing form itself. Running replace
        // again would put a new, empty form in its place.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SendFeedbackFragment.newInstance())
                    .commit();
        }
    }

    /**
     * Toolbar title; ContactActivity shows the same form under its own title.
     */
    protected int getTitleRes() {
        return R.string.send_feedback_title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes through onBackPressed, so it behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
