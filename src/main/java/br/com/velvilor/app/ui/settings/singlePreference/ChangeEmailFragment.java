/*
 * Lets the user submit a new email address. The button checks that the field is not empty, posts a
 * "start" LoadingEvent on the shared event bus, and sends the address through the Retrofit user
 * API. Every response posts "finish" before anything else, so the host's progress bar is hidden
 * even when the fragment has detached. A body marked successful opens a confirmation dialog whose
 * button closes the host activity; a rejection whose message is "already" marks the field as
 * taken, and any other rejection returns without showing anything.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class ChangeEmailFragment extends Fragment {

    EditText txEmail;
    TextInputLayout tilEmail;

    Button emailChange;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_email, container, false);

        txEmail = view.findViewById(R.id.txEmail);
        tilEmail = view.findViewById(R.id.tilEmail);

        emailChange =  view.findViewById(R.id.emailChange);
        emailChange.setOnClickListener(view1 -> {
            String email = txEmail.getText().toString();
            // Only an empty field is refused here; any other text, even text without an at sign,
            // goes to the server as typed.
            if (email.length() == 0) {
                tilEmail.setError(getString(R.string.signup_error_email));
                txEmail.requestFocus();
                return;
            }
            // Clears an error left by an earlier attempt before the request starts.
            tilEmail.setError(null);

            // The "start" and "finish" strings must match the cases the host activity switches on
            // to show and hide its progress bar.
            EventBusUtil.getInstance().post(new LoadingEvent("start"));
            CustomRestAdapter.getRetrofit().create(UserApiInterface.class).changeEmail(email)
                    .enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                            // A fragment that has left its host shows nothing.
                            if (getActivity() == null) {
                                return;
                            }
                            UserResponse user = response.body();
                            // A null body covers HTTP errors whose body Retrofit does not convert
                            // to a UserResponse; only a body flagged successful goes on to the
                            // dialog.
                            if  (user == null || !user.isSuccess()) {
                                // The null check comes first so getMessage is never called on a
                                // missing body; the match on "already" is exact and
                                // case-sensitive.
                                if (user != null && user.getMessage().equals("already")) {
                                    tilEmail.setError(getString(R.string.prefs_email_already));
                                    txEmail.requestFocus();
                                }
                                return;
                            }
                            new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
                                    .setTitle(getString(R.string.pref_email_ver_title))
                                    .setMessage(getString(R.string.pref_email_ver_desc))
                                    .setPositiveButton(getString(R.string.yes), (dialogInterface, i) -> finishAfterDialog(dialogInterface, i))
                                    .show();

                        }

                        // Ignores both dialog arguments; however it is called, it finishes the
                        // activity that hosts this fragment.
                        private void finishAfterDialog(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            // Network failures show a toast, while the fragment is still attached,
                            // before the progress bar is hidden.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.connection_failure_title), Toast.LENGTH_SHORT).show();
                            }
                            EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                        }
                    });
        });
        return view;
    }
}
