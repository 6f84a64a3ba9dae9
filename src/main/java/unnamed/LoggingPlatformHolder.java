/*
 * Chooses the process-wide LoggingPlatform once, during class initialization. It first tries the
 * no-arg constructor of LoggingPlatform itself, then the class named by LoggingPlatform.e[0]
 * through reflection.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

public abstract class LoggingPlatformHolder {
  public static final LoggingPlatform logger;

  static {
    LoggingPlatform firstLogger = null;
    try {
      firstLogger = LoggingPlatform.class.getDeclaredConstructor().newInstance();
    } catch (NoClassDefFoundError
        | IllegalAccessException
        | InstantiationException
        | InvocationTargetException
        | NoSuchMethodException ignored
    ) {}

    // If both attempts fail, initialization throws IllegalStateException naming the tried class
    // and its cause, and any later access to this class fails with NoClassDefFoundError.
    if (firstLogger == null) {
      StringBuilder triedPlatforms = new StringBuilder();
      String potentialPlatform = LoggingPlatform.e[0];
      try {
        firstLogger = (LoggingPlatform) Class.forName(potentialPlatform).getConstructor().newInstance();
      } catch (Throwable t) {
        if (t instanceof InvocationTargetException) {
          // Unwraps the constructor's own exception so that the message shows the real cause.
          t = t.getCause();
        }
        triedPlatforms.append('\n').append(potentialPlatform).append(": ").append(t);
        triedPlatforms.insert(0, "No logging platforms found:");
        throw new IllegalStateException(triedPlatforms.toString());
      }
    }
    logger = firstLogger;
  }
}
