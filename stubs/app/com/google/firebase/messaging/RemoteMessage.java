// Stand-in for Firebase Messaging's RemoteMessage, which no reachable registry serves: a push
// message with its key/value data.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A message addressed to one recipient, carrying string data. Built through Builder.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Builder builder) {
        data = Collections.unmodifiableMap(new HashMap<>(builder.data));
    }

    /** The message's data; it cannot be changed. */
    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {

            private final Map<String, String> data = new HashMap<>();

        /**
         * The address is the receiving app's; a delivered message carries only its data.
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(this);
        }
    }
}
