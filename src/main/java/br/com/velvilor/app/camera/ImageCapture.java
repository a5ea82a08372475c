/*
 * Runs in two rounds through the screen's onActivityResult. First, the camera or gallery result
 * becomes a source Uri, and the crop screen starts with options from the callback hooks. Then the
 * crop result comes back and goes to the success or error hooks. The single callback field is
 * shared state: it is set by whichever open method ran last and read in both rounds. selectImage
 * and startCapture only open the gallery.
 */
package br.com.velvilor.app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.linchaolong.android.imagepicker.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture from the camera or the gallery, lets the user crop it and hands the result to an
 * ImageCaptureCallback. The screen that started the flow must forward its onActivityResult here.
 */
public class ImageCapture {

    /**
     * These codes let sourceOf tell camera results from gallery results. A screen's own request
     * codes must differ from these and from the crop library's code, or their results would be
     * taken for pictures.
     */
    private static final int REQUEST_CAMERA = 3101;
    private static final int REQUEST_GALLERY = 3102;

    /**
     * Only one flow at a time. Each open call overwrites the callback, and nothing clears it, so a
     * late result reaches the last callback set.
     */
    private ImageCaptureCallback mCallback;

    public void openCamera(Activity activity, ImageCaptureCallback callback) {
        mCallback = callback;
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openCamera(Fragment fragment, ImageCaptureCallback callback) {
        mCallback = callback;
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openGallery(Activity activity, ImageCaptureCallback callback) {
        mCallback = callback;
        activity.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    public void openGallery(Fragment fragment, ImageCaptureCallback callback) {
        mCallback = callback;
        fragment.startActivityForResult(galleryIntent(), REQUEST_GALLERY);
    }

    /**
     * Same as openGallery, and so is startCapture; neither offers the camera.
     */
    public void selectImage(Activity activity, ImageCaptureCallback callback) {
        openGallery(activity, callback);
    }

    public void startCapture(Activity activity, ImageCaptureCallback callback) {
        openGallery(activity, callback);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Each flow passes here twice. The camera or gallery result yields a source and starts the
        // crop. The crop result yields null from sourceOf and falls through to the crop branch.
        Uri source = sourceOf(activity, requestCode, resultCode, data);
        if (source != null) {
            cropBuilder(source).start(activity);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            deliverCrop(resultCode, data);
        }
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        Uri source = sourceOf(fragment.requireContext(), requestCode, resultCode, data);
        if (source != null) {
            // Started with the fragment, the crop result returns to the fragment's
            // onActivityResult and must be forwarded here again.
            cropBuilder(source).start(fragment.requireContext(), fragment);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            deliverCrop(resultCode, data);
        }
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult(activity, requestCode, resultCode, data);
    }

    private static Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * The picture to crop from a camera or gallery result; null for other results, cancels and
     * failures (failures are reported to the callback).
     */
    private Uri sourceOf(Context context, int requestCode, int resultCode, Intent data) {
        // Cancelled picks, foreign request codes and results with no callback set are dropped
        // without telling the callback.
        if (mCallback == null || resultCode != Activity.RESULT_OK
                || (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA)) {
            return null;
        }
        if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null) {
                fail(new IllegalStateException("No picture was picked"));
                return null;
            }
            return data.getData();
        }
        // Without an output file the camera app returns a thumbnail, kept in the cache for the crop.
        Object thumbnail = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
        if (!(thumbnail instanceof Bitmap)) {
            fail(new IllegalStateException("The camera returned no picture"));
            return null;
        }
        File file = new File(context.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 95, out);
            return Uri.fromFile(file);
        } catch (IOException e) {
            fail(e);
            return null;
        }
    }

    private CropImage.ActivityBuilder cropBuilder(Uri source) {
        CropImage.ActivityBuilder builder = CropImage.activity(source);
        // All four hooks get the same builder in this order, so a later hook can override an
        // option an earlier one set.
        mCallback.configureCrop(builder);
        mCallback.onConfigureCrop(builder);
        mCallback.configureCropper(builder);
        mCallback.setupCropper(builder);
        return builder;
    }

    private void deliverCrop(int resultCode, Intent data) {
        CropImage.ActivityResult result = CropImage.getActivityResult(data);
        // This guard also protects fail, which calls the callback without checking it for null.
        if (mCallback == null || result == null) {
            return;
        }
        // Both success hooks get the same Uri, onImageCropped first. A crop that was cancelled
        // without an error reaches no hook at all.
        if (resultCode == Activity.RESULT_OK && result.getUri() != null) {
            mCallback.onImageCropped(result.getUri());
            mCallback.onImageCaptured(result.getUri());
        } else if (result.getError() != null) {
            fail(result.getError());
        }
    }

    /**
     * Every failure reaches both error hooks, onError first.
     */
    private void fail(Exception error) {
        mCallback.onError(error);
        mCallback.onCaptureError(error);
    }

    /**
     * What the screens hear from the flow. Screens override the hooks they use, under the names
     * they know: the crop options come through configureCrop / onConfigureCrop / configureCropper /
     * setupCropper, the cropped picture through onImageCropped / onImageCaptured, failures through
     * onError / onCaptureError.
     */
    public abstract static class ImageCaptureCallback {

        public void configureCrop(CropImage.ActivityBuilder builder) {
        }

        public void onConfigureCrop(CropImage.ActivityBuilder builder) {
        }

        public void configureCropper(CropImage.ActivityBuilder builder) {
        }

        public void setupCropper(CropImage.ActivityBuilder builder) {
        }

        public void onImageCropped(Uri uri) {
        }

        public void onImageCaptured(Uri uri) {
        }

        public void onError(Exception error) {
        }

        public void onCaptureError(Exception error) {
        }
    }
}
