/*
 * Checks the DecodeCodeToDesc serializer annotation. The field's value is matched against an enum
 * field named by sourceFiled, and the matching constant's targetFiled value is written as an extra
 * property beside the original.
 */
package io.github.vellezo.core.serialize.jackson;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.AllArgsConstructor;
import lombok.Data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DecodeCodeToDescTest {

    enum PayType {
        CASH(1, "cash"), CARD(2, "card");

        private final int code;
        private final String desc;

        PayType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }

    @Data
    @AllArgsConstructor
    static class Order {
        /**
         * Without filedCustom, the extra property is named after the field plus "Desc", as
         * payTypeDesc shows.
         */
        @DecodeCodeToDesc(enumClass = PayType.class, sourceFiled = "code", targetFiled = "desc")
        private Object payType;
        /**
         * filedCustom names the extra property, and the String "1" still matches code 1, giving
         * payName "cash".
         */
        @DecodeCodeToDesc(enumClass = PayType.class, sourceFiled = "code", targetFiled = "desc", filedCustom = "payName")
        private String backup;
    }

    private final ObjectMapper objectMapper = new ObjectMapper();

    @Test
    void writesDescriptionBesideCode() throws Exception {
        assertEquals("{\"payType\":2,\"payTypeDesc\":\"card\",\"backup\":\"1\",\"payName\":\"cash\"}",
                objectMapper.writeValueAsString(new Order(2, "1")));
        // Code 9 matches no constant and a null backup has nothing to decode, so neither gets an
        // extra property.
        assertEquals("{\"payType\":9,\"backup\":null}", objectMapper.writeValueAsString(new Order(9, null)));
        // A Long value of 2 makes serialization fail with JsonMappingException, whereas the
        // Integer 2 and the String "1" above both decode.
        assertThrows(JsonMappingException.class, () -> objectMapper.writeValueAsString(new Order(2L, null)));
    }
}
