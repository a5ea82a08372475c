package br.com.velvilor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.utils.Formatter;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

/**
 * Adapter for the list of latest comments (the feed): each row shows the author's photo and name
 * and the comment text. Row taps are handled by the list's item click listener.
 */
public class FeedAdapter extends ArrayAdapter<Comment> {

    public FeedAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_comment_list_item, parent, false);
            holder.authorPhoto = (ImageView) convertView.findViewById(R.id.comment_author_photo);
            holder.header = (TextView) convertView.findViewById(R.id.comment_header);
            holder.body = (TextView) convertView.findViewById(R.id.comment_text);
            // Feed rows are never indented and can't be replied to from here.
            convertView.findViewById(R.id.comment_indent).setVisibility(View.GONE);
            convertView.findViewById(R.id.comment_reply).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        holder.header.setText(comment.getUserName());
        // No link movement method here: it would make the text take the taps meant for the row.
        holder.body.setText(Formatter.formatHtml(comment.getCommentText()));

        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(20).oval(false).build();
        Picasso.get().load(Formatter.formatPhotoUrl(comment.getUserPhoto()))
                .fit().transform(transformation).into(holder.authorPhoto);

        return convertView;
    }

    private static class ViewHolder {
        ImageView authorPhoto;
        TextView header;
        TextView body;
    }
}
