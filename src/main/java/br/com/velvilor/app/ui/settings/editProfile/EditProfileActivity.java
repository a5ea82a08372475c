/*
 * Shows and edits the signed-in user's profile. onCreate binds the views, wires the focus and
 * click listeners, and then starts two Retrofit calls; both merge their results into the shared
 * user field and repaint the form through loadUserData. Tapping the photo opens an image-picker
 * bottom sheet, and the chosen source passes a runtime-permission check before ImageCapture opens
 * the camera or gallery. The cropped image URI then arrives in imageCaptureCallback, which uploads
 * it and shows it once the upload succeeds. Saving sends an e-mail change only after the user has
 * started editing that field, and it always sends name, username and zip code in a separate call.
 */
package br.com.velvilor.app.ui.settings.editProfile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.velvilor.app.R;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.enums.TypeImagePicker;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.ImageUploadResponse;
import br.com.velvilor.app.models.StringArrayResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.ui.bottomsheet.BottomSheetData;
import br.com.velvilor.app.ui.bottomsheet.ImagePickerBottomSheetDialogFragment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.ValidatorUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity implements ImagePickerBottomSheetDialogFragment.Callback {

    /**
     * Custom result code offset from RESULT_FIRST_USER. Inside this class the bare name RESULT_OK
     * means this value, not Activity.RESULT_OK.
     */
    public final static int RESULT_OK = Activity.RESULT_FIRST_USER + 34;

    /**
     * Built once per activity from the shared Retrofit instance and used for the upload, e-mail
     * change and profile update calls. loadUser creates its own interfaces instead.
     */
    private final UserApiInterface userApiInterface = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
    /**
     * Starts as an empty User, so the profile callback's setters have an object to write to even
     * if it finishes before the follow-info call. That call replaces the whole object.
     */
    private User user = new User();
    private TextView titleName;
    private TextInputEditText emailField;
    private TextInputEditText usernameField;
    private TextInputEditText nameField;
    private TextInputLayout zipCodeLayout;
    private TextInputEditText zipCodeField;
    private TextInputLayout emailInput;
    private ImageView userImage;
    private LinearLayout buttonMask;
    private FirebaseAnalytics analytics;
    private ImagePickerBottomSheetDialogFragment mImagePickerDialog;
    private ImageCapture mImageCapture;
    /**
     * Last e-mail known from the server, restored into the field if the user clears it and leaves
     * it empty. It begins as a placeholder address and is overwritten when the profile load
     * supplies an e-mail.
     */
    private String emailString = "seuemail@mail.com";

    public static final int SELECT_CITY = 10;
    public static final int SELECT_STATE = 11;
    /**
     * Becomes true on the first focus of the e-mail field, which clears it, and goes back to false
     * if focus leaves the field empty. saveProfile sends an e-mail change only while it is true.
     */
    private boolean startedEditEmail = false;

    /**
     * Receives ImageCapture events for both the camera and the gallery flow: it configures the
     * cropper before it opens and receives the cropped image URI afterwards.
     */
    private final ImageCapture.ImageCaptureCallback imageCaptureCallback = new ImageCapture.ImageCaptureCallback() {
        @Override
        public void configureCropper(CropImage.ActivityBuilder builder) {
            // Asks the cropper for a 640x640 result with a 5:5 (square) aspect ratio. The overlay
            // is a rectangle or an oval depending on the SDK check.
            builder
                    .setFixAspectRatio(false)
                    .setCropShape(SDKVersionCheckerUtil.useRectangleCropShape() ? CropImageView.CropShape.RECTANGLE : CropImageView.CropShape.OVAL)
                    .setRequestedSize(640, 640)
                    .setAspectRatio(5, 5);
        }

        @Override
        public void onImageCaptured(Uri uri) {
            // The sheet may already be gone. dismissAllowingStateLoss avoids the exception a
            // normal dismiss throws if the activity's state was saved while the camera or gallery
            // was in front.
            if (mImagePickerDialog != null) {
                mImagePickerDialog.dismissAllowingStateLoss();
            }
            savePhoto(EditProfileActivity.this, uri);
        }

        @Override
        public void onError(Exception e) {
        }
    };

    /**
     * Reads the MediaStore DATA column of the first row to turn a content URI into a file path.
     * When the resolver returns no cursor, the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    /**
     * Starts two independent async requests. The follow-info call, given the id passed in as lang,
     * supplies the base User. The profile call copies profile info, zip code and e-mail onto
     * whatever user is current. Each success repaints the form, so the form can be drawn twice,
     * and the two callbacks can finish in either order.
     */
    private void loadUser(String lang){

        Call<FollowResponse> call = CustomRestAdapter.getRetrofit().create(FollowApiInterface.class).userInfo(lang);

        call.enqueue(new Callback<FollowResponse>() {
            @Override
            public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                FollowResponse followResponse = response.body();
                if (followResponse != null) {
                    // Replaces the whole user object with the first entry, so any fields the
                    // profile call merged earlier are not kept if this callback runs second.
                    user = followResponse.getUsers().get(0);
                    loadUserData();
                }

            }

            @Override
            public void onFailure(Call<FollowResponse> call, Throwable t) {
                // Only this failure path posts the loading "finish" event on the shared event bus.
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));
            }
        });

        Call<UserResponse> callUser = CustomRestAdapter.getRetrofit().create(UserApiInterface.class).getUserProfile();

        callUser.enqueue(new Callback<UserResponse>() {

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.body() != null) {
                    if(response.body().getUser() != null){
                        User userInfo = response.body().getUser();
                        // Each field is copied only when present, so a partial response leaves
                        // values already on user untouched.
                        if(userInfo.getProfileInfo() != null){
                            user.setProfileInfo(userInfo.getProfileInfo());
                        }
                        if(userInfo.getZipCode() != null){
                            user.setZipCode(userInfo.getZipCode());
                        }

                        if(userInfo.getEmail() != null){
                            user.setEmail(userInfo.getEmail());
                        }

                        loadUserData();

                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Writes the current user into the views. Both load callbacks call it, so it can run twice,
     * each time with data that is only partly filled.
     */
    private void loadUserData(){
        if(user == null) return;

        titleName.setText(user.getName());
        nameField.setText(user.getName());

        // Adds a leading @ for display, e.g. abc becomes @abc. saveProfile strips it again before
        // sending.
        usernameField.setText(String.format("@%s", user.getUsername()));
        Transformation transformation;

        // Gives the photo 35dp rounded corners instead of a full oval.
        transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(35)
                .oval(false)
                .build();

        Picasso.get().load(FormatterUtil.fixImageUrl(user.getImage())).fit().transform(transformation).into(userImage);

        if(user.getZipCode() != null){
            // Removes dashes so only digits go into the #####-### mask, e.g. 12345-678 becomes
            // 12345678 before filling.
            String userZip = user.getZipCode().replace("-", "");
            zipCodeField.setText(FormatterUtil.fillPlaceholders(userZip,"#####-###"));
        }

        if(user.getEmail() != null){
            emailField.setText(user.getEmail());
            // Stored so the e-mail focus listener can restore this address if the user clears the
            // field and types nothing.
            emailString = user.getEmail();

        }
    }

    /**
     * Opens the camera straight away when runtime permissions are not needed or the first camera
     * permission is already granted. Otherwise it requests the permissions with code 1002, and
     * onRequestPermissionsResult calls this method again once none are denied.
     */
    private void requestPermissionCamera() {
        if (SDKVersionCheckerUtil.needsRuntimePermissions()) {
            if (ContextCompat.checkSelfPermission(this, PermissionHelperUtil.getInstance().getCameraPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionHelperUtil.getInstance().getCameraPermissions(), 1002);
            } else {
                analytics.logEvent("image_selection", new Bundle());
                mImageCapture.openCamera(this, imageCaptureCallback);
            }
        } else {
            analytics.logEvent("image_selection", new Bundle());
            mImageCapture.openCamera(this, imageCaptureCallback);
        }
    }

    /**
     * Same flow as the camera path but for the gallery, with request code 1001. Only the first
     * gallery permission is checked before opening.
     */
    private void requestPermissionGallery() {
        if (SDKVersionCheckerUtil.needsRuntimePermissions()) {
            if (ContextCompat.checkSelfPermission(this, PermissionHelperUtil.getInstance().getGalleryPermissions()[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PermissionHelperUtil.getInstance().getGalleryPermissions(), 1001);
            } else {
                analytics.logEvent("image_selection", new Bundle());
                mImageCapture.openGallery(this, imageCaptureCallback);
            }
        } else {
            analytics.logEvent("image_selection", new Bundle());
            mImageCapture.openGallery(this, imageCaptureCallback);
        }
    }

    /**
     * Uploads the image as a multipart part named "file", built from the local file behind the
     * URI. Only when the server reports success does it show the local URI in the avatar view. A
     * failure or a null body leaves the old photo in place.
     */
    private void savePhoto(Activity activity, final Uri uri) {

        File file = new File(getRealPathFromURI(uri));
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        userApiInterface.uploadImage(body).enqueue(new Callback<ImageUploadResponse>() {
            @Override
            public void onResponse(Call<ImageUploadResponse> call, Response<ImageUploadResponse> response) {
                ImageUploadResponse imageUploadResponse = response.body();
                if (imageUploadResponse != null && imageUploadResponse.isSuccess()) {
                    analytics.logEvent("send_image", new Bundle());
                    Transformation transformation;

                    transformation = new RoundedTransformationBuilder()
                            .cornerRadiusDp(35)
                            .oval(false)
                            .build();

                    // Loads from the local URI, not a server URL, center-cropped to 70x70 with the
                    // same 35dp corners that loadUserData uses.
                    Picasso.get().load(uri).centerCrop().resize(70, 70).transform(transformation).into(userImage);
                }
            }

            @Override
            public void onFailure(Call<ImageUploadResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Sends up to two independent requests. The e-mail change goes out only when editing has
     * started and the field holds a valid address. The profile update goes out every time, even
     * when the e-mail check failed. Each request reports through its own dialog, field error or
     * toast, in whatever order they return.
     */
    private void saveProfile(){

        if(startedEditEmail){
            // An empty field skips the e-mail change without showing or clearing any error.
            if(!Objects.requireNonNull(emailField.getText()).toString().isEmpty()){
                emailInput.setError(null);
                if(ValidatorUtil.isValidEmail(Objects.requireNonNull(emailField.getText()).toString())){

                    Activity activity = this;
                    userApiInterface.changeEmail(emailField.getText().toString()).enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {

                            if(response.body() != null) {
                                if(response.body().isSuccess()) {
                                    // On success, a dialog with only an OK button confirms the
                                    // change, and the field keeps the text the user typed.
                                    new AlertDialog.Builder(activity, R.style.DialogTheme)
                                            .setTitle(getString(R.string.pref_email_ver_title))
                                            .setMessage(getString(R.string.pref_email_ver_desc))
                                            .setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                                            })
                                            .show();
                                } else {
                                    // A message of exactly "already" is the only failure shown
                                    // inline on the e-mail field. Any other failure message
                                    // becomes a toast.
                                    if(response.body().getMessage().equals("already")){
                                        emailInput.setError(getString(R.string.prefs_email_already));
                                    } else {
                                        sendToast(getString(R.string.email_error));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            sendToast(getString(R.string.email_error));
                        }
                    });

                } else {
                    emailInput.setError(getString(R.string.not_valid_email));
                }
            }
        }

        // The zip is stored and sent exactly as the field shows it, mask dash included, e.g.
        // 12345-678.
        user.setZipCode(Objects.requireNonNull(zipCodeField.getText()).toString());

        // Removes the display @ from the username, so @abc is sent as abc. replace removes every @
        // in the text, not just the first one.
        userApiInterface.updateProfile(Objects.requireNonNull(nameField.getText()).toString(),
                Objects.requireNonNull(usernameField.getText()).toString().replace("@", ""), user.getZipCode()).enqueue(new Callback<StringArrayResponse>() {

            @Override
            public void onResponse(Call<StringArrayResponse> call, Response<StringArrayResponse> response) {

                // Any 2xx status counts as success. The response body is not inspected.
                if(response.isSuccessful()){
                    sendToast(getString(R.string.success_profile_update));
                } else {
                    sendToast(getString(R.string.general_error));
                }


            }

            @Override
            public void onFailure(Call<StringArrayResponse> call, Throwable t) {
                sendToast(getString(R.string.general_error));
            }
        });
    }

    /**
     * Shows a long toast through the application context, not the activity.
     */
    private void sendToast(String str){
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(getApplicationContext(), str, duration);
        toast.show();
    }

    /**
     * Passes every result to ImageCapture first, which handles camera, gallery and crop results
     * and ends in imageCaptureCallback. It then logs one of two analytics events, chosen only by
     * whether the request code equals 1002.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mImageCapture != null) {
            mImageCapture.onActivityResult(this, requestCode, resultCode, data);
        }

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, "user_profile");

        if(requestCode == 1002){
            analytics.logEvent("select_from_gallery", bundle);
        } else  {
            analytics.logEvent("take_a_photo", bundle);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Binds the views and installs listeners and masks before calling loadUser last, so the views
     * exist before any callback reaches loadUserData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        final Toolbar toolbar = this.findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.edit_profile);
        }

        analytics = FirebaseAnalytics.getInstance(this);

        titleName = (TextView) findViewById(R.id.titleName);
        nameField = findViewById(R.id.name);
        usernameField = findViewById(R.id.username);
        emailField = findViewById(R.id.email);
        zipCodeField = findViewById(R.id.postalCodeField);
        zipCodeLayout = findViewById(R.id.postalCodeInput);
        userImage = findViewById(R.id.user_profile_photo);
        emailInput = findViewById(R.id.emailInput);
        buttonMask = findViewById(R.id.buttonMask);
        ImageButton uploadProfilePhoto = findViewById(R.id.upload_profile_photo);

        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(v -> saveProfile());

        // Clears the placeholder e-mail when editing starts and restores it if left empty
        emailField.setOnFocusChangeListener((view, b) -> {
            if(b && !startedEditEmail){
                emailField.setText("");
                startedEditEmail = true;
            }

            // Leaving the field empty cancels the edit, so saveProfile will not send an e-mail
            // change.
            if(!b && startedEditEmail){
                if(Objects.requireNonNull(emailField.getText()).toString().isEmpty()){
                    startedEditEmail = false;
                    emailField.setText(emailString);
                }

            }
        });

        // One instance serves both picker paths and onActivityResult, which passes results on to
        // it.
        mImageCapture = new ImageCapture();

        uploadProfilePhoto.setOnClickListener(view -> {
            analytics.logEvent("change_profile_picture", new Bundle());
            // Where the picker is unavailable, a toast is shown instead. Otherwise each tap
            // creates a new sheet, and the reference is kept so the capture callback can dismiss
            // it.
            if (SDKVersionCheckerUtil.isImagePickerAvailable()) {
                mImagePickerDialog = ImagePickerBottomSheetDialogFragment.getInstance(BottomSheetData.getImagePickerItems());
                mImagePickerDialog.addCallback(EditProfileActivity.this);
                mImagePickerDialog.show(getSupportFragmentManager(), "tag");
            } else {
                Toast.makeText(EditProfileActivity.this, R.string.text_unavailable_feature, Toast.LENGTH_LONG).show();
            }
        });

        // The overlay forwards its taps to the upload button, so both start the same flow.
        buttonMask.setOnClickListener(view -> uploadProfilePhoto.performClick());

        // The mask text acts as a placeholder. The first focus clears it only while it is
        // unchanged, and a zip loaded later replaces it through loadUserData.
        zipCodeField.setText(getString(R.string.postal_code_mask));
        zipCodeField.setOnFocusChangeListener((view, b) -> {
            if(b){
                if(Objects.requireNonNull(zipCodeField.getText()).toString().equals(getString(R.string.postal_code_mask))){
                    zipCodeField.setText("");
                }
            }
        });

        // Added after the placeholder is set, so that text does not pass through the #####-###
        // watcher. Later setText calls from loadUserData do pass through it.
        zipCodeField.addTextChangedListener(FormatterUtil.createMaskWatcher(zipCodeField, "#####-###"));

        // The stored user id goes into loadUser's lang parameter.
        loadUser(CustomRestAdapter.getUserId());
    }

    /**
     * Maps the tapped row position through TypeImagePicker.getById and starts the matching
     * permission-gated flow for the gallery or the camera.
     */
    @Override
    public void onItemClickBottomSheet(AdapterView<?> parent, View view, int position, long id) {
        switch (TypeImagePicker.getById(position)) {
            case GALLERY:
                requestPermissionGallery();
                break;
            case CAMERA:
                requestPermissionCamera();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * If getDeniedResults reports no denials, this calls the same request method again. The
     * permission is now granted, so that call opens the gallery or camera instead of asking again.
     * A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001:
                if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
                    requestPermissionGallery();
                }

                break;
            case 1002:
                if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
                    requestPermissionCamera();
                }
                break;
        }
    }
}
