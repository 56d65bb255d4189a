/*
 * Adds a database index and a hash key to CacheParam, and narrows the operation to a Jco constant.
 */
package shz.cache.redis;

import java.util.concurrent.TimeUnit;

import shz.cache.CacheParam;

public class RedisCacheParam extends CacheParam {
    public final int db;
    public final String hashKey;

    public RedisCacheParam(Jco operate, String key, int db, long time, TimeUnit unit, String[] regexes, String hashKey) {
        super(operate, key, time, unit, regexes);
        this.db = db;
        this.hashKey = hashKey;
    }
}
