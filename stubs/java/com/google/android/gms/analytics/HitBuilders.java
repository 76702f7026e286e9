// Stand-in for Google Analytics for Android (com.google.android.gms.analytics), compiled with the app; it sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders of analytics hits, as maps of parameter to value.
 */
public class HitBuilders {

    /**
     * An event hit: "&t" is "event", "&ec" the category, "&ea" the action.
     */
    public static class EventBuilder {

        private final Map<String, String> params = new HashMap<String, String>();

        public EventBuilder() {
            params.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            params.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            params.put("&ea", action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(params);
        }
    }
}
