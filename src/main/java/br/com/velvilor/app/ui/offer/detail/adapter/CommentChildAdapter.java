package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of one comment, drawn with the same row as top-level comments and the same like and
 * dislike colouring. Answers are not nested further, so no parent adapter is passed to the rows.
 */
public class CommentChildAdapter extends RecyclerView.Adapter<CommentViewHolder> {

    private final Activity activity;
    private final OfferObject offer;
    private List<Comment> comments = new ArrayList<>();
    private List<Integer> likes = new ArrayList<>();
    private List<Integer> dislikes = new ArrayList<>();

    public CommentChildAdapter(Activity activity, OfferObject offer) {
        this.activity = activity;
        this.offer = offer;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setLikes(List<Integer> likes) {
        this.likes = likes;
    }

    public void setDislikes(List<Integer> dislikes) {
        this.dislikes = dislikes;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.new_design_comments, parent, false);
        return new CommentViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.onBindView(holder, position, comments.get(position), null, offer, likes, dislikes);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }
}
