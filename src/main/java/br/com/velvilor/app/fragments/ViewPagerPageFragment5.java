/*
 * Runs the login page as five alternate panels in one layout: the login chooser, email login,
 * email signup, password recovery and a result panel, switched by toggling their visibility. Each
 * form sends its fields through UserApiInterface, shows a spinner, and then either toasts the
 * server's message, posts a LoginConfirmedEvent, or shows the result panel. Facebook login goes
 * through LoginButton, whose outcome reaches the registered FacebookCallback only because
 * onActivityResult forwards to the CallbackManager created in onViewCreated. On success the
 * Facebook token is exchanged with the backend. Between onStart and onStop the fragment is
 * registered on the event bus, so back presses and SuccessfulResponseEvent are handled only while
 * it is started.
 */
package br.com.velvilor.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.R;
import br.com.velvilor.app.adapters.CustomRestAdapter;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.LoginConfirmedEvent;
import br.com.velvilor.app.events.SuccessfulResponseEvent;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.UserApiInterface;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.otto.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ViewPagerPageFragment5 extends Fragment{
    /**
     * Panels of the same layout; each navigation step hides one panel and shows another, so
     * normally one is visible at a time.
     */
    View loginView, emailLoginView, emailSignupView, forgotView, resultView;

    Button signupButton, forgotButton, emailLoginButton, resultConfirmationButton;
    ProgressBar progressBar;

    EditText signupNameField, signupEmailField, signupPassField;
    EditText loginPassField, forgotEmailField;
    AutoCompleteTextView loginEmailField;

    TextView resultTitle;

    /**
     * Editor for the private "velvilorLoginPreferences" file; it is written only after a
     * successful Facebook login.
     */
    SharedPreferences.Editor editor;

    LoginButton fbLoginButton;
    /**
     * Created in onViewCreated; onActivityResult uses it to route the Facebook login result.
     */
    CallbackManager mCallbackManager;

    /**
     * Built when the fragment is constructed, from the shared rest adapter singleton.
     */
    UserApiInterface userApiInterface = CustomRestAdapter.getSingleton().create(UserApiInterface.class);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SharedPreferences preferences = getActivity().getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE);

        editor = preferences.edit();

        final View view = inflater.inflate(R.layout.fragment_view_pager_page5, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        loginView = view.findViewById(R.id.view_login);
        emailLoginView = view.findViewById(R.id.view_email_login);
        emailSignupView = view.findViewById(R.id.view_email_signup);
        forgotView = view.findViewById(R.id.view_forgot);
        resultView = view.findViewById(R.id.view_result);

        resultTitle = (TextView) view.findViewById(R.id.success_title);

        resultConfirmationButton = (Button) view.findViewById(R.id.successful_confirmation_button);

        // Leaving the result panel always returns to the login chooser, whichever form produced
        // it.
        resultConfirmationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultView.setVisibility(View.GONE);
                loginView.setVisibility(View.VISIBLE);
            }
        });

        Button emailLogin = (Button) view.findViewById(R.id.login);

        emailLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginView.setVisibility(View.GONE);
                emailLoginView.setVisibility(View.VISIBLE);
            }
        });

        Button signup = (Button) view.findViewById(R.id.signup);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginView.setVisibility(View.GONE);
                emailSignupView.setVisibility(View.VISIBLE);
            }
        });

        TextView forgot = (TextView) view.findViewById(R.id.forgot);

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginView.setVisibility(View.GONE);
                forgotView.setVisibility(View.VISIBLE);
            }
        });

        emailLoginButton = (Button) view.findViewById(R.id.email_login_button);
        loginEmailField = (AutoCompleteTextView) view.findViewById(R.id.login_email_field);
        loginPassField = (EditText) view.findViewById(R.id.login_password_field);

        // Sends the typed email and password as entered, with no trimming or validation here, plus
        // a fixed true as the third argument.
        emailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = loginEmailField.getText().toString();
                String pass = loginPassField.getText().toString();

                progressBar.setVisibility(View.VISIBLE);

                Callback<UserResponse> callback = new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse loginResponse, Response response) {
                        // A response with success false only shows the server message and leaves
                        // the form open. Success posts LoginConfirmedEvent. The spinner is hidden
                        // in both cases.
                        if (!loginResponse.isSuccess())
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        else {
                            EventBusUtil.getInstance().post(new LoginConfirmedEvent());
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    // Covers transport or conversion errors reported by Retrofit, shown as a long
                    // toast with the error text.
                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                userApiInterface.commonLogin(email, pass, true, callback);
            }
        });

        signupNameField = (EditText) view.findViewById(R.id.signup_name_field);
        signupEmailField = (EditText) view.findViewById(R.id.signup_email_field);
        signupPassField = (EditText) view.findViewById(R.id.signup_password_field);
        signupButton = (Button) view.findViewById(R.id.signup_button);

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = signupNameField.getText().toString();
                String email = signupEmailField.getText().toString();
                String pass = signupPassField.getText().toString();

                progressBar.setVisibility(View.VISIBLE);


                Callback<UserResponse> callback = new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse userResponse, Response response) {
                        if (!userResponse.isSuccess())
                            Toast.makeText(getActivity(), userResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        else {
                            // On success the signup form is swapped for the result panel with the
                            // signup title; its confirmation button leads back to the chooser.
                            resultTitle.setText(R.string.successful_signup);
                            resultView.setVisibility(View.VISIBLE);
                            emailSignupView.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                userApiInterface.commonSignup(name, email, pass, callback);
            }
        });

        forgotButton = (Button) view.findViewById(R.id.forgot_button);
        forgotEmailField = (EditText) view.findViewById(R.id.forgot_email_field);

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = forgotEmailField.getText().toString();

                progressBar.setVisibility(View.VISIBLE);

                Callback<UserResponse> callback = new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse loginResponse, Response response) {
                        if (!loginResponse.isSuccess())
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        else {
                            // Same flow as signup, but the result panel gets the recovery title
                            // and the recovery form is hidden.
                            resultTitle.setText(R.string.successful_recovery);
                            resultView.setVisibility(View.VISIBLE);
                            forgotView.setVisibility(View.GONE);
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                userApiInterface.recoverPass(email, callback);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fbLoginButton = (LoginButton)view.findViewById(R.id.login_button);
        // Binding the button to this fragment makes the Facebook login result come back through
        // this fragment's onActivityResult.
        fbLoginButton.setFragment(this);

        mCallbackManager = CallbackManager.Factory.create();

        final FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Kept final so the backend callback can store the same token once the server
                // accepts it.
                final AccessToken token = loginResult.getAccessToken();

                progressBar.setVisibility(View.VISIBLE);

                Callback<UserResponse> callback = new Callback<UserResponse>() {
                    @Override
                    public void success(UserResponse loginResponse, Response response) {
                        progressBar.setVisibility(View.GONE);
                        if (!loginResponse.isSuccess())
                            Toast.makeText(getActivity(), loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        else {
                            // The token and profile id are persisted only after the backend
                            // accepts the token. commit writes them synchronously before
                            // LoginConfirmedEvent is posted.
                            editor.putString("fbtoken", token.getToken());
                            editor.putString("fbid", Profile.getCurrentProfile().getId());
                            editor.commit();

                            EventBusUtil.getInstance().post(new LoginConfirmedEvent());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                };

                userApiInterface.facebookLogin(token.getToken(), callback);
            }

            // Nothing to undo on cancel, since the spinner is shown only after a successful
            // Facebook login.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // Every Facebook SDK error maps to the same connection-failure string, without the
                // exception text.
                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
            }
        };

        fbLoginButton.registerCallback(mCallbackManager, mFacebookCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so the subscriber methods receive events only while
        // the fragment is started.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what triggers mFacebookCallback once the login activity returns.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onSuccessfulResponseEvent(SuccessfulResponseEvent event) {
        // Pops the child back stack and then replaces the container with a SuccessfulFragment
        // titled by the event id. Only "signup" and "forgot" build and commit a transaction; any
        // other id still triggers the pop but adds nothing.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        getChildFragmentManager().popBackStack();

        Fragment fragment = new SuccessfulFragment();
        Bundle args = new Bundle();

        if (event.getId().equals("signup")) {
            args.putString("title", getResources().getString(R.string.successful_signup));
            fragment.setArguments(args);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        if (event.getId().equals("forgot")) {
            args.putString("title", getResources().getString(R.string.successful_recovery));
            fragment.setArguments(args);
            ft.replace(R.id.container, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Subscribe
    public void onBackPressed(Event event) {
        // Events of other categories are ignored. If the chooser is already showing, a
        // "goBackEvent" is posted so a subscriber elsewhere handles leaving the page. Otherwise
        // every form panel is hidden and the chooser is shown, so back from any depth returns to
        // it in one step.
        if (event.getCategory().equals("backButtonPressedEvent")) {
            if (loginView.getVisibility() == View.VISIBLE)
                EventBusUtil.getInstance().post(new Event("goBackEvent"));
            else {
                loginView.setVisibility(View.VISIBLE);
                emailLoginView.setVisibility(View.GONE);
                emailSignupView.setVisibility(View.GONE);
                forgotView.setVisibility(View.GONE);
                resultView.setVisibility(View.GONE);
            }
        }
    }
}
