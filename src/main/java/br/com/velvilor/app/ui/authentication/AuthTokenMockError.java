/*
 * Reads and writes the auth test state under the AuthTokenEnum key, letting the presenter detect
 * and then clear a simulated expired token.
 */
package br.com.velvilor.app.ui.authentication;

import br.com.velvilor.app.repository.SecurityPreferences;

public class AuthTokenMockError {
    private final SecurityPreferences preferences;

    public AuthTokenMockError(SecurityPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isAuthExpired() {
        // A missing value defaults to DEFAULT, so only a stored AUTH_EXPIRED, in any letter case,
        // returns true.
        return preferences.readString(AuthTokenEnum.class.getSimpleName(), AuthTokenEnum.DEFAULT.getId()).equalsIgnoreCase(AuthTokenEnum.AUTH_EXPIRED.getId());
    }

    public void saveTokenState(String id) {
        preferences.saveString(AuthTokenEnum.class.getSimpleName(), id);
    }
}
