package br.com.velvilor.app.ui.privacy;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.enums.KeyCookiesEnum;
import br.com.velvilor.app.enums.ValueConsentCookiesEnum;
import br.com.velvilor.app.models.PolicyCookiesItem;
import br.com.velvilor.app.ui.adapters.PolicyCookiesAdapter;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cookie preferences: the essential cookies (always on) and the three optional categories, each
 * with a switch that starts from the stored consent. Saving applies the choices through
 * {@link LGPDBusiness} (SDK switches, local storage and server sync) and closes the screen.
 */
public class PolicyCookiesActivity extends BaseActivity {

    /**
     * Keys of the optional categories, in the order of the list rows after the essential one.
     */
    private static final KeyCookiesEnum[] OPTIONAL_KEYS = {
            KeyCookiesEnum.ANALYTICAL_PERFORMANCE,
            KeyCookiesEnum.PERSONALIZATION,
            KeyCookiesEnum.ADVERTISING_SOCIAL_NETWORKS
    };

    private LGPDBusiness mLGPDBusiness;
    private final List<PolicyCookiesItem> mItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy_cookies);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cookies_preferences);
        }

        mLGPDBusiness = new LGPDBusiness(this);
        HashMap<String, String> saved = mLGPDBusiness.getCookies();

        // Row 0 is the essential category: always on, and the adapter never lets it change.
        mItems.add(new PolicyCookiesItem(getString(R.string.essential_cookies),
                getString(R.string.cookies_are_necessary_for_our_platforms), true, false));
        int[] titles = {R.string.analytical_performance_cookies, R.string.personalization_cookies,
                R.string.advertising_cookies_social_networks};
        int[] texts = {R.string.cookies_help_us_measure_performance,
                R.string.cookies_allow_us_to_provide_online_recommendations,
                R.string.cookies_are_used_for_advertisements_displayed_on_websites};
        for (int i = 0; i < OPTIONAL_KEYS.length; i++) {
            boolean enabled = saved != null && ValueConsentCookiesEnum.ENABLE_COOKIE.getId()
                    .equals(saved.get(OPTIONAL_KEYS[i].getKey()));
            mItems.add(new PolicyCookiesItem(getString(titles[i]), getString(texts[i]), enabled, true));
        }

        PolicyCookiesAdapter adapter = new PolicyCookiesAdapter();
        adapter.setItems(mItems);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.saveButton).setOnClickListener(view -> savePreferences());
    }

    private void savePreferences() {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < OPTIONAL_KEYS.length; i++) {
            boolean enabled = mItems.get(i + 1).isChecked();
            map.put(OPTIONAL_KEYS[i].getKey(), enabled
                    ? ValueConsentCookiesEnum.ENABLE_COOKIE.getId()
                    : ValueConsentCookiesEnum.DISABLE_COOKIE.getId());
        }
        mLGPDBusiness.applyCookiesMap(map);
        finish();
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
