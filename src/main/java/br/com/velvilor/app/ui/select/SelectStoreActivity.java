/*
 * Lets the user pick a store and returns it to the caller with result code 304 and "store_name"
 * and "store_id" as extras. Stores arrive as Coupon objects from a Retrofit request started on
 * every onCreate, with no cache. The list and its adapter share the coupons list, so a tapped
 * position indexes into that field. The search field filters the adapter as the user types.
 * Firebase Analytics events record the screen appearing, search focus or click, store selection
 * and going back.
 */
package br.com.velvilor.app.ui.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.store.StoreListAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectStoreActivity extends BaseActivity {

    private StoreListAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Callback the adapter receives and calls with the tapped row's position.
     */
    public interface onClick {
        void position(int pos);
    }

    /**
     * Replaced on each response with a non-null body, and read by the click listener to turn a
     * position into a store.
     */
    private List<Coupon> coupons = new ArrayList<>();

    public void loadCoupons() {
        CouponsApiInterface apiInterface = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);

        Call<ListCouponResponse> getAllCoupons = apiInterface.getStores();
        getAllCoupons.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse> response) {
                ListCouponResponse couponResponse = response.body();

                if (couponResponse != null) {
                    // For a non-empty response the entries are copied into a new ArrayList, and
                    // for an empty one the response's own list is kept. Either way the field and
                    // the adapter get the same list.
                    if (couponResponse.getCoupons().size() != 0) {
                        List<Coupon> listCoupons = new ArrayList<>();

                        for (Coupon coupon : couponResponse.getCoupons()) {
                            listCoupons.add(coupon);
                        }

                        coupons = listCoupons;
                        adapter.setCoupons(listCoupons);
                    } else {
                        coupons = couponResponse.getCoupons();
                        adapter.setCoupons(couponResponse.getCoupons());
                    }
                }

                // Runs even when the body is null, in which case it only redraws the current data.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable t) {
                // On failure the list stays as it was and only a long toast is shown.
                Toast.makeText(SelectStoreActivity.this, R.string.connection_failure_verify, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The event is logged before super.onBackPressed, which may finish the activity; the home
        // arrow also reaches this method.
        mFirebaseAnalytics.logEvent("select_store__back", new Bundle());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_selection);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        // Analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // mFirebaseAnalytics is assigned here, before any listener or onBackPressed can use it.
        mFirebaseAnalytics.logEvent("select_store__appear", new Bundle());

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView storesList = findViewById(R.id.stores_list);

        // Logs the selection, then returns the store at that position of coupons with result code
        // 304 and finishes.
        onClick listener = pos -> {
            mFirebaseAnalytics.logEvent("select_store__select_store", new Bundle());
            Intent intent = new Intent();
            intent.putExtra("store_name", coupons.get(pos).getStoreName());
            intent.putExtra("store_id", coupons.get(pos).getStoreId());
            setResult(304, intent);
            finish();
        };

        adapter = new StoreListAdapter(this, listener);

        storesList.setLayoutManager(new LinearLayoutManager(this));
        storesList.setAdapter(adapter);

        EditText searchStore = findViewById(R.id.search_store);

        // The same event name is logged both when the field gains focus and when it is clicked.
        searchStore.setOnFocusChangeListener((view, focus) -> {
            if (focus) {
                mFirebaseAnalytics.logEvent("select_store__search_store", new Bundle());
            }
        });

        searchStore.setOnClickListener((view) -> {
            mFirebaseAnalytics.logEvent("select_store__search_store", new Bundle());
        });

        searchStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit hands the full text to the adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called last so that the adapter exists before the response arrives.
        loadCoupons();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes through onBackPressed, so it also logs "select_store__back"; the
        // method returns true for every item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
