package br.com.velvilor.app.components;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

/**
 * The search field shown in the main toolbar. It only opens the search screen, so the whole field
 * takes the tap; it is also the shared element of that transition.
 */
public class SearchFieldHolder {

    private static final String TRANSITION_NAME = "search_field";

    private final ConstraintLayout mRoot;

    public SearchFieldHolder(ConstraintLayout root) {
        mRoot = root;
        ViewCompat.setTransitionName(mRoot, TRANSITION_NAME);
    }

    public View getSearchFieldRoot() {
        return mRoot;
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        mRoot.setOnClickListener(listener);
    }
}
