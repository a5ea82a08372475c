/*
 * Shows the last onboarding screen, where the user signs in with Facebook or Google or moves on to
 * the email login or sign-up screens. onCreate binds the views, then builds the login managers,
 * then the presenters, then the click handlers. The presenters take mFirebaseUtil, so it is
 * created before them. A social sign-in starts on a button tap and comes back through
 * onActivityResult or the Facebook callback. The provider token is then handed to the matching
 * presenter, and both success callbacks route to OnBoardingManager with a flag saying whether the
 * account is new.
 */
package br.com.velvilor.app.ui.onboarding.onBoardingVariant;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.AuthApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.repository.AuthRepository;
import br.com.velvilor.app.ui.onboarding.LoginManagerFacebook;
import br.com.velvilor.app.ui.onboarding.LoginManagerGoogle;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.presenters.facebook.FacebookPresenter;
import br.com.velvilor.app.ui.onboarding.presenters.facebook.IFacebookContract;
import br.com.velvilor.app.ui.onboarding.presenters.google.GooglePresenter;
import br.com.velvilor.app.ui.onboarding.presenters.google.IGoogleContract;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.utils.ActivityUtil;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FinishOnBoardingActivity
		extends AppCompatActivity
		implements FacebookCallback<LoginResult>,
		IFacebookContract.View,
		IGoogleContract.View,
		LoginManagerGoogle.GoogleActivityResultCallback
{

	/**
	 * Extra key put on the sign-up intent; this screen always sends false under it.
	 */
	private static final String GO_TO_CITY = "goToCity";
	private MaterialButton mBtnLoginButton;
	private MaterialButton mBtnSignUpButton;
	private ProgressBar mProgressBar;
	private MaterialButton mBtnSignInFacebook;
	private MaterialButton mBtnSignInGoogle;
	private RemoteConfigManager mRemoteConfigManager;
	private FirebaseUtil mFirebaseUtil;
	private AuthRepository mAuthRepository;
	private LoginManagerFacebook mLoginManagerFacebook;
	private LoginManagerGoogle mLoginManagerGoogle;
	private IFacebookContract.Presenter mFbPresenter;
	private IGoogleContract.Presenter mGooglePresenter;
	private Toolbar mToolbar;

	/**
	 * Status code that onResult compares against to log a cancel event instead of an error event.
	 */
	private final int GOOGLE_CODE_CANCELED_SIGN_IN = 12501;

	@Override
	protected void onResume()
	{
		super.onResume();

		// mFirebaseUtil is set in onCreate, which the lifecycle runs before onResume, so this
		// event is logged each time the screen comes back to the front.
		mFirebaseUtil.logEvent(getString(R.string.event_onboarding__timeline_login_appear));
	}

	@Override
	protected void onDestroy()
	{
		// The Google manager is obtained through getInstance rather than created here, so its
		// callback is cleared to keep it from calling back into this destroyed activity.
		if (mLoginManagerGoogle != null)
		{
			mLoginManagerGoogle.setResultCallback(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_onboarding_finish);

		// Views must be bound before setSupportActionBar, which needs mToolbar, and before
		// initOnClickListeners attaches handlers to the buttons.
		bindView();

		setSupportActionBar(mToolbar);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(R.string.need_to_create_account);
		}

		// The remote config is handed to OnBoardingManager after a successful sign-in.
		mRemoteConfigManager = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
		mFirebaseUtil = new FirebaseUtil(this);

		// Order matters: initPresenters uses mFirebaseUtil, and the click handlers call into the
		// login managers, so both must exist before any button can be tapped.
		initLoginManagers();
		initPresenters();
		initOnClickListeners();
	}

	private void bindView()
	{
		mToolbar = findViewById(R.id.toolbar_details);
		mProgressBar = findViewById(R.id.loginProgressBar);
		mBtnLoginButton = findViewById(R.id.btn_signin);
		mBtnSignUpButton = findViewById(R.id.btn_create_account);
		mBtnSignInFacebook = findViewById(R.id.btn_sign_facebook);
		mBtnSignInGoogle = findViewById(R.id.btn_sign_google);
	}

	private void initLoginManagers()
	{
		mLoginManagerFacebook = new LoginManagerFacebook();
		// This activity receives onSuccess, onCancel and onError for the Facebook login.
		mLoginManagerFacebook.registerCallback(this);

		mLoginManagerGoogle = LoginManagerGoogle.getInstance();
		// Google results reach onResult after onActivityResult passes them to this manager.
		mLoginManagerGoogle.setResultCallback(this);

	}

	private void initOnClickListeners()
	{
		mBtnSignInFacebook.setOnClickListener(view ->
		{
			// The spinner stays visible until a callback or presenter result hides it.
			showProgress();
			mLoginManagerFacebook.login(this);
		});

		mBtnSignInGoogle.setOnClickListener(view ->
		{
			showProgress();
			// Request code 1001 is what onActivityResult uses to tell a Google result from a
			// Facebook one.
			startActivityForResult(mLoginManagerGoogle.getSignInIntent2(this), 1001);
		});

		mBtnLoginButton.setOnClickListener(view ->
		{
			mFirebaseUtil.logEvent(getString(R.string.event_onboarding__timeline_login_login));
			ActivityUtil.startActivityMaybeFinish(this, new Intent(this, OnBoardingLoginActivity.class), true);
		});

		mBtnSignUpButton.setOnClickListener(view ->
		{
			mFirebaseUtil.logEvent(getString(R.string.event_onboarding__timeline_login_signup));
			Intent intent = new Intent(this, OnboardingSignUpActivity.class);
			// Same key and value that FinishPagerFragment puts on its sign-up intent.
			intent.putExtra(GO_TO_CITY, false);

			ActivityUtil.startActivityMaybeFinish(this, intent, true);
		});
	}


	private void initPresenters()
	{
		// Both API interfaces come from the shared Retrofit client, and both presenters below
		// share this one repository instance.
		mAuthRepository = AuthRepository.getInstance(CustomRestAdapter.getRetrofit().create(UserApiInterface.class), CustomRestAdapter
			.getRetrofit().create(AuthApiInterface.class));

		mFbPresenter = new FacebookPresenter(mAuthRepository, mFirebaseUtil);
		// onAttach links the presenter back to this view so it can report results through the fb*
		// callbacks.
		mFbPresenter.onAttach(this);
		mFbPresenter.setContext(this);

		mGooglePresenter = new GooglePresenter(mAuthRepository, mFirebaseUtil);
		mGooglePresenter.onAttach(this);
		mGooglePresenter.setContext(this);
	}

	private void onBoardingManagerNextActivity(boolean isNewUser)
	{
		// isNewUser is true after an account was created and false for an existing login; the last
		// argument is always null from here.
		OnBoardingManager.fetchConfigAndContinue(this, mRemoteConfigManager.getConfig(), isNewUser, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
	{
		// Only code 1001 is treated as Google; any other code goes to the Facebook manager after
		// hiding the spinner. The Google branch leaves the spinner on, and onResult hides it on
		// failure.
		if (requestCode == 1001){

			mLoginManagerGoogle.handleSignInResult(requestCode, data);
		}
		else {
			hideProgress();
			mLoginManagerFacebook.handleActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// The reset runs for both the back key and the toolbar up arrow, since
		// onOptionsItemSelected routes home to this method.
		SuggestionOfferIntent.reset();
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void showProgress()
	{
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideProgress()
	{
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onCancel()
	{
		hideProgress();
		mFirebaseUtil.logEvent(getString(R.string.event_onboarding__anonymous_fb_cancel));
		Toast.makeText(getApplicationContext(), getString(R.string.cancelled_login), Toast
			.LENGTH_SHORT).show();
	}

	@Override
	public void onError(FacebookException error)
	{
		hideProgress();
		mFirebaseUtil.logEvent(getString(R.string.event_onboarding__anonymous_fb_error));
		Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast
			.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(LoginResult loginResult)
	{
		// Only the token string goes to the presenter, which answers through
		// fbExistingUserLoginSuccessfully, fbNewUserAccountCreatedSuccessfully or fbFailedSignIn.
		mFbPresenter.signIn(loginResult.getAccessToken().getToken());
	}

	@Override
	public void fbExistingUserLoginSuccessfully()
	{
		onBoardingManagerNextActivity(false);
	}

	@Override
	public void fbNewUserAccountCreatedSuccessfully()
	{
		onBoardingManagerNextActivity(true);
	}

	@Override
	public void fbFailedSignIn()
	{
		Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast
			.LENGTH_SHORT).show();
	}

	@Override
	public void googleExistingUserLoginSuccessfully()
	{
		onBoardingManagerNextActivity(false);
	}

	@Override
	public void googleNewUserAccountCreatedSuccessfully()
	{
		onBoardingManagerNextActivity(true);
	}

	@Override
	public void googleFailedSignIn()
	{
		hideProgress();
		Toast.makeText(getApplicationContext(), getString(R.string.connection_failure_title), Toast
			.LENGTH_SHORT).show();
	}

	@Override
	public void onResult(Task<GoogleSignInAccount> completedTask)
	{
		try
		{
			// getResult throws ApiException when the Google sign-in did not succeed, which sends
			// control to the catch block.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			mGooglePresenter.signIn(account.getIdToken());
		}
		catch (ApiException e)
		{
			hideProgress();
			// The cancel code logs a cancel event and any other status logs an error event; the
			// same cancelled-login toast shows in both cases.
			if (e.getStatus().getStatusCode() == GOOGLE_CODE_CANCELED_SIGN_IN)
			{
				mFirebaseUtil.logEvent(getString(R.string.event_onboarding__anonymous_google_cancel));
			}
			else
			{
				mFirebaseUtil.logEvent(getString(R.string.event_onboarding__anonymous_google_error));
			}
			Toast.makeText(getApplicationContext(), R.string.cancelled_login, Toast
				.LENGTH_LONG).show();
		}
	}
}
