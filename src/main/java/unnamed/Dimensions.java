/*
 * Holds an integer width, a float height and an integer scale as plain mutable fields.
 */
package unnamed;

public final class Dimensions {
   public int width;
   public float height;
   public int scale;
}
