// Stand-in for the Facebook SDK's LoginBehavior (facebook-login): how a Facebook login would be
// shown.
package com.facebook.login;

public enum LoginBehavior {
    KATANA_ONLY,
    WEB_ONLY
}
