/*
 * Evaluates a getter chain and turns a NullPointerException into a fallback value.
 */
package io.github.vellezo.core.util;

import java.util.function.Supplier;

public class OptionalUtils {

    /**
     * 获取Optional默认值或null
     *
     * @param supplier 对象Supplier
     * @param defaultValue 默认值或null
     * @return 返回对象值,如果没有该对象,返回默认值
     */
    @SafeVarargs
    public static <T> T getOrElse(Supplier<T> supplier, T... defaultValue) {
        T res = null;
        try {
            res = supplier.get();
        } catch (NullPointerException e) {
            if (defaultValue.length > 0) {
                res = defaultValue[0];
            }
        }
        return res;
    }
}
