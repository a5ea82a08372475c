/*
 * Shows one web page inside the app. onCreate sets up the toolbar, enables JavaScript and DOM
 * storage, installs a WebViewClient that hides the progress bar when a page finishes, and loads
 * the address from getPageUrl, titled by getPageTitle; both read intent extras unless a subclass
 * overrides them. The back key steps back through the WebView's history while there is any and
 * leaves only after that, while the toolbar's up arrow finishes at once.
 */
package br.com.velvilor.app.ui.browser;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

/**
 * In-app browser: shows the page of the "URL" extra in a WebView, with the "TITLE" extra in the
 * toolbar. Links open inside the same WebView, and back walks its history before closing.
 */
public class BrowserActivity extends BaseActivity {

    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getPageTitle());
        }

        mProgressBar = findViewById(R.id.loading_message);
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A WebViewClient keeps link navigation inside this WebView. The bar is set GONE on the
        // first finished load and nothing shows it again, so later pages load without it.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.loadUrl(getPageUrl());
    }

    /**
     * The page to show; subclasses with a fixed page override this and {@link #getPageTitle()}.
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra(URL);
    }

    protected String getPageTitle() {
        return getIntent().getStringExtra(TITLE);
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one page of history; once the history is empty, the next press
        // closes the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes directly and skips the WebView history that the back key walks.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
