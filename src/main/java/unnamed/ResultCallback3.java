/*
 * A callback that receives a single TabLayout tab as its result.
 */
package unnamed;

import com.google.android.material.tabs.TabLayout;

public interface ResultCallback3 {
  void onResult(TabLayout.Tab data);
}
