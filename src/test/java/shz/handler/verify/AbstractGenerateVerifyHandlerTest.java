/*
 * Checks a generated SMS code across its life, wrong code, one good use, then rejection, and
 * LruCache eviction and expiry.
 */
package shz.handler.verify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import example.Example.SmsCode;
import example.Example.SmsHandler;
import shz.PRException;
import shz.cache.LruCache;

class AbstractGenerateVerifyHandlerTest {

    @Test
    void generateThenVerify() {
        SmsHandler handler = new SmsHandler();
        SmsCode sent = new SmsCode(null);
        handler.generate(sent);
        PRException e = assertThrows(PRException.class, () -> handler.verify(new SmsCode("wrong")));
        assertEquals(400, e.code());
        assertEquals("验证码错误", e.getMessage());
        handler.verify(new SmsCode(sent.value()));
        // The same correct code is refused the second time with the expired message.
        e = assertThrows(PRException.class, () -> handler.verify(new SmsCode(sent.value())));
        assertEquals("验证码已失效,请重新获取", e.getMessage());
    }

    @Test
    void lruCacheDropsLeastRecentlyUsedAndExpired() {
        LruCache<String, String> cache = new LruCache<>(2);
        long later = System.currentTimeMillis() + 60000;
        cache.put("a", "1", later);
        cache.put("b", "2", later);
        // Reading a makes b the least recently used, so putting c evicts b.
        cache.get("a", later);
        cache.put("c", "3", later);
        assertNull(cache.get("b", later));
        assertEquals("1", cache.get("a", later));
        // Expiry 0 is already past, so the read returns null and drops the entry.
        cache.put("d", "4", 0);
        assertNull(cache.get("d", 0));
    }
}
