/*
 * Binds one forum topic from a list into a search-result card, and opens that topic's detail
 * screen when the card is tapped. The constructor looks up the card and its four text views once.
 * bindForum fills those views from the ListForum at the given position and installs the click
 * listener. On a tap, the listener logs an analytics event through the shared FirebaseUtil and
 * starts ForumDetailActivity from the stored Activity.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.List;

public class ForumViewHolder extends RecyclerView.ViewHolder {
    Activity activity;
    TextView name, intro, timeAgo, comments;
    LinearLayout card;
    FirebaseUtil firebase;

    public ForumViewHolder(@NonNull View view, Activity activity, FirebaseUtil firebase) {
        super(view);
        this.firebase = firebase;
        this.activity = activity;
        card = view.findViewById(R.id.card);
        name = view.findViewById(R.id.name);
        intro = view.findViewById(R.id.forum_intro);
        timeAgo = view.findViewById(R.id.timeago);
        comments = view.findViewById(R.id.tv_comments);
    }

    public void bindForum(ForumViewHolder holder, int position, List<ListForum> list) {
        ListForum forum = list.get(position);
        holder.name.setText(forum.getTitle());
        // The username gets an "@" prefix, so "user1" appears as "@user1".
        holder.intro.setText("@" + forum.getUsername());
        holder.comments.setText(forum.getComments());
        holder.timeAgo.setText(FormatterUtil.getTimeAgo(forum.getCreatedAt()));

        // A new listener is set on every bind, so a recycled holder opens the topic it shows now,
        // not one bound earlier.
        holder.card.setOnClickListener(view -> openDetail(holder, forum, view));

    }

    private void openDetail(ForumViewHolder holder, ListForum listForum, View view) {
        holder.firebase.logEvent("search__forum_topic_card");
        Intent intent = new Intent(getActivity(), ForumDetailActivity.class);
        // The id travels under the key "topic_id"; anything reading this Intent must use the same
        // key.
        intent.putExtra("topic_id", listForum.getId());
        getActivity().startActivity(intent);
    }

    public Activity getActivity() {
        return activity;
    }
}
