/*
 * Wraps an injected ObjectMapper for writing and reading JSON, turning checked IOException into
 * UncheckedIOException. Each public read overload builds a JavaType from a Class, a TypeReference,
 * a list element class or map key and value classes. All of them then go through the one private
 * reader, which returns null for null input. The mapper must be set before any call, since there
 * is no default.
 */
package io.github.vellezo.core.boot.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Jackson简单封装, on the ObjectMapper it holds
 */
@Data
public class JacksonUtil {

    private ObjectMapper objectMapper;

    public String toJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * A null json, what a cache miss gives, reads as null.
     */
    public <T> T readValue(String json, Class<T> tClass) {
        return readValue(json, objectMapper.constructType(tClass));
    }

    public <T> T readValue(String json, TypeReference<T> typeReference) {
        return readValue(json, objectMapper.getTypeFactory().constructType(typeReference));
    }

    /**
     * Builds a List type of elementClass so that elements are bound to that class. For example,
     * "[1,2]" with Long.class gives Long values, whereas reading with List.class would give
     * Integer.
     */
    public <T> List<T> readList(String json, Class<T> elementClass) {
        return readValue(json, getListType(elementClass));
    }

    /**
     * JSON property names are converted to keyClass, so {"3":4} read with Long keys gives a key of
     * 3L.
     */
    public <K, V> Map<K, V> readMap(String json, Class<?> keyClass, Class<?> valueClass) {
        return readValue(json, objectMapper.getTypeFactory().constructMapType(Map.class, keyClass, valueClass));
    }

    public JavaType getListType(Class<?> elementClass) {
        return objectMapper.getTypeFactory().constructCollectionType(List.class, elementClass);
    }

    private <T> T readValue(String json, JavaType javaType) {
        if (json == null) {
            return null;
        }
        try {
            return objectMapper.readValue(json, javaType);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
