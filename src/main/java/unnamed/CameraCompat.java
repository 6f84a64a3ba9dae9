/*
 * Chooses one shared random provider at class load: RandomSource when the SDK version is null or
 * at least 34, otherwise ThreadLocalRandomProvider.
 */
package unnamed;

public abstract class CameraCompat {
    public static final RandomProvider impl;

    static {
        Integer num = BuildInfo.sdkVersion;
        impl = (num == null || num.intValue() >= 34) ? new RandomSource() : new ThreadLocalRandomProvider();
    }

    public CameraCompat() {
    }

    public CameraCompat(int i) {
    }
}
