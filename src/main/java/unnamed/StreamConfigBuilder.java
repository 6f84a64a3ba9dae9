/*
 * Collects stream settings in mutable fields and builds a StreamConfig from them only when the
 * size and type are set.
 */
package unnamed;

import android.util.Size;

public final class StreamConfigBuilder {
   public String name;
   public int maxImages;
   public int format;
   public Size size;
   public int type;
   public boolean enabled;
   public long minFrameDuration;
   public long stallDuration;

   public final StreamConfig build() {
      if (this.size != null) {
         // Size is checked before type, and a type of 0 counts as unset, so a builder missing both
         // reports the size.
         if (this.type != 0) {
            return new StreamConfig(this);
         } else {
            throw new IllegalStateException("StreamConfig.type 未设置");
         }
      } else {
         throw new IllegalStateException("StreamConfig.size 未设置");
      }
   }
}
