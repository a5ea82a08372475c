/*
 * Lists a user's comments, each row showing the comment text rendered as HTML, a relative time, a
 * thumbnail and a tap target. A comment tied to an offer shows the offer picture and opens the
 * offer detail screen; any other comment shows the author avatar and opens the forum topic screen.
 * Rows are recycled, so every bind resets the holder's visibility, image and click listener.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UserCommentsAdapter extends RecyclerView.Adapter<UserCommentsAdapter.CommentViewHolder> {

    private List<Comment> comments = new ArrayList<>();
    private final Activity activity;

    public UserCommentsAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.profile_comment_list_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // This branch swaps the row to its empty layout; the other branch switches back, since a
        // recycled holder may still carry the empty state.
        if (comments.isEmpty()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            Comment comment = comments.get(position);
            // Stays empty for null or empty text, so Html.fromHtml always receives a non-null
            // string.
            String commentText = "";

            if (StringUtils.isNotEmpty(comment.getText())) {
                // HTML rendering ignores raw newlines, so each one becomes a br tag first; e.g.
                // "a\nb" becomes "a<br />b", which shows as two lines.
                commentText = comment.getText().replace("\n", "<br />");
                commentText = FormatterUtil.collapseLineBreaks(commentText);
            }

            holder.text.setText(Html.fromHtml(commentText));
            holder.info.setText(FormatterUtil.getTimeAgo(comment.getCreatedAt()));

            // Offer comments get the offer picture, fitted to the view and drawn with 8dp rounded
            // corners.
            if (comment.getOfferId() != null) {
                Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(8).oval(false).build();
                Picasso.get().load(FormatterUtil.fixImageUrl(comment.getPhoto())).fit().transform(transformation).into(holder.photo);
            } else if (comment.getUserPhoto() != null) {
                Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(30).oval(false).build();

                String fixedUrl = FormatterUtil.fixImageUrl(comment.getUserPhoto());

                // Inserts the avatar size into the URL path before loading; if the load fails,
                // Picasso shows the bundled avatar_hd drawable instead.
                String photoSized = FormatterUtil.insertPathSegment(fixedUrl, SizeImageEnum.USER_AVATAR.getSize());

                Picasso.get()
                        .load(photoSized)
                        .error(R.drawable.avatar_hd)
                        .fit()
                        .transform(transformation)
                        .into(holder.photo);
            } else {
                // With no picture at all, any pending load for this recycled view is cancelled
                // before the view is cleared, so a late result from an earlier row cannot land
                // here.
                Picasso.get().cancelRequest(holder.photo);
                holder.photo.setImageDrawable(null);
            }

            // The listener captures this row's comment and is replaced on every bind, so a
            // recycled card never opens a previous comment.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Offer comments open the offer detail with the offer id and a "comment" extra
                    // set to true; all others open the forum detail keyed by "topic_id".
                    if (comment.getOfferId() != null) {
                        Intent intent = new Intent(activity, OfferDetailActivity.class);
                        intent.putExtra("offerId", comment.getOfferId());
                        intent.putExtra("comment", true);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, ForumDetailActivity.class);
                        intent.putExtra("topic_id", comment.getTopicId());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list by reference without notifying RecyclerView; the caller must trigger a
     * refresh afterward.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout card;
        TextView text;
        ImageView photo;
        TextView info;
        LinearLayout contentLayout;
        LinearLayout emptyLayout;

        CommentViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            text = itemView.findViewById(R.id.feed_item_text);
            photo = itemView.findViewById(R.id.feed_offer_photo);
            info = itemView.findViewById(R.id.comment_info);
            contentLayout = itemView.findViewById(R.id.commentContent);
            emptyLayout = itemView.findViewById(R.id.emptyContent);
        }
    }
}
