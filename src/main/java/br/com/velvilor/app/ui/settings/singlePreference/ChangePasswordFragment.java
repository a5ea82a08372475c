/*
 * Lets the user replace their password. The button validates both fields, then sends the old and
 * new values through the Retrofit user API, while a "start" and "finish" LoadingEvent pair on the
 * event bus drives the host's progress bar. Validation stops at the first failing rule, in this
 * order: old password empty, new password empty, new password shorter than six characters. Each
 * rule that passes clears its field's error, so a stale message disappears once the input is
 * fixed.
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

public class ChangePasswordFragment extends Fragment {

    EditText txOldPassword;
    EditText txNewPassword;

    TextInputLayout tilOldPassword;
    TextInputLayout tilNewPassword;

    Button passwordChange;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        txOldPassword = view.findViewById(R.id.txOldPassword);
        txNewPassword = view.findViewById(R.id.txNewPassword);

        tilOldPassword = view.findViewById(R.id.tilOldPassword);
        tilNewPassword = view.findViewById(R.id.tilNewPassword);

        passwordChange = view.findViewById(R.id.passwordChange);
        passwordChange.setOnClickListener(view1 -> {

            // Only the new password is held in a local; the old one is read from its field again
            // at its check and when the request is built.
            String newPassword = txNewPassword.getText().toString();
            if (txOldPassword.getText().toString().length() == 0) {
                tilOldPassword.setError(getString(R.string.signup_error_pass));
                txOldPassword.requestFocus();
                return;
            } else {
                tilOldPassword.setError(null);
            }
            if (newPassword.length() == 0) {
                tilNewPassword.setError(getString(R.string.signup_error_pass));
                txNewPassword.requestFocus();
                return;
            } else {
                tilNewPassword.setError(null);
            }
            // Length counts UTF-16 chars, so "abc12" (5) is refused and "abc123" (6) is accepted;
            // no upper bound is checked.
            if (newPassword.length() < 6) {
                tilNewPassword.setError(getString(R.string.signup_error_pass_length));
                txNewPassword.requestFocus();
                return;
            } else {
                tilNewPassword.setError(null);
            }

            EventBusUtil.getInstance().post(new LoadingEvent("start"));
            // Nothing here compares the old and new passwords, so sending the same value twice is
            // left to the server to judge.
            CustomRestAdapter.getRetrofit().create(UserApiInterface.class).changePass(txOldPassword.getText().toString(), txNewPassword.getText().toString())
                    .enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            // Success closes the host activity; a rejection keeps the form open
                            // and shows a toast. A fragment that has left its host shows nothing.
                            if (getActivity() == null) {
                                // no screen to tell
                            } else if (response.body() != null && response.body().isSuccess()){
                                Toast.makeText(getActivity(), getString(R.string.prefs_pass_update_success), Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.prefs_pass_update_fail), Toast.LENGTH_SHORT).show();
                            }
                            // Posted after the branches, so the progress bar is hidden on every
                            // response, whether the fragment is attached or not.
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            // A network failure only hides the progress bar; the form stays as it
                            // was and shows no message.
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                        }
                    });
        });
        return view;
    }
}
