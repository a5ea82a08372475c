/*
 * Base activity that routes saved state through the Bridge library. State is restored on create,
 * handed over on save, and released when the activity is destroyed. A static observer field is
 * shared by every activity.
 */
package br.com.velvilor.app.ui.baseactivity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineObserver;

import com.livefront.bridge.Bridge;

public class BaseActivity extends AppCompatActivity {

    /**
     * Static, so one value is shared across all activities and outlives any single instance.
     */
    public static CustomizeTimelineObserver mCustomizeTimelineObserver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so Bridge restores this activity's fields from the incoming
        // bundle, which is null on first launch.
        Bridge.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what Bridge holds for this instance once it is destroyed.
        Bridge.clear(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bridge.saveInstanceState(this, outState);
    }

    /**
     * Both overrides only delegate to the superclass.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
