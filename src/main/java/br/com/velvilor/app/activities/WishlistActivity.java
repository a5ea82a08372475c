/*
 * Shows WishlistFragment as the full content view of a support fragment activity, created only on
 * a first launch.
 */
package br.com.velvilor.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.velvilor.app.fragments.WishlistFragment;

/**
 * Host of the older wishlist screen (WishlistFragment).
 */
public class WishlistActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation, because the restored fragment is already attached to the content
        // view.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new WishlistFragment())
                    .commit();
        }
    }
}
