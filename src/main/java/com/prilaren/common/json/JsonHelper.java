/*
 * Wraps one shared Jackson ObjectMapper that reads JSON into typed values and writes objects back
 * out. The mapper skips unknown JSON properties and leaves null fields out of its output, so every
 * caller shares that lenient format.
 */
package com.prilaren.common.json;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonHelper {
    /**
     * Public and mutable; JsonDao uses it directly to inspect types, and any change to its
     * settings affects every caller.
     */
    public static ObjectMapper mapper = new ObjectMapper();


    static {
        // Extra keys are skipped rather than failing, so {"a":1,"b":2} reads into a type that has
        // only a.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                false);
        // Null fields are left out, so a round trip drops them instead of writing null.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * The TypeReference form keeps generic arguments such as List<Foo>, which the Class form
     * cannot express.
     */
    public static <T> T fromJson(String str, TypeReference<T> t) throws JsonParseException,
            JsonMappingException, IOException {
        return mapper.readValue(str, t);
    }

    public static <T> T fromJson(String str, Class<T> clazz) throws JsonParseException,
            JsonMappingException, IOException {
        return mapper.readValue(str, clazz);
    }

    public static String toJson(Object obj) throws IOException {
        return mapper.writeValueAsString(obj);
    }
}
