// Stand-in for the image cropper's CropImageView (com.linchaolong.android:imagepicker, not
// served): only its crop-shape choice is used.
package com.linchaolong.android.imagepicker.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum CropShape {
        RECTANGLE,
        OVAL
    }
}
