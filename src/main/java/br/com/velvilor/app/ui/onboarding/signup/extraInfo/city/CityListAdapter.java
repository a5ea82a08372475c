/*
 * Lists places as "name - state" rows; tapping a row posts a SelectedCityEvent with that place on
 * the app event bus instead of calling back, so whichever subscriber is registered handles the
 * choice. The list starts empty and is replaced whole through setPlaces.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.city;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.SelectedCityEvent;
import br.com.velvilor.app.models.Place;
import br.com.velvilor.app.utils.EventBusUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityListViewHolder> {
    private final Activity activity;
    private List<Place> places = new ArrayList<>();

    public CityListAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public CityListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view = layoutInflater.inflate(R.layout.city_list_item_view, viewGroup, false);

        return new CityListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityListViewHolder holder, final int position) {
        // MessageFormat fills {0} with the name and {1} with the state, so name X and state Y show
        // as "X - Y".
        holder.cityName.setText(MessageFormat.format("{0} - {1}", places.get(position).getName(), places.get(position).getState()));

        // The listener captures the bound position, and onItemClick looks the place up again at
        // tap time.
        holder.itemView.setOnClickListener(view -> this.onItemClick(position, view));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    private void onItemClick(int position, View view) {
        EventBusUtil.getInstance().post(new SelectedCityEvent(places.get(position)));
    }

    class CityListViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;

        CityListViewHolder(View view) {
            super(view);
            cityName = view.findViewById(R.id.cityName);
        }
    }

    public void setPlaces(List<Place> places) {
        // Stores the given list reference, so later changes the caller makes to that list are read
        // on the next bind or count.
        this.places = places;
    }
}
