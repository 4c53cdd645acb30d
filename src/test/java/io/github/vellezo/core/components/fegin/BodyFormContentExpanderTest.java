/*
 * Checks that BodyFormContentExpander turns an object's private fields into a URL-encoded form
 * string, and how it handles null and String input.
 */
package io.github.vellezo.core.components.fegin;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BodyFormContentExpanderTest {

    /**
     * The fields cover a value that needs encoding, a collection, an object array and a primitive
     * array. Each element of a multi-valued field becomes its own key=value pair.
     */
    static class Form {
        private String a = "1 2";
        private Object b = Arrays.asList("x", "y");
        private String[] c = {"z"};
        private int[] d = {3, 4};
    }

    private final BodyFormContentExpander expander = new BodyFormContentExpander();

    @Test
    void expandsPojoToForm() {
        // The space in "1 2" is encoded as %20, not +.
        assertEquals("a=1%202&b=x&b=y&c=z&d=3&d=4", expander.expand(new Form()));
        // A null body gives an empty string, while a String body is rejected with
        // UnsupportedOperationException.
        assertEquals("", expander.expand(null));
        assertThrows(UnsupportedOperationException.class, () -> expander.expand("a=1"));
    }
}
