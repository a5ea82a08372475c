/*
 * Shows a searchable list of categories and coupon stores that the user can follow for the
 * wishlist. onCreate sets up the list and a text filter, then loadCategories gets categories from
 * the Hawk cache or the network and chains into loadStores. loadStores merges the categories with
 * the server's stores and drops entries already followed as keywords. While the activity is
 * resumed, list taps arrive as AddCouponKeywordEvent on the Otto bus; onAddTherm logs analytics,
 * and addTherm posts the keyword and then drops the item locally. The adapter must exist before
 * loadCategories runs, because the callbacks write into it.
 */
package br.com.velvilor.app.ui.wishlist.tabcoupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AddCouponKeywordEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.models.CategoriesResponse;
import br.com.velvilor.app.models.Category;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.models.WishlistCouponStoresResponse;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.wishlist.adapter.WishListStoreAdapter;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WishlistCouponPickerActivity extends BaseActivity {
    public static final String PICKED_ITEMS = "PICKED_ITEMS";
    private final WishlistApiInterface wishlistApiInterface = CustomRestAdapter.getRetrofit().create(WishlistApiInterface.class);
    /**
     * Full merged list: categories first, then stores, minus followed keywords. The text filter
     * always reads from it.
     */
    public List<WishlistCouponItem> cachedStores = new ArrayList<>();
    /**
     * Subset shown while the filter has text. At start it is also the adapter's backing list.
     */
    public List<WishlistCouponItem> filteredStores = new ArrayList<>();
    private WishListStoreAdapter mStoreAdapter;
    private RecyclerView rvSuggestions;
    private List<Category> categories = new ArrayList<>();
    private EditText etStore;
    private FirebaseAnalytics mFirebaseAnalytics;

    private void loadCategories() {
        // A category list cached under "categories_list" skips the network call. A cached but
        // empty list falls through to the network call, which then loads the stores.
        if (HawkUtil.getOrDefault("categories_list", null) != null) {
            categories = (List<Category>) HawkUtil.get("categories_list");
            // Sorts by name with String.compareTo, which is case-sensitive: "Zebra" sorts before
            // "apple" because uppercase letters come first.
            Collections.sort(categories, (càtegory, t1) -> càtegory.getName().compareTo(t1.getName()));
            if (!categories.isEmpty()) {
                loadStores();
                return;
            }
        }

        // On network failure nothing happens, so the list stays empty.
        CustomRestAdapter.getRetrofit().create(OfferApiInterface.class).getCategories().enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                // A null body ends the chain here, so loadStores never runs.
                if (response.body() != null) {
                    categories = response.body().getCategories();
                    Collections.sort(categories, (càtegory, t1) -> càtegory.getName().compareTo(t1.getName()));
                    // Caches the list so a later opening can skip this call.
                    HawkUtil.put("categories_list", response.body().getCategories());
                    loadStores();
                }
            }


            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {

            }
        });
    }

    private void loadStores() {
        wishlistApiInterface.getWishlistCouponStores().enqueue(new Callback<WishlistCouponStoresResponse>() {
            @Override
            public void onResponse(Call<WishlistCouponStoresResponse> call, Response<WishlistCouponStoresResponse> response) {
                WishlistCouponStoresResponse stores = response.body();
                // Each category becomes an item built from its name and id, placed ahead of the
                // stores.
                for (Category category : categories) {
                    cachedStores.add(new WishlistCouponItem(category.getName(), category.getId()));
                }
                if (stores != null) {
                    cachedStores.addAll(stores.getStores());
                    // A keyword with type id "0" removes entries whose label matches it. Any other
                    // type id removes entries with the same type id.
                    for (WishlistCouponItem keywords : stores.getKeywords()) {
                        for (int i = 0; i < cachedStores.size(); i++) {
                            if (keywords.getTypeId().equals("0")) {
                                if (keywords.getLabel().equals(cachedStores.get(i).getLabel())) {
                                    cachedStores.remove(i);
                                }
                            } else {

                                if (keywords.getTypeId().equals(cachedStores.get(i).getTypeId())) {
                                    cachedStores.remove(i);
                                }
                            }
                        }
                    }
                }
                // The adapter now holds the cachedStores list itself until the filter replaces it.
                mStoreAdapter.items = cachedStores;

                mStoreAdapter.notifyDataSetChanged();

                // Attaches the adapter again so the list shows the merged items.
                rvSuggestions.setAdapter(mStoreAdapter);
            }

            @Override
            public void onFailure(Call<WishlistCouponStoresResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Posts a followed keyword. Local lists change only on a successful response, and nothing
     * happens on failure.
     */
    public void addTherm(String typeName, String typeId, String label) {
        wishlistApiInterface.addCouponKeyword(typeName, typeId, label).enqueue(new Callback<CountResponse>() {
            @Override
            public void onResponse(Call<CountResponse> call, Response<CountResponse> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                // Removes only the first match from the shown list. It notifies removal at index i
                // while the item is still there, then removes it.
                for (int i = 0; i < mStoreAdapter.items.size(); i++) {
                    if (typeId.equals("0")) {
                        if (mStoreAdapter.items.get(i).getLabel().equals(label)) {
                            mStoreAdapter.notifyItemRemoved(i);
                            mStoreAdapter.items.remove(i);
                            break;
                        }
                    } else {
                        if (mStoreAdapter.items.get(i).getTypeId().equals(typeId)) {
                            mStoreAdapter.notifyItemRemoved(i);
                            mStoreAdapter.items.remove(i);
                            break;
                        }

                    }
                }

                // Also removes the first match from the full list so a cleared filter does not
                // bring it back. Setting i to the size ends the loop, just as break does above.
                for (int i = 0; i < cachedStores.size(); i++) {
                    if (typeId.equals("0")) {
                        if (cachedStores.get(i).getLabel().equals(label)) {
                            cachedStores.remove(i);
                            i = cachedStores.size();
                        }
                    } else {
                        if (cachedStores.get(i).getTypeId().equals(typeId)) {
                            cachedStores.remove(i);
                            i = cachedStores.size();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CountResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Runs only between onResume and onPause, while the activity is registered on the bus.
     */
    @Subscribe
    public void onAddTherm(AddCouponKeywordEvent event) {

        // A type id of "0" is logged as a category follow, and any other id as a store follow.
        if (!event.getTypeId().equals("0")) {
            mFirebaseAnalytics.logEvent("wishlist__coupon_store_follow", new Bundle());
        } else {
            mFirebaseAnalytics.logEvent("wishlist__coupons_categories_follow", new Bundle());
        }
        // addTherm matches by its third argument when the type id is "0". Here that is the event's
        // type name.
        addTherm(event.getLabel(), event.getTypeId(), event.getTypeName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist_coupon_picker);

        rvSuggestions = findViewById(R.id.suggestions_list);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("wishlist__coupons_categories_appear", new Bundle());


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSuggestions.setLayoutManager(layoutManager);

        Button btnClose = findViewById(R.id.close_btn);
        getIntent().getParcelableExtra(PICKED_ITEMS);
        etStore = findViewById(R.id.wishlist_field);
        etStore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowercasing both sides makes the match case-insensitive. For example, "Nik"
                // matches an item named "Nike Store".
                String text = etStore.getText().toString().toLowerCase();
                // Empty text shows a copy of the full list, so the filter never edits
                // cachedStores.
                if (text.equals("")) {
                    filteredStores = new ArrayList<>(cachedStores);
                } else {
                    // The filter matches on getName, while keyword removal matches on label or
                    // type id.
                    filteredStores.clear();
                    for (WishlistCouponItem store : cachedStores)
                        if (store.getName().toLowerCase().contains(text))
                            filteredStores.add(store);
                }
                mStoreAdapter.items = filteredStores;
                mStoreAdapter.notifyDataSetChanged();
            }
        });


        btnClose.setOnClickListener(view -> {
            mFirebaseAnalytics.logEvent("wishlist__coupons_categories_close", new Bundle());

            // Result code 1 tells the caller the picker was closed.
            setResult(1);
            finish();
        });

        // Starts empty. It must be created before loadCategories, whose callbacks use
        // mStoreAdapter.
        mStoreAdapter = new WishListStoreAdapter(getBaseContext(), this, filteredStores);
        rvSuggestions.setAdapter(mStoreAdapter);

        loadCategories();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so keyword events are
        // handled only while the activity is in the foreground.
        EventBusUtil.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBusUtil.getInstance().register(this);
    }

}
