package unnamed;

/**
 * A request that the server answered with an error; statusCode is the HTTP status (0 when the
 * failure did not come from the server).
 */
public final class ErrorResult extends Exception {
    public final int statusCode;

    public ErrorResult(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
