// Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo, which no reachable registry
// serves: the state of the remote config client.
package com.google.firebase.remoteconfig;

/**
 * The settings the remote config client held when getInfo() was called.
 */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings configSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }
}
