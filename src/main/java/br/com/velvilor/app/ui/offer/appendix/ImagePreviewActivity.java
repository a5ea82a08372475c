/*
 * Shows a single image in a zoomable view. The image URL comes from the launching intent's data,
 * and the activity closes at once if that data is missing. Picasso loads the image into an
 * anonymous Target, which puts the bitmap, or the error drawable on failure, into the
 * ZoomableImageView. In both cases the Target then hides the progress bar and removes itself from
 * the targets set.
 */
package br.com.velvilor.app.ui.offer.appendix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ZoomableImageView;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public class ImagePreviewActivity extends BaseActivity {

    private ZoomableImageView ivZoomable;
    private Button btClose;
    private Target target;
    private ProgressBar progressBar;
    /**
     * Holds the pending Target while Picasso loads the image; it is created only after the intent
     * data check passes.
     */
    private Set<Target> targets;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_preview);

        ivZoomable = (ZoomableImageView) findViewById(R.id.iv_zoomable);
        btClose = (Button) findViewById(R.id.bt_close);
        progressBar = (ProgressBar) findViewById(R.id.progress_image_preview);

        // The close button listener is set before the data check, so the button works even on the
        // path that finishes immediately.
        btClose.setOnClickListener(v -> finish());

        Intent intent = getIntent();
        if (intent.getData() == null) {
            finish();
            return;
        }

        targets = new HashSet<>();

        String urlImage = intent.getData().toString();
        // String.replace rewrites every occurrence of the first host string in the URL before it
        // is loaded.
        urlImage = urlImage.replace("im.deals.example", "i.deals.example");

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                ivZoomable.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);

                // Drops the strong reference once loading ends. Both the success and failure paths
                // hide the progress bar.
                targets.remove(target);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                ivZoomable.setImageDrawable(errorDrawable);
                progressBar.setVisibility(View.GONE);
                targets.remove(target);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Keeps a strong reference so the target is not collected before loading ends
        targets.add(target);

        Picasso.get()
                .load(urlImage)
                .into(target);
    }

}
