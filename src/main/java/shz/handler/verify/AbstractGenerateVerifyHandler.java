/*
 * Caches a generated verification value under the param's key until its expiry timestamp, then
 * checks and consumes it on verify; subclasses supply the generation step.
 */
package shz.handler.verify;

import shz.Validator;
import shz.cache.Cache;
import shz.cache.LruCache;
import shz.msg.ClientFailure;

public abstract class AbstractGenerateVerifyHandler<K, V, T extends VerifyParam<K, V>> implements GenerateVerifyHandler<T> {
    private final Cache<K, V> cache;

    protected AbstractGenerateVerifyHandler(Cache<K, V> cache) {
        this.cache = cache;
    }

    protected AbstractGenerateVerifyHandler() {
        this(new LruCache<>(1024));
    }

    @Override
    public final void generate(T param) {
        // generate0 runs before put, so whatever it sets on param is what gets cached.
        generate0(param);
        cache.put(param.key(), param.value(), param.expireTimestamp());
    }

    protected abstract void generate0(T param);

    @Override
    public final void verify(T param) {
        K key = param.key();
        V value = cache.get(key, param.expireTimestamp());
        // A blank or missing stored value fails as expired before comparison; on a mismatch the
        // entry is kept, and it is deleted only after a successful match, making each value
        // single-use.
        ClientFailure.INVALID_VERIFY_CODE.requireNon(Validator.isBlank(value));
        ClientFailure.ERROR_VERIFY_CODE.requireNon(Validator.nonEquals(value, param.value()));
        cache.delete(key);
    }
}
