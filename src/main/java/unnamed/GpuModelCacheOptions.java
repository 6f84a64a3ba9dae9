/*
 * Message type whose behaviour is chosen by number in dynamicMethod, backed by one shared default
 * instance and a lazily built parser. The static initializer creates and registers the default
 * instance, so the builder and default-instance selectors can rely on it being non-null.
 */
package unnamed;

public final class GpuModelCacheOptions extends CaptureProcessor {
   public static final GpuModelCacheOptions DEFAULT_INSTANCE;
   public static volatile ExtensionRegistryHolder PARSER;

   @Override
   public final Object dynamicMethod(final int method, final CaptureProcessor argument) {
      // Selectors 0 to 6 come from CameraUtils2.minusOne(method); any other result throws
      // UnsupportedOperationException.
      switch (CameraUtils2.minusOne(method)) {
         case 0:
            return (byte)1;
         case 1:
            return null;
         case 2:
            {
               Object[] objects = new Object[]{"bitField0_", "useAdvancedGpuApi_", "cachedKernelPath_", "allowPrecisionLoss_", "api_", MultiModeHandler2.MODE_6, "usage_", MultiModeHandler2.MODE_8, "serializedModelDir_", "modelToken_", "cacheWritingBehavior_", MultiModeHandler2.MODE_7};
               return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
            }
         case 3:
            return new GpuModelCacheOptions();
         case 4:
            return new ConfigBuilder(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            {
               // Double-checked locking on the volatile PARSER means racing callers all get the
               // same parser and at most one is published.
               ExtensionRegistryHolder parser = PARSER;
               if (parser == null) {
                  synchronized (GpuModelCacheOptions.class) {
                     parser = PARSER;
                     if (parser == null) {
                        parser = new ExtensionRegistryHolder();
                        PARSER = parser;
                     }
                  }
               }
               return parser;
            }
         default:
            throw new UnsupportedOperationException();
      }
   }

   static {
      // The instance is assigned to DEFAULT_INSTANCE before registration, so the field is set by
      // the time it is registered.
      GpuModelCacheOptions options = new GpuModelCacheOptions();
      DEFAULT_INSTANCE = options;
      CaptureProcessor.registerDefaultInstance(GpuModelCacheOptions.class, options);
   }
}
