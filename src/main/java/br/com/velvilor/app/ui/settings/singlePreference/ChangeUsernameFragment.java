/*
 * Lets the user choose a new username. The button refuses an empty field, then sends the text
 * through the Retrofit user API, bracketing the request with "start" and "finish" LoadingEvents
 * that the host activity uses to show and hide its progress bar. On a response the result is shown
 * as a toast, and success also closes the host activity. A network failure shows a connection
 * toast instead. Both callbacks post "finish" on every path, even when the fragment has left its
 * host.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeUsernameFragment extends Fragment {

    EditText txUsername;
    TextInputLayout tilUsername;

    Button usernameChange;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_username, container, false);

        txUsername = view.findViewById(R.id.txUsername);
        tilUsername = view.findViewById(R.id.tilUsername);

        usernameChange = view.findViewById(R.id.usernameChange);
        // Uses an anonymous listener class rather than a lambda, so inside onClick the parameter
        // named view shadows the inflated layout of the same name in onCreateView.
        usernameChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = txUsername.getText().toString();
                // Only an empty field is refused; whitespace or any other text is sent exactly as
                // typed, with no trimming.
                if (username.length() == 0) {
                    tilUsername.setError(getString(R.string.signup_error_pass));
                    txUsername.requestFocus();
                    return;
                }
                // Clears the error from an earlier empty submission before the request is sent.
                tilUsername.setError(null);

                EventBusUtil.getInstance().post(new LoadingEvent("start"));
                CustomRestAdapter.getRetrofit().create(UserApiInterface.class).changeUsername(username)
                        .enqueue(new Callback<UserResponse>() {
                            @Override
                            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                                // Success shows a toast and closes the host activity. Every
                                // unsuccessful result, an HTTP error without a body too, is
                                // reported with the already-taken username message, whatever the
                                // reason. A fragment that has left its host shows nothing.
                                if (getActivity() == null) {
                                    // no screen to tell
                                } else if (response.body() != null && response.body().isSuccess()) {
                                    Toast.makeText(getActivity(), getString(R.string.prefs_user_update_success), Toast.LENGTH_SHORT).show();
                                    // finish ends the host activity, and the toast made just
                                    // before it with the activity context still appears as the
                                    // screen closes.
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.prefs_already_user), Toast.LENGTH_SHORT).show();
                                }
                                // Posted after the branches, so the progress bar is hidden whether
                                // or not a toast was shown.
                                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                            }

                            @Override
                            public void onFailure(Call<UserResponse> call, Throwable t) {
                                // Network failures show a toast, while the fragment is still
                                // attached, before the progress bar is hidden.
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                                }
                                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                            }
                        });
            }
        });
        return view;
    }
}
