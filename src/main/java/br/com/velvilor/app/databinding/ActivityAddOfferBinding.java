/*
 * Holds the views of the activity_add_offer layout as public final fields, each one found by its
 * id once so callers do not look it up again. Both inflate methods build the view tree and then
 * hand its root to bind. bind looks up every listed id below the root in a fixed order. If all are
 * found it passes them to the private constructor; otherwise it throws, naming the first id that
 * was not found. The root must be a ConstraintLayout because bind casts it. Each field is set once
 * in the constructor, and the binding keeps no other state.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.currencyedittext.CurrencyEditText;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Instances come only from bind, directly or through inflate, because the constructor is private.
 * So any instance that exists had every required view found, and every field below is non-null for
 * as long as the binding lives.
 */
public final class ActivityAddOfferBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot. It is kept private and exposed only through that
   * method, typed as ConstraintLayout because bind casts the root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView5;

  /**
   * Declared as a LinearLayout despite its name. bind looks it up with that type, so the view
   * under this id must be a LinearLayout or the lookup's assignment fails with a
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout appCompatImageView6;

  @NonNull
  public final AppBarLayout appbarAddOffer;

  @NonNull
  public final AppCompatImageView btBold;

  @NonNull
  public final AppCompatImageView btItalic;

  @NonNull
  public final MaterialButton btSubmitOffer;

  @NonNull
  public final AppCompatImageView btnAddImage;

  @NonNull
  public final ConstraintLayout constraintLayout10;

  @NonNull
  public final ConstraintLayout constraintLayout36;

  @NonNull
  public final ConstraintLayout constraintLayout37;

  @NonNull
  public final ConstraintLayout constraintLayout38;

  @NonNull
  public final ConstraintLayout constraintLayout39;

  @NonNull
  public final ConstraintLayout containerOfferPhoto;

  @NonNull
  public final ConstraintLayout containerOfferTypeSelect;

  @NonNull
  public final ConstraintLayout containerOverlayEmptyImage;

  @NonNull
  public final ConstraintLayout containerOverlaySelectedImage;

  /**
   * A FrameLayout, unlike the ConstraintLayout overlay containers next to it. Changing the view's
   * class in the layout means changing this field's type and the matching variable in bind
   * together.
   */
  @NonNull
  public final FrameLayout containerOverlaySelectedImageV1;

  @NonNull
  public final ConstraintLayout containerSubmitOffer;

  @NonNull
  public final ConstraintLayout containerTvOfferType;

  @NonNull
  public final LinearLayout customLayoutCoupon;

  @NonNull
  public final LinearLayout customLayoutPrice;

  @NonNull
  public final TextInputEditText edMoreInfoOffer;

  @NonNull
  public final TextInputEditText edOfferCoupon;

  /**
   * Typed as the app's own CurrencyEditText rather than a plain TextInputEditText. Code that reads
   * the price can reach that class's own methods through this field without a cast.
   */
  @NonNull
  public final CurrencyEditText edOfferPrice;

  @NonNull
  public final TextInputEditText edOfferTitle;

  @NonNull
  public final TextInputLayout inputLayoutCoupon;

  @NonNull
  public final TextInputLayout inputLayoutMoreInfo;

  @NonNull
  public final TextInputLayout inputLayoutPrice;

  @NonNull
  public final TextInputLayout inputLayoutTitle;

  @NonNull
  public final AppCompatImageView ivOffer;

  @NonNull
  public final AppCompatImageView ivOfferPhoto;

  @NonNull
  public final MaterialTextView labelCoupon;

  @NonNull
  public final MaterialTextView labelErrorCoupon;

  @NonNull
  public final MaterialTextView labelErrorPrice;

  @NonNull
  public final MaterialTextView labelImage;

  @NonNull
  public final MaterialTextView labelMoreInfo;

  @NonNull
  public final MaterialTextView labelPrice;

  @NonNull
  public final MaterialTextView labelTitle;

  @NonNull
  public final MaterialTextView materialTextView;

  @NonNull
  public final MaterialTextView materialTextView2;

  /**
   * ProgressBar found under progress_submit_offer. Like every other field, it is required to exist
   * when bind runs, even if it starts hidden in the layout.
   */
  @NonNull
  public final ProgressBar progressSubmitOffer;

  @NonNull
  public final LinearLayout textInputLayout6;

  @NonNull
  public final LinearLayout textInputLayout7;

  @NonNull
  public final AppCompatTextView tvOfferType;

  @NonNull
  public final AppCompatTextView tvOfferTypeFree;

  /**
   * Held only as a plain View, so bind applies no narrower type check to it. Any view class under
   * this id is accepted.
   */
  @NonNull
  public final View view13;

  @NonNull
  public final View viewLineVertical;

  /**
   * Receives views in exactly the order bind passes them. Adding a view means adding a parameter,
   * a field, an assignment here and a lookup in bind, with the argument order kept in step.
   */
  private ActivityAddOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView5, @NonNull LinearLayout appCompatImageView6,
      @NonNull AppBarLayout appbarAddOffer, @NonNull AppCompatImageView btBold,
      @NonNull AppCompatImageView btItalic, @NonNull MaterialButton btSubmitOffer,
      @NonNull AppCompatImageView btnAddImage, @NonNull ConstraintLayout constraintLayout10,
      @NonNull ConstraintLayout constraintLayout36,
      @NonNull ConstraintLayout constraintLayout37,
      @NonNull ConstraintLayout constraintLayout38,
      @NonNull ConstraintLayout constraintLayout39,
      @NonNull ConstraintLayout containerOfferPhoto,
      @NonNull ConstraintLayout containerOfferTypeSelect,
      @NonNull ConstraintLayout containerOverlayEmptyImage,
      @NonNull ConstraintLayout containerOverlaySelectedImage,
      @NonNull FrameLayout containerOverlaySelectedImageV1,
      @NonNull ConstraintLayout containerSubmitOffer,
      @NonNull ConstraintLayout containerTvOfferType, @NonNull LinearLayout customLayoutCoupon,
      @NonNull LinearLayout customLayoutPrice, @NonNull TextInputEditText edMoreInfoOffer,
      @NonNull TextInputEditText edOfferCoupon, @NonNull CurrencyEditText edOfferPrice,
      @NonNull TextInputEditText edOfferTitle, @NonNull TextInputLayout inputLayoutCoupon,
      @NonNull TextInputLayout inputLayoutMoreInfo, @NonNull TextInputLayout inputLayoutPrice,
      @NonNull TextInputLayout inputLayoutTitle, @NonNull AppCompatImageView ivOffer,
      @NonNull AppCompatImageView ivOfferPhoto, @NonNull MaterialTextView labelCoupon,
      @NonNull MaterialTextView labelErrorCoupon, @NonNull MaterialTextView labelErrorPrice,
      @NonNull MaterialTextView labelImage, @NonNull MaterialTextView labelMoreInfo,
      @NonNull MaterialTextView labelPrice, @NonNull MaterialTextView labelTitle,
      @NonNull MaterialTextView materialTextView, @NonNull MaterialTextView materialTextView2,
      @NonNull ProgressBar progressSubmitOffer, @NonNull LinearLayout textInputLayout6,
      @NonNull LinearLayout textInputLayout7, @NonNull AppCompatTextView tvOfferType,
      @NonNull AppCompatTextView tvOfferTypeFree, @NonNull View view13,
      @NonNull View viewLineVertical) {
    // Stored so getRoot can hand back the same root that bind received, and not a copy or a fresh
    // inflation.
    this.rootView = rootView;
    this.appCompatImageView5 = appCompatImageView5;
    this.appCompatImageView6 = appCompatImageView6;
    this.appbarAddOffer = appbarAddOffer;
    this.btBold = btBold;
    this.btItalic = btItalic;
    this.btSubmitOffer = btSubmitOffer;
    this.btnAddImage = btnAddImage;
    this.constraintLayout10 = constraintLayout10;
    this.constraintLayout36 = constraintLayout36;
    this.constraintLayout37 = constraintLayout37;
    this.constraintLayout38 = constraintLayout38;
    this.constraintLayout39 = constraintLayout39;
    this.containerOfferPhoto = containerOfferPhoto;
    this.containerOfferTypeSelect = containerOfferTypeSelect;
    this.containerOverlayEmptyImage = containerOverlayEmptyImage;
    this.containerOverlaySelectedImage = containerOverlaySelectedImage;
    this.containerOverlaySelectedImageV1 = containerOverlaySelectedImageV1;
    this.containerSubmitOffer = containerSubmitOffer;
    this.containerTvOfferType = containerTvOfferType;
    this.customLayoutCoupon = customLayoutCoupon;
    this.customLayoutPrice = customLayoutPrice;
    this.edMoreInfoOffer = edMoreInfoOffer;
    this.edOfferCoupon = edOfferCoupon;
    this.edOfferPrice = edOfferPrice;
    this.edOfferTitle = edOfferTitle;
    this.inputLayoutCoupon = inputLayoutCoupon;
    this.inputLayoutMoreInfo = inputLayoutMoreInfo;
    this.inputLayoutPrice = inputLayoutPrice;
    this.inputLayoutTitle = inputLayoutTitle;
    this.ivOffer = ivOffer;
    this.ivOfferPhoto = ivOfferPhoto;
    this.labelCoupon = labelCoupon;
    this.labelErrorCoupon = labelErrorCoupon;
    this.labelErrorPrice = labelErrorPrice;
    this.labelImage = labelImage;
    this.labelMoreInfo = labelMoreInfo;
    this.labelPrice = labelPrice;
    this.labelTitle = labelTitle;
    this.materialTextView = materialTextView;
    this.materialTextView2 = materialTextView2;
    this.progressSubmitOffer = progressSubmitOffer;
    this.textInputLayout6 = textInputLayout6;
    this.textInputLayout7 = textInputLayout7;
    this.tvOfferType = tvOfferType;
    this.tvOfferTypeFree = tvOfferTypeFree;
    this.view13 = view13;
    this.viewLineVertical = viewLineVertical;
  }

  /**
   * Returns the ConstraintLayout given to bind. The ViewBinding interface requires this method,
   * and it lets the tree be placed on screen or attached elsewhere without a separate reference.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach, so the root's layout parameters are not resolved against
   * any parent. This suits a tree that becomes content on its own rather than a child of an
   * existing group.
   */
  @NonNull
  public static ActivityAddOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the code calls parent.addView on
   * it directly. A null parent with a true flag fails with a NullPointerException after inflation.
   */
  @NonNull
  public static ActivityAddOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false. That way the returned View is the
    // layout's own root rather than the parent, which bind needs, while parent can still supply
    // layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_add_offer, parent, false);
    // Attachment is done by hand after inflation, giving the same end result as inflating with
    // attach set to true but keeping the layout root in hand.
    if (attachToParent) {
      parent.addView(root);
    }
    // Looks up the views on the freshly inflated root. A missing view therefore surfaces here as
    // the exception thrown by bind.
    return bind(root);
  }

  /**
   * Works on any already built view tree, not only one made by inflate. The lookups search below
   * rootView, so the root itself is not matched by these ids and is used only through the cast at
   * the end.
   */
  @NonNull
  public static ActivityAddOfferBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up. After a failed lookup breaks out of the block,
    // this variable still holds the id that failed, which the error message then names.
    int id;
    // The labelled block makes every failed lookup jump past the return to the throw at the end.
    // The constructor call runs only when all checks in the block pass.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. For example, if bt_bold were
      // absent, the first three lookups would succeed, the fourth would break out with id set to
      // R.id.bt_bold, and no later id would be checked.
      id = R.id.appCompatImageView5;
      AppCompatImageView appCompatImageView5 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView5 == null) {
        break missingId;
      }

      // The result type comes from the declared variable type, so a view of another class under
      // this id would throw a ClassCastException here rather than returning null and taking the
      // missing-id path.
      id = R.id.appCompatImageView6;
      LinearLayout appCompatImageView6 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView6 == null) {
        break missingId;
      }

      id = R.id.appbar_add_offer;
      AppBarLayout appbarAddOffer = ViewBindings.findChildViewById(rootView, id);
      if (appbarAddOffer == null) {
        break missingId;
      }

      id = R.id.bt_bold;
      AppCompatImageView btBold = ViewBindings.findChildViewById(rootView, id);
      if (btBold == null) {
        break missingId;
      }

      id = R.id.bt_italic;
      AppCompatImageView btItalic = ViewBindings.findChildViewById(rootView, id);
      if (btItalic == null) {
        break missingId;
      }

      id = R.id.bt_submit_offer;
      MaterialButton btSubmitOffer = ViewBindings.findChildViewById(rootView, id);
      if (btSubmitOffer == null) {
        break missingId;
      }

      id = R.id.btn_add_image;
      AppCompatImageView btnAddImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddImage == null) {
        break missingId;
      }

      id = R.id.constraintLayout10;
      ConstraintLayout constraintLayout10 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout10 == null) {
        break missingId;
      }

      id = R.id.constraintLayout36;
      ConstraintLayout constraintLayout36 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout36 == null) {
        break missingId;
      }

      id = R.id.constraintLayout37;
      ConstraintLayout constraintLayout37 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout37 == null) {
        break missingId;
      }

      id = R.id.constraintLayout38;
      ConstraintLayout constraintLayout38 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout38 == null) {
        break missingId;
      }

      id = R.id.constraintLayout39;
      ConstraintLayout constraintLayout39 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout39 == null) {
        break missingId;
      }

      id = R.id.container_offer_photo;
      ConstraintLayout containerOfferPhoto = ViewBindings.findChildViewById(rootView, id);
      if (containerOfferPhoto == null) {
        break missingId;
      }

      id = R.id.container_offer_type_select;
      ConstraintLayout containerOfferTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (containerOfferTypeSelect == null) {
        break missingId;
      }

      id = R.id.container_overlay_empty_image;
      ConstraintLayout containerOverlayEmptyImage = ViewBindings.findChildViewById(rootView, id);
      if (containerOverlayEmptyImage == null) {
        break missingId;
      }

      id = R.id.container_overlay_selected_image;
      ConstraintLayout containerOverlaySelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (containerOverlaySelectedImage == null) {
        break missingId;
      }

      // Looked up as a FrameLayout, matching its field, while the overlay containers checked just
      // before are ConstraintLayouts.
      id = R.id.container_overlay_selected_image_v1;
      FrameLayout containerOverlaySelectedImageV1 = ViewBindings.findChildViewById(rootView, id);
      if (containerOverlaySelectedImageV1 == null) {
        break missingId;
      }

      id = R.id.container_submit_offer;
      ConstraintLayout containerSubmitOffer = ViewBindings.findChildViewById(rootView, id);
      if (containerSubmitOffer == null) {
        break missingId;
      }

      id = R.id.container_tv_offer_type;
      ConstraintLayout containerTvOfferType = ViewBindings.findChildViewById(rootView, id);
      if (containerTvOfferType == null) {
        break missingId;
      }

      id = R.id.custom_layout_coupon;
      LinearLayout customLayoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (customLayoutCoupon == null) {
        break missingId;
      }

      id = R.id.custom_layout_price;
      LinearLayout customLayoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (customLayoutPrice == null) {
        break missingId;
      }

      id = R.id.ed_more_info_offer;
      TextInputEditText edMoreInfoOffer = ViewBindings.findChildViewById(rootView, id);
      if (edMoreInfoOffer == null) {
        break missingId;
      }

      id = R.id.ed_offer_coupon;
      TextInputEditText edOfferCoupon = ViewBindings.findChildViewById(rootView, id);
      if (edOfferCoupon == null) {
        break missingId;
      }

      // Requires the view under ed_offer_price to be a CurrencyEditText or a subclass of it. A
      // plain TextInputEditText here would fail with a ClassCastException instead of the
      // missing-view message.
      id = R.id.ed_offer_price;
      CurrencyEditText edOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (edOfferPrice == null) {
        break missingId;
      }

      id = R.id.ed_offer_title;
      TextInputEditText edOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (edOfferTitle == null) {
        break missingId;
      }

      id = R.id.input_layout_coupon;
      TextInputLayout inputLayoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutCoupon == null) {
        break missingId;
      }

      id = R.id.input_layout_more_info;
      TextInputLayout inputLayoutMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutMoreInfo == null) {
        break missingId;
      }

      id = R.id.input_layout_price;
      TextInputLayout inputLayoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPrice == null) {
        break missingId;
      }

      id = R.id.input_layout_title;
      TextInputLayout inputLayoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutTitle == null) {
        break missingId;
      }

      id = R.id.iv_offer;
      AppCompatImageView ivOffer = ViewBindings.findChildViewById(rootView, id);
      if (ivOffer == null) {
        break missingId;
      }

      id = R.id.iv_offer_photo;
      AppCompatImageView ivOfferPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivOfferPhoto == null) {
        break missingId;
      }

      id = R.id.label_coupon;
      MaterialTextView labelCoupon = ViewBindings.findChildViewById(rootView, id);
      if (labelCoupon == null) {
        break missingId;
      }

      id = R.id.label_error_coupon;
      MaterialTextView labelErrorCoupon = ViewBindings.findChildViewById(rootView, id);
      if (labelErrorCoupon == null) {
        break missingId;
      }

      id = R.id.label_error_price;
      MaterialTextView labelErrorPrice = ViewBindings.findChildViewById(rootView, id);
      if (labelErrorPrice == null) {
        break missingId;
      }

      id = R.id.label_image;
      MaterialTextView labelImage = ViewBindings.findChildViewById(rootView, id);
      if (labelImage == null) {
        break missingId;
      }

      id = R.id.label_more_info;
      MaterialTextView labelMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelMoreInfo == null) {
        break missingId;
      }

      id = R.id.label_price;
      MaterialTextView labelPrice = ViewBindings.findChildViewById(rootView, id);
      if (labelPrice == null) {
        break missingId;
      }

      id = R.id.label_title;
      MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.materialTextView;
      MaterialTextView materialTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = R.id.materialTextView2;
      MaterialTextView materialTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView2 == null) {
        break missingId;
      }

      id = R.id.progress_submit_offer;
      ProgressBar progressSubmitOffer = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmitOffer == null) {
        break missingId;
      }

      id = R.id.textInputLayout6;
      LinearLayout textInputLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout6 == null) {
        break missingId;
      }

      id = R.id.textInputLayout7;
      LinearLayout textInputLayout7 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout7 == null) {
        break missingId;
      }

      id = R.id.tv_offer_type;
      AppCompatTextView tvOfferType = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferType == null) {
        break missingId;
      }

      id = R.id.tv_offer_type_free;
      AppCompatTextView tvOfferTypeFree = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTypeFree == null) {
        break missingId;
      }

      // Only needs to be some View, so the check here is purely about presence.
      id = R.id.view13;
      View view13 = ViewBindings.findChildViewById(rootView, id);
      if (view13 == null) {
        break missingId;
      }

      // Last check in the block. Once this passes, every local holds a non-null view and control
      // reaches the constructor call.
      id = R.id.view_line_vertical;
      View viewLineVertical = ViewBindings.findChildViewById(rootView, id);
      if (viewLineVertical == null) {
        break missingId;
      }

      // The cast to ConstraintLayout throws a ClassCastException if the given root is another kind
      // of view, even when every child was found. The arguments must stay in the constructor's
      // parameter order, because neighbouring parameters of the same type would otherwise be
      // swapped without any error.
      return new ActivityAddOfferBinding((ConstraintLayout) rootView, appCompatImageView5,
          appCompatImageView6, appbarAddOffer, btBold, btItalic, btSubmitOffer, btnAddImage,
          constraintLayout10, constraintLayout36, constraintLayout37, constraintLayout38,
          constraintLayout39, containerOfferPhoto, containerOfferTypeSelect,
          containerOverlayEmptyImage, containerOverlaySelectedImage, containerOverlaySelectedImageV1,
          containerSubmitOffer, containerTvOfferType, customLayoutCoupon, customLayoutPrice,
          edMoreInfoOffer, edOfferCoupon, edOfferPrice, edOfferTitle, inputLayoutCoupon,
          inputLayoutMoreInfo, inputLayoutPrice, inputLayoutTitle, ivOffer, ivOfferPhoto,
          labelCoupon, labelErrorCoupon, labelErrorPrice, labelImage, labelMoreInfo, labelPrice,
          labelTitle, materialTextView, materialTextView2, progressSubmitOffer, textInputLayout6,
          textInputLayout7, tvOfferType, tvOfferTypeFree, view13, viewLineVertical);
    }
    // Reached only through a break, so id is the first id that was not found. getResourceName
    // turns it into a readable package:type/entry name; it throws Resources.NotFoundException
    // instead if the id itself is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the failure with a NullPointerException whose message ends in the resource name. For
    // a missing bt_bold, the message would be the fixed prefix followed by the name returned for
    // R.id.bt_bold.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
