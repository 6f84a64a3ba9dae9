/*
 * Wraps a call to AdjustmentsBottomSheet.populateProfiles in a Runnable, with the container, file
 * array, scale and context fixed at construction. This lets the call be passed to anything that
 * runs a Runnable.
 */
package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

import com.lanlaren.gcam.ui.AdjustmentsBottomSheet;

import java.io.File;

/** Runs the sheet's file list population with the captured container, files, scale and context. */
public final class AdjustmentsLayoutTask implements Runnable {
   public final AdjustmentsBottomSheet sheet;
   public final LinearLayout container;
   public final File[] files;
   public final float scale;
   public final Context context;

   /**
    * Only references are stored, and the file array is not copied, so any change made to it before
    * run is seen by the call.
    */
   public AdjustmentsLayoutTask(AdjustmentsBottomSheet sheet, LinearLayout container, File[] files, float scale, Context context) {
      this.sheet = sheet;
      this.container = container;
      this.files = files;
      this.scale = scale;
      this.context = context;
   }

   @Override
   public final void run() {
      float scale = this.scale;
      Context context = this.context;
      // Every run repeats the same call with the same arguments.
      sheet.populateProfiles(container, files, scale, context);
   }
}
