/*
 * Feeds a RecyclerView with Rating rows, inflating view_list_rating for each and letting
 * ListRatingViewHolder fill it.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.ratings.Rating;

import java.util.ArrayList;
import java.util.List;

public class ListRatingAdapter extends RecyclerView.Adapter<ListRatingViewHolder> {

    private Activity activity;
    private final List<Rating> ratings = new ArrayList<>();

    public ListRatingAdapter() {
        ratings.clear();
    }

    /**
     * Appends to the ratings already held rather than replacing them, so calls with 3 and then 2
     * ratings give 5 rows. The activity replaces the previous one and is used to inflate and bind
     * rows. The item count is zero before the first call, so no row is created while the activity
     * is still null.
     */
    public void setRatings(List<Rating> ratings, Activity activity) {
        this.activity = activity;
        this.ratings.addAll(ratings);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListRatingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListRatingViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_list_rating, parent, false));
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBindViewHolder(@NonNull ListRatingViewHolder holder, int position) {
        holder.bind(this.ratings.get(position), getActivity());
    }

    @Override
    public int getItemCount() {
        return this.ratings.size();
    }
}
