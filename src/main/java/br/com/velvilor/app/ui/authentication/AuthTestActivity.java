/*
 * Test screen that chooses which auth state the app simulates. It reads the state saved under the
 * AuthTokenEnum key and pre-checks the matching radio button. On any change, it saves the new
 * state and restarts from the splash screen. AuthTokenMockError reads that same key.
 */
package br.com.velvilor.app.ui.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.ActivityAuthTestBinding;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;
import br.com.velvilor.app.utils.ActivityUtil;

public class AuthTestActivity extends AppCompatActivity {
    private ActivityAuthTestBinding binding;

    /**
     * Enables the Up arrow. onOptionsItemSelected routes its android.R.id.home click to back
     * navigation.
     */
    private void configToolbar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAuthTestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbarDetails);
        configToolbar(getSupportActionBar());

        // The key is the enum's simple class name, "AuthTokenEnum", which AuthTokenMockError also
        // uses.
        String preferences = SecurityPreferences.getInstance(this).readString(AuthTokenEnum.class.getSimpleName());

        // getInstance maps unknown or missing values to AUTHORIZATION_STORED. States without a
        // case here, such as AUTH_EXPIRED, leave the group as the layout defines it.
        switch (AuthTokenEnum.getInstance(preferences)) {
            case NEW_ACCOUNT_CREATED:
                binding.radioGroupAuth.check(R.id.cb_account_created);
                break;

            case AUTHORIZATION_STORED:
                binding.radioGroupAuth.check(R.id.cb_access_token_stored);
                break;

            case FETCH_UPDATE_TOKEN:
                binding.radioGroupAuth.check(R.id.cb_update_token);
                break;
        }

        binding.radioGroupAuth.setOnCheckedChangeListener((group, checkedId) -> {
            // Maps the checked button to a state id. cb_account_created, cb_access_token_expired
            // and cb_update_token get their own states, and every other button, including
            // cb_access_token_stored, yields AUTHORIZATION_STORED.
            String id = binding.radioGroupAuth.getCheckedRadioButtonId() == R.id.cb_account_created ? AuthTokenEnum.NEW_ACCOUNT_CREATED.getId() : binding.radioGroupAuth.getCheckedRadioButtonId() == R.id.cb_access_token_expired ? AuthTokenEnum.AUTH_EXPIRED.getId() : binding.radioGroupAuth.getCheckedRadioButtonId() == R.id.cb_update_token ? AuthTokenEnum.FETCH_UPDATE_TOKEN.getId() : AuthTokenEnum.AUTHORIZATION_STORED.getId();
            SecurityPreferences.getInstance(this).saveString(AuthTokenEnum.class.getSimpleName(), id);
            Intent intent = new Intent(this, SplashScreenActivity.class);
            // Hands the splash intent to ActivityUtil with the flag true, so the app restarts
            // under the newly saved state.
            ActivityUtil.startActivityMaybeFinish(this, intent, true);
        });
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
