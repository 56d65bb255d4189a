/*
 * Gives subclasses two shared checks, a regex filter on the key and an emptiness test on results,
 * alongside abstract hooks for value reads, null and possible-null marks and post-call writes.
 */
package shz.cache;

import java.util.Collection;
import java.util.Map;

/**
 * 缓存管理器: the store's operations are left to the subclass.
 */
public abstract class CacheManager {

    protected abstract boolean isSelect(CacheOperate operate);

    protected abstract String getNullKey(CacheParam param);

    protected boolean notMatch(CacheParam param) {
        for (String regex : param.regexes()) {
            if (param.key().matches(regex)) {
                return false;
            }
        }
        // Empty regexes let every key through; otherwise the whole key must match one, so user:7
        // passes user:\\d+ and user:-1 does not.
        return param.regexes().length > 0;
    }

    protected boolean responseIsEmpty(Object response) {
        // A non-empty blank string such as " " does not count as empty.
        return response == null || response instanceof CharSequence && ((CharSequence) response).length() == 0
                || response instanceof Collection && ((Collection<?>) response).isEmpty()
                || response instanceof Map && ((Map<?, ?>) response).isEmpty();
    }

    protected abstract boolean isNull(CacheParam param);

    protected abstract Object get(CacheParam param);

    /**
     * Sets the possible-null mark if absent; true when this caller set it.
     */
    protected abstract boolean setPossibleNull(CacheParam param);

    protected abstract void removePossibleNull(CacheParam param);

    protected abstract void setNull(CacheParam param);

    protected abstract void after(CacheParam param, Object response);
}
