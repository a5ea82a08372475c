/*
 * Shows a list of section headers and selectable user rows, and collects the handles the user
 * ticks. setItems copies the given rows into the adapter's own list, so a filtered list never
 * replaces the caller's list, but the TagUserData and TagInfo objects inside stay shared. Each row
 * type maps to a view holder whose bind loads the photo, fills the text and wires a checkbox. The
 * checkbox writes its state back into the TagInfo and adds or removes the handle in taggedUsers.
 * setItems does not touch that list, so selections survive filtering until getMarkedUsers reads
 * them.
 */
package br.com.velvilor.app.ui.comments.tagUser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.TagInfo;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class TagUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final FirebaseAnalytics analytics;

    /**
     * Rows currently on screen; getItemViewType and the bind path index into it by adapter
     * position.
     */
    public List<TagUserData> items;
    private final List<String> taggedUsers;

    public TagUserAdapter(Activity activity, FirebaseAnalytics analytics) {
        this.activity = activity;
        this.analytics = analytics;
        items = new ArrayList<>();
        taggedUsers = new ArrayList<>();
    }

    /**
     * Copies rather than keeps the given list, then redraws every row; passing the presenter's
     * full list after a filter brings back all rows, headers included.
     */
    public void setItems(List<TagUserData> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    // Joins the tagged users into one string, without the list's commas and brackets
    public String getMarkedUsers() {
        // For entries "@ana " and "@bob ", toString gives "[@ana , @bob ]", and dropping commas
        // and brackets leaves "@ana  @bob ", with two spaces between names and a trailing space;
        // an empty list gives an empty string.
        return taggedUsers.toString()
                .replaceAll(",", "")
                .replaceAll("\\[", "")
                .replaceAll("\\]", "");
    }

    @Override
    public int getItemViewType(int position) {
        // Checks the flags in the order offer, friends, header, so a row with several flags takes
        // the first match, and a row with none falls back to 0, the member layout.
        if (items.get(position).isOffer()) {
            return 0;
        } else if (items.get(position).isFriends()) {
            return 1;
        } else if (items.get(position).isHeader()) {
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Reads the row by getAdapterPosition rather than by the position argument; a holder
        // belongs to only one of the three classes, so only one branch runs.
        if (holder instanceof TagUserAdapter.HeaderViewHolder) {
            TagUserAdapter.HeaderViewHolder holderViewHolder = (TagUserAdapter.HeaderViewHolder) holder;
            holderViewHolder.bind(getActivity(), holderViewHolder, this, getItem(holderViewHolder.getAdapterPosition()));
        }

        if (holder instanceof TagUserAdapter.UserOfferViewHolder) {
            TagUserAdapter.UserOfferViewHolder holderViewHolder = (TagUserAdapter.UserOfferViewHolder) holder;
            holderViewHolder.bind(getActivity(), holderViewHolder, getOfferInfo(holderViewHolder.getAdapterPosition()), this, taggedUsers, analytics);
        }

        if (holder instanceof TagUserAdapter.FollowUsersViewHolder) {
            TagUserAdapter.FollowUsersViewHolder holderViewHolder = (TagUserAdapter.FollowUsersViewHolder) holder;
            holderViewHolder.bind(getActivity(), holderViewHolder, getFriendInfo(holderViewHolder.getAdapterPosition()), this, taggedUsers, analytics);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Types 0 and 1 inflate the same row layout and differ only in holder class; any other
        // value, including 2, gets the header layout.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.view_user_tag_list_item, parent, false);
            return new TagUserAdapter.UserOfferViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.view_user_tag_list_item, parent, false);
            return new TagUserAdapter.FollowUsersViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.view_tag_list_header, parent, false);
            return new TagUserAdapter.HeaderViewHolder(view);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public TagUserData getItem(int position) {
        return items.get(position);
    }

    public TagInfo getFriendInfo(int position) {
        return items.get(position).getFriend();
    }

    public TagInfo getOfferInfo(int position) {
        return items.get(position).getOffer();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder for a member row, bound from the row's offer TagInfo.
     */
    public static class UserOfferViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final TextView username;
        private final TextView label;
        private final CheckBox checkBox;
        private final ConstraintLayout container;

        public UserOfferViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.tag_user_photo);
            username = itemView.findViewById(R.id.tag_username);
            label = itemView.findViewById(R.id.tag_label);
            checkBox = itemView.findViewById(R.id.tag_checkbox);
            container = itemView.findViewById(R.id.tag_user_list);
        }

        public void bind(Activity activity, UserOfferViewHolder holder, TagInfo item, TagUserAdapter adapter, List<String> taggedUsers, FirebaseAnalytics analytics) {
            // Rounds the corners by 24dp instead of making a full circle; fit() scales the image
            // to the ImageView's measured size.
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(24)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(FormatterUtil.fixImageUrl(item.getPhoto()))
                    .fit()
                    .transform(transformation)
                    .into(holder.photo, null);

            holder.username.setText(item.getUsername());
            holder.label.setText(String.format("@%s", item.getHandle()));
            // Holders are recycled, so the box must be reset from the model here, or a reused row
            // would show the previous user's state.
            holder.checkBox.setChecked(item.isChecked());

            // A tap anywhere on the row calls performClick on the box, which toggles it and fires
            // the listener below, so both taps go through one handler.
            holder.container.setOnClickListener(v -> holder.checkBox.performClick());

            holder.checkBox.setOnClickListener(v -> {
                // Stores the new state in the shared TagInfo so it outlasts recycling, filtering
                // and setItems.
                item.setChecked(holder.checkBox.isChecked());

                if (holder.checkBox.isChecked()) {
                    analytics.logEvent("add_user__select", new Bundle());
                    // For handle "ana" this adds "@ana "; the remove below builds the identical
                    // string, so equals finds the entry.
                    taggedUsers.add(String.format("@%s", (item.getHandle() + " ")));
                } else {
                    analytics.logEvent("add_user__deselect", new Bundle());
                    taggedUsers.remove(String.format("@%s", (item.getHandle() + " ")));
                }

                // Rebinds this row with the item as payload so the view matches the model.
                adapter.notifyItemChanged(holder.getAdapterPosition(), item);
            });
        }
    }

    /**
     * Holder for a followed-user row; it binds the friend TagInfo the same way UserOfferViewHolder
     * binds the offer one and uses the same taggedUsers list.
     */
    public static class FollowUsersViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photo;
        private final TextView username;
        private final TextView label;
        private final CheckBox checkBox;
        private final ConstraintLayout container;

        public FollowUsersViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.tag_user_photo);
            username = itemView.findViewById(R.id.tag_username);
            label = itemView.findViewById(R.id.tag_label);
            checkBox = itemView.findViewById(R.id.tag_checkbox);
            container = itemView.findViewById(R.id.tag_user_list);
        }

        public void bind(Activity activity, FollowUsersViewHolder holder, TagInfo item, TagUserAdapter adapter, List<String> taggedUsers, FirebaseAnalytics analytics) {
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(24)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(FormatterUtil.fixImageUrl(item.getPhoto()))
                    .fit()
                    .transform(transformation)
                    .into(holder.photo, null);

            holder.username.setText(item.getUsername());
            holder.label.setText(String.format("@%s", item.getHandle()));
            holder.checkBox.setChecked(item.isChecked());
            holder.container.setOnClickListener(v -> holder.checkBox.performClick());

            holder.checkBox.setOnClickListener(v -> {
                item.setChecked(holder.checkBox.isChecked());

                if (holder.checkBox.isChecked()) {
                    analytics.logEvent("add_user__select", new Bundle());
                    taggedUsers.add(String.format("@%s", (item.getHandle() + " ")));
                } else {
                    analytics.logEvent("add_user__deselect", new Bundle());
                    taggedUsers.remove(String.format("@%s", (item.getHandle() + " ")));
                }
                adapter.notifyItemChanged(holder.getAdapterPosition(), item);
            });
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tag_list_header);
        }

        public void bind(Activity activity, HeaderViewHolder holder, TagUserAdapter adapter, TagUserData item) {
            // Sets the section title from the header row.
            holder.title.setText(item.getTitle());
        }
    }
}
