/*
 * Lets the user pick a category from a list sorted by name and returns the choice to the calling
 * screen. The list comes from the Hawk cache under "categories_list" when that holds a non-empty
 * list; otherwise it is fetched through Retrofit, sorted and written back to the cache. Typing in
 * the search field filters the adapter. A tap maps the adapter position to an entry of the
 * categories field and finishes with result code 304 and the name and id as extras.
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
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.models.CategoriesResponse;
import br.com.velvilor.app.models.Category;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.categories.tabcategories.CategoriesListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCategoryActivity extends BaseActivity {

    /**
     * Holds the list that tapped positions are looked up in; it is replaced by the cached list or
     * by the API response.
     */
    private List<Category> categories = new ArrayList<>();
    private CategoriesListAdapter adapter;

    /**
     * Uses a cache-first order: it reads Hawk, and only when that gives nothing or an empty list
     * does it start the network request. It must run after adapter is assigned.
     */
    private void loadCategories() {

        // Use the cached list when there is one, otherwise fetch it from the API
        if (HawkUtil.getOrDefault("categories_list", null)!= null) {
            categories = HawkUtil.get("categories_list");
            // String.compareTo orders by character code, so the sort is case-sensitive: "Zebra"
            // comes before "apple" because 'Z' (90) is less than 'a' (97).
            Collections.sort(categories, (object1, object2) -> object1.getName().compareTo(object2.getName()));

            adapter.notifyDataSetChanged();
            // An empty cached list does not return here and falls through to the API request
            // below.
            if (!categories.isEmpty()) {
                adapter.setCategories(categories);
                adapter.notifyDataSetChanged();
                return;
            }
        }

        OfferApiInterface apiInterface = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);

        Call<CategoriesResponse> getCategories = apiInterface.getCategories();
        // enqueue runs the request asynchronously, so the list fills in after onCreate has
        // returned.
        getCategories.enqueue(new Callback<CategoriesResponse>() {
            @Override
            public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                // Retrofit gives a null body for unsuccessful responses, and in that case the list
                // and the cache stay unchanged.
                if (response.body() != null) {
                    categories = response.body().getCategories();
                    Collections.sort(categories, (object1, object2) -> object1.getName().compareTo(object2.getName()));

                    // Writing to the same key that loadCategories reads lets a later visit to this
                    // screen skip the request while the cached list is non-empty.
                    HawkUtil.put("categories_list", response.body().getCategories());
                    adapter.setCategories(categories);
                    adapter.notifyDataSetChanged();
                }
            }

            // A failed request leaves the list on screen as it was and shows a short message.
            @Override
            public void onFailure(Call<CategoriesResponse> call, Throwable t) {
                Toast.makeText(SelectCategoryActivity.this, "Não foi possível carregar as categorias", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_category);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        EditText searchCategory = findViewById(R.id.search_category);

        // The inner class instance is handed to the adapter, which calls back with the tapped
        // position.
        onClick listener = new onClick();

        adapter = new CategoriesListAdapter(this, listener);

        RecyclerView categoriesRecyclerView = findViewById(R.id.categories_list);
        categoriesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        categoriesRecyclerView.setAdapter(adapter);

        searchCategory.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit passes the whole current text to the adapter's filter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs last because loadCategories uses the adapter created above.
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts like the back button, and the method returns true for
        // every item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A non-static inner class, so it can read the activity's categories field and call setResult
     * and finish.
     */
    public class onClick {
        public void onItemSelected(int position) {
            Intent intent = new Intent();
            intent.putExtra("category_name", categories.get(position).getName());
            intent.putExtra("category_id", categories.get(position).getId());
            // 304 is the result code the caller receives, with "category_name" and "category_id"
            // as the extras.
            setResult(304, intent);
            finish();
        }
    }
}
