/*
 * Robolectric tests of the account settings screens. Each test first makes a new account through
 * the sign-up screen, with an e-mail made unique by System.nanoTime, so the changes do not touch
 * the seeded users. Forms are SinglePreferenceActivity instances picked by the "setting_type"
 * extra; in these tests, 1 is the password form, 2 the e-mail form and 3 the username form.
 * Outcomes are read from toasts, dialogs, whether the form finishes, and from the server through
 * the API. The photo test passes a tiny PNG file through the gallery result and the cropper
 * activity, then polls the user's info until the image link changes.
 */
package br.com.velvilor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.linchaolong.android.imagepicker.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.ui.settings.editProfile.EditProfileActivity;
import br.com.velvilor.app.ui.settings.editProfile.SelectLocalActivity;
import br.com.velvilor.app.ui.settings.singlePreference.SinglePreferenceActivity;

/** Edit profile (fields and photo), password, e-mail and username forms, the place picker. */
@RunWith(AppTestRunner.class)
public class SettingsAccountTest {

    /**
     * Each new account gets this password, and the tests use it again to sign back in.
     */
    static final String PASSWORD = "segredo1";

    /** A new account, signed in through the sign-up screen (tests change what they own); its e-mail. */
    public static String newAccount() {
        // The nanosecond clock makes each e-mail new to the running server, so sign-up is not
        // refused as a repeat.
        String email = "conta" + System.nanoTime() + "@exemplo.com.br";
        OnboardingSignUpActivity signUp = Robolectric.buildActivity(OnboardingSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.inputName)).setText("Conta Nova");
        ((EditText) signUp.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.inputPassword)).setText(PASSWORD);
        signUp.findViewById(R.id.loginButton).performClick();
        // Both must hold: a user id is stored and the sign-up screen has finished.
        Idle.until(() -> !CustomRestAdapter.getUserId().isEmpty() && signUp.isFinishing());
        // the wishlist onboarding that sign-up goes on to (both records of it): not what the caller waits for
        while (shadowOf(signUp).getNextStartedActivity() != null) {
        }
        // This loop and the one above pop records until none remain, so the caller's next started
        // activity is its own.
        while (shadowOf(signUp).getNextStartedActivityForResult() != null) {
        }
        return email;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static SinglePreferenceActivity form(int type) {
        // The "setting_type" extra picks which form the activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePreferenceActivity.class).putExtra("setting_type", type);
        return SettingsRows.build(SinglePreferenceActivity.class, intent);
    }

    private static String photoLink() {
        // Idle.answer waits for the repository's listener and returns its answer; the image link
        // is read from the first user in it.
        FollowResponse user = Idle.answer(listener -> UserRepository.getInstance().getUserInfo(CustomRestAdapter.getUserId(), listener));
        return user.getUsers().get(0).getImage();
    }

    /** Name, username, zip code and e-mail are saved and shown again; a photo from the gallery goes through the cropper and is uploaded. */
    @Test
    public void editProfile() throws IOException {
        newAccount();
        Intent intent = SettingsRows.tap(SettingsHubTest.open(), R.id.constraint_edit_profile, EditProfileActivity.class);
        EditProfileActivity edit = SettingsRows.build(EditProfileActivity.class, intent);
        // The form has loaded once the header shows the new account's name.
        Idle.until(() -> text(edit, R.id.titleName).equals("Conta Nova"));
        String username = "contaeditada" + System.nanoTime();
        ((EditText) edit.findViewById(R.id.name)).setText("Conta Editada");
        ((EditText) edit.findViewById(R.id.username)).setText("@" + username);
        ((EditText) edit.findViewById(R.id.postalCodeField)).setText("01310100");
        String email = "editado" + System.nanoTime() + "@exemplo.com.br";
        edit.findViewById(R.id.email).requestFocus();
        ((EditText) edit.findViewById(R.id.email)).setText(email);
        edit.findViewById(R.id.saveButton).performClick();
        // A successful save shows both the success toast and an AlertDialog; the test waits for
        // both.
        Idle.until(() -> edit.getString(R.string.success_profile_update).equals(ShadowToast.getTextOfLatestToast())
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);

        EditProfileActivity again = SettingsRows.build(EditProfileActivity.class, intent);
        // The zip code typed as eight digits comes back formatted as 01310-100.
        Idle.until(() -> text(again, R.id.titleName).equals("Conta Editada") && text(again, R.id.postalCodeField).equals("01310-100"));
        assertEquals("@" + username, text(again, R.id.username));
        assertEquals(email, text(again, R.id.email));

        // The current link is kept so the end of the test can tell when the upload has replaced
        // it.
        String before = photoLink();
        File png = new File(again.getCacheDir(), "foto.png");
        // The file holds only four bytes, starting like a PNG.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // With the media permission granted, the photo tap goes to the picker sheet.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        again.findViewById(R.id.upload_profile_photo).performClick();
        Idle.until(() -> again.getSupportFragmentManager().findFragmentByTag("tag") != null);
        DialogFragment sheet = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("tag");
        ((ListView) sheet.requireView().findViewById(R.id.listViewId)).performItemClick(null, 1, 1);
        Intent gallery = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(again).getNextStartedActivity();
        // The cropper is only created, not resumed; the result it has set by then is passed back
        // to the profile screen.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(again).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The link changes only after the upload has been answered, so each poll asks the server
        // again.
        Idle.until(() -> !photoLink().equals(before));
    }

    /** The password row's form changes the password; the new one signs in. */
    @Test
    public void changePassword() {
        String email = newAccount();
        Intent intent = SettingsRows.tap(SettingsHubTest.open(), R.id.container_update_password, SinglePreferenceActivity.class);
        SinglePreferenceActivity form = SettingsRows.build(SinglePreferenceActivity.class, intent);
        ((EditText) form.findViewById(R.id.txOldPassword)).setText(PASSWORD);
        ((EditText) form.findViewById(R.id.txNewPassword)).setText("nova-senha");
        form.findViewById(R.id.passwordChange).performClick();
        Idle.until(form::isFinishing);
        assertEquals(form.getString(R.string.prefs_pass_update_success), ShadowToast.getTextOfLatestToast());
        // Signing out and then in with the new password shows that the server took the change.
        CustomRestAdapter.logout(form);
        MainScreen.login(email, "nova-senha");
    }

    /**
     * A wrong old password is refused by the server; a new one under 6 characters is never sent; a session
     * ended elsewhere (the server answers 401) fails the change too.
     */
    @Test
    public void passwordRefusals() throws IOException {
        newAccount();
        // Form type 1 is the same password form that the settings row opens in changePassword.
        SinglePreferenceActivity form = form(1);
        ((EditText) form.findViewById(R.id.txOldPassword)).setText("errada1");
        ((EditText) form.findViewById(R.id.txNewPassword)).setText("nova-senha");
        form.findViewById(R.id.passwordChange).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.prefs_pass_update_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // The toast is reset so that the null check below can only mean no toast was shown.
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.txOldPassword)).setText(PASSWORD);
        ((EditText) form.findViewById(R.id.txNewPassword)).setText("abcde");
        form.findViewById(R.id.passwordChange).performClick();
        // A new password under six characters is refused on the form itself, with the error shown
        // on the TextInputLayout.
        assertEquals(form.getString(R.string.signup_error_pass_length),
                ((TextInputLayout) form.findViewById(R.id.tilNewPassword)).getError().toString());
        Idle.forPendingAnswers();
        // Even after every pending answer, no toast appeared, so no change was sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // the first call ends the token, the second the session cookies
        UserApiInterface api = CustomRestAdapter.getRetrofit().create(UserApiInterface.class);
        api.logout(null, null).execute();
        api.logout(null, null).execute();
        ((EditText) form.findViewById(R.id.txNewPassword)).setText("nova-senha");
        form.findViewById(R.id.passwordChange).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(form.getString(R.string.prefs_pass_update_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * The e-mail form (type 2) asks to verify the new address, which then signs in; the username form (type 3) refuses a
     * taken name, and a change the server answers with an error (signed out: 401), also once the form is closed.
     */
    @Test
    public void changeEmailAndUsername() {
        newAccount();
        String email = "trocado" + System.nanoTime() + "@exemplo.com.br";
        // Type 2 is the e-mail form.
        SinglePreferenceActivity emailForm = form(2);
        ((EditText) emailForm.findViewById(R.id.txEmail)).setText(email);
        emailForm.findViewById(R.id.emailChange).performClick();
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(emailForm.getString(R.string.pref_email_ver_desc), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the verify dialog closes the form.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(emailForm::isFinishing);

        SinglePreferenceActivity taken = form(3);
        ((EditText) taken.findViewById(R.id.txUsername)).setText("rafalima");
        taken.findViewById(R.id.usernameChange).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(taken.getString(R.string.prefs_already_user), ShadowToast.getTextOfLatestToast());
        SinglePreferenceActivity username = form(3);
        ((EditText) username.findViewById(R.id.txUsername)).setText("novo" + System.nanoTime());
        username.findViewById(R.id.usernameChange).performClick();
        Idle.until(username::isFinishing);
        assertEquals(username.getString(R.string.prefs_user_update_success), ShadowToast.getTextOfLatestToast());

        CustomRestAdapter.logout(username);
        ShadowToast.reset();
        SinglePreferenceActivity signedOut = form(3);
        ((EditText) signedOut.findViewById(R.id.txUsername)).setText("outro" + System.nanoTime());
        signedOut.findViewById(R.id.usernameChange).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        // A 401 while signed out shows the same taken-name toast as a refused name, and the form
        // stays open.
        assertEquals(signedOut.getString(R.string.prefs_already_user), ShadowToast.getTextOfLatestToast());
        assertFalse(signedOut.isFinishing());

        // The form left before the answer came: it shows nothing (and does not crash).
        SinglePreferenceActivity left = form(3);
        ((EditText) left.findViewById(R.id.txUsername)).setText("outro" + System.nanoTime());
        left.findViewById(R.id.usernameChange).performClick();
        // The toast is reset after the request has gone out but before its answer, so only a toast
        // from the late answer would count.
        ShadowToast.reset();
        // commitNow removes the form's fragment at once, before the answer to the request arrives.
        left.getSupportFragmentManager().beginTransaction()
                .remove(left.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        Idle.forPendingAnswers();
        assertNull(ShadowToast.getTextOfLatestToast());
        // The account can sign in with the new e-mail and the first password.
        MainScreen.login(email, PASSWORD);
    }

    /** The place picker, started by nothing, so by its intents: the states, then the cities of the state picked there. */
    @Test
    public void placePickerListsTheStatesThenAStatesCities() {
        Sessions.visitor();
        // No screen starts the picker in this test, so it is built directly from its intent
        // extras.
        SelectLocalActivity states = SettingsRows.build(SelectLocalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLocalActivity.class).putExtra(SelectLocalActivity.PLACE_TYPE, "uf"));
        RecyclerView list = states.findViewById(R.id.places);
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Minas Gerais", "Rio de Janeiro", "São Paulo"), Sessions.texts(list, R.id.category_title));
        // The third state is São Paulo; picking it sets result code 35.
        list.getChildAt(2).performClick();
        assertEquals(35, shadowOf(states).getResultCode());

        SelectLocalActivity cities = SettingsRows.build(SelectLocalActivity.class, new Intent(RuntimeEnvironment.getApplication(), SelectLocalActivity.class)
                .putExtra(SelectLocalActivity.PLACE_TYPE, "city").putExtra(SelectLocalActivity.UF_ID, shadowOf(states).getResultIntent().getStringExtra(SelectLocalActivity.PLACE_ID)));
        RecyclerView cityList = cities.findViewById(R.id.places);
        Idle.until(() -> cityList.getAdapter().getItemCount() > 0);
        // The cities of the picked state are listed in name order: Campinas, then São Paulo.
        assertEquals(Arrays.asList("Campinas", "São Paulo"), Sessions.texts(cityList, R.id.category_title));
    }
}
