/*
 * Builds and checks an MD5 signature over a parameter map. Keys are sorted case-insensitively, the
 * sign entry is skipped, the pairs are joined as key=value with &, and the salt is appended
 * directly. The UTF-8 bytes are then hashed to lowercase hex. validateSign rebuilds the signature
 * from the same map and compares it with the map's sign value.
 */
package io.github.vellezo.core.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.DigestUtils;

public final class SignUtils {

    private static final Logger log = LoggerFactory.getLogger(SignUtils.class);

    public static final String PARAM_SIGN = "sign";

    /**
     * 创建签名
     *
     * @param params params
     * @param salt   salt
     * @return null or digest
     */
    public static String buildSign(Map<String, Object> params, String salt) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        // The sorted copy keeps key order deterministic. For example, {b=2, A=1, sign=x} with salt
        // s is signed over "A=1&b=2s".
        params = sortMapByKey(params);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : params.keySet()) {
            if (key.equals(PARAM_SIGN)) {
                continue;
            }
            stringBuilder.append(key).append("=");
            // A null value is signed as an empty value, e.g. "k=".
            stringBuilder.append(Optional.ofNullable(params.get(key)).orElse("")).append("&");
        }
        // Drops the trailing &. If sign is the only key, the builder is empty here and only the
        // salt is hashed.
        if (stringBuilder.length() > 0) {
            stringBuilder.setLength(stringBuilder.length() - 1);
        }
        if (log.isDebugEnabled()) {
            log.debug("待加密字符串  " + stringBuilder.toString());
        }
        // The salt is appended with no separator; a null salt adds the text "null".
        stringBuilder.append(salt);

        String sign = DigestUtils.md5DigestAsHex(stringBuilder.toString().getBytes(StandardCharsets.UTF_8));
        if (log.isDebugEnabled()) {
            log.debug("加密字符串  local: {}", sign);
        }
        return sign;
    }

    /**
     * 验证签名
     *
     * @param params params
     * @param salt   salt
     * @return boolean result
     */
    public static boolean validateSign(Map<String, Object> params, String salt) {
        String localSign = buildSign(params, salt);
        // A missing sign is compared as an empty string, which never equals a 32-character hex
        // digest.
        String originSign = String.valueOf(Optional.ofNullable(params.get(PARAM_SIGN)).orElse(""));
        if (log.isDebugEnabled()) {
            log.debug("加密字符串  origin: {} ", originSign);
        }
        // localSign is null only for an empty or null map, which then fails validation.
        if (localSign != null) {
            // MessageDigest.isEqual compares the two byte arrays as a whole and returns true only
            // if they have equal length and contents.
            return MessageDigest.isEqual(localSign.getBytes(StandardCharsets.UTF_8),
                    originSign.getBytes(StandardCharsets.UTF_8));
        }
        return false;
    }

    private static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Keys that differ only in case collapse into one entry, and whichever is copied last
        // keeps its value.
        Map<String, Object> sortMap = new TreeMap<>(String::compareToIgnoreCase);
        sortMap.putAll(map);
        return sortMap;
    }

    private SignUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
