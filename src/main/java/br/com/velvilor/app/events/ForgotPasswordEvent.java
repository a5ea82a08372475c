package br.com.velvilor.app.events;

/**
 * Asks to send the password recovery for an e-mail.
 */
public class ForgotPasswordEvent {
    private final String email;

    public ForgotPasswordEvent(String email) {
        this.email = email;
    }

    /**
     * The e-mail to recover; null when the recovery was accepted by the server.
     */
    public String getEmail() {
        return email;
    }
}
