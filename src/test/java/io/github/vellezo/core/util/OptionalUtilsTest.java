/*
 * Checks that getOrElse returns the fallback when the supplier throws a NullPointerException, or
 * null when no fallback is given, and otherwise returns the supplier's own value.
 */
package io.github.vellezo.core.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class OptionalUtilsTest {

    @Test
    void fallsBackOnNullPointer() {
        String missing = null;
        assertEquals(1, OptionalUtils.getOrElse(() -> missing.length(), 1));
        assertNull(OptionalUtils.getOrElse(() -> missing.length()));
        assertEquals(3, OptionalUtils.getOrElse(() -> "abc".length(), 0));
    }
}
