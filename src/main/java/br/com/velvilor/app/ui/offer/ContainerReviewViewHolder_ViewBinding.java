/*
 * Looks up the views of a review row by id and assigns them to the fields of a
 * ContainerReviewViewHolder, then clears them again on unbind. The constructor does every lookup
 * at once against the source view. unbind nulls each field and drops the holder reference, so a
 * binding can be cleared only once.
 */
package br.com.velvilor.app.ui.offer;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ratingbar.ScaleRatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class ContainerReviewViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings were already cleared.
   */
  private ContainerReviewViewHolder target;

  @UiThread
  public ContainerReviewViewHolder_ViewBinding(ContainerReviewViewHolder target, View source) {
    this.target = target;

    target.btnBold = Utils.findRequiredViewAsType(source, R.id.btBoldReview, "field 'btnBold'", AppCompatImageButton.class);
    target.btnItalic = Utils.findRequiredViewAsType(source, R.id.btItalicReview, "field 'btnItalic'", AppCompatImageButton.class);
    target.btnAddImage = Utils.findRequiredViewAsType(source, R.id.btSelectImageReview, "field 'btnAddImage'", AppCompatImageButton.class);
    target.btnExpandView = Utils.findRequiredViewAsType(source, R.id.btFullCommentReview, "field 'btnExpandView'", AppCompatImageButton.class);
    target.btnSendReview = Utils.findRequiredViewAsType(source, R.id.btReviewSubmit, "field 'btnSendReview'", AppCompatImageButton.class);
    target.edtReview = Utils.findRequiredViewAsType(source, R.id.etReview, "field 'edtReview'", AppCompatEditText.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar_reviews, "field 'ratingBar'", ScaleRatingBar.class);
    target.containerRatingBar = Utils.findRequiredViewAsType(source, R.id.containerRatingBar, "field 'containerRatingBar'", LinearLayout.class);
    target.containerReview = Utils.findRequiredViewAsType(source, R.id.container_comment_review, "field 'containerReview'", LinearLayout.class);
    target.containerSettings = Utils.findRequiredViewAsType(source, R.id.ll_review_settings, "field 'containerSettings'", LinearLayout.class);
    // Bound as a plain View with no type check, so any view with this id is accepted.
    target.settingsReviewSeparator = Utils.findRequiredView(source, R.id.settingsReviewSeparator, "field 'settingsReviewSeparator'");
    target.rvImagesReview = Utils.findRequiredViewAsType(source, R.id.rv_images_review, "field 'rvImagesReview'", RecyclerView.class);
    target.labelSendReview = Utils.findRequiredViewAsType(source, R.id.label_send_review, "field 'labelSendReview'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ContainerReviewViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBold = null;
    target.btnItalic = null;
    target.btnAddImage = null;
    target.btnExpandView = null;
    target.btnSendReview = null;
    target.edtReview = null;
    target.ratingBar = null;
    target.containerRatingBar = null;
    target.containerReview = null;
    target.containerSettings = null;
    target.settingsReviewSeparator = null;
    target.rvImagesReview = null;
    target.labelSendReview = null;
  }
}
