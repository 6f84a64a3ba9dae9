/*
 * Base for formatters with an index and format options; the constructor rejects null options or a
 * negative index with IllegalArgumentException, and subclasses write a value in format.
 */
package unnamed;

/**
 * A formatter for outputting indexed values.
 */
public abstract class IndexedFormatter {
   public final int index;
   public final FormatOptions options;

   public IndexedFormatter(FormatOptions options, int index) {
      if(options == null) {
         throw new IllegalArgumentException("format options cannot be null");
      } else if(index < 0) {
         throw new IllegalArgumentException(FormatUtils.concatInt(index, "invalid index: "));
      } else {
         this.index = index;
         this.options = options;
      }
   }

   public abstract void format(FormatOutput output, Object value);
}
