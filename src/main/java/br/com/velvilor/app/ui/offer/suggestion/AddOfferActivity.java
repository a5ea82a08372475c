/*
 * Runs the screen where a user fills in an offer suggestion (title, price mode and value, coupon,
 * extra info and one image) and sends it through AddOfferPresenter. The activity builds the view
 * binding and AddOfferViewHolder, wires the listeners, then gives the intent extras to the
 * presenter, whose callbacks prefill fields and report results. An image comes either from
 * AddOfferImageActivity, when the presenter already holds image URLs, or from ImageCapture after
 * the gallery permission. Captured files are uploaded as multipart through AddImagePresenter.
 * Whatever image path or URL is shown is also kept in the view holder's stored text, and submit
 * sends that value as the offer image.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.velvilor.app.R;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.components.CustomAlertDialog;
import br.com.velvilor.app.databinding.ActivityAddOfferBinding;
import br.com.velvilor.app.enums.OfferPriceType;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.submitContent.addOffer.SuccessSubmitOfferActivity;
import br.com.velvilor.app.ui.submitContent.image.AddImageContract;
import br.com.velvilor.app.ui.submitContent.image.AddImagePresenter;
import br.com.velvilor.app.ui.submitContent.image.AddOfferImageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ClipboardManagerUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.ToastUtil;

import com.appsflyer.AppsFlyerLib;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

public class AddOfferActivity
        extends AppCompatActivity
        implements AddOfferContract.MvpView, AddImageContract.MvpView {

    /**
     * Extra key that AddOfferImageActivity's result intent must use to return the chosen image
     * path; the launcher callback reads it under this key.
     */
    public static final String SELECTED_IMG = "selected_image";

    private ActivityAddOfferBinding mBinding;
    /**
     * Owns the input fields and their validation, the price mode and the stored image text; it is
     * built in onCreate before any listener is attached, because every listener reads it.
     */
    private AddOfferViewHolder mAddOfferViewHolder;
    private FirebaseUtil mFirebaseUtil;
    private ImageCapture mImageCapture;
    private AddOfferContract.MvpPresenter mSuggestionOfferPresenter;
    private AddImageContract.MvpPresenter mAddImagePresenter;

    /**
     * Registered in a field initializer, so registration happens while the activity is being
     * constructed; androidx requires this to happen before the activity is started. It is used
     * only to open AddOfferImageActivity from the photo click.
     */
    private final ActivityResultLauncher<Intent> launcher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            int resultCode = result.getResultCode();
                            Intent data = result.getData();
                            // A cancelled picker leaves the current image and stored text
                            // unchanged and shows no message.
                            if (resultCode == Activity.RESULT_CANCELED) {
                                return;
                            }
                            // Any other result must carry a non-empty path under SELECTED_IMG. The
                            // same path is both stored for submission and rendered, so what is
                            // sent matches what is shown.
                            if (data != null && !StringUtils.isEmpty(data.getStringExtra(SELECTED_IMG))) {
                                String imgCropped = data.getStringExtra(SELECTED_IMG);
                                mAddOfferViewHolder.setStoredText(imgCropped);
                                renderImageOffer(imgCropped);
                            } else {
                                // Any exception thrown while showing the error toast is swallowed,
                                // so this callback cannot crash the activity.
                                try {
                                    ToastUtil.showErrorToast(getApplicationContext(), getApplicationContext().getString(R.string.general_error));
                                } catch (Exception ignored) { }
                            }
                        }
                    });

    /**
     * Hooks for ImageCapture. startCapture receives this object in requestPermissionGallery, and
     * onActivityResult forwards results to ImageCapture.
     */
    private final ImageCapture.ImageCaptureCallback imageCaptureCallback =
            new ImageCapture.ImageCaptureCallback() {
                @Override
                public void configureCrop(CropImage.ActivityBuilder cropImageBuilder) {
                    cropImageBuilder
                            .setFixAspectRatio(false)
                            .setCropShape(CropImageView.CropShape.RECTANGLE);
                }

                @Override
                public void onImageCaptured(Uri imageUri) {
                    File outputFile = new File(getRealPathFromURI(imageUri, AddOfferActivity.this));
                    RequestBody reqFile = RequestBody.create(MediaType.parse("image/png"), outputFile);
                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", outputFile.getName(), reqFile);
                    AddOfferActivity.this.mAddImagePresenter.setImageResource(body);
                }

                @Override
                public void onCaptureError(Exception exception) {
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityAddOfferBinding.inflate(getLayoutInflater());
        mAddOfferViewHolder = new AddOfferViewHolder(mBinding.getRoot(), this);

        setContentView(mBinding.getRoot());
        setSupportActionBar(findViewById(R.id.default_toolbar_id));
        mFirebaseUtil = new FirebaseUtil(this);
        mImageCapture = new ImageCapture();
        configToolbar();
        setFieldsListener();
        setOnClickListener();
        mAddImagePresenter = new AddImagePresenter(this);
        mSuggestionOfferPresenter = new AddOfferPresenter(this);
        mSuggestionOfferPresenter.setOfferInfo(getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (mImageCapture != null) {
            mImageCapture.handleActivityResult(
                    this,
                    requestCode,
                    resultCode,
                    data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                if (PermissionHelperUtil
                        .getDeniedPermissions(grantResults)
                        .isEmpty()) {
                    requestPermissionGallery(this);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        showModalCancelSuggestionOffer();
    }

    private void configToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.offer_information);
        }
    }

    /**
     * Resolves a content URI to a file path. With no cursor the URI's own path is used; otherwise
     * the DATA column of the first row is read and the cursor is closed before returning.
     */
    private String getRealPathFromURI(Uri contentUri, Activity context) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String val = cursor.getString(index);
            cursor.close();
            return val;
        }
    }

    /**
     * Shows the price-mode menu and, on a choice, sets the label, whether the price field can be
     * edited, which container is visible, and the view holder's OfferPriceType.
     */
    private void popupMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_price_options, popup.getMenu());
        popup.show();
        popup.setOnMenuItemClickListener(menu -> {
            // Normal price: the field becomes editable again and gets the presenter's offer price
            // back, replacing the default value a "free" choice may have written.
            if (menu.getItemId() == R.id.menu_por) {
                mBinding.tvOfferType.setText(R.string.por_rs);
                mBinding.edOfferPrice.setEnabled(true);
                mBinding.containerTvOfferType.setVisibility(View.GONE);
                mBinding.containerOfferTypeSelect.setVisibility(View.VISIBLE);
                mBinding.viewLineVertical.setVisibility(View.VISIBLE);
                mBinding.edOfferPrice.setText(mSuggestionOfferPresenter.getOfferPrice());
                mAddOfferViewHolder.setOfferPriceType(OfferPriceType.NORMAL);
                return true;
            } else if (menu.getItemId() == R.id.menu_free) {
                mBinding.tvOfferType.setText(R.string.gratis);
                mBinding.edOfferPrice.setEnabled(false);
                mSuggestionOfferPresenter.setFilledPrice(getApplicationContext().getString(R.string.default_value));
                mBinding.edOfferPrice.setText(R.string.default_value);
                mBinding.tvOfferTypeFree.setText(R.string.gratis);
                mAddOfferViewHolder.setOfferPriceType(OfferPriceType.FREE);
                mBinding.containerTvOfferType.setVisibility(View.VISIBLE);
                mBinding.containerOfferTypeSelect.setVisibility(View.GONE);
                mBinding.viewLineVertical.setVisibility(View.GONE);
                return true;
            } else if(menu.getItemId() == R.id.menu_partir_de) {
                mBinding.tvOfferType.setText(R.string.a_partir_de_rs);
                mBinding.edOfferPrice.setEnabled(true);
                mBinding.edOfferPrice.setText(mSuggestionOfferPresenter.getOfferPrice());
                mBinding.containerTvOfferType.setVisibility(View.GONE);
                mBinding.containerOfferTypeSelect.setVisibility(View.VISIBLE);
                mBinding.viewLineVertical.setVisibility(View.VISIBLE);
                mAddOfferViewHolder.setOfferPriceType(OfferPriceType.STARTING_AT);
                return true;
            }
            // Returning false leaves any other menu id unhandled.
            return false;
        });
    }


    /**
     * Loads a local path or remote URL into the photo view with 4dp rounded corners. fit() waits
     * until the view has been measured. Only the callback decides the final overlay state: success
     * shows the image views, error logs the no-preloaded-image event and falls back to the empty
     * overlay.
     */
    private void renderImageOffer(String imagePath) {
        Picasso.get()
               .load(imagePath)
               .fit()
               .transform(new RoundedTransformationBuilder()
                       .cornerRadiusDp(4)
                       .oval(false)
                       .build())
               .into(mBinding.ivOfferPhoto,
                       new Callback() {
                           @Override
                           public void onSuccess() {
                               showImage(true);
                           }

                           @Override
                           public void onError(Exception ex) {
                               mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__no_preloaded_image));
                               showImage(false);
                           }
                       });
    }

    /**
     * Starts capture straight away when runtime permissions do not apply or are already granted.
     * Only the first entry of the required permissions is checked; when it is missing, the whole
     * array is requested with code 1001, and capture resumes from onRequestPermissionsResult.
     */
    private void requestPermissionGallery(Activity activity) {
        if (SDKVersionCheckerUtil.requiresRuntimePermission()
            && ContextCompat.checkSelfPermission(
                activity,
                PermissionHelperUtil
                        .getInstance()
                        .getRequiredPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    PermissionHelperUtil
                            .getInstance()
                            .getRequiredPermissions(),
                    1001);
        } else {
            mImageCapture.startCapture(activity, imageCaptureCallback);
        }
    }

    /**
     * Logs analytics when the title and coupon fields are used. Each focus listener calls
     * performClick, so reaching a field by focus logs the same event as tapping it.
     */
    private void setFieldsListener() {
        mAddOfferViewHolder.getTitleInput().setOnClickListener(view -> mFirebaseUtil.logEventWithBundle(getApplicationContext().getString(R.string.event_add_offer__edit_title), new Bundle()));
        mAddOfferViewHolder.getTitleInput().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus ) {
                mAddOfferViewHolder.getTitleInput().performClick();
            }
        });
        mAddOfferViewHolder.getCouponInput().setOnClickListener(view -> mFirebaseUtil.logEventWithBundle(getApplicationContext().getString(R.string.event_add_offer__coupon), new Bundle()));
        mAddOfferViewHolder.getCouponInput().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus ) {
                mAddOfferViewHolder.getCouponInput().performClick();
            }
        });
        mAddOfferViewHolder.setTitleClickListener(view -> mFirebaseUtil.logEventWithBundle(getApplicationContext().getString(R.string.event_add_offer__input_price), new Bundle()));
        // This listener has no hasFocus check, so performClick runs when the price field gains
        // focus and when it loses it.
        mAddOfferViewHolder.getPriceInput().setOnFocusChangeListener((view, hasFocus) ->  mAddOfferViewHolder.getPriceInput().performClick());
    }

    private void setOnClickListener() {
        // The offer is submitted only when the title is valid and the price is not empty. Because
        // && short-circuits, the price is checked only after the title passes. Either way one
        // analytics event records the outcome, and the presenter reports the result through the
        // view callbacks.
        mBinding.btSubmitOffer.setOnClickListener(view -> {
            if (mAddOfferViewHolder.validateTitle()
                && !mAddOfferViewHolder.isPriceEmpty()) {
                mFirebaseUtil.logEventWithBundle(getApplicationContext().getString(R.string.event_add_offer__validated_submission), new Bundle());
                mSuggestionOfferPresenter.addOfferSuggestion(
                        mAddOfferViewHolder.getTitleText(),
                        mAddOfferViewHolder.getPriceValue(),
                        mAddOfferViewHolder.getCouponText(),
                        mAddOfferViewHolder.getStoredText(),
                        mAddOfferViewHolder.getMoreInfoText(),
                        mAddOfferViewHolder.getOfferPriceType());
            } else {
                mFirebaseUtil.logEventWithBundle(getApplicationContext().getString(R.string.event_add_offer__validation_error), new Bundle());
            }
        });
        // Bold and italic buttons pass the symbol string from resources to the view holder, which
        // toggles that tag in the text.
        mBinding.btBold.setOnClickListener(view -> mAddOfferViewHolder.toggleFormatTag(getApplicationContext().getString(R.string.bol_symbol)));
        mBinding.btItalic.setOnClickListener(view -> mAddOfferViewHolder.toggleFormatTag(getApplicationContext().getString(R.string.italic_symbol)));
        mBinding.btnAddImage.setOnClickListener(view -> ToastUtil.showToast(getApplicationContext(), R.string.add_image));
        // Each field's end icon clears the field, then fills it with the current clipboard text.
        mAddOfferViewHolder.setCouponEndIconOnClickListener(() -> {
            mAddOfferViewHolder.clearCoupon();
            mAddOfferViewHolder.getCouponInput().setText(ClipboardManagerUtil.getInstance().getClipboardText(this));
        });
        mAddOfferViewHolder.setTitleEndIconOnClickListener(() -> {
            mAddOfferViewHolder.clearTitle();
            mAddOfferViewHolder.getTitleInput().setText(ClipboardManagerUtil.getInstance().getClipboardText(this));
        });
        mAddOfferViewHolder.setPriceEndIconOnClickListener(() -> {
            mAddOfferViewHolder.clearPrice();
            mAddOfferViewHolder.getPriceInput().setText(ClipboardManagerUtil.getInstance().getClipboardText(this));
        });
        // If the presenter already holds image URLs, the user picks among them in
        // AddOfferImageActivity, which receives them under the "images" extra. Otherwise the
        // gallery is used, but only when the SDK check allows it; if not, a toast is shown and
        // nothing is launched.
        mAddOfferViewHolder.setPhotoClickListener(view -> {
            mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__go_gallery));
            if (mSuggestionOfferPresenter.getTotalImagesIsNotEmpty()) {
                Intent intent = new Intent(this, AddOfferImageActivity.class);
                intent.putStringArrayListExtra("images", mSuggestionOfferPresenter.getImages());
                launcher.launch(intent);
            } else {
                if (!SDKVersionCheckerUtil.isGalleryFeatureAvailable()) {
                    ToastUtil.showToast(getApplicationContext(), R.string.text_unavailable_feature);
                    return;
                }
                requestPermissionGallery(this);
            }
        });
        // Both labels open the same menu: tvOfferType in the normal and starting-at modes,
        // tvOfferTypeFree in the free mode, where tvOfferType's container is hidden.
        mBinding.tvOfferTypeFree.setOnClickListener(this::popupMenu);
        mBinding.tvOfferType.setOnClickListener(this::popupMenu);

    }

    /**
     * Switches between the empty-image overlay and the selected-image views. INVISIBLE is used
     * instead of GONE, so the layout keeps its size in both states.
     */
    private void showImage(boolean show) {
        if (show) {
            mBinding.containerOverlayEmptyImage.setVisibility(View.INVISIBLE);
            mBinding.containerOverlaySelectedImage.setVisibility(View.VISIBLE);
            mBinding.containerOverlaySelectedImageV1.setVisibility(View.VISIBLE);
            mBinding.ivOfferPhoto.setVisibility(View.VISIBLE);
            mBinding.appCompatImageView6.setVisibility(View.VISIBLE);
        } else {
            mBinding.containerOverlayEmptyImage.setVisibility(View.VISIBLE);
            mBinding.containerOverlaySelectedImage.setVisibility(View.INVISIBLE);
            mBinding.containerOverlaySelectedImageV1.setVisibility(View.INVISIBLE);
            mBinding.ivOfferPhoto.setVisibility(View.INVISIBLE);
            mBinding.appCompatImageView6.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Discard confirmation. "Continue" logs discard_cancel and closes the dialog. "Exit" logs
     * discard_confirm, closes it and opens SubmitNewActivity as a new task.
     */
    private void showModalCancelSuggestionOffer() {
        final Dialog alertDialog =
                CustomAlertDialog
                        .createAlertDialog(
                                this,
                                R.layout.view_cancel_suggestion_offer,
                                true,
                                (view, dialog) -> {

                                    AppCompatButton btExit = view.findViewById(R.id.bt_exit_suggestion);
                                    AppCompatButton btContinue = view.findViewById(R.id.bt_continue_suggestion);

                                    btContinue.setOnClickListener(view1 -> {
                                        mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__discard_cancel));
                                        dialog.dismiss();
                                    });

                                    btExit.setOnClickListener(view1 -> {
                                        mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__discard_confirm));
                                        dialog.dismiss();
                                        ActivityUtil.startActivityNewTask(this, new Intent(this, SubmitNewActivity.class), true);
                                    });
                                }
                        );
        // Because the dialog can be cancelled, back or an outside tap also closes it; the cancel
        // listener logs the same discard_cancel event as the continue button.
        alertDialog.setCancelable(true);
        alertDialog.show();
        if (alertDialog.isShowing()){
            mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__discard_appear));
        }
        // Set after show(), which still covers every later cancel, since cancelling can only
        // happen after the dialog appears.
        alertDialog.setOnCancelListener(dialog -> {
           mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__discard_cancel));
        });
    }

    @Override
    public void emptyResponse() {

    }

    @Override
    public void fieldOfferTitle(String offerTitle) {
        mBinding.edOfferTitle.setText( offerTitle );
    }

    @Override
    public void fieldOfferPrice(String price) {
        mBinding.edOfferPrice.setText( price );
    }

    @Override
    public void offerPriceIsEmpty(boolean isEmpty) {
        mAddOfferViewHolder.setPriceError(isEmpty);
    }

    @Override
    public void showButtonSubmit(boolean show) {
        mAddOfferViewHolder.getSubmitButton().setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showProgress() {
        mAddOfferViewHolder.getSubmitProgress().setVisibility( View.VISIBLE );
    }

    @Override
    public void hideProgress() {
        mAddOfferViewHolder.getSubmitProgress().setVisibility( View.GONE );
    }

    @Override
    public void showProgress(boolean mBol) {

    }

    @Override
    public void failedOfferCustomerNotAllowed() {
        ToastUtil.showErrorToast(getApplicationContext(), getString(R.string.voce_esta_bloqueado_para_publicar_ofertas));
    }

    @Override
    public void failedSuggestedOffer() {
        ToastUtil.showErrorToast(getApplicationContext(), getString(R.string.falha_ao_tentar_enviar_oferta));
    }

    @Override
    public void successFullSuggestedOffer() {
        String eventName = getApplicationContext().getString(R.string.event_add_offer__success_submission);
        mFirebaseUtil.logEventWithBundle(eventName, new Bundle());
        Map<String, Object> map = new HashMap<>();
        map.put("af_content_type", "offers");
        AppsFlyerLib.getInstance().logEvent(this, eventName, map);
        ActivityUtil.startActivityMaybeFinish(this, new Intent( this, SuccessSubmitOfferActivity.class ), true);
    }

    @Override
    public void failedLoadOfferInfo() {
        ToastUtil.showErrorToast(getApplicationContext(), getString(R.string.fill_in_the_information));
    }

    @Override
    public void failedGetImage() {
        ToastUtil.showErrorToast(getApplicationContext(), getApplicationContext().getString(R.string.failed_fetch_image));
    }

    @Override
    public void offerImageUrl(String imageUrl) {
        mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__preloaded_image));
        mBinding.containerOverlayEmptyImage.setVisibility(View.INVISIBLE);
        mBinding.containerOverlaySelectedImage.setVisibility(View.VISIBLE);
        mBinding.ivOfferPhoto.setVisibility(View.VISIBLE);
        mAddOfferViewHolder.setStoredText(imageUrl);
        renderImageOffer(imageUrl);
    }

    @Override
    public void offerImageUrlIsEmpty() {
        mFirebaseUtil.logEvent(getApplicationContext().getString(R.string.event_add_offer__no_preloaded_image));
        showImage(false);
    }

    @Override
    public void failedServiceGetImage() {
        ToastUtil.showErrorToast(getApplicationContext(), getApplicationContext().getString(R.string.failed_fetch_image));
    }

    @Override
    public void updateUi(@NonNull String imgUrl) {
        mAddOfferViewHolder.setStoredText(imgUrl);
        renderImageOffer(imgUrl);
    }

    @Override
    public void failedDailyLimitExceeded() {
        ToastUtil.showErrorToast(getApplicationContext(),getString(R.string.limite_publicacao_ofertas_atingido));
    }
}
