/*
 * Defines a fixed list of composition guides at class load and looks them up by id. Each preset
 * holds an id, name and subtitle string resources, an array of points and an array of links. Each
 * link is a pair of indexes into that preset's point array. Point coordinates are fractions
 * between 0 and 1, for example 1/3 and 2/3 for the thirds grid, followed by a third size value.
 * The final flag is true only for "ai", which has no points and no links.
 */
package unnamed;

import com.lanlaren.gcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Built-in composition guides: each has target points and the links drawn between them.
 */
public abstract class CompositionPresets {
   /**
    * Raw list of CompositionPreset; it is unmodifiable, so add or remove throws
    * UnsupportedOperationException.
    */
   public static final List PRESETS;

   static {
      ArrayList<CompositionPreset> presets = new ArrayList();
      presets.add(new CompositionPreset("ai", R.string.composition_ai_name, R.string.composition_ai_subtitle, new CompositionPoint[0], new CompositionLink[0], true));
      // Links 0-1, 1-2 and 2-0 close the three points into a triangle; aerial and closeup use the
      // same pattern.
      presets.add(new CompositionPreset("high_angle", R.string.composition_high_angle_name, R.string.composition_high_angle_subtitle, new CompositionPoint[]{new CompositionPoint(0.6F, 0.22F, 0.14F), new CompositionPoint(0.24F, 0.52F, 0.14F), new CompositionPoint(0.6F, 0.68F, 0.115F)}, new CompositionLink[]{new CompositionLink(0, 1), new CompositionLink(1, 2), new CompositionLink(2, 0)}, false));
      presets.add(new CompositionPreset("aerial", R.string.composition_aerial_name, R.string.composition_aerial_subtitle, new CompositionPoint[]{new CompositionPoint(0.42F, 0.26F, 0.24F), new CompositionPoint(0.72F, 0.48F, 0.18F), new CompositionPoint(0.28F, 0.62F, 0.22F)}, new CompositionLink[]{new CompositionLink(0, 1), new CompositionLink(1, 2), new CompositionLink(2, 0)}, false));
      presets.add(new CompositionPreset("closeup", R.string.composition_closeup_name, R.string.composition_closeup_subtitle, new CompositionPoint[]{new CompositionPoint(0.55F, 0.37F, 0.17F), new CompositionPoint(0.77F, 0.48F, 0.17F), new CompositionPoint(0.3F, 0.66F, 0.15F)}, new CompositionLink[]{new CompositionLink(0, 1), new CompositionLink(1, 2), new CompositionLink(2, 0)}, false));
      // One point and no links, so nothing is drawn between points.
      presets.add(new CompositionPreset("center", R.string.composition_center_name, R.string.composition_center_subtitle, new CompositionPoint[]{new CompositionPoint(0.5F, 0.5F, 0.22F)}, new CompositionLink[0], false));
      // Points are upper-left, upper-right, lower-left and lower-right, and the order 0-1-3-2-0
      // traces the rectangle's outline without a diagonal.
      presets.add(new CompositionPreset("thirds", R.string.composition_thirds_name, R.string.composition_thirds_subtitle, new CompositionPoint[]{new CompositionPoint(0.33333334F, 0.33333334F, 0.13F), new CompositionPoint(0.6666667F, 0.33333334F, 0.13F), new CompositionPoint(0.33333334F, 0.6666667F, 0.13F), new CompositionPoint(0.6666667F, 0.6666667F, 0.13F)}, new CompositionLink[]{new CompositionLink(0, 1), new CompositionLink(1, 3), new CompositionLink(3, 2), new CompositionLink(2, 0)}, false));
      // Only two links, so the three points form an open line rather than a closed shape.
      presets.add(new CompositionPreset("diagonal", R.string.composition_diagonal_name, R.string.composition_diagonal_subtitle, new CompositionPoint[]{new CompositionPoint(0.25F, 0.3F, 0.14F), new CompositionPoint(0.5F, 0.5F, 0.14F), new CompositionPoint(0.72F, 0.7F, 0.14F)}, new CompositionLink[]{new CompositionLink(0, 1), new CompositionLink(1, 2)}, false));
      PRESETS = Collections.unmodifiableList(presets);
   }

   /**
    * Linear scan that returns the first preset whose id matches exactly; null, empty or unknown
    * ids give null.
    */
   public static CompositionPreset findPreset(String id) {
      CompositionPreset found = null;
      if(id != null && !id.isEmpty()) {
         Iterator iterator = PRESETS.iterator();

         while(iterator.hasNext()) {
            CompositionPreset preset = (CompositionPreset)iterator.next();
            if(preset.id.equals(id)) {
               found = preset;
               break;
            }
         }
      }

      return found;
   }
}
