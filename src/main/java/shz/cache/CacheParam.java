/*
 * Per-call cache settings: operation, key, lifetime as time plus unit, and the key regexes; all
 * are fixed at construction except nullKey.
 */
package shz.cache;

import java.util.concurrent.TimeUnit;

public class CacheParam {
    private final CacheOperate operate;
    private final String key;
    private final long time;
    private final TimeUnit unit;
    private final String[] regexes;
    /**
     * Starts null and is set later; MapRedisCache builds its marker keys from it, so it must be
     * set before those hooks run.
     */
    private String nullKey;

    public CacheParam(CacheOperate operate, String key, long time, TimeUnit unit, String[] regexes) {
        this.operate = operate;
        this.key = key;
        this.time = time;
        this.unit = unit;
        this.regexes = regexes;
    }

    public CacheOperate operate() {
        return operate;
    }

    public String key() {
        return key;
    }

    public long time() {
        return time;
    }

    public TimeUnit unit() {
        return unit;
    }

    public String[] regexes() {
        return regexes;
    }

    public String nullKey() {
        return nullKey;
    }

    public void nullKey(String nullKey) {
        this.nullKey = nullKey;
    }
}
