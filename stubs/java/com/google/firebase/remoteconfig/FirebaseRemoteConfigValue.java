// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (firebase-config): one value as
// held by the FirebaseRemoteConfig stand-in, with its source.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    String asString();

    boolean asBoolean() throws IllegalArgumentException;

    /** One of FirebaseRemoteConfig.VALUE_SOURCE_STATIC, _DEFAULT or _REMOTE. */
    int getSource();
}
