/*
 * Stand-in for the app's backend (the real server can't be had): feedback and account deletion.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POST /v2/comment/feedback/v/2 keeps the signed-in user's feedback (text required); the web
 * central's account-deletion form (GET/POST /central/excluir-conta) deletes the account whose
 * e-mail and password are posted, with its sessions.
 */
final class PrivacyHandlers {

    /** Feedback received (user, text, category), in order (the running server's). */
    static final List<Map<String, String>> FEEDBACK = new ArrayList<>();

    private final Store mStore;

    private PrivacyHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        PrivacyHandlers handlers = new PrivacyHandlers(store);
        FEEDBACK.clear();
        router.auth("POST", "/v2/comment/feedback/v/2", handlers::feedback);
        router.open("GET", "/central/excluir-conta", request -> html(200, deletionForm("")));
        router.open("POST", "/central/excluir-conta", handlers::deleteAccount);
    }

    private Response feedback(Request request) {
        String text = request.form("feedback_text");
        if (text == null || text.isBlank()) {
            return Response.error(400, "feedback_text is required");
        }
        FEEDBACK.add(Map.of("user", request.userId, "text", text,
                "category", String.valueOf(request.form("feedback_category"))));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }

    private Response deleteAccount(Request request) {
        Store.User user = AuthHandlers.signIn(mStore, request.form("email"), request.form("pass"));
        if (user == null) {
            return html(403, deletionForm("<p>E-mail ou senha inválidos.</p>"));
        }
        mStore.users.remove(user.id);
        mStore.tokens.values().removeIf(user.id::equals);
        mStore.wishlists.remove(user.id);
        mStore.consents.remove(user.id);
        mStore.pushRegistrations.values().removeIf(registration -> user.id.equals(registration.get("user_id")));
        return html(200, "<h1>Conta excluída</h1>");
    }

    private static String deletionForm(String problem) {
        return "<h1>Excluir conta</h1>" + problem + "<form method=\"post\">"
                + "<input name=\"email\" type=\"email\" placeholder=\"E-mail\">"
                + "<input name=\"pass\" type=\"password\" placeholder=\"Senha\">"
                + "<button>Excluir minha conta</button></form>";
    }

    private static Response html(int status, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return new Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
