/*
 * Final class that wraps a single Class object in a public final field.
 */
package unnamed;

public final class ClassHolder {
    public final Class<?> type;

    public ClassHolder(Class<?> type) { this.type = type; }
}
