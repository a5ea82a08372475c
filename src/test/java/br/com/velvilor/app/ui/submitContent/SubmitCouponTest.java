/*
 * Robolectric tests drive the submit hub's coupon tab against the test runner's local server and
 * the success screen that it opens. openCouponTab builds the hub into mHub, so every test sets its
 * session first and builds the hub before it calls field or fill. fill types all three fields and
 * taps submit, and the tests then read the field errors, a toast, or the SuccessActivity launch
 * that awaitSuccess takes off the hub's shadow. Each awaitSuccess call consumes one launch. The
 * tests then hand results back to the hub by hand through receiveResult.
 */
package br.com.velvilor.app.ui.submitContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.settings.SettingsAccountTest;
import br.com.velvilor.app.ui.successResponse.SuccessActivity;

/** Submit a coupon (its field rules) and the success screen's answers. */
@RunWith(AppTestRunner.class)
public class SubmitCouponTest {

    /**
     * Null until openCouponTab runs. field and fill always read the hub that was built last.
     */
    private SubmitNewActivity mHub;

    /** Posted coupons join the lists other tests read: back to the seeded state. */
    @After
    public void restoreServer() {
        // The server is stopped before it restarts, so the restart begins from its seed data and
        // not from a running instance.
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
    }

    private EditText field(int id) {
        return mHub.findViewById(id);
    }

    /**
     * Each call overwrites all three fields before one tap, so the errors checked afterwards come
     * from this submission alone.
     */
    private void fill(String link, String title, String code) {
        field(R.id.etLink).setText(link);
        field(R.id.etTitle).setText(title);
        field(R.id.etCoupon).setText(code);
        mHub.findViewById(R.id.bt_submit).performClick();
    }

