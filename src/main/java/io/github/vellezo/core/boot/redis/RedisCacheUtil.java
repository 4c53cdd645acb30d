/*
 * Stores objects in Redis as JSON strings and reads them back as typed objects, lists, maps or
 * generic types. Each write turns the value into JSON with JacksonUtil and hands it to the string
 * template's value operations with an expiry. Each read fetches the raw string by key and passes
 * it to the matching JacksonUtil reader.
 */
package io.github.vellezo.core.boot.redis;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.vellezo.core.boot.json.JacksonUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.Data;

import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.lang.NonNull;

/**
 * Redis简单封装
 *
 */
@Data
public class RedisCacheUtil {
  private final StringRedisTemplate stringRedisTemplate;
  private final JacksonUtil jacksonUtil;
  /**
   * Fetched once in the constructor and shared by every read and write below.
   */
  private ValueOperations<String, String> valueOperations;
  /**
   * Paired with TimeUnit.DAYS by the two-argument overload, so entries written without a timeout
   * expire after three days.
   */
  private static final long DEFAULT_CACHE_TIME_DAY = 3;

  public RedisCacheUtil(StringRedisTemplate stringRedisTemplate, JacksonUtil jacksonUtil) {
    this.stringRedisTemplate = stringRedisTemplate;
    this.jacksonUtil = jacksonUtil;
    this.valueOperations = stringRedisTemplate.opsForValue();
  }

  /**
   * The timeout and unit go straight to Redis as the key's expiry, replacing any earlier value and
   * expiry under the same key.
   */
  public void cacheObjectToJson(@NonNull String key, @NonNull Object value, long timeout, TimeUnit unit) {
    valueOperations.set(key, jacksonUtil.toJson(value), timeout, unit);
  }

  public void cacheObjectToJson(@NonNull String key, @NonNull Object value) {
    cacheObjectToJson(key, value, DEFAULT_CACHE_TIME_DAY, TimeUnit.DAYS);
  }

  public <T> T getCacheObject(String key, Class<T> tClass) {
    return jacksonUtil.readValue(valueOperations.get(key), tClass);
  }

  public <T> List<T> getCacheObjectList(String key, Class<T> elementClass) {
    return jacksonUtil.readList(valueOperations.get(key), elementClass);
  }

  /**
   * keyClass and valueClass are untyped, so K and V are inferred from the call site and not
   * checked against these classes.
   */
  public <K, V> Map<K, V> getCacheMap(String key, Class<?> keyClass, Class<?> valueClass) {
    return jacksonUtil.readMap(valueOperations.get(key), keyClass, valueClass);
  }

  public <T> T getCacheObject(String key, TypeReference<T> typeReference) {
    return jacksonUtil.readValue(valueOperations.get(key), typeReference);
  }
}
