/*
 * Lists forum topics with title, author handle, comment count and relative time, and opens the
 * forum detail screen for a tapped topic. When the list is empty, getItemCount still reports one
 * row and onBindViewHolder turns that row into the empty-state layout, so the screen shows a
 * placeholder instead of nothing. The forums field is public, and setForums swaps it by reference
 * without notifying.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

public class UserForumAdapter extends RecyclerView.Adapter<UserForumAdapter.ForumViewHolder> {

    public List<ListForum> forums = new ArrayList<>();
    private final Activity activity;

    public UserForumAdapter(Activity activity) {
        this.activity = activity;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ForumViewHolder holder, int position) {
        // Reached only through the single placeholder row that getItemCount reports for an empty
        // list; content and divider are hidden and the empty message is shown.
        if (forums.isEmpty()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The non-empty branch resets all three visibilities, since a recycled holder may have
            // been the placeholder.
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            ListForum forum = forums.get(position);

            holder.title.setText(forum.getTitle());
            // The handle appears only when a user object is present; e.g. a user name "ana" yields
            // "@ana". Otherwise the view is hidden, so a recycled row drops the old handle.
            if (forum.getUser() != null) {
                holder.intro.setText("@" + forum.getUserName());
                holder.intro.setVisibility(View.VISIBLE);
            } else {
                holder.intro.setVisibility(View.GONE);
            }
            holder.commentsCount.setText(forum.getCommentsCount());
            // A missing creation date hides the time view instead of passing null to the
            // formatter.
            if (forum.getCreatedAt() != null) {
                holder.timeAgo.setText(FormatterUtil.getTimeAgo(forum.getCreatedAt()));
                holder.timeAgo.setVisibility(View.VISIBLE);
            } else {
                holder.timeAgo.setVisibility(View.GONE);
            }
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ForumDetailActivity.class);
                    intent.putExtra("topic_id", forum.getId());
                    activity.startActivity(intent);
                }
            });
        }
    }

    @NonNull
    @Override
    public ForumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.adapter_forum_list_item, parent, false);
        return new ForumViewHolder(view);
    }

        /**
         * Returns 1 for an empty list, e.g. 0 topics give one placeholder row and 3 topics give 3
         * rows; the empty branch in onBindViewHolder depends on this.
         */
        @Override
        public int getItemCount() {

            if (forums.isEmpty()) {
                return 1;
            }
            return forums.size();
        }

        public void setForums(List<ListForum> forums) {
            this.forums = forums;
        }

        class ForumViewHolder extends RecyclerView.ViewHolder {
            LinearLayout card;
            TextView title;
            TextView intro;
            TextView timeAgo;
            TextView commentsCount;
            LinearLayout contentLayout;
            LinearLayout emptyLayout;
            LinearLayout divider;

            ForumViewHolder(View itemView) {
                super(itemView);
                card = itemView.findViewById(R.id.card);
                title = itemView.findViewById(R.id.name);
                intro = itemView.findViewById(R.id.forum_intro);
                timeAgo = itemView.findViewById(R.id.timeago);
                commentsCount = itemView.findViewById(R.id.tv_comments);
                contentLayout = itemView.findViewById(R.id.forumContent);
                emptyLayout = itemView.findViewById(R.id.emptyContent);
                divider = itemView.findViewById(R.id.divisionComment);
            }
        }
    }
