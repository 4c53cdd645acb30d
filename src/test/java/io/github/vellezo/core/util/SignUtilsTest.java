/*
 * Checks that buildSign hashes the parameters as sorted key=value pairs with the salt appended,
 * and that validateSign accepts only the matching salt.
 */
package io.github.vellezo.core.util;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.util.DigestUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SignUtilsTest {

    @Test
    void signsSortedPairsWithSaltAndValidates() {
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("A", "x");
        params.put("c", null);
        // The expected input has keys in ordinal order (A before b), the null value of c written
        // as empty, and the salt appended with no separator, giving c=salt.
        String expected = DigestUtils.md5DigestAsHex("A=x&b=2&c=salt".getBytes(StandardCharsets.UTF_8));
        assertEquals(expected, SignUtils.buildSign(params, "salt"));

        // A sign entry already in the map must not change the digest.
        params.put(SignUtils.PARAM_SIGN, expected);
        assertEquals(expected, SignUtils.buildSign(params, "salt"));
        assertTrue(SignUtils.validateSign(params, "salt"));
        assertFalse(SignUtils.validateSign(params, "pepper"));

        assertNull(SignUtils.buildSign(new HashMap<>(), "salt"));
        assertFalse(SignUtils.validateSign(new HashMap<>(), "salt"));
    }
}
