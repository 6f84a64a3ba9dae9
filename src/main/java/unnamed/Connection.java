/*
 * Immutable pair of int endpoints with value equality, so equal pairs work as the same map key or
 * set member. The of factory is the same as calling the constructor.
 */
package unnamed;

public final class Connection {
    public final int start;
    public final int end;

    public Connection(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public static Connection of(int start, int end) {
        return new Connection(start, end);
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof Connection) {
            Connection that = (Connection) other;
            return this.start == that.start && this.end == that.end;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines both endpoints with the multiplier 1000003, and int overflow simply wraps. It
        // uses the same two fields as equals, so equal connections hash alike.
        return (this.start ^ 1000003) * 1000003 ^ this.end;
    }

    @Override
    public final String toString() {
        return CameraUtils2.appendIntAndString(new StringBuilder("Connection{start=").append(this.start).append(", end="), this.end, "}");
    }
}
