// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (a configuration service).
// The app only obtains the instance; it fetches nothing.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }
}
