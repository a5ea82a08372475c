/*
 * Shows and edits the signed-in user's profile as the view half of an MVP pair. onCreate builds an
 * EditProfilePresenter on the UserRepository and asks it to load the profile for
 * CustomRestAdapter's current user id. The presenter answers through updateUi and the error
 * callbacks. Each keystroke in the name and username fields is trimmed and sent to the presenter
 * for validation, which replies through the IsEmpty and RemoveError methods. The save button
 * passes both trimmed values to setProfile.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.ActivityEditProfileFeatureBinding;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.UserRepository;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class FeatureEditProfileActivity extends AppCompatActivity implements EditProfileContract.MvpView {

    private EditProfileContract.MvpPresenter mPresenter;
    private ActivityEditProfileFeatureBinding mBinding;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before anything below runs, since the listeners and every
        // presenter callback reach their views through mBinding.
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile_feature);

        setSupportActionBar(findViewById(R.id.toolbar_details));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_profile);
        }

        // mPresenter must be assigned before initListeners and initChangeListeners run, because
        // their click handler and text watchers call it on every click and keystroke.
        mPresenter = new EditProfilePresenter(this, UserRepository.getInstance(this));
        mPresenter.loadProfileById(CustomRestAdapter.getCurrentUserId());

        initListeners();
        initChangeListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home. It is handled as a back press and
        // consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updateUi(User user) {
        mBinding.nameEditText.setText(user.getName());
        mBinding.emailEditText.setText(user.getEmail());
        mBinding.userNameEditText.setText(user.getUsername());

        // 35 * 1f gives a corner radius of 35.0 dp as a float. oval(false) keeps a rounded
        // rectangle, and fit() scales the photo to the view's measured size.
        Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(35 * 1f).oval(false).build();
        Picasso.get().load(user.getPhotoUrl()).fit().transform(transformation).into(mBinding.profileImage);
    }

    @Override
    public void showProgress(boolean show) {

    }

    @Override
    public void failedLoadDataUser() {

    }

    @Override
    public void nameIsEmpty() {
        // Shows the required-name message on the wrapping input layout; nameRemoveError clears it
        // by passing null.
        mBinding.nameInputLayout.setError("Preencha o nome!");
    }

    @Override
    public void userNameIsEmpty() {
        mBinding.userNameInputLayout.setError("Preencha o nome de usuário!");
    }

    @Override
    public void nameRemoveError() {
        mBinding.nameInputLayout.setError(null);
    }

    @Override
    public void userNameRemoveError() {
        mBinding.userNameInputLayout.setError(null);
    }


    private void initListeners() {
        mBinding.saveButton.setOnClickListener(view -> {
            // Both values are trimmed here, so a name made only of spaces reaches the presenter as
            // an empty string.
            mPresenter.setProfile(mBinding.nameEditText.getText().toString().trim(),
                    mBinding.userNameEditText.getText().toString().trim());
        });
    }

    private void initChangeListeners() {
        mBinding.nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change and trims the same way as on save, so the error appears and
                // clears while the user types.
                mPresenter.validateName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mBinding.userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPresenter.validateUserName(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
