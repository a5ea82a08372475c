package br.com.velvilor.app.adapters;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Sets up customized connection
 */
public class CustomRestAdapter {
    // Retrofit RestAdapter
    private static RestAdapter mAdapter;
    // Cookies
    private static String jsessionid;
    private static String cfduid;
    private static String ui;
    private static String uh;
    private static boolean firstCall;

    /**
     * Initializes the singleton with the correct configurations
     *
     * @param context the application context
     */
    public static void initialize(Context context){
        // Not null until initialize runs; callers that reach getSingleton earlier get null.
        firstCall = true;

        // Use underscores in field name for API calls
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();

        // Restore cookies, if any
        SharedPreferences sharedPref = context.getSharedPreferences("velvilorLoginPreferences",
                Context.MODE_PRIVATE);
        // Each saved value is expected to carry its own "name=" prefix and ";" terminator, as
        // getUi strips them. Missing entries become "".
        jsessionid = sharedPref.getString("JSESSIONID=", "");
        ui = sharedPref.getString("ui=", "");
        uh = sharedPref.getString("uh=", "");

        // Set custom request interceptor
        RequestInterceptor userNameInterceptor = new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                // Built per request from the static fields, so the setters change the Cookie
                // header of later requests without rebuilding the adapter. A plain concatenation,
                // e.g. "ui=42;" + "uh=ab;" gives "ui=42;uh=ab;".
                String cookies = jsessionid + ui + uh;
                request.addHeader("Cookie", cookies);
                request.addHeader("User-Agent", "Macintosh Chrome");

            }
       };

        mAdapter = new RestAdapter.Builder().setRequestInterceptor(userNameInterceptor)
                .setEndpoint("https://www.deals.example/")
                .setConverter(new GsonConverter(gson))
                .build();
    }

    /**
     * Retrieves a single instance of the class
     *
     * @return singleton instance
     */
    public static RestAdapter getSingleton() { return mAdapter; }

    /**
     * Custom setters for cookies
     */
    public static void setJsessionid(String jsessionid) { CustomRestAdapter.jsessionid = jsessionid;}

    public static void setCfduid(String cfduid) { CustomRestAdapter.cfduid = cfduid; }

    public static void setUi(String ui) {
        CustomRestAdapter.ui = ui;
    }

    public static void setUh(String uh) {
        CustomRestAdapter.uh = uh;
    }

    /**
     * Useful getter. Retrieves just the 'ui' without its key
     */
    public static String getUi(){
        // Removes every "ui=" and ";" anywhere in the value, e.g. "ui=42;" -> "42". Throws
        // NullPointerException if initialize never ran and no setter was called.
        String uiValue = ui.replace("ui=","");
        uiValue = uiValue.replace(";","");
        return uiValue;
    }
}
