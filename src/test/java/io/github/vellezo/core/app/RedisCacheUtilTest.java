/*
 * Round-trips values through RedisCacheUtil against a live Redis. Objects, lists and maps are
 * stored as JSON and read back by Class, TypeReference, element type or key and value types.
 * Further tests check the expiry placed on keys: a three-day default, or the timeout the caller
 * gives. They also check that every read method returns null for a missing key.
 */
package io.github.vellezo.core.app;

import com.fasterxml.jackson.core.type.TypeReference;

import io.github.vellezo.core.boot.redis.RedisCacheUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Needs Redis on 127.0.0.1:6379.
 */
@SpringBootTest(classes = TestApplication.class)
class RedisCacheUtilTest {

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Test
    void cachesJsonAndReadsItBack() {
        DemoUser user = new DemoUser();
        user.setId(7L);
        user.setName("ann");
        redisCacheUtil.cacheObjectToJson("boot-core:bean", user);
        // The comparison uses DemoUser's Lombok equals, so a faithful round-trip compares equal.
        assertEquals(user, redisCacheUtil.getCacheObject("boot-core:bean", DemoUser.class));

        redisCacheUtil.cacheObjectToJson("boot-core:list", Arrays.asList(1L, 2L), 10, TimeUnit.MINUTES);
        // The same stored JSON reads as a List of Long either through the element-class helper or
        // through a TypeReference.
        assertEquals(Arrays.asList(1L, 2L), redisCacheUtil.getCacheObjectList("boot-core:list", Long.class));
        assertEquals(Arrays.asList(1L, 2L), redisCacheUtil.getCacheObject("boot-core:list", new TypeReference<List<Long>>() {
        }));

        // Map keys are stored as JSON property names such as "3", and getCacheMap converts them
        // back to Long.
        redisCacheUtil.cacheObjectToJson("boot-core:map", Collections.singletonMap(3L, user));
        Map<Long, DemoUser> map = redisCacheUtil.getCacheMap("boot-core:map", Long.class, DemoUser.class);
        assertEquals(user, map.get(3L));
    }

    @Test
    void expiresAfterThreeDaysOrTheGivenTimeout() {
        redisCacheUtil.cacheObjectToJson("boot-core:default", "v");
        // The TTL is read just after the write, so it must fall within the last minute below three
        // days: above 259140 and at most 259200 seconds.
        long defaultTtl = redisCacheUtil.getStringRedisTemplate().getExpire("boot-core:default", TimeUnit.SECONDS);
        assertTrue(defaultTtl > TimeUnit.DAYS.toSeconds(3) - 60 && defaultTtl <= TimeUnit.DAYS.toSeconds(3), "ttl " + defaultTtl);

        redisCacheUtil.cacheObjectToJson("boot-core:timeout", "v", 90, TimeUnit.SECONDS);
        long ttl = redisCacheUtil.getStringRedisTemplate().getExpire("boot-core:timeout", TimeUnit.SECONDS);
        // The 90-second timeout must still show more than 30 seconds left, which allows for a slow
        // run.
        assertTrue(ttl > 30 && ttl <= 90, "ttl " + ttl);
    }

    @Test
    void missingKeyReadsAsNull() {
        // Deleting first makes the key absent even if an earlier run left it behind.
        redisCacheUtil.getStringRedisTemplate().delete("boot-core:missing");
        assertNull(redisCacheUtil.getCacheObject("boot-core:missing", DemoUser.class));
        assertNull(redisCacheUtil.getCacheObjectList("boot-core:missing", Long.class));
        assertNull(redisCacheUtil.getCacheMap("boot-core:missing", Long.class, Long.class));
    }
}
