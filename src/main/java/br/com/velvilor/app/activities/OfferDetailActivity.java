package br.com.velvilor.app.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import br.com.velvilor.app.fragments.OfferDetailFragment;

/**
 * Host of the older offer detail screen. The intent extras ("offerId", "offer", "comment") become
 * the arguments of OfferDetailFragment.
 */
public class OfferDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            OfferDetailFragment fragment = new OfferDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
