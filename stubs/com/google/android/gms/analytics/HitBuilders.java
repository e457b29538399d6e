// Stands in for Google Analytics v4's HitBuilders (obfuscated names as GaHandler calls them):
// each builder collects a hit's fields and a() builds them.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {

        Map<String, String> fields = new HashMap<>();

        HitBuilder(String type) {
            fields.put("type", type);
        }

        public Map<String, String> a() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }

        /** custom metric */
        public ScreenViewBuilder a(int index, int value) {
            fields.put("metric" + index, String.valueOf(value));
            return this;
        }

        /** custom dimension */
        public ScreenViewBuilder a(int index, String value) {
            fields.put("dimension" + index, value);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder {

        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder a(String description) {
            fields.put("description", description);
            return this;
        }

        public ExceptionBuilder a(boolean fatal) {
            fields.put("fatal", String.valueOf(fatal));
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder a(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder b(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder c(String label) {
            fields.put("label", label);
            return this;
        }
    }
}
