/*
 * Builds list rows for comments in an ArrayAdapter, reusing row views through a ViewHolder kept in
 * the view's tag. Each bind fills the author name, the HTML comment text with tappable links and a
 * rounded author photo loaded by Picasso. It then wires the row and its reply button to two
 * listeners. Both receive the same Bundle from toBundle, so a caller tells row taps from reply
 * taps only by which listener fires; the reply listener is set through setOnReplyListener, apart
 * from the constructor.
 */
package br.com.velvilor.app.ui.feed;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.apache.commons.lang3.StringUtils;

/**
 * Rows of the latest-comments feed. A row tap and a reply tap each hand the listener a Bundle
 * describing the comment: "type" ("offer" when the comment belongs to an offer, else "topic"),
 * "offerId", "topicId", "commentId" and "user" (the author's username, for a reply mention).
 */
public class FeedAdapter extends ArrayAdapter<Comment> {

    /**
     * Receives the Bundle of the tapped comment.
     */
    public interface OnFeedItemListener {
        void onItem(Bundle data);
    }

    private final OnFeedItemListener mOnItemListener;
    private OnFeedItemListener mOnReplyListener;

    public FeedAdapter(Context context, int resource, OnFeedItemListener onItemListener) {
        super(context, resource);
        mOnItemListener = onItemListener;
    }

    public void setOnReplyListener(OnFeedItemListener onReplyListener) {
        mOnReplyListener = onReplyListener;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse. Its child views are cached in the
        // tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_comment_list_item, parent, false);
            holder = new ViewHolder();
            holder.authorPhoto = convertView.findViewById(R.id.comment_author_photo);
            holder.header = convertView.findViewById(R.id.comment_header);
            holder.body = convertView.findViewById(R.id.comment_text);
            holder.reply = convertView.findViewById(R.id.comment_reply);
            // The indent is hidden once, at inflation, and nothing in this adapter shows it again,
            // so feed rows are not indented.
            convertView.findViewById(R.id.comment_indent).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = getItem(position);
        holder.header.setText(comment.getUserName());
        // fromHtml turns the stored markup into styled text, and LinkMovementMethod makes its
        // links react to taps.
        holder.body.setText(FormatterUtil.fromHtml(comment.getText()));
        holder.body.setMovementMethod(LinkMovementMethod.getInstance());

        // Built on every bind. A 20 dp corner radius with oval off gives a rounded square rather
        // than a circle.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(20).oval(false).build();
        // fit() sizes the image to the ImageView, so Picasso waits until the view is measured. A
        // new load into the same ImageView replaces the request left over from the row's previous
        // comment.
        Picasso.get().load(FormatterUtil.fixImageUrl(comment.getUserPhoto()))
                .fit().transform(transformation).into(holder.authorPhoto);

        // Listeners are set on every bind so a recycled row reports the comment it shows now.
        convertView.setOnClickListener(view -> mOnItemListener.onItem(toBundle(comment)));
        holder.reply.setOnClickListener(view -> mOnReplyListener.onItem(toBundle(comment)));

        return convertView;
    }

    private Bundle toBundle(Comment comment) {
        Bundle data = new Bundle();
        // The type depends on offerId alone: any non-empty offerId gives "offer", and a null or
        // empty one gives "topic". For example, offerId "" with topicId "42" yields type "topic".
        data.putString("type", StringUtils.isNotEmpty(comment.getOfferId()) ? "offer" : "topic");
        data.putString("offerId", comment.getOfferId());
        data.putString("topicId", comment.getTopicId());
        data.putString("commentId", comment.getId());
        data.putString("user", comment.getUsername());
        return data;
    }

    private static class ViewHolder {
        ImageView authorPhoto;
        TextView header;
        TextView body;
        TextView reply;
    }
}
