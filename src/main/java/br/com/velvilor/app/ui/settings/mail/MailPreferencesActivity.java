/*
 * Shows one switch per e-mail notification option and keeps the switches in step with the server
 * through the presenter. onCreate maps each option name to its switch and asks the presenter to
 * load the stored permissions. The answer arrives in updateMailPermissions, which unchecks the
 * listed options and only then attaches the listeners. A tap sends the new state to the presenter,
 * and a failed save comes back through failedChangePermissionMail, which flips the switch back.
 * Every later checked change, including that rollback, is logged as an analytics event.
 */
package br.com.velvilor.app.ui.settings.mail;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.MailOptionsEnum;
import br.com.velvilor.app.enums.MailPreferencesActionEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

import java.util.HashMap;
import java.util.List;

public class MailPreferencesActivity extends BaseActivity implements MailPreferencesContract.MvpView {

    private MailPreferencesContract.MvpPresenter mMailPreferencesPresenter;

    /**
     * Keyed by MailOptionsEnum name, the same string the server list carries and that is sent back
     * with each change; names with no entry here are ignored.
     */
    private HashMap<String, Switch> mHashMapSwitches;

    private FirebaseUtil firebaseUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preferences_mail);
        firebaseUtil = new FirebaseUtil(this);
        Toolbar myToolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.email_notifications);
        }

        // Filled before the presenter is created, because updateMailPermissions reads this map
        // when the load answers.
        this.mHashMapSwitches = new HashMap<>();
        this.mHashMapSwitches.put(MailOptionsEnum.THREAD_REPLIED.getName(), (Switch) findViewById(R.id.sw_thread_replied));
        this.mHashMapSwitches.put(MailOptionsEnum.THREAD_MARKED.getName(), (Switch) findViewById(R.id.sw_thread_marked));
        this.mHashMapSwitches.put(MailOptionsEnum.COMMENT_RECEIVED.getName(), (Switch) findViewById(R.id.sw_comment_received));
        this.mHashMapSwitches.put(MailOptionsEnum.COMMENT_MARKED.getName(), (Switch) findViewById(R.id.sw_comment_marked));
        this.mHashMapSwitches.put(MailOptionsEnum.COMMENT_REPLIED.getName(), (Switch) findViewById(R.id.sw_comment_replied));
        this.mHashMapSwitches.put(MailOptionsEnum.WISHLIST_PRODUCT.getName(), (Switch) findViewById(R.id.sw_wishlist_product));
        this.mHashMapSwitches.put(MailOptionsEnum.WISHLIST_HIDDEN.getName(), (Switch) findViewById(R.id.sw_wishlist_hidden));
        this.mHashMapSwitches.put(MailOptionsEnum.MESSAGE_RECEIVED.getName(), (Switch) findViewById(R.id.sw_message_received));
        this.mHashMapSwitches.put(MailOptionsEnum.WISHLIST_COUPON.getName(), (Switch) findViewById(R.id.sw_coupon_wishlist));

        mMailPreferencesPresenter = new MailPreferencesPresenter(this, UserRepository.getInstance(this));
        // The answer may come later, and until then the switches keep their layout state with no
        // listeners, so taps are not saved; if the load fails, listeners are never attached.
        mMailPreferencesPresenter.getEmailPermissions();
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

    @Override
    public void updateMailPermissions(List<String> ListToSwitchEnable) {
        //Uncheck the switches named in the list.
        for (String option : ListToSwitchEnable) {
            // Names with no switch here are skipped, so an empty or unknown list leaves every
            // switch as laid out.
            if (mHashMapSwitches.containsKey(option)) {
                Switch sw = mHashMapSwitches.get(option);
                if (sw != null) {
                    sw.setChecked(false);
                }
            }
        }

        //Attach the change and analytics listeners to every switch.
        for (String swName : mHashMapSwitches.keySet()) {
            Switch sw = mHashMapSwitches.get(swName);
            // The option id is looked up once and captured by the analytics listener, where
            // MailPreferencesEventEnum.getEvent turns it and the new state into an event name.
            int option = MailOptionsEnum.getByOption(swName).getId();
            if (sw != null) {
                // Saving is tied to clicks, not to checked changes, so the setChecked calls here
                // and in failedChangePermissionMail send no request; by the time this runs,
                // isChecked already holds the new state.
                sw.setOnClickListener(view -> {
                    String action = MailPreferencesActionEnum.getAction(sw.isChecked()).getAction();
                    mMailPreferencesPresenter.setChangePermissionMail(action, swName, sw.isChecked());
                });
                // Attached after the unchecking loop, so applying the loaded state is not logged,
                // but the rollback in failedChangePermissionMail does fire it.
                sw.setOnCheckedChangeListener((b, checked) -> {
                    firebaseUtil.logEvent(MailPreferencesEventEnum.getEvent(option, checked));
                });
            }
        }

    }

    @Override
    public void successChangedPermission() {
        makeToast(getString(R.string.permission_successfully_changed));
    }

    @Override
    public void failedChangePermissionMail(String option, boolean value) {
        // Sets the switch to the opposite of the value that failed to save; for example, a failed
        // enable (value true) unchecks the switch again.
        if (mHashMapSwitches.get(option) != null) {
            mHashMapSwitches.get(option).setChecked(!value);
        }
        makeToast(getString(R.string.failed_to_update_permission));
    }

    @Override
    public void failedLoadMailPermissions() {
        makeToast(getString(R.string.failed_to_update));
    }

    @Override
    public void showProgress(boolean flag) {

    }

    private void makeToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

}
