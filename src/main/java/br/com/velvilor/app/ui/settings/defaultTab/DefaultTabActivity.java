/*
 * Lets the user choose which timeline tab opens by default. On creation it reads the stored choice
 * from PreferencesDefaultTab, backed by SecurityPreferences, and checks the matching radio button.
 * A listener then maps each newly selected button to a TabsEnum value, saves it and marks the
 * preference as changed. Analytics events are logged when the screen appears, on back, and for
 * each selection.
 */
package br.com.velvilor.app.ui.settings.defaultTab;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.ActivityDefaultTabBinding;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.PreferencesDefaultTab;
import br.com.velvilor.app.repository.SecurityPreferences;

public class DefaultTabActivity extends AppCompatActivity {

    private ActivityDefaultTabBinding mBinding;
    private FirebaseUtil mFirebaseUtil;

    @Override
    public void onBackPressed() {
        mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_back));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = ActivityDefaultTabBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        // Assigned in onCreate, which runs before onResume and onBackPressed, both of which log
        // through this field.
        mFirebaseUtil = FirebaseUtil.getInstance(this);

        setSupportActionBar(mBinding.toolbarDetails);

        SecurityPreferences securityPreferences = SecurityPreferences.getInstance(this);
        PreferencesDefaultTab tab = PreferencesDefaultTab.getInstance(securityPreferences);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.default_tab_timeline);
        }

        // The checks run in this order and stop at the first match; if none matches, no button
        // starts checked.
        if (tab.isRecent()) {
            mBinding.radioGroup.check(R.id.rb_aba_recentes);
        } else if (tab.isLowestPrice()) {
            mBinding.radioGroup.check(R.id.rb_menor_preco);
        } else if (tab.isInHigh()) {
            mBinding.radioGroup.check(R.id.rb_em_alta);
        } else if (tab.isHighlighted()) {
            mBinding.radioGroup.check(R.id.rb_destaque);
        }

        // Attached only after the stored tab is restored, so restoring it neither writes the
        // preference, logs an event nor sets the changed flag.
        mBinding.radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (group.getCheckedRadioButtonId() == R.id.rb_em_alta) {
                mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_em_alta));
                tab.setTab(PreferencesDefaultTab.TabsEnum.IN_HIGH);
            } else if (group.getCheckedRadioButtonId() == R.id.rb_aba_recentes) {
                mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_recentes));
                tab.setTab(PreferencesDefaultTab.TabsEnum.RECENT);
            } else if (group.getCheckedRadioButtonId() == R.id.rb_menor_preco) {
                mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_menor_preco));
                tab.setTab(PreferencesDefaultTab.TabsEnum.LOWEST_PRICE);
            } else if (group.getCheckedRadioButtonId() == R.id.rb_destaque) {
                mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_destaques));
                tab.setTab(PreferencesDefaultTab.TabsEnum.HIGHLIGHTED);
            }
            // Runs for every change the listener sees, including a checked id matching none of the
            // four, which sets the flag while leaving the stored tab as it was.
            tab.setChanged(true);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routing up through onBackPressed makes the back event log for both the arrow and the
            // system back action.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every return to the foreground, not just on first creation.
        mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab_appear));
    }

}
