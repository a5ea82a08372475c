/*
 * Settings screen built from R.xml.preferences that lets the signed-in user change their username,
 * sign out and change their password, each through an asynchronous call on the shared user API.
 * Every one of these requests posts LoadingEvent "start" right after it is queued, and "finish"
 * from both its success and failure paths. The fragment is on the event bus from onCreate to
 * onDestroy, which is how onNewPasswordSet receives NewPasswordSetEvent. Signing out wipes the
 * stored login keys and the session values held by CustomRestAdapter whether or not the server
 * call succeeds, then posts a "logoutEvent".
 */
package br.com.velvilor.app.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.NewPasswordSetEvent;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.UserApiInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PreferencesFragment extends PreferenceFragment {
    Resources res;
    EditTextPreference mUsername;
    Preference mNotification;
    Preference mSignout;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    /**
     * One API proxy per fragment instance, built from the process-wide CustomRestAdapter singleton
     * and reused by all three requests.
     */
    UserApiInterface userApiInterface = CustomRestAdapter.getSingleton().create(UserApiInterface.class);

    private boolean FLAG = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // This editor writes to the same "velvilorLoginPreferences" file that prefs reads in
        // onCreateView, and removeUserData clears the login keys through it.
        editor = getActivity().getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE).edit();
        // Paired with the unregister in onDestroy, so NewPasswordSetEvent is delivered to
        // onNewPasswordSet for as long as the fragment exists.
        EventBusUtil.getInstance().register(this);

    }

    @Override
    public void onDestroy() {
        EventBusUtil.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached in a field so the Retrofit callbacks below can look up toast strings after this
        // method has returned.
        res = getResources();

        // Two stores are used: the default preferences hold "gcmToken" and "sentTokenToServer",
        // and "velvilorLoginPreferences" holds the login keys.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        prefs = getActivity().getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE);

        // The cast and the listener rely on "prefs_username" being an EditTextPreference declared
        // in R.xml.preferences.
        mUsername = (EditTextPreference) getPreferenceManager().findPreference("prefs_username");
        mUsername.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The typed value is sent as-is; the outcome is reported only by a toast, chosen
                // by userResponse.isSuccess().
                userApiInterface.changeUsername(newValue.toString(), new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse userResponse, Response response) {
                        if(userResponse.isSuccess()) {
                            Toast.makeText(getActivity(), res.getString(R.string.prefs_user_update_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), res.getString(R.string.prefs_user_update_fail), Toast.LENGTH_SHORT).show();
                        }

                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    }
                });
                EventBusUtil.getInstance().post(new LoadingEvent("start"));
                // Returning false tells the preference framework not to store newValue, so the
                // stored username stays as it was whatever the server answers.
                return false;
            }
        });

        mSignout = getPreferenceManager().findPreference("prefs_logout");
        mSignout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String token = sharedPreferences.getString("gcmToken", "");

                // Sends the stored GCM token (empty string if none was ever saved) together with
                // the device model name.
                userApiInterface.logout(sharedPreferences.getString("gcmToken", ""), Build.MODEL, new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse userResponse, Response response) {
                        // Local data is cleared on success and failure alike, so the user is
                        // signed out on the device even when the server can't be reached.
                        removeUserData();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        removeUserData();
                    }
                });
                // As with the username change, the loading indicator starts after the request is
                // queued; removeUserData posts the matching "finish".
                EventBusUtil.getInstance().post(new LoadingEvent("start"));
                return false;
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Ends the local session: logs an analytics event, notifies listeners, then deletes the login
     * keys from both stores and from CustomRestAdapter.
     */
    private void removeUserData() {
        // The analytics action is read from the "ui=" key before that key is removed further down;
        // moving this below editor.commit() would send an empty string.
        VelvilorApplication.tracker().send(new HitBuilders.EventBuilder()
                .setCategory("user_logout")
                .setAction(prefs.getString("ui=", ""))
                .build());

        // Remove shared instance preferences
        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
        EventBusUtil.getInstance().post(new Event("logoutEvent"));
        // Resets the "sentTokenToServer" flag in the default preferences.
        sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        // These removals are only staged in the editor; none of them take effect until
        // editor.commit() at the end.
        editor.remove("JSESSIONID=");
        editor.remove("__cfduid=");
        editor.remove("ui=");
        editor.remove("uh=");
        editor.remove("fbid");
        editor.remove("fbtoken");
        // The in-memory copies held by CustomRestAdapter are blanked alongside the stored keys.
        CustomRestAdapter.setJsessionid("");
        CustomRestAdapter.setUi("");
        CustomRestAdapter.setUh("");
        // commit() writes synchronously, so the removed keys are gone from
        // "velvilorLoginPreferences" by the time this method returns.
        editor.commit();
    }

    /**
     * Otto handler that takes the old and new passwords carried by the event and sends them to
     * changePass.
     */
    @Subscribe
    public void onNewPasswordSet(NewPasswordSetEvent event) {
        userApiInterface.changePass(event.getOldPass(), event.getNewPass(), new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                if(userResponse.isSuccess()) {
                    Toast.makeText(getActivity(), res.getString(R.string.prefs_pass_update_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), res.getString(R.string.prefs_pass_update_fail), Toast.LENGTH_SHORT).show();
                }

                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure only ends the loading indicator; unlike the other requests, no
                // toast is shown.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }
        });

        EventBusUtil.getInstance().post(new LoadingEvent("start"));
    }
}
