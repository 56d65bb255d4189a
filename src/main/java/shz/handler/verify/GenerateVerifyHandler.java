/*
 * Pairs generate with verify on one parameter type, as SmsHandler does for codes.
 */
package shz.handler.verify;

public interface GenerateVerifyHandler<T> {

    void generate(T param);

    void verify(T param);
}
