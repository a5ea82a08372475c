/*
 * Lets the user pick one member to tag from a list loaded for a given offer or topic, narrowed by
 * text typed into a search field. The "search" bundle, from saved state or the launching intent,
 * supplies the type and id that getTag needs; without it no list is loaded. The response's tags
 * plus any extra tags form the full list, and each text change builds a filtered copy that
 * replaces the adapter's list. Tapping a row sends the row's label back under "result_list" with
 * result code TagUsersActivity.SEARCH_RESULT and closes the screen.
 */
package br.com.velvilor.app.ui.comments.tagUser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.listeners.OnItemClickListener;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.TagInfo;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FilterTagUserActivity extends BaseActivity  {
    /**
     * Key inside the "search" bundle for the id passed to getTag together with the bundle's "type"
     * value.
     */
    public static final String OFFER_ID = "offer_id";
    private EditText searchField;
    private Bundle args;
    private RecyclerView rvSuggestions;
    private FilterTagUserAdapter adapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * data holds the full list from the server and newData the last filtered subset; both are null
     * until the response arrives.
     */
    private List<TagInfo> data;
    private List<TagInfo> newData;
    private String query;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_tag_user);

        searchField = findViewById(R.id.filter_user_field);

        Toolbar toolbar = this.findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.filter_members);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("filter_member", new Bundle());
        rvSuggestions = findViewById(R.id.suggestions_list);
        mLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setLayoutManager(mLayoutManager);

        // Saved state comes first, so a recreated activity reuses the bundle stored by
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            args = savedInstanceState.getBundle("search");
        } else {
            args = getIntent().getBundleExtra("search");
        }

        // Without a search bundle neither the text watcher nor the request is set up.
        if(args == null) return;

        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                query = s.toString();

                // Text typed before the list and adapter exist is only stored in query; no
                // filtering is done then.
                if (data == null || adapter == null) {
                    return;
                }

                newData = new ArrayList<>();

                // Case-insensitive substring match on the name, e.g. query "Ana" keeps "Mariana";
                // an empty query keeps every entry.
                for (int i = 0; i < data.size(); i++) {
                    final String text = data.get(i).getName().toLowerCase();
                    if (text.contains(query.toLowerCase())) {
                        newData.add(data.get(i));
                    }
                }

                // Only the adapter's list is replaced while data stays whole, so deleting
                // characters widens the result again.
                adapter.data = newData;
                adapter.notifyDataSetChanged();
            }
        });

        CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);

        commentApiInterface.getTag(args.getString("type"), args.getString(OFFER_ID)).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                CommentResponse commentResponse = response.body();

                // A missing or invalid response leaves the list and adapter unset.
                if (commentResponse == null || !commentResponse.isValid()) {
                    return;
                }

                data = commentResponse.getTags();
                if (commentResponse.getExtraTags() != null) {
                    // The extra tags are appended to the list returned by getTags, which then
                    // serves as data.
                    data.addAll(commentResponse.getExtraTags());
                }

                OnItemClickListener listener = FilterTagUserActivity.this::returnSelection;

                adapter = new FilterTagUserAdapter(FilterTagUserActivity.this, listener, data);
                rvSuggestions.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the search bundle so onCreate can read it back after recreation.
        outState.putBundle("search", args);
    }

    /**
     * Returns the tag's label, not its display name, as the selected value.
     */
    private void returnSelection(TagInfo selectedTag) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result_list", selectedTag.getLabel());
        // TagUsersActivity checks this code before reading "result_list".
        setResult(TagUsersActivity.SEARCH_RESULT, returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            mFirebaseAnalytics.logEvent("cancel_filter_member", new Bundle());
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
