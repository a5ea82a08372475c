package br.com.velvilor.app.ui.privacy;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.browser.BrowserActivity;

/**
 * Shows the privacy policy page, opened from the cookie consent popup.
 */
public class PrivacyWebViewActivity extends BrowserActivity {

    /**
     * The same institutional page the settings' data and privacy screen opens.
     */
    private static final String PRIVACY_POLICY_URL = "https://www.deals-app.example/institucional/politica-de-privacidade/";

    @Override
    protected String getPageUrl() {
        return PRIVACY_POLICY_URL;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.privacy_policy);
    }
}
