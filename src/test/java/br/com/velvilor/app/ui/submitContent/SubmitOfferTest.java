/*
 * Tests for suggesting an offer by link. The hub starts FetchOfferInformationActivity, which
 * validates the link and opens AddOfferActivity with the fetched data. Submitting the form opens
 * SuccessSubmitOfferActivity, or shows an error toast when the server refuses. The static helpers
 * next, validated and submit chain these screens: each takes the launch off the previous
 * activity's shadow and builds the next activity from it. SubmitImageTest reuses LINK, next and
 * validated. submit clears the toast record first, so a toast from an earlier step cannot end its
 * wait.
 */
package br.com.velvilor.app.ui.submitContent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.offer.suggestion.AddOfferActivity;
import br.com.velvilor.app.ui.offer.suggestion.FetchOfferInformationActivity;
import br.com.velvilor.app.ui.offer.suggestion.OfferInfoEntity;
import br.com.velvilor.app.ui.offer.useroffers.UserOffersActivity;
import br.com.velvilor.app.ui.offer.useroffers.UserOffersTest;
import br.com.velvilor.app.ui.offer.useroffers.edit.EditOfferContentActivity;
import br.com.velvilor.app.ui.submitContent.addOffer.SuccessSubmitOfferActivity;

/** Submit hub, suggest an offer by link (the link validation), its refusals. */
@RunWith(AppTestRunner.class)
public class SubmitOfferTest {

    /**
     * The seeded page for this link yields the title, the price 199.9 and the three images that
     * the tests below assert.
     */
    static final String LINK = "https://loja.exemplo.com/p/fone-bluetooth-xt-199-90";

    /** The next screen the activity started, waiting for it; it must be of the given class. */
    static Intent next(Activity from, Class<?> screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so each launch is seen by one call only.
        Idle.until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The offer form as the link validation opens it. */
    static Intent validated(String link) {
        Intent fetch = new Intent(RuntimeEnvironment.getApplication(), FetchOfferInformationActivity.class)
                .putExtra(FetchOfferInformationActivity.URL_EXTRA, link);
        // setup() runs the fetch screen's lifecycle, which starts the validation. next waits until
        // the form is launched.
        return next(Robolectric.buildActivity(FetchOfferInformationActivity.class, fetch).setup().get(), AddOfferActivity.class);
    }

    /** Submits the form; the screen it opened, or null after the error toast. */
    private static Intent submit(Intent form) {
        // Without this reset, a toast left from earlier in the test would satisfy the wait at once
        // and make submit return null.
        ShadowToast.reset();
        AddOfferActivity add = Robolectric.buildActivity(AddOfferActivity.class, form).setup().get();
        add.findViewById(R.id.bt_submit_offer).performClick();
        Intent[] next = new Intent[1];
        // If the server refuses, no screen starts and next[0] stays null, so the caller gets null.
        // If a screen started, its intent is returned even if a toast also appeared.
        Idle.until(() -> (next[0] = shadowOf(add).getNextStartedActivity()) != null || ShadowToast.getLatestToast() != null);
        return next[0];
    }

    /** Hub tab 0 → link → validation fills title, price and image → submit → success screen. */
    @Test
    public void suggestByLink() {
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        MainActivity main = MainScreen.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menu_offer_suggestion);
        // awaitStarted yields the intent that Main started, and the hub is built from it just as
        // the system would build it.
        SubmitNewActivity hub = Robolectric.buildActivity(SubmitNewActivity.class, MainScreen.awaitStarted(main, SubmitNewActivity.class)).setup().get();
        ((EditText) hub.findViewById(R.id.ed_offer_link)).setText(LINK);
        // This button submits the typed link and starts the validation.
        hub.findViewById(R.id.fab_save_editions).performClick();
        Intent fetch = next(hub, FetchOfferInformationActivity.class);
        assertEquals(LINK, fetch.getStringExtra(FetchOfferInformationActivity.URL_EXTRA));

        Intent form = validated(LINK);
        OfferInfoEntity info = form.getBundleExtra(FetchOfferInformationActivity.DATA).getParcelable(FetchOfferInformationActivity.OFFER_INFO);
        assertEquals("Fone bluetooth xt", info.getOfferTitle());
        // The validation keeps the price as the string "199.9". The edit form checked at the end
        // shows it as "199,90".
        assertEquals("199.9", info.getOfferPrice());
        assertEquals(3, info.getImagesList().size());
        assertTrue(info.getPreSelectedImage().endsWith("loja.exemplo.com-0.png"));

        // submit returns null when the server refuses, so a refusal would fail here with a
        // NullPointerException.
        assertEquals(SuccessSubmitOfferActivity.class.getName(), submit(form).getComponent().getClassName());

        // "Minhas ofertas" lists it first, awaiting approval, with its edit form.
        UserOffersActivity mine = UserOffersTest.open();
        RecyclerView list = mine.findViewById(R.id.rv_list_view_offer);
        // Index 0 is the newest offer, the one just submitted.
        assertEquals("Fone bluetooth xt", Sessions.texts(list, R.id.tv_offer).get(0));
        assertEquals("Aguardando aprovação", Sessions.texts(list, R.id.tv_offer_status).get(0));
        EditOfferContentActivity edit = Robolectric.buildActivity(EditOfferContentActivity.class, UserOffersTest.editFirst(mine)).setup().get();
        // contains is used because the field may carry more than the number, such as a currency
        // prefix. The check needs only the comma decimal with two places.
        assertTrue(((EditText) edit.findViewById(R.id.et_price)).getText().toString().contains("199,90"));
    }

