/*
 * Supplies the key, value and expiry timestamp a verification value is stored and checked under.
 */
package shz.handler.verify;

public interface VerifyParam<K, V> {

    K key();

    V value();

    long expireTimestamp();

}
