/*
 * Abstract binding for a notification row. It exposes the row's image, badge, text and read-status
 * views, plus one bindable NotificationDTO. The constructor only stores view references that a
 * subclass has already cast, and passes the rest to ViewDataBinding. bindNotification is abstract,
 * so the subclass both stores the value and schedules the rebind that pushes it into the views.
 */
package br.com.velvilor.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import br.com.velvilor.app.models.pushs.NotificationDTO;

import com.google.android.material.textview.MaterialTextView;

public abstract class GeneralNotificationViewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialTextView titleView;

  @NonNull
  public final AppCompatImageButton markAsReadButton;

  @NonNull
  public final LinearLayout messageLayout;

  @NonNull
  public final ConstraintLayout borderImageContainer;

  @NonNull
  public final ConstraintLayout subtitleCard;

  @NonNull
  public final AppCompatImageView starBadgeView;

  @NonNull
  public final ImageView borderImage;

  @NonNull
  public final ConstraintLayout badgeContainer;

  @NonNull
  public final LinearLayout secondaryLayout;

  @NonNull
  public final AppCompatImageView statusReadIcon;

  @NonNull
  public final MaterialTextView messageText;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView badgeTitleText;

  @NonNull
  public final View statusReadView;

  /**
   * Read by the subclass in executeBindings. Only bindNotification also marks the binding dirty,
   * so assigning this field directly leaves the views unchanged until another rebind.
   */
  @Bindable
  protected NotificationDTO notification;

  /**
   * Each view arrives already cast. Which mapped slot feeds which field is decided by the
   * subclass, not by the field names.
   */
  protected GeneralNotificationViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialTextView titleView, AppCompatImageButton markAsReadButton,
      LinearLayout messageLayout, ConstraintLayout borderImageContainer,
      ConstraintLayout subtitleCard, AppCompatImageView starBadgeView, ImageView borderImage,
      ConstraintLayout badgeContainer, LinearLayout secondaryLayout,
      AppCompatImageView statusReadIcon, MaterialTextView messageText,
      MaterialTextView subtitleText, MaterialTextView badgeTitleText, View statusReadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.markAsReadButton = markAsReadButton;
    this.messageLayout = messageLayout;
    this.borderImageContainer = borderImageContainer;
    this.subtitleCard = subtitleCard;
    this.starBadgeView = starBadgeView;
    this.borderImage = borderImage;
    this.badgeContainer = badgeContainer;
    this.secondaryLayout = secondaryLayout;
    this.statusReadIcon = statusReadIcon;
    this.messageText = messageText;
    this.subtitleText = subtitleText;
    this.badgeTitleText = badgeTitleText;
    this.statusReadView = statusReadView;
  }

  /**
   * Accepts null. The subclass then binds null image URLs and texts and evaluates every badge test
   * as false.
   */
  public abstract void bindNotification(@Nullable NotificationDTO notification);
}
