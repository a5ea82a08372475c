/*
 * Lets the user log in with an email and a password. The click handler reads both fields, posts
 * LoadingEvent "start" on the event bus and calls commonLogin with the two values and true. The
 * callback reports through the bus: it posts LoginConfirmedEvent when the response marks success,
 * and LoadingEvent "finish" in every outcome, so a listener can end its loading state. Rejections
 * from the server and network errors are shown as toasts.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.LoginConfirmedEvent;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.UserApiInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EmailLoginFragment extends Fragment {
    private AutoCompleteTextView mEmail;
    private EditText mPass;
    private Button mLoginButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_email_login, container, false);

        mLoginButton = (Button) view.findViewById(R.id.email_login_button);
        mEmail = (AutoCompleteTextView) view.findViewById(R.id.login_email_field);
        mPass = (EditText) view.findViewById(R.id.login_password_field);

        // One API proxy is created for each view that is built, and the click listener captures
        // it, so it is declared final.
        final UserApiInterface userApiInterface = CustomRestAdapter.getSingleton().create(UserApiInterface.class);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The values are sent exactly as typed, including empty strings.
                String email = mEmail.getText().toString();
                String pass = mPass.getText().toString();

                EventBusUtil.getInstance().post(new LoadingEvent("start"));

                Callback<UserResponse> callback = new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse loginResponse, Response response) {
                        // A successful HTTP call can still be a refused login; in that case
                        // isSuccess is false and the server's message is shown instead of a
                        // confirmation.
                        if (!loginResponse.isSuccess()) {
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            EventBusUtil.getInstance().post(new LoginConfirmedEvent());
                        }
                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Here "finish" is posted before the activity check, so the loading state
                        // ends even when no toast can be shown.
                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                };

                userApiInterface.commonLogin(email, pass, true, callback);
            }
        });

        return view;
    }
}
