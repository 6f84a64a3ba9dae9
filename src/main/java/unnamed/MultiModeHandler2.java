/*
 * One class serving many roles, selected by an integer mode, with one shared instance per mode
 * from 2 to 22 held as static constants. As a ResultCallback5, mode 23 handles account token
 * refresh results: it saves the token on success and clears the session on an HTTP 401. Every
 * other mode only logs a failed server sign-out. A helper unbinds a service while swallowing the
 * exceptions unbinding can raise. toString gives fixed names for modes 16 and 19.
 */
package unnamed;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

public class MultiModeHandler2 implements ResultCallback5 {
   public static final Object LOCK = new Object();
   public static volatile MultiModeHandler2 instance;
   public static final MultiModeHandler2 MODE_2 = new MultiModeHandler2(2);
   public static final MultiModeHandler2 MODE_3 = new MultiModeHandler2(3);
   public static final MultiModeHandler2 MODE_5 = new MultiModeHandler2(5);
   public static final MultiModeHandler2 MODE_6 = new MultiModeHandler2(6);
   public static final MultiModeHandler2 MODE_7 = new MultiModeHandler2(7);
   public static final MultiModeHandler2 MODE_8 = new MultiModeHandler2(8);
   public static final MultiModeHandler2 MODE_9 = new MultiModeHandler2(9);
   public static final MultiModeHandler2 MODE_10 = new MultiModeHandler2(10);
   public static final MultiModeHandler2 MODE_11 = new MultiModeHandler2(11);
   public static final MultiModeHandler2 MODE_12 = new MultiModeHandler2(12);
   public static final MultiModeHandler2 MODE_13 = new MultiModeHandler2(13);
   public static final MultiModeHandler2 MODE_14 = new MultiModeHandler2(14);
   public static final MultiModeHandler2 MODE_15 = new MultiModeHandler2(15);
   public static final MultiModeHandler2 MODE_16 = new MultiModeHandler2(16);
   public static final MultiModeHandler2 MODE_17 = new MultiModeHandler2(17);
   public static final MultiModeHandler2 MODE_18 = new MultiModeHandler2(18);
   public static final MultiModeHandler2 MODE_19 = new MultiModeHandler2(19);
   public static final MultiModeHandler2 MODE_20 = new MultiModeHandler2(20);
   public static final MultiModeHandler2 MODE_21 = new MultiModeHandler2(21);
   public static final MultiModeHandler2 MODE_22 = new MultiModeHandler2(22);
   public final int mode;

   public MultiModeHandler2(int modeId) {
      this.mode = modeId;
   }

   public MultiModeHandler2() {
      this.mode = 1;
      new ConcurrentHashMap<>();
   }

   @Override
   public void onError(ErrorResult error) {
      switch(this.mode) {
      case 23:
         // A 401 means the server rejected the refresh, so the local session is cleared. Other
         // errors are only logged at level 3 and leave the session in place.
         if (error.statusCode == 401) {
            Logger2.log(2, "Account: refresh rejected by server, signing out");
            SessionManager.clearSession();
         } else {
            Logger2.log(3, "Account: refresh failed: " + error.getMessage());
         }
         break;
      default:
         // Per the log text, local state was cleared before the server call, so this failure is
         // only logged.
         Logger2.log(3, "Account: server sign-out failed (local state already cleared): " + error.getMessage());
      }

   }

   /**
    * Swallows IllegalArgumentException, IllegalStateException and NoSuchElementException, so
    * callers can unbind without first checking whether the connection is still registered.
    */
   public void unbindServiceSafely(Context context, ServiceConnection conn) {
      try {
         context.unbindService(conn);
      } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
      }

   }

   @Override
   public void onSuccess(Object result) {
      switch(this.mode) {
      case 23:
         SessionManager.saveAccount((AuthToken)result);
         Logger2.log(2, "Account: token refreshed");
         break;
      default:
         // Other modes expect a Boolean result and do nothing more with it. A non-null,
         // non-Boolean result would throw ClassCastException.
         Boolean flag = (Boolean)result;
      }

   }

   @Override
   public String toString() {
      // Modes 16 and 19 return fixed names. All other modes fall back to Object's default
      // class-name-and-hash string.
      switch(this.mode) {
      case 16:
         return "Default stack-based caller finder";
      case 19:
         return "kotlin.Unit";
      default:
         return super.toString();
      }
   }
}
