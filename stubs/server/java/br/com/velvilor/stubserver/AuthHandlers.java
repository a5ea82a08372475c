/*
 * Stand-in for the app's backend (the real server can't be had): device registration and tokens.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonObject;

/**
 * POST /v2/auth/hash/ registers a device as an anonymous account (the same secret gets the same
 * account back) and hands out an access token; GET /user/me hands a new token to whoever the
 * request signs in (token or session cookies); POST /User/common-login signs an account in with
 * e-mail and password, setting the session cookies "ui" (user id) and "uh" (user hash).
 */
final class AuthHandlers {

    private AuthHandlers() {
    }

    static void register(Router router, Store store) {
        router.open("POST", "/v2/auth/hash", request -> registerDevice(store, request));
        router.open("GET", "/user/me", request -> accessToken(store, request));
        router.open("POST", "/User/common-login", request -> login(store, request));
    }

    private static Response registerDevice(Store store, Request request) {
        String secret = request.form("secret");
        if (secret == null || secret.isBlank()) {
            return Response.error(400, "secret is required");
        }
        Store.User user = store.anonymousUser(request.form("device"), secret);
        JsonObject body = new JsonObject();
        body.addProperty("token", store.issueToken(user.id));
        body.addProperty("user_id", user.id);
        return Response.json(body);
    }

    /** Wrong credentials still answer 200, with success false and the message to show. */
    private static Response login(Store store, Request request) {
        String email = request.form("email");
        Store.User user = store.users.values().stream()
                .filter(candidate -> !candidate.anonymous && candidate.email.equalsIgnoreCase(email)
                        && candidate.password.equals(request.form("pass")))
                .findFirst().orElse(null);
        JsonObject body = new JsonObject();
        body.addProperty("success", user != null);
        if (user == null) {
            body.addProperty("message", "E-mail ou senha inválidos.");
            return Response.json(body);
        }
        body.add("user", UserHandlers.userJson(store, user, true));
        return Response.json(body).withCookies("ui=" + user.id + "; Path=/", "uh=" + user.hash + "; Path=/");
    }

    private static Response accessToken(Store store, Request request) {
        String userId = store.principal(request.bearerToken, request.cookies);
        if (userId == null) {
            return Response.error(401, "unauthorized");
        }
        JsonObject body = new JsonObject();
        body.addProperty("access_token", store.issueToken(userId));
        return Response.json(body);
    }
}
