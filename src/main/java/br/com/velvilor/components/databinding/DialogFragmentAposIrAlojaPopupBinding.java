/*
 * Wraps the inflated popup layout in typed, non-null references to its root LinearLayout and
 * sixteen child views. inflate builds the view tree from the popup layout resource and hands it to
 * bind. bind looks up each required child by id in a fixed order, then either builds the object
 * through the private constructor or throws naming the first id it could not find. The fragment
 * calls inflate in onCreateView and afterwards reads the public fields directly.
 */
package br.com.velvilor.components.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.components.R$id;
import br.com.velvilor.components.R$layout;

public final class DialogFragmentAposIrAlojaPopupBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which the fragment returns as its content view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnShareLink;

  @NonNull
  public final CardView cardViewOfferDetail;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final AppCompatImageView ivClosePopup;

  @NonNull
  public final AppCompatImageView ivProductImage;

  @NonNull
  public final AppCompatImageView ivStoreImage;

  @NonNull
  public final AppCompatTextView labelStoreName;

  @NonNull
  public final AppCompatTextView labelTitle;

  /**
   * Typed as ConstraintLayout in spite of its name, matching the type bind asks findChildViewById
   * for.
   */
  @NonNull
  public final ConstraintLayout materialTextView;

  @NonNull
  public final AppCompatTextView materialTextView3;

  @NonNull
  public final AppCompatTextView tvOldPrice;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvProductTitle;

  @NonNull
  public final AppCompatTextView tvStoreName;

  /**
   * Private, so instances only come from bind after every child has been found non-null.
   */
  private DialogFragmentAposIrAlojaPopupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnShareLink, @NonNull CardView cardViewOfferDetail,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout constraintLayout3, @NonNull AppCompatImageView ivClosePopup,
      @NonNull AppCompatImageView ivProductImage, @NonNull AppCompatImageView ivStoreImage,
      @NonNull AppCompatTextView labelStoreName, @NonNull AppCompatTextView labelTitle,
      @NonNull ConstraintLayout materialTextView,
      @NonNull AppCompatTextView materialTextView3, @NonNull AppCompatTextView tvOldPrice,
      @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvProductTitle,
      @NonNull AppCompatTextView tvStoreName) {
    this.rootView = rootView;
    this.btnShareLink = btnShareLink;
    this.cardViewOfferDetail = cardViewOfferDetail;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.ivClosePopup = ivClosePopup;
    this.ivProductImage = ivProductImage;
    this.ivStoreImage = ivStoreImage;
    this.labelStoreName = labelStoreName;
    this.labelTitle = labelTitle;
    this.materialTextView = materialTextView;
    this.materialTextView3 = materialTextView3;
    this.tvOldPrice = tvOldPrice;
    this.tvPrice = tvPrice;
    this.tvProductTitle = tvProductTitle;
    this.tvStoreName = tvStoreName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind received.
    return rootView;
  }

  @NonNull
  public static DialogFragmentAposIrAlojaPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the root by hand when attachToParent is set, so parent
    // must be non-null in that case. Either way bind receives the new root itself.
    View root = inflater.inflate(R$layout.dialog_fragment_apos_ir_aloja_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentAposIrAlojaPopupBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below. For
    // example, if every view up to iv_product_image is found but iv_store_image is not, id equals
    // R$id.iv_store_image at the break and the message names that view.
    missingId: {
      id = R$id.btn_share_link;
      // Each lookup result is checked before the next. The order only decides which id is reported
      // when several are missing.
      AppCompatButton btnShareLink = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLink == null) {
        break missingId;
      }

      id = R$id.card_view_offer_detail;
      CardView cardViewOfferDetail = ViewBindings.findChildViewById(rootView, id);
      if (cardViewOfferDetail == null) {
        break missingId;
      }

      id = R$id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R$id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R$id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R$id.iv_close_popup;
      AppCompatImageView ivClosePopup = ViewBindings.findChildViewById(rootView, id);
      if (ivClosePopup == null) {
        break missingId;
      }

      id = R$id.iv_product_image;
      AppCompatImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R$id.iv_store_image;
      AppCompatImageView ivStoreImage = ViewBindings.findChildViewById(rootView, id);
      if (ivStoreImage == null) {
        break missingId;
      }

      id = R$id.label_store_name;
      AppCompatTextView labelStoreName = ViewBindings.findChildViewById(rootView, id);
      if (labelStoreName == null) {
        break missingId;
      }

      id = R$id.label_title;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R$id.materialTextView;
      ConstraintLayout materialTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = R$id.materialTextView3;
      AppCompatTextView materialTextView3 = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView3 == null) {
        break missingId;
      }

      id = R$id.tv_old_price;
      AppCompatTextView tvOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOldPrice == null) {
        break missingId;
      }

      id = R$id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R$id.tv_product_title;
      AppCompatTextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      id = R$id.tv_store_name;
      AppCompatTextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of any other type fails here with
      // ClassCastException instead of the missing-id error.
      return new DialogFragmentAposIrAlojaPopupBinding((LinearLayout) rootView, btnShareLink,
          cardViewOfferDetail, constraintLayout, constraintLayout2, constraintLayout3, ivClosePopup,
          ivProductImage, ivStoreImage, labelStoreName, labelTitle, materialTextView,
          materialTextView3, tvOldPrice, tvPrice, tvProductTitle, tvStoreName);
    }
    // getResourceName turns the id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the promise that every field is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
