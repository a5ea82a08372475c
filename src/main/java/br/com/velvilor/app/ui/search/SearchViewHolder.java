/*
 * Wraps the search bar views found in a root view and turns the query field's events into
 * OnQueryTextListener callbacks. Every text change reports the whole new text, and the keyboard
 * search action or an Enter key-down reports the field's current text as a submit. Click and focus
 * listeners are handed straight to the matching views, while setQuery, setTitleVisible and the
 * keyboard methods drive the field's text, visibility and focus. The query listener may be set at
 * any time; until then, changes and submits are dropped.
 */
package br.com.velvilor.app.ui.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.velvilor.app.R;

/**
 * The search bar of SearchActivity: back and clear buttons, the query field, the title that
 * replaces the field while results are shown, and the sort button. Text changes and the keyboard's
 * search action are reported like a SearchView does.
 */
public class SearchViewHolder {

    /**
     * Same callbacks as SearchView.OnQueryTextListener.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    /**
     * Kept only to reach the input method service when showing and hiding the keyboard.
     */
    private final Context mContext;
    private final ImageView mBackButton;
    private final EditText mSearchField;
    private final TextView mTitle;
    private final ImageView mClearButton;
    private final ImageView mSortButton;
    private OnQueryTextListener mOnQueryTextListener;

    /**
     * Every view is looked up by id in rootView, so the layout must contain all five ids. The
     * watcher and editor listener are attached once and read the current query listener at each
     * event.
     */
    public SearchViewHolder(SearchActivity activity, View rootView) {
        mContext = activity;
        mBackButton = rootView.findViewById(R.id.backButton);
        mSearchField = rootView.findViewById(R.id.search_src_text);
        mTitle = rootView.findViewById(R.id.tv_title);
        mClearButton = rootView.findViewById(R.id.search_close_btn);
        mSortButton = rootView.findViewById(R.id.filter_sort);

        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires when the text is set from code, so setQuery reports onQueryTextChange
                // before any submit.
                if (mOnQueryTextListener != null) mOnQueryTextListener.onQueryTextChange(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchField.setOnEditorActionListener((v, actionId, event) -> {
            // The event can be null for keyboard actions, hence the null check. Only the key-down
            // of Enter counts, so the matching key-up does not submit a second time.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                submit();
                // Consuming the action stops further handling; any other action returns false and
                // is left to the default behaviour.
                return true;
            }
            return false;
        });
    }

    private void submit() {
        // Sends the text in the field at this moment, not a passed value.
        if (mOnQueryTextListener != null) mOnQueryTextListener.onQueryTextSubmit(mSearchField.getText().toString());
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        mOnQueryTextListener = listener;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setOnClearClickListener(View.OnClickListener listener) {
        mClearButton.setOnClickListener(listener);
    }

    public void setOnSearchFieldClickListener(View.OnClickListener listener) {
        mSearchField.setOnClickListener(listener);
    }

    public void setOnSearchFocusChangeListener(View.OnFocusChangeListener listener) {
        mSearchField.setOnFocusChangeListener(listener);
    }

    public void setOnSortClickListener(View.OnClickListener listener) {
        mSortButton.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mTitle.setOnClickListener(listener);
    }

    /**
     * Sets the field's text with the cursor at its end; submit also reports it as a search.
     */
    public void setQuery(String query, boolean submit) {
        mSearchField.setText(query);
        // Moves the cursor to the end of the new text: for "abc" the selection is set to 3.
        mSearchField.setSelection(mSearchField.getText().length());
        // For setQuery("tv", true) the listener first gets onQueryTextChange("tv") from the
        // watcher, then onQueryTextSubmit("tv") from here.
        if (submit) submit();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The title is shown in place of the field.
     */
    public void setTitleVisible(boolean visible) {
        mTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The field becomes INVISIBLE rather than GONE, so it keeps its place in the layout while
        // the title shows over it.
        mSearchField.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    public void setSortIconVisible(boolean visible) {
        mSortButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showKeyboard() {
        // The field must be visible before it can take focus; this does not hide the title.
        // SHOW_IMPLICIT is a request the system may decline.
        mSearchField.setVisibility(View.VISIBLE);
        mSearchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides by the field's window token, then clears focus so the field no longer holds it.
        if (imm != null) imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        mSearchField.clearFocus();
    }
}
