/*
 * Shows NotificationFilterFragment as the whole content of a support fragment activity, adding it
 * only on a fresh start.
 */
package br.com.velvilor.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.velvilor.app.fragments.NotificationFilterFragment;

/**
 * Host of the older notification filter screen (NotificationFilterFragment).
 */
public class NotificationFilterActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null bundle means recreation, when the fragment manager has already restored the
        // fragment, so replacing it again would lose its saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new NotificationFilterFragment())
                    .commit();
        }
    }
}
