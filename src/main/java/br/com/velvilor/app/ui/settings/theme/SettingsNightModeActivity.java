/*
 * Lets the user choose a light theme, a night theme or the device's theme with two switches, and
 * records each choice. onCreate reads the saved theme from ThemeManager and sets both switches
 * through the two enable helpers. Those helpers also attach or remove each switch's change
 * listener. Each handler logs an analytics event and saves the new theme. Checking "follow device"
 * disables the night switch, and a checked night switch starts with "follow device" disabled.
 * Unchecking either switch saves LightTheme.
 */
package br.com.velvilor.app.ui.settings.theme;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.ui.theme.LightTheme;
import br.com.velvilor.app.ui.theme.NightTheme;
import br.com.velvilor.app.ui.theme.SystemTheme;
import br.com.velvilor.app.ui.theme.ThemeManager;

public class SettingsNightModeActivity extends AppCompatActivity {

    private FirebaseUtil firebaseUtil;
    private ThemeManager mThemeManager;
    private Switch mSwFollowDevicePattern;
    private Switch mSwNightMode;

    private void bindView() {
        mSwNightMode = findViewById(R.id.sw_night_mode);
        mSwFollowDevicePattern = findViewById(R.id.sw_follow_device_pattern);
    }

    /**
     * setChecked runs before the listener is replaced, so a state change made here is reported to
     * whatever listener was attached before the call. Passing enable as false leaves the switch
     * with no listener.
     */
    private void enableFollowDevicePattern(boolean enable, boolean checked) {
        mSwFollowDevicePattern.setClickable(enable);
        mSwFollowDevicePattern.setEnabled(enable);
        mSwFollowDevicePattern.setChecked(checked);
        mSwFollowDevicePattern.setOnCheckedChangeListener(enable ? this::handlerSwFollowDevicePattern : null);
    }

    private void enableSwitchNightMode(boolean enable, boolean isChecked) {
        mSwNightMode.setClickable(enable);
        mSwNightMode.setChecked(isChecked);
        mSwNightMode.setEnabled(enable);
        mSwNightMode.setOnCheckedChangeListener(enable ? this::handlerSwNightMode : null);
    }

    /**
     * Turning "follow device" on disables and unchecks the night switch, and turning it off
     * re-enables it unchecked. The night switch is reset before the theme is saved. If its
     * still-attached listener fires on that reset and saves LightTheme, the SystemTheme saved here
     * still comes last.
     */
    private void handlerSwFollowDevicePattern(CompoundButton buttonView, boolean isChecked) {
        enableSwitchNightMode(!isChecked, false);

        firebaseUtil.logEvent(isChecked ? getString(R.string.event_settings__night_set_auto) : getString(R.string.event_settings__night_unset_auto));
        mThemeManager.saveTheme(isChecked ? new SystemTheme() : new LightTheme());

    }

    private void handlerSwNightMode(CompoundButton buttonView, boolean isChecked) {
        firebaseUtil.logEvent(isChecked ? getString(R.string.event_settings__night_set) : getString(R.string.event_settings__night_unset));
        mThemeManager.saveTheme(isChecked ? new NightTheme() : new LightTheme());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_night_mode);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_night_mode);
        }

        bindView();
        firebaseUtil = new FirebaseUtil(this);
        mThemeManager = ThemeManager.create(LocalPreferencesRepository.getInstance(this));

        // For night mode, only the night switch is usable, and it is checked. For follow-system,
        // only the follow switch is usable, and it is checked. Any other value, light included,
        // leaves both switches enabled and unchecked.
        switch (mThemeManager.getTheme()) {
            case MODE_NIGHT_YES:
                enableFollowDevicePattern(false, false);
                enableSwitchNightMode(true, true);
                break;
            case MODE_NIGHT_FOLLOW_SYSTEM:
                enableFollowDevicePattern(true, true);
                enableSwitchNightMode(false, false);
                break;
            default:
                enableSwitchNightMode(true, false);
                enableFollowDevicePattern(true, false);
                break;
        }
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
    protected void onResume() {
        super.onResume();
        // Logs the screen-appear event on every resume, not only on first creation.
        firebaseUtil.logEvent(getString(R.string.event_settings__night_appear));
    }

}
