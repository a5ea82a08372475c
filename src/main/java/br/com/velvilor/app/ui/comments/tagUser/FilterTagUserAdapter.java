/*
 * Binds a list of tag entries to rows showing name, label and a rounded profile photo, with each
 * row's checkbox hidden, and passes the tapped row's entry to the listener. The data field is
 * public so the owning activity can swap in a filtered list and then call notifyDataSetChanged;
 * getItemCount reads whatever list is current, so it must not be null.
 */
package br.com.velvilor.app.ui.comments.tagUser;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.listeners.OnItemClickListener;
import br.com.velvilor.app.models.TagInfo;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class FilterTagUserAdapter extends RecyclerView.Adapter<FilterTagUserAdapter.ViewHolder> {

    private final Activity activity;
    public List<TagInfo> data;
    private final OnItemClickListener listener;

    public FilterTagUserAdapter(Activity activity, OnItemClickListener listener, List<TagInfo> data) {
        this.listener = listener;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TagInfo tag = data.get(position);

        // The click listener is set on every bind so a recycled holder reports the entry now at
        // its position, captured in tag.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(tag);
            }
        });

        holder.usernameView.setText(tag.getName());
        holder.labelView.setText(tag.getLabel());

        // A 24dp corner radius with oval off gives a rounded rectangle rather than a circle.
        Transformation profileImageTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(24.0F)
                .oval(false)
                .build();

        // The URL passes through fixImageUrl first; fit scales the image to the ImageView's size
        // and no load callback is given.
        Picasso.get()
                .load(FormatterUtil.fixImageUrl(tag.getImageUrl()))
                .fit()
                .transform(profileImageTransformation)
                .into(holder.photoView, null);
    }

    @NonNull
    @Override
    public FilterTagUserAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View view = inflater.inflate(R.layout.view_user_tag_list_item, parent, false);
        return new FilterTagUserAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photoView;
        TextView usernameView;
        TextView labelView;
        View container;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.tag_user_photo);
            usernameView = itemView.findViewById(R.id.tag_username);
            labelView = itemView.findViewById(R.id.tag_label);
            container = itemView.findViewById(R.id.tag_user_list);
            checkBox = itemView.findViewById(R.id.tag_checkbox);
            // The row's checkbox is always hidden here; tapping the container is the only way to
            // choose.
            checkBox.setVisibility(View.GONE);
        }
    }
}
