/*
 * Callback that receives a single string value and returns nothing.
 */
package unnamed;

public interface StringCallback {
    void accept(String value);
}
