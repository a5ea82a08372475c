/*
 * Shows a messages web page in a WebView and lets that page attach an image picked on the device.
 * onCreate builds the page URL from the intent extras and CustomRestAdapter values, loads it, and
 * installs two clients: a WebViewClient that keeps site links inside the view and hands other
 * links to other apps, and a WebChromeClient that stores the page's file-chooser request. The
 * stored mFilePathCallback is shared state. The chooser leads to a permission check (request code
 * 1001), then ImageCapture.selectImage, then onActivityResult passing the result back to
 * ImageCapture, whose callback answers the page with the image Uri or null and clears the request.
 */
package br.com.velvilor.app.ui.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.velvilor.app.R;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

public class MessageActivity extends BaseActivity {

    public static final String USER_ID = "user_id";
    public static final String FROM_ID = "from_id";
    private WebView webView;
    private ProgressBar progressBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AppCompatActivity appCompatActivity;
    private ImageCapture mImageCapture;
    /**
     * Receives the outcome of ImageCapture.selectImage. Each path answers the pending chooser
     * request and then nulls it, so a later result cannot reach a request that was already
     * answered.
     */
    private final ImageCapture.ImageCaptureCallback imageCaptureCallback = new ImageCapture.ImageCaptureCallback() {
        @Override
        public void onImageCaptured(Uri imageUri) {
            if (mFilePathCallback != null) {
                // The chooser callback takes an array, so the single captured image is wrapped as
                // a one-element array.
                mFilePathCallback.onReceiveValue(new Uri[]{imageUri});
                mFilePathCallback = null;
            }
        }

        @Override
        public void configureCrop(CropImage.ActivityBuilder cropImageBuilder) {
            // The crop box can be resized to any aspect ratio and is always a rectangle.
            cropImageBuilder.setFixAspectRatio(false)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        // Errors answer the pending chooser request with null so the page can open another.
        @Override
        public void onError(Exception e) {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    };
    /**
     * Set by onShowFileChooser and nulled once answered; null means no chooser request is waiting.
     */
    ValueCallback<Uri[]> mFilePathCallback;
    WebChromeClient.FileChooserParams mFileChooserParams;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        appCompatActivity = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.messages_title));
        }

        mImageCapture = new ImageCapture();
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Page scripts run with DOM and database storage available; file and content access let
        // the view read file: and content: URIs, such as the one returned for a picked image.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        Bundle bundle = getIntent().getExtras();
        // A missing USER_ID falls back to "0". A missing FROM_ID falls back to the empty string,
        // which selects the shorter URL below.
        String user_id = bundle.getString(USER_ID, "0");
        String from_id = bundle.getString(FROM_ID, "");
        String webViewBaseUrl = getString(R.string.web_view_url, "https://www.site.example");
        progressBar = findViewById(R.id.loading_message);

        String webViewUrl;
        // For example, user_id "7" with from_id "3" ends the URL in "/p/messages/to/7/from/3",
        // while an empty from_id ends it in "/p/messages/to/7".
        if (!from_id.equals("")) {
            webViewUrl = webViewBaseUrl +
                    CustomRestAdapter.getWebViewPath() + "/uh/" +
                    CustomRestAdapter.getUserHash() + "/p/messages/to/" + user_id + "/from/" + from_id;
        } else {
            webViewUrl = webViewBaseUrl +
                    CustomRestAdapter.getWebViewPath() + "/uh/" +
                    CustomRestAdapter.getUserHash() + "/p/messages/to/" + user_id;

        }

        webView.loadUrl(webViewUrl);
        UtilServiceLog.log(this.getClass().getSimpleName(), "WebView: " + webViewUrl);
        // The bar is shown when loading starts and is hidden by the WebViewClient below.
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The bar is hidden as soon as any resource loads, so it usually disappears before
                // the page has finished loading.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // On a load error the view switches to a blank page.
                view.loadUrl("about:blank");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning false lets the WebView load the URL itself. This happens for URLs
                    // that start with either configured site prefix.
                    if (url != null && (url.startsWith(getString(R.string.util_url, "https://www.site.example")) ||
                            url.startsWith(getString(R.string.central_url, "https://www.site.example")))) {
                        return false;
                    }
                    // Links outside the site are opened by an external app
                    view.getContext().
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    // Any exception, for example when no app can handle the view intent, is
                    // recorded to Crashlytics, and the WebView then loads the URL itself.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The request is stored before the permission check because it is answered later,
                // from the permission or image callbacks.
                mFileChooserParams = fileChooserParams;
                mFilePathCallback = filePathCallback;
                if (SDKVersionCheckerUtil.supportsFileChooser()) {
                    requestPermissionGallery();
                } else {
                    Toast.makeText(appCompatActivity, R.string.text_unavailable_feature, Toast.LENGTH_LONG).show();
                    // Returning false tells the WebView that no chooser was opened; returning true
                    // means the stored callback will be answered later.
                    return false;
                }
                return true;
            }
        });

    }

    /**
     * Opens the picker at once when runtime permissions do not apply, or when the first storage
     * permission is already granted. Otherwise it requests every storage permission with code
     * 1001, and onRequestPermissionsResult calls this method again after a grant. Only the first
     * entry of getStoragePermissions is checked.
     */
    private void requestPermissionGallery() {
        if (SDKVersionCheckerUtil.requiresRuntimePermissions()) {

            if (ContextCompat.checkSelfPermission(appCompatActivity,
                    PermissionHelperUtil
                            .getInstance()
                            .getStoragePermissions()[0]) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(appCompatActivity,
                        PermissionHelperUtil
                                .getInstance()
                                .getStoragePermissions(),
                        1001);

            } else {
                mFirebaseAnalytics.logEvent("image_selection", new Bundle());
                mImageCapture.selectImage(this, imageCaptureCallback);
            }
        } else {
            mFirebaseAnalytics.logEvent("image_selection", new Bundle());
            mImageCapture.selectImage(this, imageCaptureCallback);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mImageCapture != null) {
            // Every activity result is passed to ImageCapture together with this activity, which
            // is how a picked or cropped image reaches imageCaptureCallback.
            mImageCapture.onActivityResult(appCompatActivity, requestCode, resultCode, data);
        }
        // The select_from_gallery event is logged for every activity result, whatever its request
        // code or outcome.
        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.METHOD, "message_with_genius");
        mFirebaseAnalytics.logEvent("select_from_gallery", params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // After a grant this runs the permission check again, which now opens the picker. After a
        // denial the chooser callback is answered with null.
        if (requestCode == 1001) {
            if (PermissionHelperUtil.getDeniedPermissions(grantResults).isEmpty()) {
                requestPermissionGallery();
            } else if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
        // The base class is called only after the gallery request has been handled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
