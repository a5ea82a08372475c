package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.CustomRestAdapter;

import org.apache.commons.lang3.StringUtils;

/**
 * Answers the start-up auth questions from the stored session: is an account signed in, is there
 * an access token, is this a visitor.
 */
public class AuthUtil {

    public boolean hasAccessToken() {
        return StringUtils.isNotEmpty(HawkUtil.getToken());
    }

    public void setAccessToken(String accessToken) {
        HawkUtil.setAuthToken(accessToken);
    }

    /**
     * True when an account signed in.
     */
    public boolean isLoggedIn() {
        return !CustomRestAdapter.getSession().isLoggedOut();
    }

    public boolean isVisitor() {
        return HawkUtil.get("auth_visitor", false);
    }

    /**
     * With neither an account nor a token, an anonymous account must be registered.
     */
    public boolean needsAnonymousUser() {
        return !isLoggedIn() && !hasAccessToken();
    }

    /**
     * Drops the access token (e.g. after the server refused it), so the next auth check gets a new
     * one.
     */
    public void reset() {
        HawkUtil.delete(HawkUtil.KEY_AUTH_TOKEN);
    }
}
