// Stand-in for Firebase Performance's URL instrumentation (com.google.firebase:firebase-perf): no
// tracing here, the real URL connection does the work. As on Android, where no content handler is
// installed, the content is the connection's input stream (the JVM would decode images instead).
package com.google.firebase.perf.network;

import java.io.IOException;
import java.net.URL;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object getContent(URL url) throws IOException {
        return url.openConnection().getInputStream();
    }
}
