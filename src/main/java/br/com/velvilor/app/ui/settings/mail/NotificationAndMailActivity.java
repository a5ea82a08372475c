/*
 * Settings hub that opens either the e-mail or the in-app notification settings and keeps the
 * notification opt-in in step with the system permission. The e-mail entry opens a web page when
 * CustomRestAdapter asks for web settings. Otherwise it logs an analytics event and starts
 * MailPreferencesActivity. The in-app entry logs an event and opens the intent built by
 * NotificationSettingsUtil. onResume re-reads the notification permission each time, so coming
 * back from the system settings screen updates the opt-in.
 */
package br.com.velvilor.app.ui.settings.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.insider.InsiderPreferences;
import br.com.velvilor.app.insider.InsiderPresenter;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.NotificationSettingsUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

public class NotificationAndMailActivity extends AppCompatActivity {

    private ConstraintLayout mBtnEmailNotifications;
    private ConstraintLayout mBtnInAppNotifications;
    private CoordinatorLayout mCoordinatorLayout;
    private FirebaseUtil firebaseUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_and_mail);
        Toolbar myToolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.notification_and_emails);
        }
        this.firebaseUtil = new FirebaseUtil(this);
        // bindView must run first, because initListeners sets click listeners on the views it
        // finds.
        bindView();
        initListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        mBtnEmailNotifications = findViewById(R.id.constraint_email_notifications);
        mBtnInAppNotifications = findViewById(R.id.container_in_app_notifications);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
    }

    private void initListeners() {
        mBtnEmailNotifications.setOnClickListener(v -> {
            // Checked at each tap rather than at creation, so the choice follows the adapter's
            // current setting; the web path logs no event.
            if (CustomRestAdapter.getInstance().shouldUseWebSettings()) {
                URLResolverUtil.openWebSettings(NotificationAndMailActivity.this);
            } else {


                firebaseUtil.logEvent(this.getString(R.string.event_settings__notifications_edit));
                // Navigate to the e-mail preferences.
                Intent intent = new Intent(NotificationAndMailActivity.this, MailPreferencesActivity.class);
                ActivityUtil.startActivityMaybeFinish(NotificationAndMailActivity.this, intent, false);
            }
        });

        mBtnInAppNotifications.setOnClickListener(v -> {
            firebaseUtil.logEvent(getString(R.string.event_settings__push_notifications));
            ActivityUtil.startActivityMaybeFinish(NotificationAndMailActivity.this,
                    NotificationSettingsUtil.getSettingsIntent(this, null), false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Where notifications need a runtime permission, the opt-in follows that permission and is
        // also stored in InsiderPreferences; otherwise it is reported as on and nothing is stored.
        if (SDKVersionCheckerUtil.isNotificationPermissionRequired()) {
            boolean isEnabled = PermissionHelperUtil.getInstance().hasNotificationPermission(this);

            // Both the presenter and the stored preference get the same value, so they agree after
            // each resume.
            InsiderPresenter.getInstance().updateOptIn(isEnabled);

            InsiderPreferences preferences = InsiderPreferences.Companion.getInstance(this);
            preferences.setOptIn(isEnabled);
        } else {
            InsiderPresenter.getInstance().updateOptIn(true);
        }
    }
}
