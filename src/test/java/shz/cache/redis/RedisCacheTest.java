/*
 * Checks the proxied UserService against the map-backed cache; JUnit builds a new instance per
 * test, so each starts with an empty store and zero loads.
 */
package shz.cache.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import example.Example;

class RedisCacheTest {
    private final Example.Loader loader = new Example.Loader();
    private final Example.UserService users = Example.cached(new Example.MapRedisCache(), loader);

    @Test
    void getTwiceLoadsOnce() {
        assertEquals("user7", users.name(7));
        assertEquals("user7", users.name(7));
        assertEquals(1, loader.loads);
    }

    @Test
    void emptyResultOrUnmatchedKeySkipsTheMethod() {
        assertNull(users.name(200));
        assertNull(users.name(200));
        assertNull(users.name(-1));
        // Only the first 200 call is expected to load; the repeat and -1, whose key fails the
        // regex, skip the loader.
        assertEquals(1, loader.loads);
    }

    @Test
    void delRunsTheMethodAndDropsTheKey() {
        users.name(7);
        users.delete(7);
        assertEquals("user7", users.name(7));
        assertEquals(3, loader.loads);
    }
}
