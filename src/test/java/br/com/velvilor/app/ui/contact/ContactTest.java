/*
 * Exercises the feedback form reached from settings, the feedback tab screen and the in-app
 * messages page, all against the test server. SettingsRows opens settings, taps a row and builds
 * the screen from the started intent, and MainScreen does the same from the main screen. The send
 * test reads the server's recorded feedback to check the composed text and category. The failure
 * test stops the server around the send and restarts it in finally. The messages test checks the
 * URL loaded in the WebView and which links the WebView client keeps or hands to the browser.
 */
package br.com.velvilor.app.ui.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.ui.settings.SettingsRows;

/** The feedback form (settings' contact row, drawer's feedback item), direct messages, against the stand-in. */
@RunWith(AppTestRunner.class)
public class ContactTest {

    /** Text is required; the feedback reaches the server with its category and the device details; the thanks close the form. */
    @Test
    public void contactRowSendsFeedbackAndTheThanksCloseTheForm() {
        SettingsActivity settings = SettingsRows.open();
        ContactActivity contact = SettingsRows.build(ContactActivity.class,
                SettingsRows.tap(settings, R.id.container_contact_velvilor, ContactActivity.class));
        // The title and the dontAsk flag are checked before anything is typed, so opening the form
        // alone has already set that flag.
        assertEquals(contact.getString(R.string.contact_title), contact.getSupportActionBar().getTitle().toString());
        assertTrue(SecurityPreferences.getInstance(contact).getBoolean("dontAsk"));
        EditText text = contact.findViewById(R.id.suggestion_dialog_text);
        Button send = contact.findViewById(R.id.suggestion_dialog_send);
        // Send stays disabled for empty and for blank text. Only text that is not all whitespace
        // enables it.
        assertFalse(send.isEnabled());
        text.setText("   ");
        assertFalse(send.isEnabled());
        text.setText("Poderia ter filtro por frete grátis");
        ((Spinner) contact.findViewById(R.id.sp_category)).setSelection(2);
        // The spinner is set to position 2, its third entry, which reaches the server as the
        // feedback_reason_three text.
        send.performClick();
        assertFalse("no second send while the first is on its way", send.isEnabled());

        // The thanks dialog appears only after the server answers, so waiting for it also waits
        // for the request.
        Idle.until(() -> contact.getSupportFragmentManager().findFragmentByTag("FeedbackDialog") != null);
        List<Map<String, String>> received = ServerState.get("feedback");
        Map<String, String> sent = received.get(received.size() - 1);
        // The text has a bold [Android] prefix, then the message, a blank line, and labelled
        // details such as the app version and whether notifications are enabled.
        assertTrue(sent.get("text").startsWith("<b>[Android]</b>\nPoderia ter filtro por frete grátis\n\n<b>Versão do app:</b> "));
        assertTrue(sent.get("text").contains("<b>Notificações habilitadas:</b> "));
        assertEquals(contact.getString(R.string.feedback_reason_three), sent.get("category"));

        ThankYouDialogFragment thanks = (ThankYouDialogFragment) contact.getSupportFragmentManager().findFragmentByTag("FeedbackDialog");
        thanks.getDialog().findViewById(R.id.thank_you_dialog_confirmation).performClick();
        // Confirming the thanks dialog finishes the form.
        assertTrue(contact.isFinishing());
    }

    /** Without an answer the form says so and can be sent again. */
    @Test
    public void feedbackWithoutAnAnswerCanBeSentAgain() {
        // This screen is built directly from an intent with user_id 0, without going through
        // settings.
        FeedbackTabActivity form = SettingsRows.build(FeedbackTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedbackTabActivity.class).putExtra("user_id", "0"));
        ((EditText) form.findViewById(R.id.suggestion_dialog_text)).setText("Sem conexão");
        Button send = form.findViewById(R.id.suggestion_dialog_send);
        // The server is stopped only after the form is built, so only the send meets a dead
        // server.
        AppTestRunner.stopServer();
        try {
            send.performClick();
            String failure = form.getString(R.string.connection_failure_title);
            // The failure shows as a toast with the connection-failure title, and the wait matches
            // its exact text.
            Idle.until(() -> failure.equals(ShadowToast.getTextOfLatestToast()));
            // Send is enabled again and the form stays open, so the user can retry.
            assertTrue(send.isEnabled());
            assertFalse(form.isFinishing());
        } finally {
            AppTestRunner.restartServer();
        }
    }

    /** The messages link opens the site's messages page, signed in as the user; outside links go to the browser. */
    @Test
    public void messagesLinkLoadsTheUsersPageFromTheSite() {
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        // A messages path under the base URL is routed to MessageActivity, whose started intent is
        // picked up next.
        main.parseUrlPath(CustomRestAdapter.getBaseUrl() + "central/mensagens");
        MessageActivity messages = SettingsRows.build(MessageActivity.class, MainScreen.started(main, MessageActivity.class));

        WebView web = messages.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is built from the session's user id and hash, followed by the messages
        // section and recipient 0.
        assertEquals("https://www.site.example/mensagens/ui/" + CustomRestAdapter.getUserId() + "/uh/"
                + CustomRestAdapter.getUserHash() + "/p/messages/to/0", url);

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Links on the site's own host stay in the WebView, returning false. Other hosts return
        // true and are sent out as an ACTION_VIEW intent with the same URL.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.site.example/central/mensagens/1003"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://loja.example/produto/1"));
        Intent outside = shadowOf(messages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://loja.example/produto/1", outside.getDataString());
    }
}
