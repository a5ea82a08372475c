/*
 * Shows the account-deletion settings screen, where one button opens the mail and notification
 * preferences and the other starts account removal. When CustomRestAdapter reports a logged-in
 * session, removal opens an external deletion URL. Otherwise a confirmation dialog appears, and
 * confirming it clears the popup session and birthday data, logs out and restarts at onboarding,
 * passing whether the deletion form should be shown. Each button press, dialog choice and dialog
 * appearance logs an analytics event through FirebaseUtil.
 */
package br.com.velvilor.app.ui.settings.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BirthdayBusiness;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.popup.business.PopupSessionUser;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.ui.settings.ISettingsContract;
import br.com.velvilor.app.ui.settings.mail.NotificationAndMailActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.android.material.button.MaterialButton;

public class DeleteAccountActivity extends AppCompatActivity {
    private MaterialButton mBtnPreferencesEdit;
    private MaterialButton mBtnDisableOrDeleteAccount;
    private ISettingsContract.MvpPresenter mSettingsPresenter;
    private FirebaseUtil mFirebaseUtil;
    private CoordinatorLayout mCoordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_delete_account);
        setSupportActionBar(findViewById(R.id.toolbar_details));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.account_deletion);
        }

        // Created before the listeners are attached, because every click handler logs through it.
        mFirebaseUtil = new FirebaseUtil(this);

        // Must run before intListeners, or the button fields are still null when listeners are set
        // on them.
        bindView();

        intListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow takes the same path as the system back action.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindView() {
        mBtnPreferencesEdit = findViewById(R.id.bt_preferences_edit);
        mBtnDisableOrDeleteAccount = findViewById(R.id.bt_disable_or_delete_account);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
    }

    private void intListeners() {

        mBtnPreferencesEdit.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account_edit_email));
            ActivityUtil.startActivityMaybeFinish(this, new Intent(this, NotificationAndMailActivity.class), false);
        });

        mBtnDisableOrDeleteAccount.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account));
            // Only a logged-in session is sent to the web deletion page; any other state gets the
            // local confirmation dialog.
            if(CustomRestAdapter.getInstance().isLoggedIn()) {
                URLResolverUtil.openDeleteAccountUrl(this);
            } else {
                showDialogDeleteAccount();
            }
        });
    }

    private void showDialogDeleteAccount() {
        // With cancelable off, back presses and outside taps should not close the dialog, so it
        // ends through one of its two buttons and each of them logs its own event.
        Dialog dialog = CustomAlertDialog.getBuilder(this)
                .setTitle(R.string.do_you_want_to_delete_your_account)
                .setMessage(R.string.complete_the_form_to_request_account)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, (dialogInterface, which) -> {
                    mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account_cancel));
                    dialogInterface.dismiss();
                })
                .setPositiveButton(R.string.label_yes, (dialogInterface, which) -> {
                    mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account_confirm));
                    dialogInterface.dismiss();
                    Intent intent = new Intent(getApplicationContext(), OnboardingMainActivity.class);
                    // The flag is read while the session is still active, before the logout call
                    // below runs.
                    intent.putExtra("br.com.extra.SHOW_FORM_DELETE_ACCOUNT", CustomRestAdapter.isShowFormDeleteAccount());
                    // Local user data is cleared before logout, so nothing from this account
                    // carries into the next session.
                    PopupSessionUser.getInstance().remove();
                    BirthdayBusiness.getInstance(this).clearData();
                    CustomRestAdapter.logout(this);
                    // Onboarding starts only after all state is cleared, so the next screen sees a
                    // logged-out app.
                    ActivityUtil.startActivityNewTaskAndFinish(this, intent);
                })
                .create();
        dialog.show();
        // The appear event is logged only if the dialog actually displayed; for example, show can
        // fail to display it when the activity is finishing.
        if(dialog.isShowing()) {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__remove_account_appear));
        }
    }
}
