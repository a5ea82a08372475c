/*
 * Binds the views of the activity_popup_test layout to typed fields so callers reach them without
 * repeated lookups. Either inflate overload inflates the layout and hands its root to bind. bind
 * fetches ten child views by ID in a fixed order, stops at the first one absent, and passes the
 * full set to the private constructor. The object keeps the ScrollView root plus those views as
 * final fields, each set once.
 */
package br.com.velvilor.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityPopupTestBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. bind casts the view it receives to
   * ScrollView, so a root of any other class fails with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnSelectDate;

  @NonNull
  public final EditText edtDays;

  @NonNull
  public final EditText edtSeconds;

  @NonNull
  public final EditText edtSession;

  @NonNull
  public final TextView labelSessions;

  @NonNull
  public final TextView lableDays;

  @NonNull
  public final SwitchMaterial switchFirstOpen;

  @NonNull
  public final TextView textView3;

  /**
   * Private, and called only from bind after every lookup has succeeded, so no field of a
   * constructed instance is null.
   */
  private ActivityPopupTestBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnApply,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnSelectDate,
      @NonNull EditText edtDays, @NonNull EditText edtSeconds, @NonNull EditText edtSession,
      @NonNull TextView labelSessions, @NonNull TextView lableDays,
      @NonNull SwitchMaterial switchFirstOpen, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnClear = btnClear;
    this.btnSelectDate = btnSelectDate;
    this.edtDays = edtDays;
    this.edtSeconds = edtSeconds;
    this.edtSession = edtSession;
    this.labelSessions = labelSessions;
    this.lableDays = lableDays;
    this.switchFirstOpen = switchFirstOpen;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the returned root stays detached until the
   * caller places getRoot() in a hierarchy or window.
   */
  @NonNull
  public static ActivityPopupTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attachToParent is true, because with true
   * LayoutInflater returns the parent instead of the layout root that bind needs. Passing parent
   * still lets the root take layout params from it. Attaching is then done by hand with addView,
   * so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityPopupTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_popup_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPopupTestBinding bind(@NonNull View rootView) {
    // Every required child view must exist; the first missing one is reported below.
    int id;
    // The labeled block lets any failed lookup break out to the throw below, with id still holding
    // the ID being searched. Reaching the return means all ten views were found. For example, if
    // edt_seconds is absent, the first four lookups pass and id is R.id.edt_seconds when the break
    // runs.
    missingId: {
      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_select_date;
      MaterialButton btnSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDate == null) {
        break missingId;
      }

      id = R.id.edt_days;
      EditText edtDays = ViewBindings.findChildViewById(rootView, id);
      if (edtDays == null) {
        break missingId;
      }

      id = R.id.edt_seconds;
      EditText edtSeconds = ViewBindings.findChildViewById(rootView, id);
      if (edtSeconds == null) {
        break missingId;
      }

      id = R.id.edt_session;
      EditText edtSession = ViewBindings.findChildViewById(rootView, id);
      if (edtSession == null) {
        break missingId;
      }

      id = R.id.label_sessions;
      TextView labelSessions = ViewBindings.findChildViewById(rootView, id);
      if (labelSessions == null) {
        break missingId;
      }

      id = R.id.lable_days;
      TextView lableDays = ViewBindings.findChildViewById(rootView, id);
      if (lableDays == null) {
        break missingId;
      }

      id = R.id.switch_first_open;
      SwitchMaterial switchFirstOpen = ViewBindings.findChildViewById(rootView, id);
      if (switchFirstOpen == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      return new ActivityPopupTestBinding((ScrollView) rootView, btnApply, btnClear, btnSelectDate,
          edtDays, edtSeconds, edtSession, labelSessions, lableDays, switchFirstOpen, textView3);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view, for example a name ending in id/edt_seconds.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
