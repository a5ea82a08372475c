/*
 * Signup form: the button reads the name, email and password fields and sends them to commonSignup
 * asynchronously. LoadingEvent "start" is posted before the request, and "finish" is posted from
 * both callbacks. A response with isSuccess() true posts SuccessfulResponseEvent("signup") for
 * whatever is listening on the bus. A response with isSuccess() false toasts the server's message,
 * and a transport failure toasts the Retrofit error message.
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

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignupFragment extends Fragment {
    EditText mName;
    EditText mEmail;
    EditText mPass;
    Button mSignupButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);

        mName = (EditText) view.findViewById(R.id.signup_name_field);
        mEmail = (EditText) view.findViewById(R.id.signup_email_field);
        mPass = (EditText) view.findViewById(R.id.signup_password_field);

        // Created once per view creation; it is final so the click listener can capture it.
        final UserApiInterface userApiInterface = CustomRestAdapter.getSingleton().create(UserApiInterface.class);

        mSignupButton = (Button) view.findViewById(R.id.signup_button);
        mSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mName.getText().toString();
                String email = mEmail.getText().toString();
                // The values are not checked locally; empty fields are sent to the server
                // unchanged.
                String pass = mPass.getText().toString();


                EventBusUtil.getInstance().post(new LoadingEvent("start"));

                Callback<UserResponse> callback = new Callback<UserResponse>() {

                    @Override
                    public void success(UserResponse userResponse, Response response) {

                        if (!userResponse.isSuccess()) {
                            //if request was not succesful show a Toast with the error message
                            Toast.makeText(getActivity(), userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The bus event carries "signup" so a subscriber can tell this result
                            // apart from other SuccessfulResponseEvent sources.
                            EventBusUtil.getInstance().post(new SuccessfulResponseEvent("signup"));
                        }

                        // This analytics hit is sent for any parsed response, whether or not
                        // isSuccess() was true.
                        VelvilorApplication.tracker().send(new HitBuilders.EventBuilder()
                                .setCategory("signup")
                                .setAction("successful")
                                .build());

                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                        // Uses the long toast duration, unlike the short one above for server-side
                        // errors.
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                //start async request to signup
                userApiInterface.commonSignup(name, email, pass, callback);
            }
        });


        return view;
    }
}
