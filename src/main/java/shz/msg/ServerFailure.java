/*
 * Enum of fixed server failures, each a code and message that PRException.of turns into an
 * exception without a cause.
 */
package shz.msg;

public enum ServerFailure implements ServerFailureMsg {

    UnsupportedOperationException(500, "不支持的操作"),
    ;

    private final int code;
    private final String msg;

    ServerFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }
}
