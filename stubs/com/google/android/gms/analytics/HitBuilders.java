/*
 * Stand-in for Google Analytics' HitBuilders: an event hit as a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.Map;
import java.util.TreeMap;

public final class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> params = new TreeMap<String, String>();

        public EventBuilder setCategory(String category) {
            // Plain key names here, unlike the real builder, which uses &ec-style parameter keys.
            params.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            params.put("label", label);
            return this;
        }

        public Map<String, String> build() {
            return new TreeMap<String, String>(params);
        }
    }
}
