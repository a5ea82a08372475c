/*
 * Wraps a ScrollView root and four required children: a reload button, two text views and an
 * image. bind looks each child up by ID and builds the binding only when all four exist. Otherwise
 * it throws with the resource name of the first ID that was not found. getRoot returns the view
 * that was passed to bind.
 */
package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.velvilor.app.R;

public final class FragmentConnectionFailureBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button reloadButton;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final AppCompatImageView sadGeniusImage;

  private FragmentConnectionFailureBinding(@NonNull ScrollView rootView,
      @NonNull Button reloadButton, @NonNull TextView errorMessage, @NonNull TextView errorTitle,
      @NonNull AppCompatImageView sadGeniusImage) {
    this.rootView = rootView;
    this.reloadButton = reloadButton;
    this.errorMessage = errorMessage;
    this.errorTitle = errorTitle;
    this.sadGeniusImage = sadGeniusImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectionFailureBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing ID is reported.
    int id;
    // Any failed lookup breaks out of this labelled block past the constructor call, leaving id
    // set to the ID that failed; for example, if the button and message are found but the title is
    // not, id ends as R.id.connection_error_title.
    missingId: {
      id = R.id.bt_reload_data;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.connection_error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.connection_error_title;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.iv_sad_genius;
      AppCompatImageView sadGeniusImage = ViewBindings.findChildViewById(rootView, id);
      if (sadGeniusImage == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so a root of any other type fails with a
      // ClassCastException instead of the missing-view error.
      return new FragmentConnectionFailureBinding((ScrollView) rootView, reloadButton, errorMessage,
          errorTitle, sadGeniusImage);
    }
    // getResourceName turns the numeric ID into its full package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
