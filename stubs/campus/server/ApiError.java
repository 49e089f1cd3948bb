/* Part of the backend stand-in: a refused call, answered as {"code": code, "message": message}. */
package campus.server;

public class ApiError extends Exception {

    public final int code;

    public ApiError(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A refusal with the usual "bad request" code. */
    public ApiError(String message) {
        this(400, message);
    }
}
