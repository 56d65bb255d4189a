/*
 * Factories turn failure messages and arbitrary throwables into this exception, and code() exposes
 * the status to callers such as tests.
 */
package shz;

import shz.msg.ServerFailureMsg;

/**
 * 带状态码和消息的运行时异常
 */
public class PRException extends RuntimeException {
    private final int code;

    public PRException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public static PRException of(ServerFailureMsg failure) {
        return new PRException(failure.code(), failure.msg(), null);
    }

    public static PRException of(Throwable t) {
        // Never wraps twice; any other throwable gets 500 and its toString as the message.
        return t instanceof PRException ? (PRException) t : new PRException(500, t.toString(), t);
    }

    public int code() {
        return code;
    }
}
