/*
 * Stand-in for the app's backend (the real server can't be had): feedback.
 */
package br.com.velvilor.stubserver;

import br.com.velvilor.stubserver.Router.Request;
import br.com.velvilor.stubserver.Router.Response;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * POST /v2/comment/feedback/v/2 keeps the signed-in user's feedback (text required) in the
 * Store's feedback.
 */
final class PrivacyHandlers {

    private final Store mStore;

    private PrivacyHandlers(Store store) {
        mStore = store;
    }

    static void register(Router router, Store store) {
        PrivacyHandlers handlers = new PrivacyHandlers(store);
        router.auth("POST", "/v2/comment/feedback/v/2", handlers::feedback);
    }

    private Response feedback(Request request) {
        String text = request.form("feedback_text");
        if (text == null || text.isBlank()) {
            return Response.error(400, "feedback_text is required");
        }
        mStore.feedback.add(Map.of("user", request.userId, "text", text,
                "category", String.valueOf(request.form("feedback_category"))));
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        return Response.json(body);
    }
}
