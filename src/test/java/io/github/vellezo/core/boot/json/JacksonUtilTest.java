/*
 * Unit tests for JacksonUtil on a plain ObjectMapper. They cover serialization, typed reads
 * through each overload, null input, and malformed JSON.
 */
package io.github.vellezo.core.boot.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class JacksonUtilTest {

    private final JacksonUtil jacksonUtil = new JacksonUtil();

    {
        // JacksonUtil only wraps a mapper and has no default one, so it must be set before any
        // test method runs.
        jacksonUtil.setObjectMapper(new ObjectMapper());
    }

    @Test
    void writesAndReadsBack() {
        String json = jacksonUtil.toJson(Collections.singletonMap("a", Collections.singletonList(1L)));
        assertEquals("{\"a\":[1]}", json);

        // The TypeReference keeps the full generic type, so elements come back as Long. Reading
        // the same JSON with Map.class leaves them as Integer 1, as the next assertion shows.
        Map<String, List<Long>> typed = jacksonUtil.readValue(json, new TypeReference<Map<String, List<Long>>>() {
        });
        assertEquals(Long.class, typed.get("a").get(0).getClass());
        assertEquals(Collections.singletonMap("a", Collections.singletonList(1)), jacksonUtil.readValue(json, Map.class));

        List<Long> list = jacksonUtil.readList("[1,2]", Long.class);
        assertEquals(Long.class, list.get(1).getClass());
        // Key "3" is converted to Long 3, so get(3L) finds the value 4.
        Map<Long, Long> map = jacksonUtil.readMap("{\"3\":4}", Long.class, Long.class);
        assertEquals(4L, map.get(3L));
        // getListType also works with convertValue: the string "5" is coerced to Long 5.
        List<Long> converted = jacksonUtil.getObjectMapper().convertValue(Collections.singletonList("5"), jacksonUtil.getListType(Long.class));
        assertEquals(5L, converted.get(0));
    }

    @Test
    void nullReadsAsNullAndBadJsonThrowsUnchecked() {
        assertNull(jacksonUtil.readValue(null, String.class));
        assertNull(jacksonUtil.readList(null, String.class));
        // Truncated JSON "{" comes out as UncheckedIOException, not as a checked exception.
        assertThrows(UncheckedIOException.class, () -> jacksonUtil.readValue("{", Map.class));
    }
}
