/*
 * Binds forum topics to card rows in a RecyclerView. The adapter reads the list passed to the
 * constructor or to setItems without copying it, so the caller's additions and clear() act on the
 * same list, and no method here notifies the adapter of those changes. Each row shows the title,
 * the author as an @handle, the comment count and a relative time. A tap on the card hands the
 * listener the view and the row's current position.
 */
package br.com.velvilor.app.ui.forum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.interfaces.OnClickListener;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.List;

/**
 * Topic rows of one forum tab. The list is the caller's own (not a copy): ForumFragment appends
 * pages to it and clear() empties it for a refresh. A tap reports the row position.
 */
public class ForumAdapter extends RecyclerView.Adapter<ForumAdapter.ViewHolder> {

    private final FragmentActivity mActivity;
    private final OnClickListener mOnClickListener;
    private List<ListForum> mItems;

    /**
     * The fragment manager is accepted for the caller's signature; the rows need none.
     */
    public ForumAdapter(FragmentManager fragmentManager, FragmentActivity activity, List<ListForum> items,
                        OnClickListener onClickListener) {
        mActivity = activity;
        mItems = items;
        mOnClickListener = onClickListener;
    }

    public void setItems(List<ListForum> items) {
        mItems = items;
    }

    /**
     * Empties the shared list in place, so the caller's reference sees it empty too. No notify
     * call is made here.
     */
    public void clear() {
        mItems.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.adapter_forum_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ListForum forum = mItems.get(position);
        holder.title.setText(forum.getTitle());
        // The author appears as a handle: a user name "user" shows as "@user".
        holder.intro.setText("@" + forum.getUserName());
        holder.commentsCount.setText(forum.getCommentsCount());
        holder.timeAgo.setText(FormatterUtil.getTimeAgo(forum.getCreatedAt()));
        // The row layout's empty-state block is hidden for every real topic.
        holder.emptyLayout.setVisibility(View.GONE);
        // The position is read when the tap happens, not at bind time, so rows inserted above are
        // counted. RecyclerView returns NO_POSITION (-1) while the row is being removed or a
        // layout is pending.
        holder.card.setOnClickListener(view -> mOnClickListener.onClick(view, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout card;
        final LinearLayout emptyLayout;
        final TextView title;
        final TextView intro;
        final TextView timeAgo;
        final TextView commentsCount;

        ViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            emptyLayout = itemView.findViewById(R.id.emptyContent);
            title = itemView.findViewById(R.id.name);
            intro = itemView.findViewById(R.id.forum_intro);
            timeAgo = itemView.findViewById(R.id.timeago);
            commentsCount = itemView.findViewById(R.id.tv_comments);
        }
    }
}
