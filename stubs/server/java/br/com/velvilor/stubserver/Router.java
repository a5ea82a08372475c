/*
 * Stand-in for the app's backend (the real server can't be had): request routing.
 */
package br.com.velvilor.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps method + path pattern (a regex over the decoded path, trailing "/" dropped) to a handler.
 * Routes added with auth() need a signed-in user (bearer token or session cookies), else 401;
 * a path no route matches gets 404. Both errors are JSON.
 */
final class Router {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        Response handle(Request request);
    }

    private record Route(String method, Pattern pattern, boolean auth, Handler handler) {
    }

    /** A parsed request; groups are the path pattern's groups, userId the signed-in user. */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, String> cookies;
        final String bearerToken;
        final String body;
        String[] groups = new String[0];
        String userId;
        private Map<String, String> mForm;

        Request(String method, String path, String rawQuery, String cookieHeader, String authorization, String body) {
            this.method = method;
            this.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            this.query = parsePairs(rawQuery, "&");
            this.cookies = parsePairs(cookieHeader == null ? null : cookieHeader.replace(" ", ""), ";");
            this.bearerToken = authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : null;
            this.body = body;
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int defaultValue) {
            String value = query.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }

        /** A field of a form-encoded body. */
        String form(String name) {
            if (mForm == null) {
                mForm = parsePairs(body, "&");
            }
            return mForm.get(name);
        }

        JsonObject json() {
            return body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        private static Map<String, String> parsePairs(String text, String separator) {
            Map<String, String> pairs = new HashMap<>();
            if (text == null || text.isEmpty()) {
                return pairs;
            }
            for (String pair : text.split(separator)) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                pairs.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
            return pairs;
        }
    }

    /** An answer; cookies are Set-Cookie values. */
    record Response(int status, String contentType, byte[] body, List<String> cookies) {

        Response(int status, String contentType, byte[] body) {
            this(status, contentType, body, List.of());
        }

        Response withCookies(String... setCookies) {
            return new Response(status, contentType, body, List.of(setCookies));
        }

        static Response json(Object body) {
            return json(200, body);
        }

        static Response json(int status, Object body) {
            return new Response(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Response error(int status, String message) {
            JsonObject error = new JsonObject();
            error.addProperty("success", false);
            error.addProperty("error", message);
            return json(status, error);
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();

    /** A route anyone may call. */
    Router open(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pattern), false, handler));
        return this;
    }

    /** A route for signed-in users (anonymous accounts included). */
    Router auth(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, Pattern.compile(pattern), true, handler));
        return this;
    }

    Response dispatch(Request request, Store store) {
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (!route.method.equals(request.method) || !matcher.matches()) {
                continue;
            }
            request.groups = new String[matcher.groupCount()];
            for (int i = 0; i < request.groups.length; i++) {
                request.groups[i] = matcher.group(i + 1);
            }
            if (route.auth) {
                request.userId = store.principal(request.bearerToken, request.cookies);
                if (request.userId == null) {
                    return Response.error(401, "unauthorized");
                }
            }
            return route.handler.handle(request);
        }
        return Response.error(404, "not found: " + request.method + " " + request.path);
    }
}
