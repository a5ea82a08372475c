/*
 * Shows badges in a RecyclerView: each row is inflated from the badge item layout and filled with
 * the badge's title, description and picture, which Picasso loads asynchronously. The list comes
 * in through setBadges and is held by reference; the adapter neither copies nor observes it.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Badge;
import br.com.velvilor.app.utils.FormatterUtil;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserBadgesAdapter extends RecyclerView.Adapter<UserBadgesAdapter.BadgeViewHolder> {

    private List<Badge> badges = new ArrayList<>();
    private final Activity activity;

    public UserBadgesAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public BadgeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.profile_badge_list_item, parent, false);
        return new BadgeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BadgeViewHolder holder, int position) {
        Badge badge = badges.get(position);

        holder.title.setText(badge.getTitle());
        holder.description.setText(badge.getDescription());

        // Falls back to the default picture only when the photo URL is null; an empty string is
        // still passed on as the URL.
        String imageUrl = badge.getPhotoUrl() == null ? badge.getDefaultPhotoUrl() : badge.getPhotoUrl();
        String fixedUrl = FormatterUtil.normalizeImageUrl(imageUrl);

        Picasso.get().load(fixedUrl).into(holder.photo);
    }

    /**
     * Replaces the list without notifying RecyclerView, so the caller has to trigger
     * notifyDataSetChanged or a similar call for the new badges to appear.
     */
    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    class BadgeViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView title;
        TextView description;

        BadgeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.badge_title);
            description = itemView.findViewById(R.id.badge_desc);
            photo = itemView.findViewById(R.id.badge_photo);
        }
    }
}
