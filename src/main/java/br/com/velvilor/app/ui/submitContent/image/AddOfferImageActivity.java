/*
 * Lets the user choose an image for an offer and returns it to the calling screen as a
 * "selected_image" string extra with RESULT_OK. There are three sources. The first is a
 * three-column grid of image strings passed in under IMAGES, where a choice arrives as an
 * ItemPickedEvent on the event bus. The second is a link typed into a dialog and checked as a URL.
 * The third is a gallery pick that is cropped, wrapped as a multipart part and handed to the
 * presenter, whose view callback updateUi returns the result. The bus subscription lives only
 * between onStart and onStop, and the image list is written to saved state so the grid survives
 * recreation.
 */
package br.com.velvilor.app.ui.submitContent.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.events.ItemPickedEvent;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.submitContent.addOffer.ImagesGalleryAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

public class AddOfferImageActivity extends BaseActivity implements AddImageContract.MvpView {

    /**
     * Key shared by the launching intent's extras and the saved-state bundle; both carry the
     * grid's image list under it.
     */
    public static final String IMAGES = "images";
    /**
     * The grid adapter is built over this same list object. It is filled once in onCreate, from
     * either the intent or saved state, and written back in onSaveInstanceState.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView rvList;
    private LinearLayoutManager mLinearLayoutManager;
    private AddImageContract.MvpPresenter mAddImagePresenter;
    private ImageCapture mImageCapture;
    private final String imageLink = "";
    private Bundle extras;
    private String selected;

    /**
     * Passed to ImageCapture.openGallery. Results only reach it because onActivityResult forwards
     * every activity result to mImageCapture.
     */
    private final ImageCapture.ImageCaptureCallback imageCaptureCallback = new ImageCapture.ImageCaptureCallback() {

        @Override
        public void setupCropper(CropImage.ActivityBuilder cropperOptions) {
            // Free-form rectangular crop: the user may pick any width-to-height ratio.
            cropperOptions.setFixAspectRatio(false).setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        // Gallery or crop errors are ignored, so the screen just stays open with no message.
        @Override
        public void onError(Exception ex) {
        }

        // Resolves the cropped Uri to a file path and sends the file as a multipart form field
        // named "file", with the file's own name and type image/png. The selection finishes only
        // when the presenter later calls updateUi or one of the failure callbacks.
        @Override
        public void onImageCropped(Uri result) {

            String realPath = getRealPathFromURI(result, AddOfferImageActivity.this);
            File fileImage = new File(realPath);
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), fileImage);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", fileImage.getName(), requestFile);

            mAddImagePresenter.setImageResource(body);
        }
    };

    private String getRealPathFromURI(Uri contentUri, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(contentUri, null, null, null, null);
        String path;
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            path = cursor.getString(index);
            // The cursor is closed here only because the null branch has none to close.
            cursor.close();
        }
        return path;
    }

    /**
     * On versions that need runtime permission, only the first gallery permission is checked. If
     * it is missing, all of them are requested under code 1001 and the gallery is not opened yet;
     * onRequestPermissionsResult calls this method again once they are granted, and the check then
     * passes.
     */
    private void requestPermissionGallery(final Activity activity) {
        if (SDKVersionCheckerUtil.requiresRuntimePermission()) {
            if (ContextCompat.checkSelfPermission(activity, PermissionHelperUtil.getInstance().getGalleryPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, PermissionHelperUtil.getInstance().getGalleryPermissions(), 1001);
            } else {
                mImageCapture.openGallery(activity, imageCaptureCallback);
            }
        } else {
            mImageCapture.openGallery(activity, imageCaptureCallback);
        }
    }

    @Override
    public void showProgress(boolean enabled) {
        // nothing
    }

    /**
     * Same result contract as a grid pick or a submitted link: the string goes back as
     * "selected_image" with RESULT_OK and the screen closes.
     */
    @Override
    public void updateUi(@NonNull String s) {

        Intent intent = new Intent();
        intent.putExtra("selected_image", s);
        setResult(RESULT_OK, intent);
        this.finish();

    }

    @Override
    public void failedGetImage() {
        // Any exception thrown while showing the toast is swallowed, so this error callback never
        // throws.
        try {
            Toast.makeText(this, R.string.general_error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    public void failedServiceGetImage() {
        try {
            Toast.makeText(this, R.string.general_error, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // no-op
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Runs before super so ImageCapture can route gallery and crop results into
        // imageCaptureCallback.
        if (mImageCapture != null)
            mImageCapture.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both end here, so the caller always gets
        // RESULT_CANCELED with no data.
        mFirebaseAnalytics.logEvent("select_offer_image__back", new Bundle());
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer_image);
        final Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Selecione a Imagem");
        }

        // On first launch the intent extras are used; after recreation the saved bundle is used
        // instead, which holds the IMAGES list written by onSaveInstanceState.
        if (savedInstanceState == null) {
            this.extras = getIntent().getExtras();
        } else {
            this.extras = savedInstanceState;
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("select_offer_image__appear", new Bundle());

        mAddImagePresenter = new AddImagePresenter(this);

        // The list is appended only when the key is present; without it the grid starts empty.
        if (extras.containsKey(IMAGES)) {
            images.addAll(extras.getStringArrayList(IMAGES));
        }

        mImageCapture = new ImageCapture();

        rvList = findViewById(R.id.rv_list);
        rvList.setHasFixedSize(true);
        // Three images per row.
        GridLayoutManager mLinearLayoutManager = new GridLayoutManager(this, 3);
        rvList.setLayoutManager(mLinearLayoutManager);
        ImagesGalleryAdapter mAdapter = new ImagesGalleryAdapter(this, images);
        rvList.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_add_image, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delivered by the event bus only while registered, between onStart and onStop. The event's
     * image string is returned to the caller exactly as a submitted link would be.
     */
    @Subscribe
    public void onItemPicked(ItemPickedEvent event) {
        mFirebaseAnalytics.logEvent("select_offer_image__select_image", new Bundle());

        Intent intent = new Intent();
        intent.putExtra("selected_image", event.getImage());
        setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_link:

                mFirebaseAnalytics.logEvent("select_offer_image__image_link", new Bundle());

                // Any exception while building or showing the link dialog is swallowed, and the
                // menu item still counts as handled.
                try {
                    Dialog mLinkImage = CustomAlertDialog.create(this, R.layout.layout_modal_add_link_image, true, (v, dialog) -> {

                        AppCompatButton closeDialog = v.findViewById(R.id.bt_close_modal);
                        AppCompatButton sendImageLink = v.findViewById(R.id.bt_send_image_link);
                        TextInputEditText edImageLink = v.findViewById(R.id.ed_image_link);
                        TextInputLayout textInputLayLinkImage = v.findViewById(R.id.textInputLayLinkImage);

                        // Focusing the link field only logs an analytics event and changes nothing
                        // in the form.
                        edImageLink.setOnFocusChangeListener((view, hasFocus) -> {
                            if (hasFocus) {
                                mFirebaseAnalytics.logEvent("add_offer__image_link_paste", new Bundle());
                            }
                        });

                        edImageLink.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                            }

                            @Override
                            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                // Live validation on each edit, using the trimmed text. For
                                // example, "  " trims to "" and shows the error, while a string
                                // that FormatterUtil.isValidUrl accepts clears the error.
                                if (!StringUtils.isEmpty(charSequence.toString().trim()) && FormatterUtil.isValidUrl(charSequence.toString().trim())) {
                                    textInputLayLinkImage.setError(null);
                                    textInputLayLinkImage.setErrorEnabled(false);
                                } else {
                                    textInputLayLinkImage.setError(getString(R.string.preencha_link_image));
                                    textInputLayLinkImage.setErrorEnabled(true);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable editable) {
                            }
                        });

                        // Validation runs again on submit because onTextChanged never fires if the
                        // field was never edited. A valid link closes the dialog and returns the
                        // link; an invalid one shows the error and moves focus back to the field.
                        sendImageLink.setOnClickListener(view -> {

                            String linkImage = edImageLink.getText().toString().trim();

                            if (!StringUtils.isEmpty(linkImage) && FormatterUtil.isValidUrl(linkImage)) {

                                textInputLayLinkImage.setError(null);
                                textInputLayLinkImage.setErrorEnabled(false);

                                mFirebaseAnalytics.logEvent("add_offer__image_link_submit", new Bundle());

                                dialog.dismiss();

                                Intent intent = new Intent();
                                intent.putExtra("selected_image", linkImage);
                                setResult(RESULT_OK, intent);
                                // Inside the lambda, "this" is the activity, so this finishes the
                                // whole screen, not just the dialog.
                                this.finish();

                            } else {
                                textInputLayLinkImage.setError(getString(R.string.preencha_link_image));
                                textInputLayLinkImage.setErrorEnabled(true);
                                edImageLink.requestFocus();
                            }
                        });

                        closeDialog.setOnClickListener(view -> {
                            mFirebaseAnalytics.logEvent("add_offer__image_link_cancel", new Bundle());
                            dialog.dismiss();
                        });
                    });

                    // A cancelable dialog closes on back or an outside tap. The cancel listener
                    // logs the same event as the close button, so both ways out are counted alike.
                    mLinkImage.setCancelable(true);
                    mLinkImage.show();

                    mLinkImage.setOnCancelListener(dialogInterface -> mFirebaseAnalytics.logEvent("add_offer__image_link_cancel", new Bundle()));

                    // The appear event is logged only if show() actually displayed the dialog.
                    if(mLinkImage.isShowing()) {
                        mFirebaseAnalytics.logEvent("add_offer__image_link_appear", new Bundle());
                    }
                } catch (Exception e) {
                    // no-op
                }

                return true;

            case R.id.menu_gallery:

                mFirebaseAnalytics.logEvent("select_offer_image__user_gallery", new Bundle());

                // When SDKVersionCheckerUtil reports the gallery as unavailable, the user gets a
                // toast and no permission request is made.
                if (SDKVersionCheckerUtil.isGalleryAvailable()) {
                    requestPermissionGallery(AddOfferImageActivity.this);
                } else {
                    Toast.makeText(this, R.string.text_unavailable_feature, Toast.LENGTH_LONG).show();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // The gallery is retried only for this screen's request code and only when
        // getRejectedPermissions finds nothing denied. A denial leaves the screen as it was.
        if (requestCode == 1001 && PermissionHelperUtil.getRejectedPermissions(grantResults).isEmpty()) {
            requestPermissionGallery(AddOfferImageActivity.this);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the image list so a recreated activity can rebuild the same grid from
        // savedInstanceState.
        outState.putStringArrayList(IMAGES, images);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so grid picks are only received while the screen
        // is visible.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

}
