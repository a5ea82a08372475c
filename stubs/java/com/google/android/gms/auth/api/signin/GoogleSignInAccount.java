// Stand-in for Google Sign-In's GoogleSignInAccount (play-services-auth): a signed-in account.
// Nothing here signs in, so none is handed out by GoogleSignIn.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;
    private final String idToken;

    GoogleSignInAccount(String email, String idToken) {
        this.email = email;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
