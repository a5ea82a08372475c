/*
 * Stand-in for the app's backend (the real server can't be had): device registration and tokens.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * POST /v2/auth/hash/ registers a device as an anonymous account (the same secret gets the same
 * account back) and hands out an access token; GET /user/me hands a new token to whoever the
 * request signs in (token or session cookies); POST /User/common-login signs an account in with
 * e-mail and password, setting the session cookies "ui" (user id) and "uh" (user hash);
 * POST /User/common-signup/utm/{utm} creates an e-mail account ("created"); POST /User/recoverPass
 * records a password reset for a known e-mail; GET /prod takes the app's diagnostic log pings.
 * Passwords are kept hashed (the seed's are hashed when the routes are registered).
 */
final class AuthHandlers {

    /** Password resets asked for, by e-mail, in order (the running server's). */
    static final List<String> RECOVERIES = new ArrayList<>();
    /** Diagnostic log pings ("e=<e-mail>" or "u=<user id>"), in order. */
    static final List<String> LOGS = new ArrayList<>();

    private AuthHandlers() {
    }

    static void register(Router router, Store store) {
        router.open("POST", "/v2/auth/hash", request -> registerDevice(store, request));
        router.open("GET", "/user/me", request -> accessToken(store, request));
        router.open("POST", "/User/common-login", request -> login(store, request));
        router.open("POST", "/User/common-signup/utm/([^/]+)", request -> signup(store, request));
        router.open("POST", "/User/recoverPass", request -> recover(store, request));
        router.open("GET", "/prod", request -> log(request));
        RECOVERIES.clear();
        LOGS.clear();
        store.users.values().stream().filter(user -> user.password != null)
                .forEach(user -> user.password = hash(user.password));
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Store.User account(Store store, String email) {
        return store.users.values().stream()
                .filter(user -> !user.anonymous && user.email != null && user.email.equalsIgnoreCase(email))
                .findFirst().orElse(null);
    }

    /** The account of the e-mail when the password is its own; null otherwise. */
    static Store.User signIn(Store store, String email, String pass) {
        Store.User user = account(store, email);
        return user != null && pass != null && user.password.equals(hash(pass)) ? user : null;
    }

    /** Name, e-mail and a password of 6 or more characters; an e-mail already in use is refused. */
    private static Response signup(Store store, Request request) {
        String name = request.form("name");
        String email = request.form("email");
        String pass = request.form("pass");
        JsonObject body = new JsonObject();
        String problem = name == null || name.isBlank() ? "Informe seu nome."
                : email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "E-mail inválido."
                : pass == null || pass.length() < 6 ? "A senha deve ter pelo menos 6 caracteres."
                : account(store, email) != null ? "Este e-mail já está cadastrado." : null;
        body.addProperty("success", problem == null);
        if (problem != null) {
            body.addProperty("message", problem);
            return Response.json(body);
        }
        Store.User user = store.account(name.trim(), email.trim(), hash(pass));
        body.addProperty("status", "created");
        body.add("user", UserHandlers.userJson(store, user, true));
        return Response.json(body);
    }

    /** A known e-mail gets its reset recorded; an unknown one gets "no_user". */
    private static Response recover(Store store, Request request) {
        Store.User user = account(store, request.form("email"));
        JsonObject body = new JsonObject();
        body.addProperty("success", user != null);
        if (user == null) {
            body.addProperty("message", "no_user");
        } else {
            RECOVERIES.add(user.email);
        }
        return Response.json(body);
    }

    private static Response log(Request request) {
        String email = request.query("e");
        LOGS.add(email != null ? "e=" + email : "u=" + request.query("u"));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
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
        Store.User user = signIn(store, request.form("email"), request.form("pass"));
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
