/*
 * Code-message pair; static requireNon throws code 500, formatting its message only when the
 * condition holds.
 */
package shz.msg;

import shz.PRException;

public interface ServerFailureMsg {

    int code();

    String msg();

    static void requireNon(boolean condition, String format, Object... args) {
        if (condition) {
            throw new PRException(500, String.format(format, args), null);
        }
    }
}
