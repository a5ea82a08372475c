/*
 * Carries the identifier of the email-login button that was pressed; LOGIN, SIGNUP and FORGOT are
 * the predefined identifiers.
 */
package br.com.velvilor.app.events;

public class EmailLoginButtonClickedEvent {
    public static final String LOGIN = "login";
    public static final String SIGNUP = "signup";
    public static final String FORGOT = "forgot";

    private String id;

    public EmailLoginButtonClickedEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
