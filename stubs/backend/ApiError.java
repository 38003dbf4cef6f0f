package backend;

/** Thrown by a handler: the server answers {"retcode":code,"retmsg":message}. */
public class ApiError extends RuntimeException {
    public final int code;
    /** Sent as "data" beside the error when not null. */
    public final Object data;

    public ApiError(int code, String message) {
        this(code, message, null);
    }

    public ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
