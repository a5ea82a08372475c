/*
 * Shows a searchable list of stores that have coupons and opens a store screen when a row is
 * picked. onCreateView inflates the layout, wires the search field to the adapter's filter and to
 * analytics, builds the RecyclerView with a StoreListAdapter, then calls loadCoupons, which
 * fetches stores through Retrofit and fills the adapter when the response arrives. Row taps come
 * back through the inner onClick helper, which reads the store from the adapter's list.
 * mFirebaseAnalytics is assigned in onCreateView, and both onResume and the search listener use
 * it.
 */
package br.com.velvilor.app.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListCouponResponse;
import br.com.velvilor.app.ui.store.StoreListAdapter;
import br.com.velvilor.app.ui.store.StorePagerActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponStoreFragment extends Fragment {

    /**
     * Created with the fragment and handed to the adapter. Being an inner instance, it reaches
     * this fragment's adapter and startActivity.
     */
    private final CouponStoreFragment.onClick clickListener = new CouponStoreFragment.onClick();
    private FragmentActivity fragmentActivity;
    private StoreListAdapter adapter;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Runs asynchronously, and the adapter must already exist because the callback writes to it.
     */
    private void loadCoupons() {

        CouponsApiInterface api = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);

        Call<ListCouponResponse> call = api.getStores();

        call.enqueue(new Callback<ListCouponResponse>() {
            @Override
            public void onResponse(Call<ListCouponResponse> call, Response<ListCouponResponse> response) {
                ListCouponResponse couponsResponse = response.body();

                if (couponsResponse != null) {
                    // In a non-empty response, the store is kept unless its coupon count is the
                    // exact text "0", which is compared as a string rather than parsed.
                    if (couponsResponse.getCoupons().size() != 0) {

                        List<Coupon> coupons = new ArrayList<>();

                        // Skip stores without coupons
                        for (Coupon coupon : couponsResponse.getCoupons()) {
                            if (!coupon.getCouponCount().equals("0")) {
                                coupons.add(coupon);
                            }
                        }

                        adapter.setCoupons(coupons);

                    } else {

                        // An empty response list is passed to the adapter as it is.
                        adapter.setCoupons(couponsResponse.getCoupons());

                    }

                }

                // This runs even when the body is null, for example on an error status, and then
                // only redraws the adapter's previous data.
                adapter.notifyDataSetChanged();
            }

            // A network failure is ignored, so the list keeps whatever it showed before.
            @Override
            public void onFailure(Call<ListCouponResponse> call, Throwable t) {
            }
        });
    }

    public static CouponStoreFragment newInstance() {
        // The fragment gets an empty arguments bundle, and no values are passed in.
        CouponStoreFragment fragment = new CouponStoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*Inflate the layout we have created*/
        View view = inflater.inflate(R.layout.fragment_coupon_store, container, false);

        // The activity is cached only while the fragment is attached, and getFragmentActivity
        // returns null before that.
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        EditText searchTextView = (EditText) view.findViewById(R.id.search_store);

        // Gaining focus triggers performClick, so focusing the field logs the same analytics event
        // as tapping it.
        searchTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                searchTextView.performClick();
            }
        });

        // mFirebaseAnalytics is assigned later in this method, but clicks can only happen after
        // onCreateView returns.
        searchTextView.setOnClickListener(v -> mFirebaseAnalytics.logEvent("coupons__stores_search_term_focus", new Bundle()));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.storesList);
        // The layout manager and analytics both use the cached activity from above.
        recyclerView.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));

        /*Getting the Firebase Analytics*/
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());

        adapter = new StoreListAdapter(getActivity(), clickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells the RecyclerView that content changes never resize it, which lets it skip layout
        // passes.
        recyclerView.setHasFixedSize(true);

        searchTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            // Each change filters the adapter with the whole current text, not just the typed
            // characters.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // When user changed the Text
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Called last, after the adapter has been assigned, because the response callback uses it.
        loadCoupons();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*Creating the Bundle*/
        Bundle bundle = new Bundle();
        // Logs a screen view named "coupon_stores" every time the fragment resumes.
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "coupon_stores");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public class onClick {

        public void openStore(int rowID) {
            // A row index past the adapter's current list is ignored, for example a stale row
            // after the list shrank.
            if (rowID >= adapter.getCoupons().size()) return;

            Intent intent = new Intent(getActivity(), StorePagerActivity.class);
            // Passes the store id and name plus the origin marker "coupons" to StorePagerActivity.
            intent.putExtra("storeId", adapter.getCoupons().get(rowID).getStoreId());
            intent.putExtra("storeTitle", adapter.getCoupons().get(rowID).getStoreName());
            intent.putExtra("storeOrigin", "coupons");
            startActivity(intent);
        }

    }

}
