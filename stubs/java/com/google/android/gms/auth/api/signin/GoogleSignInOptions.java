// Stand-in for Google Sign-In's GoogleSignInOptions (play-services-auth): the options asked for,
// kept as given.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, false, false);

    private final String serverClientId;
    private final String idTokenClientId;
    private final boolean forceCodeForRefreshToken;
    private final boolean requestEmail;

    private GoogleSignInOptions(String serverClientId, String idTokenClientId,
                                boolean forceCodeForRefreshToken, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.idTokenClientId = idTokenClientId;
        this.forceCodeForRefreshToken = forceCodeForRefreshToken;
        this.requestEmail = requestEmail;
    }

    public static final class Builder {

        private String serverClientId;
        private String idTokenClientId;
        private boolean forceCodeForRefreshToken;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            if (options != null) {
                serverClientId = options.serverClientId;
                idTokenClientId = options.idTokenClientId;
                forceCodeForRefreshToken = options.forceCodeForRefreshToken;
                requestEmail = options.requestEmail;
            }
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            this.serverClientId = serverClientId;
            this.forceCodeForRefreshToken = forceCodeForRefreshToken;
            return this;
        }

        /**
         * Both client IDs are kept as given, even when empty or different; the public builder
         * rejects a server client ID that is empty or differs from one given earlier.
         */
        public Builder requestIdToken(String serverClientId) {
            this.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            this.requestEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId, idTokenClientId, forceCodeForRefreshToken, requestEmail);
        }
    }
}
