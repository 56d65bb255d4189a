/*
 * A code and message that requireNon throws as a PRException when its condition is true.
 */
package shz.msg;

import shz.PRException;

public interface ClientFailureMsg {

    int code();

    String msg();

    default void requireNon(boolean condition) {
        if (condition) {
            throw new PRException(code(), msg(), null);
        }
    }
}
