// Library code that R8 had merged into src/main/java/unnamed/AppUtils.java (first commit). The served libraries do this work,
// so the built class no longer carries it; kept here as the first commit had it, out of the build.

// AppUtils.java, first commit lines 4-7
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

// AppUtils.java, first commit lines 26-29
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

// AppUtils.java, first commit lines 31-32
import java.io.FileInputStream;
import java.io.FileNotFoundException;

// AppUtils.java, first commit lines 36-37
import java.io.InputStream;
import java.io.Serializable;

// AppUtils.java, first commit lines 39-41
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

// AppUtils.java, first commit lines 67-68
   public static final TaskLambda DEFAULT_TASK = new TaskLambda(21);
   public static final ActionLambda DEFAULT_ACTION = new ActionLambda(6);

// AppUtils.java, first commit lines 414-426
    * runProfileInstall compares this stamp with lastUpdateTime to skip reinstalling for the same
    * app update.
    */
   public static void writeInstallTimestamp(PackageInfo info, File dir) {
      File file = new File(dir, "profileinstaller_profileWrittenFor_lastUpdateTime.dat");
      try (DataOutputStream stream = new DataOutputStream(new FileOutputStream(file))) {
         stream.writeLong(info.lastUpdateTime);
      } catch (IOException e) {
         // the timestamp is only an optimisation; a failed write is ignored
      }
   }

   /**
