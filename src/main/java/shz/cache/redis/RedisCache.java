/*
 * Wraps a method call with Redis caching driven by the RedisCacheable annotation on that method.
 * execute builds a RedisCacheParam from the annotation and from arguments marked CacheKey and
 * HashKey. For read operations chosen by isSelect, it tries the cache before running the real
 * call. On a cache miss, a caller for which setPossibleNull returns true runs the call, while one
 * for which it returns false waits once for the timeout and re-checks. After the call, after
 * receives the result, and an empty result from a marker-holding caller is stored via setNull
 * before the marker is removed.
 */
package shz.cache.redis;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import shz.PRException;
import shz.Validator;
import shz.cache.Cache;
import shz.cache.CacheKey;
import shz.cache.CacheManager;
import shz.cache.CacheOperate;
import shz.cache.CacheParam;
import shz.msg.ServerFailure;

/**
 * REDIS缓存器
 *
 */
public abstract class RedisCache extends CacheManager {

    @Override
    protected boolean isSelect(CacheOperate operate) {
        // A CacheOperate that is not a Jco fails this cast with ClassCastException; DEL and HDEL
        // skip the read path, the four reads take it, and any other constant throws an
        // unsupported-operation failure.
        switch ((Jco) operate) {
            case DEL:
            case HDEL:
                return false;
            case GET:
            case HGET:
            case LRANGE:
            case SMEMBERS:
                return true;
            default:
                throw PRException.of(ServerFailure.UnsupportedOperationException);
        }
    }

    @Override
    protected final String getNullKey(CacheParam param) {
        // Joins cache key and hash key with a colon, e.g. key user:1 and hash key name give
        // user:1:name.
        return param.key() + ":" + ((RedisCacheParam) param).hashKey;
    }

    public final Object execute(Method method, Object[] args, Function<Object[], Object> func) {
        RedisCacheable cacheable = method.getAnnotation(RedisCacheable.class);
        if (cacheable == null) {
            return func.apply(args);
        }
        Jco operate = cacheable.operate();
        Parameter[] parameters = method.getParameters();
        String key = Cache.generateKey(cacheable.key(), args, parameters, CacheKey.class, CacheKey::keys);
        // The hash key is built with an empty prefix from HashKey-marked arguments, while the main
        // key uses the annotation's key plus CacheKey-marked arguments.
        RedisCacheParam cacheParam = new RedisCacheParam(operate, key, cacheable.db(), cacheable.time(), cacheable.unit(), cacheable.regexes(), Cache.generateKey("", args, parameters, HashKey.class, HashKey::keys));
        Class<?> returnType = method.getReturnType();
        boolean possible = false;
        Object response = null;
        if (isSelect(operate)) {
            if (notMatch(cacheParam)) {// 不匹配
                return Validator.empty(returnType);
            }
            // The null key must be stored on cacheParam before the isNull and setNull calls that
            // follow.
            cacheParam.nullKey(getNullKey(cacheParam));
            if (isNull(cacheParam)) {// null缓存已存在
                return Validator.empty(returnType);
            }
            response = get(cacheParam);
            if (responseIsEmpty(response)) {// 缓存为空
                // possible records whether this caller set the possible-null marker; only then
                // does the finally block write a null entry and remove the marker.
                if (!(possible = setPossibleNull(cacheParam))) {// 设置可能null失败，等待后查
                    CountDownLatch latch = new CountDownLatch(1);
                    try {
                        // Nothing counts this latch down, so await just sleeps up to the
                        // annotation's timeout in its unit; an interrupt restores the flag and
                        // falls through to the re-check.
                        latch.await(cacheable.timeout(), cacheable.unit());
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (isNull(cacheParam)) {// null缓存已存在
                        return Validator.empty(returnType);
                    }
                    response = get(cacheParam);
                    if (responseIsEmpty(response)) {// 缓存再次为空
                        if (!(possible = setPossibleNull(cacheParam))) {// 设置可能null失败
                            return Validator.empty(returnType);
                        }
                    } else {// 等待的期间非null了
                        return response;
                    }
                }
            } else {// 命中缓存且非null
                return response;
            }
        }
        // Reached for write operations, or for reads where this caller holds the marker; any
        // Throwable from func is rethrown wrapped in PRException.
        try {
            response = func.apply(args);
            return response;
        } catch (Throwable t) {
            throw PRException.of(t);
        } finally {
            // after runs even when func threw, with response still null then; the nested finally
            // removes the marker even if after or setNull throws.
            try {
                after(cacheParam, response);
            } finally {
                if (possible) {
                    try {
                        if (responseIsEmpty(response)) {
                            setNull(cacheParam);
                        }
                    } finally {
                        removePossibleNull(cacheParam);
                    }
                }
            }
        }
    }

}
