/*
 * Callback that receives a PanoRenderer through its accept method.
 */
package unnamed;

public interface ResultListener2 {

    void accept(PanoRenderer panoRenderer);
}
