// Stand-in for the image cropper's CropImageActivity (com.linchaolong.android:imagepicker, not
// served): a pass-through "crop". It finishes at once with RESULT_OK and the source Uri unchanged
// as the result, or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and an error when no source was
// given. The app's manifest declares it.
package com.linchaolong.android.imagepicker.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent() == null ? null : getIntent().<Uri>getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        if (source != null) {
            result.putExtra(CropImage.EXTRA_RESULT_URI, source);
            setResult(RESULT_OK, result);
        } else {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, new IllegalArgumentException("No image to crop"));
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }
}