    /** The coupon tab of the hub, as CouponsPagerActivity opens it. */
    private void openCouponTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitNewActivity.class).putExtra(SubmitNewActivity.NEW_TYPE, 1);
        // setup() runs create, start and resume, so the views that fill looks up already exist.
        mHub = Robolectric.buildActivity(SubmitNewActivity.class, intent).setup().get();
    }

    /** Link ≥ 8, title ≥ 4, code ≥ 4, checked in that order; the first failing field gets the error. */
    @Test
    public void fieldRules() {
        // The session is in place before the hub is built, so the screen starts with a signed-in
        // user.
        Sessions.user();
        openCouponTab();
        fill("", "Cupom de frete", "FRETE10");
        assertEquals(mHub.getString(R.string.coupon_fill_link), field(R.id.etLink).getError());
        // "loja.co" is 7 characters, one short of the 8 that the link needs. The link's error
        // therefore changes from the fill prompt to invalid_url.
        fill("loja.co", "Cupom de frete", "FRETE10");
        assertEquals(mHub.getString(R.string.invalid_url), field(R.id.etLink).getError());
        // The link now passes and its error is cleared. "Cup" has 3 characters, one short of 4, so
        // the title is the first field that fails.
        fill("https://loja.exemplo.com", "Cup", "FRETE10");
        assertNull(field(R.id.etLink).getError());
        assertEquals(mHub.getString(R.string.coupon_fill_title), field(R.id.etTitle).getError());
        // "F10" has 3 characters, so only the code fails.
        fill("https://loja.exemplo.com", "Cupom de frete", "F10");
        assertEquals(mHub.getString(R.string.coupon_fill_coupon), field(R.id.etCoupon).getError());
        // None of the four submissions passed, so nothing was launched.
        assertNull(shadowOf(mHub).getNextStartedActivity());
    }

    /** The success screen the hub's coupon tab opened. */
    private Intent awaitSuccess() {
        // A one-element array lets the lambda hand out the intent it found, because a lambda can
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult removes the entry it returns, so the next call sees only
        // later launches.
        Idle.until(() -> (sent[0] = shadowOf(mHub).getNextStartedActivityForResult()) != null);
        assertEquals(SuccessActivity.class.getName(), sent[0].intent.getComponent().getClassName());
        assertEquals("coupon", sent[0].intent.getStringExtra("message_type"));
        return sent[0].intent;
    }

    /** Past the day's limit the server refuses the coupon: a failure message and no success screen. */
    @Test
    public void refusedCoupon() {
        Sessions.user();
        openCouponTab();
        // Three accepted coupons reach the day's limit. Each awaitSuccess consumes its launch, so
        // the fourth submission starts from an empty queue.
        for (int i = 0; i < 3; i++) {
            fill("https://loja.exemplo.com/cupons", "Cupom de frete " + i, "FRETE1" + i);
            awaitSuccess();
        }
        fill("https://loja.exemplo.com/cupons", "Cupom de frete 3", "FRETE13");
        Idle.until(() -> mHub.getString(R.string.connection_failure_title).equals(ShadowToast.getTextOfLatestToast()));
        // Every earlier launch was consumed, so null here means the refused coupon opened nothing.
        assertNull(shadowOf(mHub).getNextStartedActivityForResult());
    }

    /** A rotated success screen shows its badge dialog once. */
    @Test
    public void badgeShownOnceAfterRecreation() {
        Sessions.user();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
                .putExtra("message_type", "coupon").putExtra("badgeId", 1);
        ActivityController<SuccessActivity> screen = Robolectric.buildActivity(SuccessActivity.class, intent).setup();
        // The test waits for the first dialog before it recreates the screen. Otherwise the
        // recreated screen could be the first to show it, and the count would prove nothing.
        Idle.until(() -> screen.get().getSupportFragmentManager().findFragmentByTag("modal") != null);
        screen.recreate();
        // Pending answers run first, so a second dialog added after recreation would be counted.
        Idle.forPendingAnswers();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream().filter(f -> "modal".equals(f.getTag())).count());
    }

    /** A valid coupon is posted → success screen (a badge for the first coupon only); "add another" clears the form, "close" ends the hub. */
    @Test
    public void submitCoupon() {
        // The seed users have coupons already: the badge is for an account without any.
        SettingsAccountTest.newAccount();
        openCouponTab();
        fill("https://loja.exemplo.com/cupons", "Cupom de frete", "FRETE10");
        Intent success = awaitSuccess();
        // The default of -1 tells a missing extra apart from the badge value. The first coupon of
        // the new account carries badge 1.
        assertEquals(1, success.getIntExtra("badgeId", -1));
        SuccessActivity screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        FragmentManager dialogs = screen.getSupportFragmentManager();
        Idle.until(() -> {
            DialogFragment badge = (DialogFragment) dialogs.findFragmentByTag("modal");
            // The dialog and its window exist only after the fragment is shown, so both are
            // checked for null before the text is read.
            return badge != null && badge.getDialog() != null && Sessions.shows(badge.getDialog().getWindow().getDecorView(), "Cupom amigo");
        });
        screen.findViewById(R.id.bt_new).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not deliver the result by itself. receiveResult hands it to the hub,
        // which clears the form on RESULT_OK.
        shadowOf(mHub).receiveResult(success, Activity.RESULT_OK, null);
        assertEquals("", field(R.id.etCoupon).getText().toString());

        fill("https://loja.exemplo.com/cupons", "Cupom de boas-vindas", "BEMVINDO");
        success = awaitSuccess();
        // A second coupon from the same account carries 0, which means no badge.
        assertEquals(0, success.getIntExtra("badgeId", -1));
        screen = Robolectric.buildActivity(SuccessActivity.class, success).setup().get();
        screen.findViewById(R.id.bt_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // With RESULT_CANCELED, the hub finishes instead of clearing its form.
        shadowOf(mHub).receiveResult(success, Activity.RESULT_CANCELED, null);
        assertTrue(mHub.isFinishing());
    }
}
