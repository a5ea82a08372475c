/*
 * Email and password login screen. Dagger fills the presenter before the activity is created, and
 * the screen then attaches itself to the presenter as its view. It binds its widgets, sets up the
 * toolbar with up navigation, and wires the login button so that it passes the trimmed email and
 * password to the presenter. The presenter reports each result back through the MvpView callbacks
 * below, and each callback shows a short toast.
 */
package br.com.velvilor.app.ui.dagger.signin;

import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.utils.DeviceUtil;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class DaggerLoginActivity extends AppCompatActivity implements EmailSignInContract.MvpView {

    /**
     * The field must stay public because the generated members injector assigns it directly.
     * AndroidInjection.inject in onCreate fills it before anything reads it.
     */
    @Inject
    public EmailSignInContract.MvpPresenter mEmailSignInPresenter;


    private ProgressBar loginProgressBar;
    private TextInputEditText inputEmail;
    private TextInputEditText inputPassword;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private MaterialTextView forgotPassword;
    private MaterialButton skipButton;
    private MaterialButton loginButton;
    private MaterialButton googleSignup;
    private MaterialButton facebookSignup;
    private Toolbar toolbar;


    private FirebaseUtil firebaseUtil;
    private RemoteConfigManager remoteConfigManager;
    private DeviceUtil deviceUtil;
    private GoogleSignInClient googleSignInClient;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the presenter is set before any restore work in
        // the superclass and before onAttach below uses it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_onboarding_login_new);

        // The presenter in this package calls its view without a null check, so it has to be
        // attached before the login button can trigger singIn.
        mEmailSignInPresenter.onAttach(this);

        // The toolbar is only looked up inside bindView. Calling setSupportActionBar before this
        // would pass a null toolbar.
        bindView();
        setSupportActionBar(toolbar);

        // getSupportActionBar returns null when no action bar is installed, so the guard keeps the
        // title and up-button calls from failing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.login_enter));
        }

        configListeners();
    }

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    public void emailIsEmpty() {
        Toast.makeText(this, "Preencha o campo email!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void passwordIsEmpty() {
        Toast.makeText(this, "Preencha o campo senha!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successSigIn(String userId) {
        Toast.makeText(this, "Login realizado com sucesso! " + userId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void failedSigIn(String reason) {
        // The reason is placed after the fixed prefix. For example, "Connection failure" becomes
        // "Falha no login Connection failure".
        Toast.makeText(this, String.format("Falha no login %s", reason), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every lookup depends on the layout set by setContentView in onCreate. If bindView ran before
     * that, each field would be null.
     */
    private void bindView() {
        inputEmail = findViewById(R.id.inputEmail);

        inputPassword = findViewById(R.id.inputPassword);
        emailLayout = findViewById(R.id.emailLayout);
        passwordLayout = findViewById(R.id.passwordLayout);
        forgotPassword = findViewById(R.id.forgotPassword);

        loginProgressBar = findViewById(R.id.loginProgressBar);


        skipButton = findViewById(R.id.skipButton);
        loginButton = findViewById(R.id.loginButton);
        googleSignup = findViewById(R.id.signupGoogle);
        facebookSignup = findViewById(R.id.signupFacebook);

        toolbar = findViewById(R.id.toolbar_details);
    }

    private void configListeners() {
        loginButton.setOnClickListener((view) -> {
            // Trimming turns whitespace-only input into an empty string, so "   " reaches the
            // presenter as "" and triggers emailIsEmpty or passwordIsEmpty.
            mEmailSignInPresenter.singIn(inputEmail.getText().toString().trim(), inputPassword.getText().toString().trim());
        });
    }
}
