/*
 * Holds eleven required views under a ConstraintLayout root, among them a LinkOfferEditText inside
 * a TextInputLayout, a ScrollView, title and subtitle text views and a divider view. inflate
 * builds the view tree from R.layout.fragment_offer_link_add and hands its root to bind. bind
 * looks up every child by ID and either returns a binding holding all of them or throws naming the
 * first ID not found. Each field is assigned once, in the private constructor.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.submitContent.addOffer.LinkOfferEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class FragmentOfferLinkAddBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout linkLayout;

  @NonNull
  public final ConstraintLayout containerField;

  @NonNull
  public final LinkOfferEditText linkEditText;

  @NonNull
  public final TextInputLayout linkInputLayout;

  @NonNull
  public final MaterialTextView linkLabel;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final View dividerView;

  private FragmentOfferLinkAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ConstraintLayout linkLayout,
      @NonNull ConstraintLayout containerField, @NonNull LinkOfferEditText linkEditText,
      @NonNull TextInputLayout linkInputLayout, @NonNull MaterialTextView linkLabel,
      @NonNull LinearLayout linearContainer, @NonNull ScrollView scrollView,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText,
      @NonNull View dividerView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.linkLayout = linkLayout;
    this.containerField = containerField;
    this.linkEditText = linkEditText;
    this.linkInputLayout = linkInputLayout;
    this.linkLabel = linkLabel;
    this.linearContainer = linearContainer;
    this.scrollView = scrollView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfferLinkAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but attaching is left to
    // the next step. With attachToParent true and a null parent, the addView call throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_offer_link_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws only after the root has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOfferLinkAddBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // Lookups run in a fixed order, contentLayout first and dividerView last. For example, if the
    // first three views are found but ed_offer_link is not, the block is left with id equal to
    // R.id.ed_offer_link, and the exception names that resource.
    missingId: {
      // IDs and field names differ: constraintLayout14 is stored as contentLayout, which is a
      // LinearLayout, and constraintLayout4 is stored as linkLayout.
      id = R.id.constraintLayout14;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout4;
      ConstraintLayout linkLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkLayout == null) {
        break missingId;
      }

      id = R.id.container_field;
      ConstraintLayout containerField = ViewBindings.findChildViewById(rootView, id);
      if (containerField == null) {
        break missingId;
      }

      id = R.id.ed_offer_link;
      // The lookup result is assigned to a LinkOfferEditText, so a view of another class under
      // this ID fails with a ClassCastException rather than the missing-view error.
      LinkOfferEditText linkEditText = ViewBindings.findChildViewById(rootView, id);
      if (linkEditText == null) {
        break missingId;
      }

      id = R.id.input_layout_link;
      TextInputLayout linkInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (linkInputLayout == null) {
        break missingId;
      }

      id = R.id.label_link;
      MaterialTextView linkLabel = ViewBindings.findChildViewById(rootView, id);
      if (linkLabel == null) {
        break missingId;
      }

      id = R.id.ll_container;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.scrollView4;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_label_subtitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_label_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_line_divider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of any other type is rejected with a
      // ClassCastException.
      return new FragmentOfferLinkAddBinding((ConstraintLayout) rootView, contentLayout, linkLayout,
          containerField, linkEditText, linkInputLayout, linkLabel, linearContainer, scrollView,
          subtitleText, titleText, dividerView);
    }
    // The statement label and this local variable share the name missingId; labels have their own
    // namespace, so this is an ordinary String.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name of the ID that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
