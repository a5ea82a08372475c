/*
 * Lets the user pick a state or, given a state id, a city, and returns the choice to the calling
 * activity. The PLACE_TYPE extra sets the mode: "uf" loads states, and any other value loads
 * cities for the UF_ID extra. The list comes from UserApiInterface through Retrofit. It is kept in
 * places and handed to PlacesAdapter, and the search field feeds the adapter's filter on each
 * change. Tapping a row finishes the activity with result code 35 and the place's name and id in
 * the PLACE_NAME and PLACE_ID extras.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.Place;
import br.com.velvilor.app.models.PlacesResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectLocalActivity extends AppCompatActivity {

    /**
     * Callers must always supply the PLACE_TYPE extra, since onCreate overwrites this default with
     * it and then calls equals on the value.
     */
    private String type = "uf";
    private PlacesAdapter adapter;
    private List<Place> places = new ArrayList<>();
    private final UserApiInterface userApiInterface = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    private String ufId;

    public static final String PLACE_TYPE = "placeType";
    public static final String PLACE_NAME = "placeName";
    public static final String PLACE_ID = "placeID";
    /**
     * These are the Intent extra keys shared with callers. PLACE_TYPE and UF_ID are read here;
     * PLACE_NAME and PLACE_ID are written into the result.
     */
    public static final String UF_ID = "ufId";

    private void loadCities() {
        // Without a state id there is nothing to query, so the list stays empty. ufId is only set
        // when type is not "uf" and the action bar exists.
        if (ufId == null)
            return;

        userApiInterface.getCities(ufId).enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                if (response.body() != null) {
                    // The activity keeps its own reference for onClick lookups, while the adapter
                    // gets the response places for display and filtering. A null body, such as on
                    // an error status, leaves the list unchanged.
                    places = response.body().getPlaces();
                    adapter.savePlaces(response.body().getPlaces());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                // Only transport failures arrive here; HTTP error statuses go to onResponse with a
                // null body.
                Toast.makeText(SelectLocalActivity.this, R.string.connection_failure_verify, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void loadStates() {
        userApiInterface.getStates().enqueue(new Callback<PlacesResponse>() {
            @Override
            public void onResponse(Call<PlacesResponse> call, Response<PlacesResponse> response) {
                if (response.body() != null) {
                    places = response.body().getPlaces();
                    adapter.savePlaces(response.body().getPlaces());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<PlacesResponse> call, Throwable t) {
                Toast.makeText(SelectLocalActivity.this, R.string.connection_failure_verify, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_local);

        setSupportActionBar(findViewById(R.id.toolbar_details));

        // This must run before the title, hint and adapter choices below, because all of them
        // branch on type.
        type = getIntent().getStringExtra(PLACE_TYPE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (type.equals("uf"))
                getSupportActionBar().setTitle(getString(R.string.select_state));
            else {
                getSupportActionBar().setTitle(getString(R.string.select_city));
                // The state id is read only in city mode, and loadCities needs it.
                ufId = getIntent().getStringExtra(UF_ID);
            }
        }

        EditText editText = findViewById(R.id.searchField);
        onClick onClickListener = new onClick();
        if (type.equals("uf")) {
            editText.setHint(getString(R.string.filter_states));
            adapter = new PlacesAdapter(this, onClickListener, false);
        } else {
            editText.setHint(getString(R.string.filter_cities));
            adapter = new PlacesAdapter(this, onClickListener, true);
        }

        RecyclerView recyclerView = findViewById(R.id.places);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change reruns the adapter's filter, which works from the saved full list
                // rather than the current matches.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Loading comes last so the adapter is created and attached before either callback uses
        // it.
        if (type.equals("uf")) loadStates();
        else loadCities();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The adapter uses this as its click target, and the position it passes indexes this
     * activity's places list.
     */
    public class onClick {

        public void onPlaceSelected(int position) {

            // The name and id come from the state or city fields depending on the mode; for
            // example, a state pick returns getStateName and getStateId.
            Intent output = new Intent();
            if (type.equals("uf")) {
                output.putExtra(PLACE_NAME, places.get(position).getStateName());
                output.putExtra(PLACE_ID, places.get(position).getStateId());
            } else {
                output.putExtra(PLACE_NAME, places.get(position).getCityName());
                output.putExtra(PLACE_ID, places.get(position).getCityId());
            }

            // Result code 35 is used instead of RESULT_OK, so the caller's result handling must
            // check for that value.
            setResult(35, output);
            finish();
        }
    }
}
