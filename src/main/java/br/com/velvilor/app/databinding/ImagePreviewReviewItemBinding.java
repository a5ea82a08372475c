package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Data binding of R.layout.image_preview_review_item (no variables): one picked image of a review
 * and its remove button. Created through DataBindingUtil and ImagePreviewReviewItemBindingImpl.
 */
public abstract class ImagePreviewReviewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView photoImage;

  protected ImagePreviewReviewItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton closeButton, ImageView photoImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.photoImage = photoImage;
  }
}
