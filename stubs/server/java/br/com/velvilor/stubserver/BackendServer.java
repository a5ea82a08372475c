/*
 * Stand-in for the app's backend (the real server can't be had): a small working replacement that
 * answers the app's endpoints from in-memory state seeded from /seed.json.
 */
package br.com.velvilor.stubserver;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: an HTTP server on the loopback address. Tests start it in-process on a
 * free port (start(0)) and point the app at url() through the system property
 * "velvilor.api.url"; main() runs it alone.
 */
public final class BackendServer {

    /** A plain 64x64 PNG, one opaque blue-grey square, served for every image link the state hands out. */
    private static final byte[] PLACEHOLDER_SQUARE = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAUElEQVR42u3PMQ0AAAgDsPm/EMGNRiRwkzSpgaZ6XouAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAgICAwGUB6BQhwyWjew4AAAAASUVORK5CYII=");

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private final Router mRouter = new Router();
    private final String mUrl;

    private BackendServer(int port) throws IOException {
        try (InputStream seed = BackendServer.class.getResourceAsStream("/seed.json")) {
            if (seed == null) {
                throw new IOException("seed.json is not on the class path");
            }
            mStore = Store.load(seed);
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        mUrl = "http://" + host + ":" + mServer.getAddress().getPort() + "/";
        mStore.baseUrl = mUrl;

        AuthHandlers.register(mRouter, mStore);
        ListHandlers.register(mRouter, mStore);
        CouponHandlers.register(mRouter, mStore);
        OfferHandlers.register(mRouter, mStore);
        FilterHandlers.register(mRouter, mStore);
        UserHandlers.register(mRouter, mStore);
        MainHandlers.register(mRouter, mStore);
        SearchHandlers.register(mRouter, mStore);
        OfferDetailHandlers.register(mRouter, mStore);
        ForumHandlers.register(mRouter, mStore);
        WishlistHandlers.register(mRouter, mStore);
        SubmitHandlers.register(mRouter, mStore);
        NotificationHandlers.register(mRouter, mStore);
        SettingsHandlers.register(mRouter, mStore);
        PrivacyHandlers.register(mRouter, mStore);
        ProfileHandlers.register(mRouter, mStore);
        mRouter.open("GET", "/static/img/.+", request -> new Router.Response(200, "image/png", PLACEHOLDER_SQUARE));
        OnboardingHandlers.register(mRouter, mStore);

        mExecutor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
        mServer.start();
    }

    /**
     * Starts a server on the port (0: a free one), with a fresh copy of the seeded state.
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return mUrl;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Router.Response response;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Router.Request request = new Router.Request(exchange.getRequestMethod(),
                    exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders().getFirst("Cookie"),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            synchronized (mStore) {
                response = mRouter.dispatch(request, mStore);
            }
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            // Unparsable numbers or JSON in the request.
            response = Router.Response.error(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            response = Router.Response.error(500, "server error: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType());
        response.cookies().forEach(cookie -> exchange.getResponseHeaders().add("Set-Cookie", cookie));
        exchange.sendResponseHeaders(response.status(), response.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body());
        }
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }
}
