package br.com.velvilor.app.events;

/**
 * Carries the old and the new password entered to change the password.
 */
public class NewPasswordSetEvent {
    private final String oldPass;
    private final String newPass;

    public NewPasswordSetEvent(String oldPass, String newPass) {
        this.oldPass = oldPass;
        this.newPass = newPass;
    }

    public String getOldPass() {
        return oldPass;
    }

    public String getNewPass() {
        return newPass;
    }
}
