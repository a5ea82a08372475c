package br.com.velvilor.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.browser.BrowserActivity;

/**
 * The "go to store" exit: opens the offer's redirect URL. With the "open offers in the app"
 * setting on, the store page opens in the in-app browser; otherwise, and always for offers that
 * only exist in the store's own app ([APP] tag), the link is handed to the system, so the store's
 * app or the user's browser takes it.
 */
public final class LeaverUtil {

    private LeaverUtil() {
    }

    public static void openUrl(String url, Context context, boolean containsTagApp) {
        Intent intent;
        if (!containsTagApp && UserRepository.getInstance().isOpenOfferInApp()) {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra(BrowserActivity.URL, url);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.invalid_url, Toast.LENGTH_SHORT).show();
        }
    }
}
