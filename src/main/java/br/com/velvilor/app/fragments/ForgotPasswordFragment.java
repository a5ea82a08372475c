/*
 * Password-recovery screen: the button sends the typed email to recoverPass and shows a loading
 * indicator while the request runs. A refused request shows the server's message as a toast. An
 * accepted one posts SuccessfulResponseEvent "forgot" for the host to react to.
 */
package br.com.velvilor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.SuccessfulResponseEvent;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.UserApiInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotPasswordFragment extends Fragment {

    private Button mForgotButton;
    private EditText mEmail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);

        mForgotButton = (Button) view.findViewById(R.id.forgot_button);
        mEmail = (EditText) view.findViewById(R.id.forgot_email_field);

        // The service proxy is created once per view and captured by the click listener.
        UserApiInterface service = CustomRestAdapter.getSingleton().create(UserApiInterface.class);

        mForgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is sent exactly as typed, with no check here.
                String email = mEmail.getText().toString();
                EventBusUtil.getInstance().post(new LoadingEvent("start"));

                retrofit.Callback<UserResponse> callback = new retrofit.Callback<UserResponse>() {

                    @Override
                    public void success(UserResponse loginResponse, retrofit.client.Response response) {
                        if (!loginResponse.isSuccess()) {
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            EventBusUtil.getInstance().post(new SuccessfulResponseEvent("forgot"));
                        }

                        // The "password"/"recovered" analytics hit is sent on every server reply,
                        // including refusals, but not on network failures.
                        Tracker t = VelvilorApplication.tracker();
                        t.send(new HitBuilders.EventBuilder("password", "recovered").build());

                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The loading indicator is ended before the error toast, and the
                        // RetrofitError message is shown for longer than a refusal message.
                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                service.recoverPass(email, callback);
            }
        });

        return view;
    }
}
