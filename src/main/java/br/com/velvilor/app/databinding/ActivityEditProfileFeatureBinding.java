/*
 * Holds typed references to the seven views of the edit-profile layout that carry ids: the name,
 * user name and e-mail text fields, the two input layouts, the profile image and the save button.
 * ActivityEditProfileFeatureBindingImpl finds these views and hands them to the protected
 * constructor. After that the final fields never change.
 */
package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Data binding of R.layout.activity_edit_profile_feature (no variables); the fields are set once,
 * by ActivityEditProfileFeatureBindingImpl.
 */
public abstract class ActivityEditProfileFeatureBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameInputLayout;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final TextInputEditText userNameEditText;

  @NonNull
  public final TextInputLayout userNameInputLayout;

  protected ActivityEditProfileFeatureBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextInputEditText emailEditText, TextInputEditText nameEditText,
      TextInputLayout nameInputLayout, ImageView profileImage, MaterialButton saveButton,
      TextInputEditText userNameEditText, TextInputLayout userNameInputLayout) {
    // The base class receives the binding component, the root view and the count of observed local
    // fields; the Impl passes 0, as this layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.emailEditText = emailEditText;
    this.nameEditText = nameEditText;
    this.nameInputLayout = nameInputLayout;
    this.profileImage = profileImage;
    this.saveButton = saveButton;
    this.userNameEditText = userNameEditText;
    this.userNameInputLayout = userNameInputLayout;
  }
}
