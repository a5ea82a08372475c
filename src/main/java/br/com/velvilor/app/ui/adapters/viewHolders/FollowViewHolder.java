/*
 * Fills a user row in a RecyclerView with name, handle, level and a rounded photo, and drives a
 * follow/unfollow button against the REST follow API. The static bind reads the User and styles
 * the button from its following flag. It then installs the click listener that calls followUser or
 * unfollowUser through Retrofit. On a successful response the button is restyled and the same User
 * object's following flag is flipped, so the next tap takes the other branch. Taps on the card
 * post a UserProfileEvent on the shared event bus, and the button is hidden on the logged-in
 * user's own row.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Caches the row's child views once at construction so bind only sets content; each is looked up
 * by id in the inflated item view, so the layout must contain every id used here.
 */
public class FollowViewHolder extends RecyclerView.ViewHolder {
    private final ConstraintLayout cardLayout;
    private final TextView nameView;
    private final TextView usernameView;
    private final ImageView photoView;
    private final TextView levelView;
    /**
     * Left package-visible, unlike the other fields, so code in this package can reach the button
     * directly.
     */
    final Button followButton;


    public FollowViewHolder(View itemView) {
        super(itemView);

        cardLayout = itemView.findViewById(R.id.card);
        nameView = itemView.findViewById(R.id.name);
        usernameView = itemView.findViewById(R.id.username);
        photoView = itemView.findViewById(R.id.photo);
        levelView = itemView.findViewById(R.id.level);
        followButton = itemView.findViewById(R.id.followButton);
    }

    /**
     * Static, so all state comes from the arguments: the holder whose views are filled, the User
     * that is read and mutated, the Activity used for colours and analytics, and a callback run
     * after a successful follow but never after an unfollow.
     */
    public static void bind(final FollowViewHolder holder, final User user, final Activity activity, final SimpleCallback callback) {
        holder.nameView.setText(user.getName());
        // Prefixes the handle, e.g. "ana" becomes "@ana"; a null username is formatted as "@null".
        holder.usernameView.setText(String.format("@%s", user.getUsername()));
        holder.levelView.setText(user.getLevel());
        // The listener captures this user's id and is set again on every bind, so a recycled
        // holder never posts the id of a previous user.
        holder.cardLayout.setOnClickListener(view ->
            EventBusUtil.getInstance().post(new UserProfileEvent(user.getId()))
        );
        // Builds the API proxy on each bind; the click lambdas below capture it together with
        // holder, user, activity and callback.
        final FollowApiInterface fai = CustomRestAdapter.getRetrofit().create(FollowApiInterface.class);

        // Boolean.TRUE.equals treats a null flag as not following, so such users get the blue
        // follow style.
        if (Boolean.TRUE.equals(user.getFollowing())) {
            holder.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.very_light_pink)));
            holder.followButton.setTextColor(activity.getResources().getColor(R.color.brownish_grey));
            holder.followButton.setText(R.string.following_title);
        } else {
            holder.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.cerulean)));
            holder.followButton.setTextColor(activity.getResources().getColor(R.color.white));
            holder.followButton.setText(R.string.follow_dialog_follow);
            holder.followButton.setOnClickListener(view -> {
                        if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                        } else {
                            fai.followUser(user.getId()).enqueue(new Callback<FollowResponse>() {
                                @Override
                                public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                                    holder.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.cerulean)));
                                    holder.followButton.setTextColor(activity.getResources().getColor(R.color.white));
                                    holder.followButton.setText(R.string.following_title);
                                    user.setFollowing(Boolean.TRUE);
                                    callback.onFinish();
                                }

                                @Override
                                public void onFailure(Call<FollowResponse> call, Throwable t) {
                                }
                            });
                        }
                    }
            );

        }


        // Installed on every bind whichever style branch ran, and it picks follow or unfollow from
        // the user's flag at tap time, not at bind time.
        holder.followButton.setOnClickListener(view -> {

            // This listener replaces the one set above, so it keeps that one's visitor gate.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                return;
            }

            // A null flag falls through to the follow branch, matching how the button was styled
            // for it.
            if (user.getFollowing() != null && user.getFollowing()) {

                fai.unfollowUser(user.getId()).enqueue(new Callback<FollowResponse>() {
                    @Override
                    public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                        // A non-2xx reply leaves the button and the flag untouched, so the row
                        // still shows following and another tap retries the unfollow.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        holder.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.cerulean)));
                        holder.followButton.setTextColor(activity.getResources().getColor(R.color.white));
                        holder.followButton.setText(R.string.follow_dialog_follow);
                        FirebaseAnalytics.getInstance(activity).logEvent("search__users_unfollow", new Bundle());
                        // Flipping the flag on the shared User makes the next tap, and the next
                        // bind of this item, take the follow path.
                        user.setFollowing(Boolean.FALSE);

                    }

                    @Override
                    public void onFailure(Call<FollowResponse> call, Throwable t) {
                    }
                });

            } else {
                fai.followUser(user.getId()).enqueue(new Callback<FollowResponse>() {
                    @Override
                    public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                        // As with unfollow, a non-2xx reply changes neither the button nor the
                        // flag.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        holder.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.very_light_pink)));
                        holder.followButton.setTextColor(activity.getResources().getColor(R.color.brownish_grey));
                        holder.followButton.setText(R.string.following_title);
                        FirebaseAnalytics.getInstance(activity).logEvent("search__users_follow", new Bundle());
                        user.setFollowing(Boolean.TRUE);
                        // Runs only after the follow succeeded and both the button and the flag
                        // are updated.
                        callback.onFinish();

                    }

                    @Override
                    public void onFailure(Call<FollowResponse> call, Throwable t) {
                    }
                });
            }

        });

        // The logged-in user cannot follow themselves
        if (CustomRestAdapter.getLoggedUserId() != null) {
            // Hides the button on the logged-in user's own row; when no logged user id exists,
            // visibility stays as the previous bind of this holder left it.
            if (CustomRestAdapter.getLoggedUserId().equals(user.getId())) {
                holder.followButton.setVisibility(View.GONE);
            } else {
                holder.followButton.setVisibility(View.VISIBLE);
            }
        }

        // Gives the photo rounded corners of 90dp radius rather than an oval mask.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(90f)
                .oval(false)
                .build();


        // fit() makes Picasso wait until the ImageView has a size and resize the image to it; the
        // URL goes through FormatterUtil.fixImageUrl first.
        Picasso.get()
                .load(FormatterUtil.fixImageUrl(user.getPhoto()))
                .fit()
                .transform(transformation)
                .into(holder.photoView);
    }
}
