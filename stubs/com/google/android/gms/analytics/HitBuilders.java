// Stands in for Google Analytics v4's HitBuilders, as GaHandler calls them: each builder collects a
// hit's fields and build() returns them.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    static class HitBuilder {

        /**
         * Fields are kept under plain names such as type, category and label in this stub, unlike
         * Google Analytics, whose builders store them under parameter keys such as &t, &ec and
         * &el.
         */
        Map<String, String> fields = new HashMap<>();

        HitBuilder(String type) {
            fields.put("type", type);
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder {

        public ScreenViewBuilder() {
            super("screenview");
        }

        public ScreenViewBuilder setCustomMetric(int index, int value) {
            fields.put("metric" + index, String.valueOf(value));
            return this;
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            fields.put("dimension" + index, value);
            return this;
        }
    }

    public static class ExceptionBuilder extends HitBuilder {

        public ExceptionBuilder() {
            super("exception");
        }

        public ExceptionBuilder setDescription(String description) {
            fields.put("description", description);
            return this;
        }

        public ExceptionBuilder setFatal(boolean fatal) {
            fields.put("fatal", String.valueOf(fatal));
            return this;
        }
    }

    public static class EventBuilder extends HitBuilder {

        public EventBuilder() {
            super("event");
        }

        public EventBuilder setCategory(String category) {
            fields.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            fields.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            fields.put("label", label);
            return this;
        }
    }
}
