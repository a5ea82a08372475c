/*
 * Hosts a TagUsersFragment that receives this activity's intent extras as arguments, and drives it
 * from a toolbar search view: typed text filters the fragment's users, while clearing the text or
 * closing the search resets the filter. When a launched screen returns with result code
 * SEARCH_RESULT, its "result_list" string is handed to the fragment as the selected user. Both
 * system back and Up log "add_user__back", but only system back sets RESULT_OK before finishing.
 */
package br.com.velvilor.app.ui.comments.tagUser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.baseactivity.BaseActivity;
import br.com.velvilor.app.ui.comments.tagUser.fragment.TagUsersFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.StringUtils;

public class TagUsersActivity extends BaseActivity {
    /**
     * Compared against the result code, not the request code; FilterTagUserActivity finishes with
     * it.
     */
    public static final int SEARCH_RESULT = 234;
    public static final int RESULT_TAG = 987;
    public static final String PARENT_ID = "parent_id";
    public static final String RESULT_LIST = "result_list";
    TagUsersFragment fragment;
    /**
     * True while the search text field has focus; cleared after the first-character event is
     * logged, so that event fires once per focus.
     */
    private boolean mQueryTextFocusChange;
    private FirebaseAnalytics mFirebaseAnalytics;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnIntent) {
        super.onActivityResult(requestCode, resultCode, returnIntent);
        // Matched on the result code alone, whatever request code launched the screen.
        if (resultCode == SEARCH_RESULT) {
            if (returnIntent == null) return;
            String userSelected = returnIntent.getStringExtra(RESULT_LIST);
            fragment.setUserSelected(userSelected);
        }
    }

    @Override
    public void onBackPressed() {
        mFirebaseAnalytics.logEvent("add_user__back", new Bundle());
        // Set before super.onBackPressed finishes the activity, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_users);

        Toolbar toolbar = this.findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.tag_dialog_title);
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("add_user__appear", new Bundle());

        // The intent extras become the fragment's arguments, also after recreation.
        Bundle args = getIntent().getExtras();
        fragment = new TagUsersFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add, so after recreation the restored fragment is swapped for this
        // new one and the field refers to the fragment on screen.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tag_users, menu);

        MenuItem searchMenuItem = menu.findItem(R.id.action_autocomplete_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint(getString(R.string.search_users));

        // search_src_text is the id of the SearchView's own text field, used here to watch its
        // focus.
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);
        searchPlate.setOnFocusChangeListener((view, hasFocus) -> this.mQueryTextFocusChange = hasFocus);

        // Returning false keeps the SearchView's default close behaviour after the filter is
        // reset.
        searchView.setOnCloseListener(() -> {
            fragment.resetUsersFilter();
            return false;
        });

        searchView.setOnSearchClickListener(view -> {
            this.mFirebaseAnalytics.logEvent("add_user__search", new Bundle());
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Example: typing "a" into the freshly focused field logs the event once; a single
                // space is skipped because it trims to empty.
                if (StringUtils.isNotEmpty(s.trim()) && s.length() == 1 && mQueryTextFocusChange) {
                    mFirebaseAnalytics.logEvent("add_user__search_term_focus", new Bundle());
                    mQueryTextFocusChange = false;
                }
                // An empty query restores the full list; anything else filters it, and false
                // leaves the SearchView's default handling in place.
                if (s.equals("")) {
                    fragment.resetUsersFilter();
                    return false;
                } else {
                    fragment.filterUsersForQuery(s);
                    return false;
                }
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, unlike system back.
        if (item.getItemId() == android.R.id.home) {
            mFirebaseAnalytics.logEvent("add_user__back", new Bundle());
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
