/*
 * Abstract subclass of RenderState that declares no members of its own, so it only inherits.
 */
package unnamed;

public abstract class ViewOverlayBase extends RenderState {
}
