/*
 * Overrides i so it passes "setValue" to a, increments g, stores the value in e, then calls c with
 * null.
 */
package unnamed;

public class MutableLiveValue extends androidx.lifecycle.b {
    @Override
    public void i(Object value) {
        a("setValue");
        this.g++;
        this.e = value;
        c(null);
    }
}
