/*
 * Extends java.net.CookieManager so that session cookies are also copied into the login
 * preferences and handed to CustomRestAdapter, after the cookies are stored as usual. Only URIs
 * that pass the site check in put are copied. Each Set-Cookie header is split on semicolons. Every
 * piece that contains the JSESSIONID, ui or uh prefix is saved with a trailing semicolon, and only
 * when it differs from the value already stored.
 */
package br.com.velvilor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.velvilor.app.adapters.CustomRestAdapter;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.util.List;
import java.util.Map;

public class CustomCookieManager extends CookieManager {

    /**
     * Used by put to open the login preferences; only the one-argument constructor sets it.
     */
    private Context mContext;

    public CustomCookieManager(){

    }

    public CustomCookieManager(Context context){
        this.mContext = context;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // The superclass store runs first, so the normal cookie store is updated for every host.
        super.put(uri, responseHeaders);
        if (uri.toString().contains("dealsite")) {
            final SharedPreferences sharedPreferences = mContext.getSharedPreferences(Constants.VELVILOR_LOGIN_PREFERENCES,
                    Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            if (responseHeaders != null && responseHeaders.get("Set-Cookie") != null) {
                for (String cookieString : responseHeaders.get("Set-Cookie")) {
                    // For example, "JSESSIONID=abc; Path=/" splits into "JSESSIONID=abc" and "
                    // Path=/". The first piece becomes "JSESSIONID=abc;" and matches the
                    // JSESSIONID check.
                    String[] result = cookieString.split(";");
                    for(String cookie : result) {
                        cookie = cookie + ";";
                        // Comparing with the stored value skips the write and the adapter update
                        // when the same cookie arrives again.
                        if (cookie.contains(Constants.JSESSIONID) && !sharedPreferences.getString(Constants.JSESSIONID, "").equals(cookie)) {
                            editor.putString(Constants.JSESSIONID, cookie);
                            editor.apply();
                            CustomRestAdapter.setJsessionid(cookie);
                        }
                        if (cookie.contains(Constants.UI) && !sharedPreferences.getString(Constants.UI, "").equals(cookie)) {
                            editor.putString(Constants.UI, cookie);
                            editor.apply();
                            CustomRestAdapter.setUi(cookie);
                        }
                        if (cookie.contains(Constants.UH) && !sharedPreferences.getString(Constants.UH, "").equals(cookie)) {
                            editor.putString(Constants.UH, cookie);
                            editor.apply();
                            CustomRestAdapter.setUh(cookie);
                        }
                    }
                }
            }
        }
    }
}
