/*
 * Stand-in for the app's backend (the real server can't be had): the account settings.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user's account settings: the settings view (the user with e-mail and zip code),
 * the profile update (name, username, zip code), the profile photo upload, the e-mail, username and
 * password changes, and the app logout, which ends the session it came with (its token, or the
 * session cookies: the account gets a new session hash) and forgets the device's push token.
 * Zip codes are kept here; names, e-mails and passwords in the Store's users. No verification mail
 * is sent: a new e-mail counts at once. The place picker's states and a state's cities come from
 * the "places" key of seed.json.
 */
final class SettingsHandlers {

    /** Letters, digits, "_" and ".". */
    private static final String USERNAME = "[A-Za-z0-9_.]+";

    private final Store mStore;
    /** User id → zip code, "#####-###". */
    private final Map<String, String> mZipCodes = new HashMap<>();
    private int mUploads;
    /** The seed's states (state_id, state_name), each with its cities (city_id, city_name). */
    private final JsonArray mPlaces;

    private SettingsHandlers(Store store) {
        mStore = store;
        mPlaces = store.seed("places").getAsJsonArray();
    }

    static void register(Router router, Store store) {
        SettingsHandlers h = new SettingsHandlers(store);
        router.auth("GET", "/v2/settings/view", h::view);
        router.auth("POST", "/v2/Profile/update", h::updateProfile);
        router.auth("POST", "/API/Settings/image/upload", h::uploadPhoto);
        router.auth("POST", "/v2/settings/addemail", h::changeEmail);
        router.auth("POST", "/User/change-username", h::changeUsername);
        router.auth("POST", "/User/change-pass", h::changePassword);
        router.auth("POST", "/User/app-logout", h::logout);
        router.auth("GET", "/v2/settings/states", h::states);
        router.auth("GET", "/v2/settings/cities", h::cities);
    }

    private static Response places(JsonArray places) {
        JsonObject body = new JsonObject();
        body.add("places", places);
        return Response.json(body);
    }

    /** GET /v2/settings/states: every state, without its cities. */
    private Response states(Request request) {
        JsonArray states = new JsonArray();
        for (JsonElement place : mPlaces) {
            JsonObject state = place.getAsJsonObject().deepCopy();
            state.remove("cities");
            states.add(state);
        }
        return places(states);
    }

    /** GET /v2/settings/cities?uf={state_id}: that state's cities; 404 for an unknown state. */
    private Response cities(Request request) {
        for (JsonElement place : mPlaces) {
            if (place.getAsJsonObject().get("state_id").getAsString().equals(request.query("uf"))) {
                return places(place.getAsJsonObject().getAsJsonArray("cities"));
            }
        }
        return Response.error(404, "no state " + request.query("uf"));
    }

    /** The calling account; null for an anonymous one. */
    private Store.User account(Request request) {
        Store.User user = mStore.users.get(request.userId);
        return user.anonymous ? null : user;
    }

    /** Another account holding the field's value (e-mail or username), ignoring case. */
    private boolean taken(Store.User self, String value, boolean email) {
        return mStore.users.values().stream().anyMatch(user -> user != self && !user.anonymous
                && value.equalsIgnoreCase(email ? user.email : user.username));
    }

    private static Response outcome(String problem) {
        JsonObject body = new JsonObject();
        body.addProperty("success", problem == null);
        if (problem != null) {
            body.addProperty("message", problem);
        }
        return Response.json(body);
    }

    private Response view(Request request) {
        Store.User user = account(request);
        if (user == null) {
            return Response.error(403, "no account");
        }
        JsonObject json = UserHandlers.userJson(mStore, user, true);
        json.addProperty("zip_code", mZipCodes.get(user.id));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        body.add("user", json);
        return Response.json(body);
    }

    /** Name and username must be given, the username free; a zip code is empty or 8 digits. */
    private Response updateProfile(Request request) {
        Store.User user = account(request);
        if (user == null) {
            return Response.error(403, "no account");
        }
        String name = request.form("user_name");
        String username = request.form("user_username");
        String zip = request.form("user_zipcode");
        JsonArray errors = new JsonArray();
        if (name == null || name.isBlank()) {
            errors.add("Informe seu nome.");
        }
        if (username == null || !username.matches(USERNAME)) {
            errors.add("Nome de usuário inválido.");
        } else if (taken(user, username, false)) {
            errors.add("Este nome de usuário já existe.");
        }
        if (zip != null && !zip.isEmpty() && !zip.matches("\\d{5}-?\\d{3}")) {
            errors.add("CEP inválido.");
        }
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        if (!errors.isEmpty()) {
            return Response.json(400, body);
        }
        user.name = name.trim();
        user.username = username;
        if (zip == null || zip.isEmpty()) {
            mZipCodes.remove(user.id);
        } else {
            String digits = zip.replace("-", "");
            mZipCodes.put(user.id, digits.substring(0, 5) + "-" + digits.substring(5));
        }
        return Response.json(body);
    }

    /** A multipart body with a "file" part becomes the user's photo, under a new link. */
    private Response uploadPhoto(Request request) {
        Store.User user = account(request);
        if (user == null || !request.body.contains("name=\"file\"")) {
            return outcome("no image");
        }
        user.photo = "static/img/users/" + user.id + "-" + (++mUploads) + ".png";
        return outcome(null);
    }

    private Response changeEmail(Request request) {
        Store.User user = account(request);
        String address = request.form("address");
        if (user == null) {
            return outcome("no account");
        }
        if (address == null || !address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return outcome("invalid");
        }
        if (taken(null, address, true)) {
            return outcome("already");
        }
        user.email = address.trim();
        return outcome(null);
    }

    private Response changeUsername(Request request) {
        Store.User user = account(request);
        String username = request.form("username");
        if (user == null) {
            return outcome("no account");
        }
        if (username == null || !username.matches(USERNAME)) {
            return outcome("invalid");
        }
        if (taken(user, username, false)) {
            return outcome("already");
        }
        user.username = username;
        return outcome(null);
    }

    /** The old password must match; the new one needs 6 or more characters. */
    private Response changePassword(Request request) {
        Store.User user = account(request);
        String old = request.form("old");
        String newPassword = request.form("newpass");
        if (user == null || user.password == null || old == null || !user.password.equals(AuthHandlers.hash(old))) {
            return outcome("wrong_password");
        }
        if (newPassword == null || newPassword.length() < 6) {
            return outcome("short_password");
        }
        user.password = AuthHandlers.hash(newPassword);
        return outcome(null);
    }

    private Response logout(Request request) {
        // The request's token ends; without one, its session cookies do (a new session hash).
        if (request.bearerToken == null || mStore.tokens.remove(request.bearerToken) == null) {
            mStore.users.get(request.userId).hash = Store.newSecret();
        }
        String pushToken = request.form("hash_code");
        if (pushToken != null) {
            mStore.pushRegistrations.remove(pushToken);
        }
        return outcome(null);
    }
}
