/*
 * Holds a string id naming a successful operation; CONFIRMATION, FORGOT and SIGNUP are the
 * predefined values for that id.
 */
package br.com.velvilor.app.events;

public class SuccessfulResponseEvent {
    public static final String CONFIRMATION = "confirmation";
    public static final String FORGOT = "forgot";
    public static final String SIGNUP = "signup";

    String id;

    public SuccessfulResponseEvent(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
