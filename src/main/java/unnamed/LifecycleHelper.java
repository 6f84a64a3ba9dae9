/*
 * Helpers for lifecycle events. One passes an event to an activity's registry if it has one. The
 * other attaches the report fragment and, on API 29 and later, also registers activity callbacks.
 */
package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

public abstract class LifecycleHelper {
   public static void dispatchLifecycleEvent(Activity activity, LifecycleEvent event) {
      DngUtils.checkParameterNotNull(event, "event");
      // Activities of other types, or a null registry, are ignored without error.
      if(activity instanceof n30) {
         androidx.lifecycle.a registry = ((n30)activity).d();
         if(registry != null) {
            registry.d(event);
         }
      }

   }

   public static void attachReportFragment(Activity activity) {
      int INT_SDK_VERSION = Build.VERSION.SDK_INT;
      if (INT_SDK_VERSION >= 29) {
         LifecycleReportFragment.DispatchCallbacks.Companion.getClass();
         activity.registerActivityLifecycleCallbacks(new LifecycleReportFragment.DispatchCallbacks());
      }
      FragmentManager fragmentManager = activity.getFragmentManager();
      // The tag lookup prevents a second report fragment when this is called again for the same
      // activity.
      if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
         fragmentManager.beginTransaction().add(new LifecycleReportFragment(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
         // Runs the add now, so a following call finds the fragment by its tag.
         fragmentManager.executePendingTransactions();
      }
   }
}