    /** The server takes DAILY_LIMIT suggestions a day from a user, then answers "daily limit". */
    @Test
    public void dailyLimit() {
        MainScreen.login("carla.menezes@exemplo.com.br", "promo-carla-2024");
        // One form intent serves all four submissions, and each submit builds a fresh
        // AddOfferActivity from it.
        Intent form = validated(LINK);
        // Three accepted submissions reach the limit, so the fourth on the same day is refused.
        for (int i = 0; i < 3; i++) {
            assertEquals(SuccessSubmitOfferActivity.class.getName(), submit(form).getComponent().getClassName());
        }
        // null means no screen was started and the wait ended on the toast.
        assertNull(submit(form));
        assertEquals(hubString(R.string.limite_publicacao_ofertas_atingido), ShadowToast.getTextOfLatestToast());
    }

    /** An anonymous account may not suggest ("customer not allowed"). */
    @Test
    public void visitorNotAllowed() {
        Sessions.visitor();
        // The fetch and the form still open for a visitor. The refusal comes only when the form is
        // submitted.
        assertNull(submit(validated(LINK)));
        assertEquals(hubString(R.string.voce_esta_bloqueado_para_publicar_ofertas), ShadowToast.getTextOfLatestToast());
    }

    /** Shared text with the app's own link is refused; other shared text has its link taken out. */
    @Test
    public void sharedText() {
        Sessions.user();
        // The intent names its target class explicitly. Each use below copies it through new
        // Intent(share), so the two extras never mix.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(RuntimeEnvironment.getApplication(), FetchOfferInformationActivity.class.getName());
        FetchOfferInformationActivity own = Robolectric.buildActivity(FetchOfferInformationActivity.class,
                new Intent(share).putExtra(Intent.EXTRA_TEXT, "olha https://www.deals.example/oferta/1")).setup().get();
        assertEquals(hubString(R.string.action_not_allowed), ShadowToast.getTextOfLatestToast());
        // The own link is refused before any form is started.
        assertNull(shadowOf(own).getNextStartedActivity());

        FetchOfferInformationActivity other = Robolectric.buildActivity(FetchOfferInformationActivity.class,
                new Intent(share).putExtra(Intent.EXTRA_TEXT, "Olha que barato " + LINK)).setup().get();
        Intent form = next(other, AddOfferActivity.class);
        OfferInfoEntity info = form.getBundleExtra(FetchOfferInformationActivity.DATA).getParcelable(FetchOfferInformationActivity.OFFER_INFO);
        // The link is cut out of the surrounding words and validated like a typed one.
        assertEquals(LINK, info.getOfferUrl());
        assertEquals("Fone bluetooth xt", info.getOfferTitle());
    }

    /** Back asks "discard?"; discarding drops the shared text held for the suggestion and goes to Main. */
    @Test
    public void discardGoesHome() {
        Sessions.user();
        // The singleton holds a share intent as if text had been shared into the app, so the hub
        // starts with shared text pending.
        SuggestionOfferIntent.getInstance().setIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, LINK));
        SubmitNewActivity hub = Robolectric.buildActivity(SubmitNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitNewActivity.class).putExtra(SubmitNewActivity.NEW_TYPE, 1)).setup().get();
        hub.onBackPressed();
        // onBackPressed shows the discard dialog instead of leaving right away.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(hub.getString(R.string.cancel_add_coupon), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Idle.until(() -> true);
        assertEquals(MainActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(hub.isFinishing());
        // After the discard, the singleton no longer reports a pending shared text.
        assertFalse(SuggestionOfferIntent.getInstance().isSendTextIntent());
    }

    /**
     * Resolves strings through the application, so it works even when no live activity is at hand.
     */
    private static String hubString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
