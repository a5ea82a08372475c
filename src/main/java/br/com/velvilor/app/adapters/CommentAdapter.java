package br.com.velvilor.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.activities.OfferDetailActivity;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.fragments.FollowDialogFragment;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.Formatter;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Adapter for the comment List
 */

public class CommentAdapter extends ArrayAdapter<Comment> {
    /**
     * Kept as the raw constructor Context because the photo click casts it to OfferDetailActivity.
     */
    private Context mContext;

    public CommentAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    /**
     * Binds one comment row, reusing the ViewHolder of a recycled row. Both click listeners are
     * set again on every bind so they capture the comment now shown, not the one the row was first
     * built for.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_comment_list_item, parent, false);
            /* Comment Indentation */
            holder.commentIndent = convertView.findViewById(R.id.comment_indent);
            /* Comment Author Photo */
            holder.authorPhoto = (ImageView) convertView.findViewById(R.id.comment_author_photo);
            /* Comment Author Name (Header); Comment Text (Body); and Reply Button */
            holder.header = (TextView) convertView.findViewById(R.id.comment_header);
            holder.body = (TextView) convertView.findViewById(R.id.comment_text);
            holder.reply = (TextView) convertView.findViewById(R.id.comment_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Comment comment = getItem(position);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        );
        String replyToId;
        // If the comment is a reply to another comment, indent it and get its parent id
        if (comment.getParentId() == null || comment.getParentId().equals("0")){
            holder.commentIndent.setVisibility(View.GONE);
            replyToId = comment.getCommentId();
        } else {
            holder.commentIndent.setVisibility(View.VISIBLE);
            replyToId = comment.getParentId();
        }
        String user = comment.getUserName();
        holder.header.setText(user);
        // User formatting runs on the raw text before HTML conversion.
        String commentText = Formatter.formatUser(comment.getCommentText());
        holder.body.setText(Formatter.formatHtml(commentText));
        // Must follow setText: Linkify adds URL spans to the text already set, so setting text
        // afterwards would drop them.
        Linkify.addLinks(holder.body, Linkify.WEB_URLS);
        // Without this movement method the URL spans render but do not respond to taps.
        holder.body.setMovementMethod(LinkMovementMethod.getInstance());
        final String replyToId2 = replyToId;
        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*
                    Post the reply event via EventBus.
                 */
                EventBusUtil.getInstance().post(new CommentReplyClickedEvent(comment.getOfferId(),
                        replyToId2, comment.getUserUsername()));
            }
        });

        // Setup rounded image builder
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(20).oval(false).build();
        // Load photo as the author photo with Picasso
        Picasso.get().load(Formatter.formatPhotoUrl(comment.getUserPhoto()))
                .fit().transform(transformation).into(holder.authorPhoto);

        holder.authorPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("name", comment.getUserName());
                args.putString("userPhoto", comment.getUserPhoto());
                args.putString("username", comment.getUserUsername());
                args.putString("userId", comment.getUserId());

                FollowDialogFragment fragment = new FollowDialogFragment();
                fragment.setArguments(args);
                // Precondition: the adapter must be built with an OfferDetailActivity as its
                // context, or this cast throws ClassCastException on tap.
                fragment.show(((OfferDetailActivity) mContext).getSupportFragmentManager(), "FollowDialog");
            }
        });

        return convertView;
    }

    /**
     * Gets the position of the item in the ListView associated with the
     * given comment id
     *
     * @param commentId id of the comment whose item position we want to find
     * @return the position of the item in the ListView, or -1 if not found
     */
    public int getItemPositionFromId(String commentId){
        int position = -1;
        // Linear scan that returns the first match. A null commentId throws NullPointerException
        // here unless the list is empty.
        for (int i = 0, size  = getCount(); i < size; i++) {
            if (commentId.equals(getItem(i).getCommentId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Structure containing the views of getView
     * Used so recycled views don't need to look them up again
     *
     * @see #getView(int, View, ViewGroup)
     */
    class ViewHolder {
        View commentIndent;
        ImageView authorPhoto;
        TextView header;
        TextView body;
        TextView reply;

    }
}
