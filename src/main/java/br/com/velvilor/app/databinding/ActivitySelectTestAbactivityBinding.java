/*
 * Binds the activity_select_test_abactivity layout to final typed fields: a LinearLayout root, two
 * RadioGroup views, four RadioButton views and a Toolbar. Callers create the object through either
 * inflate overload or through bind on an existing view. bind resolves all seven children in a
 * fixed order. It either returns a fully populated binding or throws, naming the first ID it could
 * not find.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

public final class ActivitySelectTestAbactivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four RadioButton fields and two RadioGroup fields are bound independently by ID. bind does
   * not check which group each button sits in.
   */
  @NonNull
  public final RadioButton cbHighlightReferenceVariant;

  @NonNull
  public final RadioButton cbHighlightVariant;

  @NonNull
  public final RadioButton cbPersonalizedReferenceVariant;

  @NonNull
  public final RadioButton cbPersonalizedRelatedOffers;

  @NonNull
  public final RadioGroup radioGroupHighlight;

  @NonNull
  public final RadioGroup radioGroupPersonalizedRelatedOffers;

  @NonNull
  public final Toolbar toolbarDetails;

  /**
   * Only bind calls this, after every lookup succeeded, so no field is ever null.
   */
  private ActivitySelectTestAbactivityBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton cbHighlightReferenceVariant,
      @NonNull RadioButton cbHighlightVariant,
      @NonNull RadioButton cbPersonalizedReferenceVariant,
      @NonNull RadioButton cbPersonalizedRelatedOffers,
      @NonNull RadioGroup radioGroupHighlight,
      @NonNull RadioGroup radioGroupPersonalizedRelatedOffers,
      @NonNull Toolbar toolbarDetails) {
    this.rootView = rootView;
    this.cbHighlightReferenceVariant = cbHighlightReferenceVariant;
    this.cbHighlightVariant = cbHighlightVariant;
    this.cbPersonalizedReferenceVariant = cbPersonalizedReferenceVariant;
    this.cbPersonalizedRelatedOffers = cbPersonalizedRelatedOffers;
    this.radioGroupHighlight = radioGroupHighlight;
    this.radioGroupPersonalizedRelatedOffers = radioGroupPersonalizedRelatedOffers;
    this.toolbarDetails = toolbarDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTestAbactivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching. The caller must place getRoot() into a view
    // hierarchy or window itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTestAbactivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent, since true would make inflate
    // return parent instead of the LinearLayout root that bind needs. The manual addView below
    // then does the attaching and needs parent non-null.
    View root = inflater.inflate(R.layout.activity_select_test_abactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTestAbactivityBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported below.
    int id;
    // Every failed lookup breaks out with id still set to the ID just searched. For example, with
    // radio_group_highlight absent, the four buttons are found, the fifth lookup returns null, and
    // the message names radio_group_highlight.
    missingId: {
      id = R.id.cb_highlight_reference_variant;
      RadioButton cbHighlightReferenceVariant = ViewBindings.findChildViewById(rootView, id);
      if (cbHighlightReferenceVariant == null) {
        break missingId;
      }

      id = R.id.cb_highlight_variant;
      RadioButton cbHighlightVariant = ViewBindings.findChildViewById(rootView, id);
      if (cbHighlightVariant == null) {
        break missingId;
      }

      id = R.id.cb_personalized_reference_variant;
      RadioButton cbPersonalizedReferenceVariant = ViewBindings.findChildViewById(rootView, id);
      if (cbPersonalizedReferenceVariant == null) {
        break missingId;
      }

      id = R.id.cb_personalized_related_offers;
      RadioButton cbPersonalizedRelatedOffers = ViewBindings.findChildViewById(rootView, id);
      if (cbPersonalizedRelatedOffers == null) {
        break missingId;
      }

      id = R.id.radio_group_highlight;
      RadioGroup radioGroupHighlight = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupHighlight == null) {
        break missingId;
      }

      id = R.id.radio_group_personalized_related_offers;
      RadioGroup radioGroupPersonalizedRelatedOffers = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupPersonalizedRelatedOffers == null) {
        break missingId;
      }

      id = R.id.toolbar_details;
      Toolbar toolbarDetails = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDetails == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout. Otherwise this throws ClassCastException
      // after all lookups have passed.
      return new ActivitySelectTestAbactivityBinding((LinearLayout) rootView,
          cbHighlightReferenceVariant, cbHighlightVariant, cbPersonalizedReferenceVariant,
          cbPersonalizedRelatedOffers, radioGroupHighlight, radioGroupPersonalizedRelatedOffers,
          toolbarDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
