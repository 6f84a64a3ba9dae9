/*
 * Builds an unchecked exception whose message is a readable status name, a colon and the caller's
 * text. The int code indexes the array returned by uo0.u(18), and the element at that index, not
 * the code itself, picks one of eighteen names. A code outside that array throws
 * ArrayIndexOutOfBoundsException, and an element outside 1 to 18 falls to the default branch.
 */
package unnamed;

public final class CodedException2 extends RuntimeException {

    public CodedException2(int code, String message) {
        super(statusCodeDescription(code) + ": " + message);
    }

    private static String statusCodeDescription(int code) {
        switch(uo0.u(18)[code]) {
            case 1:
                return "ok";
            case 2:
                return "canceled";
            case 3:
                return "unknown";
            case 4:
                return "invalid argument";
            case 5:
                return "deadline exceeded";
            case 6:
                return "not found";
            case 7:
                return "already exists";
            case 8:
                return "permission denied";
            case 9:
                return "resource exhausted";
            case 10:
                return "failed precondition";
            case 11:
                return "aborted";
            case 12:
                return "out of range";
            case 13:
                return "unimplemented";
            case 14:
                return "internal";
            case 15:
                return "unavailable";
            case 16:
                return "data loss";
            case 17:
                return "unauthenticated";
            case 18:
                return "i/o exception";
            default:
                // throw null raises a NullPointerException at this point.
                throw null;
        }
    }
}
