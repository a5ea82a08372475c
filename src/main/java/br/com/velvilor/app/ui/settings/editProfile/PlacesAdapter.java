/*
 * Lists places for SelectLocalActivity as either city names or state names, chosen once through
 * cityMode, and filters them by a search text. savePlaces stores the full list with HawkUtil under
 * places_backup and shows it. The filter reads that saved copy back on each query, so every search
 * starts from the full set while the shown list is replaced with the matches. A row click reports
 * only its adapter position to the activity's onClick listener.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Place;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlacesViewHolder> implements Filterable {

    private final Activity activity;
    private SelectLocalActivity.onClick clickListener = null;
    private List<Place> places = new ArrayList<>();
    private final boolean cityMode;

    PlacesAdapter(Activity activity, SelectLocalActivity.onClick onClick, boolean cityMode) {
        this.activity = activity;
        this.clickListener = onClick;
        this.cityMode = cityMode;
    }

    @Override
    public void onBindViewHolder(@NonNull PlacesViewHolder holder, int position) {
        // The shared list-item layout has a photo that this adapter does not use for places, so it
        // is hidden on every bind, including recycled rows.
        holder.storePhoto.setVisibility(View.GONE);
        if (cityMode) {
            // City names are lowercased and then passed to FormatterUtil.capitalizeWords, while
            // state names are shown exactly as received.
            String cityName = places.get(position).getCityName().toLowerCase();
            holder.categoryTitle.setText(FormatterUtil.capitalizeWords(cityName));
        } else {
            holder.categoryTitle.setText(places.get(position).getStateName());
        }
        // The listener captures the position at bind time and hands it to the activity, which
        // looks it up in its own list.
        holder.itemView.setOnClickListener((v) -> onItemClick(position, v));
    }

    @NonNull
    @Override
    public PlacesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_selection_list_item, viewGroup, false);
        return new PlacesViewHolder(view);
    }

    /**
     * performFiltering searches this backup copy, so it has to be saved before any filtering. The
     * caller notifies the adapter afterwards.
     */
    void savePlaces(List<Place> places) {
        HawkUtil.put("places_backup", places);
        this.places = places;
    }

    private void onItemClick(int position, View v) {
        clickListener.onPlaceSelected(position);
    }

    private final Filter placeFilter = new Filter() {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence) {
            // Starts from the saved full list, not the shown one, so widening a query brings back
            // entries that a narrower query removed. If nothing was saved, an empty list is used
            // and nothing matches.
            List<Place> places = HawkUtil.get("places_backup", new ArrayList<>());
            List<Place> filterList = new ArrayList<>();
            // A null or empty query returns every saved place.
            if (charSequence == null || charSequence.length() == 0) {
                filterList.addAll(places);
            } else {
                // The pattern is lowercased and trimmed, and both sides pass through
                // FormatterUtil.removeAccents before a substring test. For example, " Rio "
                // becomes "rio" and keeps any place whose normalized name contains it, such as
                // "rio de janeiro".
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (Place place : places) {
                    if (cityMode) {
                        String cityName = FormatterUtil.removeAccents(place.getCityName().toLowerCase());
                        if (cityName.contains(FormatterUtil.removeAccents(filterPattern))) {
                            filterList.add(place);
                        }
                    } else {
                        String stateName = FormatterUtil.removeAccents(place.getStateName().toLowerCase());
                        if (stateName.contains(FormatterUtil.removeAccents(filterPattern))) {
                            filterList.add(place);
                        }
                    }
                }
            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = filterList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Clears the shown list and refills it in place with the matches, skipping any element
            // that is not a Place, then redraws all rows.
            if (filterResults != null && filterResults.values != null) {
                places.clear();
                for (Object val : ((List<?>) filterResults.values)) {
                    if (val instanceof Place) {
                        Place place = (Place) val;
                        places.add(place);
                    }
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public Filter getFilter() {
        return placeFilter;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    /**
     * Holds the views of view_selection_list_item; this adapter only touches storePhoto and
     * categoryTitle.
     */
    class PlacesViewHolder extends RecyclerView.ViewHolder {

        ImageView storePhoto;
        TextView storeCount, categoryTitle;
        LinearLayout categoryBackground;

        PlacesViewHolder(View itemView) {
            super(itemView);
            this.storePhoto = itemView.findViewById(R.id.store_photo);
            this.storeCount = itemView.findViewById(R.id.store_count);
            this.categoryTitle = itemView.findViewById(R.id.category_title);
            this.categoryBackground = itemView.findViewById(R.id.category_background);
        }
    }
}
