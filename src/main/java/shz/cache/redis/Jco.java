/*
 * Cache operations for RedisCacheable; Example's store treats DEL as removing the key.
 */
package shz.cache.redis;

import shz.cache.CacheOperate;

/**
 * REDIS缓存操作
 */
public enum Jco implements CacheOperate {
    GET, HGET, LRANGE, SMEMBERS, DEL, HDEL
}
