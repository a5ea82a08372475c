// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which is not served
// and needs a server. It answers from the values it holds: defaults given to setDefaultsAsync, and
// "remote" values read once from the file named by the system property "velvilor.remoteconfig"
// (a .properties file, or a JSON object), if set. Remote values win over defaults. fetch/activate
// do no network work and return completed real Tasks (play-services-tasks).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** System property naming a .properties or JSON file of remote values. */
    public static final String SOURCE_PROPERTY = "velvilor.remoteconfig";

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> remote = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            FirebaseRemoteConfig config = new FirebaseRemoteConfig();
            // Remote values come from the file only here, on the first call; the public class gets
            // them from the server through fetch and activate.
            config.remote.putAll(loadSource());
            instance = config;
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        if (values != null) {
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    Object v = e.getValue();
                    defaults.put(e.getKey(), v instanceof byte[]
                            ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v));
                }
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /**
     * Always true here, even with nothing fetched; the public class completes with false when no
     * newer fetched values were activated.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(Boolean.TRUE);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(Boolean.TRUE);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        try {
            // A remote value that is neither true-like nor false-like gives false here and skips
            // the default; the public class falls back to the default instead.
            return getValue(key).asBoolean();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = key == null ? null : remote.get(key);
        if (value != null) {
            return new Value(value, VALUE_SOURCE_REMOTE);
        }
        value = key == null ? null : defaults.get(key);
        if (value != null) {
            return new Value(value, VALUE_SOURCE_DEFAULT);
        }
        return new Value("", VALUE_SOURCE_STATIC);
    }

    private static Map<String, String> loadSource() {
        String path = System.getProperty(SOURCE_PROPERTY);
        try {
            if (path != null && !path.isEmpty()) {
                try (InputStream in = new FileInputStream(new File(path))) {
                    return parse(readAll(in), path.endsWith(".properties"));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read remote config values from " + path, e);
        }
        return new HashMap<>();
    }

    private static Map<String, String> parse(byte[] content, boolean properties)
            throws IOException, JSONException {
        Map<String, String> values = new HashMap<>();
        String text = new String(content, StandardCharsets.UTF_8).trim();
        // Without the .properties suffix, text starting with { is read as JSON:
        // {"a":{"b":1},"c":null,"d":2} gives a={"b":1} and d=2, and any other text is read as
        // properties.
        if (!properties && text.startsWith("{")) {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value == JSONObject.NULL) {
                    continue;
                }
                values.put(key, value instanceof JSONObject || value instanceof JSONArray
                        ? value.toString() : String.valueOf(value));
            }
        } else {
            Properties props = new Properties();
            props.load(new InputStreamReader(new ByteArrayInputStream(content), StandardCharsets.UTF_8));
            for (String key : props.stringPropertyNames()) {
                values.put(key, props.getProperty(key));
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public String asString() {
            return value;
        }

        @Override
        public boolean asBoolean() {
            if (source == VALUE_SOURCE_STATIC) {
                return false;
            }
            String v = value.trim();
            if (TRUE.matcher(v).matches()) {
                return true;
            }
            if (FALSE.matcher(v).matches()) {
                return false;
            }
            throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
        }

        @Override
        public int getSource() {
            return source;
        }
    }
}
