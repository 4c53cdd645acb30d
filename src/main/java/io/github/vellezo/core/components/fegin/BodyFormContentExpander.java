/*
 * Turns a user POJO into a form-urlencoded body string for a Feign parameter. expand converts the
 * object to a property map with PojoUtil and joins each entry as a pair, with '&' between pairs.
 * Array and collection values become one repeated key=value pair per element, and a null value
 * becomes a bare key. A null argument yields an empty string, and any other non-POJO value throws.
 */
package io.github.vellezo.core.components.fegin;

import feign.Param;
import feign.form.util.PojoUtil;
import feign.template.UriUtils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class BodyFormContentExpander implements Param.Expander {
    private static final char QUERY_DELIMITER = '&';
    private static final char EQUAL_SIGN = '=';

    @Override
    public String expand(Object value) {
        if (value == null) {
            return "";
        }
        if (PojoUtil.isUserPojo(value)) {
            Map<String, Object> bodyMap = PojoUtil.toMap(value);
            StringBuilder bodyData = new StringBuilder();
            for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {
                // Null entries and null keys are skipped before the delimiter check, so they add
                // neither a pair nor a stray '&'.
                if (entry == null || entry.getKey() == null) {
                    continue;
                }

                if (bodyData.length() > 0) {
                    bodyData.append(QUERY_DELIMITER);
                }

                bodyData.append(createKeyValuePair(entry));
            }

            return bodyData.toString();
        }

        throw new UnsupportedOperationException("Un Support TYPE, only userPojo");
    }

    private String createKeyValuePair(Map.Entry<String, Object> entry) {
        String encodedKey = encode(entry.getKey());
        Object value = entry.getValue();

        // A null value gives the key with no '=', so a property name set to null is written as
        // just "name".
        if (value == null) {
            return encodedKey;
        }

        if (value.getClass().isArray()) {
            return createKeyValuePairFromArray(encodedKey, value);
        }

        if (value instanceof Collection) {
            return createKeyValuePairFromCollection(encodedKey, value);
        }

        // Scalar values are written through toString and then URI-encoded, as keys are.
        return encodedKey + EQUAL_SIGN + encode(value);
    }

    private static String encode(Object value) {
        return UriUtils.encode(value.toString());
    }

    private String createKeyValuePairFromCollection(String key, Object values) {
        Collection collection = (Collection) values;
        // The collection is copied to an Object[] so the same array path handles both kinds.
        Object[] array = collection.toArray(new Object[]{});
        return createKeyValuePairFromArray(key, array);
    }

    private String createKeyValuePairFromArray(String key, Object values) {
        StringBuilder result = new StringBuilder();

        // Array.get also reads primitive arrays, boxing each element.
        for (int index = 0; index < Array.getLength(values); index++) {
            Object value = Array.get(values, index);
            if (value != null) {
                if (result.length() > 0) {
                    result.append(QUERY_DELIMITER);
                }
                // The key arrives already encoded and null elements are dropped, so key tags with
                // ["a", null, "b"] gives "tags=a&tags=b".
                result.append(key).append(EQUAL_SIGN).append(encode(value));
            }
        }

        return result.toString();
    }
}
