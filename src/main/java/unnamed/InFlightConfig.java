/*
 * Protobuf-style message with the fields bitField0_, maxInFlight_, maxInQueue_ and
 * inFlightTimeout_, all served through one dispatch method that returns an object for each
 * operation code. A shared default instance is built and registered when the class loads. A parser
 * holder is created on the first request for it.
 */
package unnamed;

public final class InFlightConfig extends CaptureProcessor {
   public static final InFlightConfig DEFAULT_INSTANCE;
   public static volatile ExtensionRegistryHolder parser;
   public static final MultiRoleHolder descriptor;

   static {
      InFlightConfig defInstance = new InFlightConfig();
      DEFAULT_INSTANCE = defInstance;
      CaptureProcessor.registerDefault(InFlightConfig.class, defInstance);
      // This must run after DEFAULT_INSTANCE is assigned, because the extension is built from it
      // together with MergeMessage's default instance.
      descriptor = CaptureProcessor.newExtension(MergeMessage.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, 326963320, ProtoSyntax.MESSAGE);
   }

   @Override
   public final Object dispatch(int method, CaptureProcessor instance) {
      // The method code goes through CameraUtils2.minusOne. Results 0 to 6 select a case, and
      // anything else throws UnsupportedOperationException.
      switch (CameraUtils2.minusOne(method)) {
         case 0:
            return (byte) 1;
         case 1:
            return null;
         case 2:
         {
            Object[] objects = new Object[]{"bitField0_", "maxInFlight_", "maxInQueue_", "inFlightTimeout_"};
            return new ProtoInfo(DEFAULT_INSTANCE, "", objects);
         }
         case 3:
            return new InFlightConfig();
         case 4:
            return new MessageFactory(DEFAULT_INSTANCE);
         case 5:
            return DEFAULT_INSTANCE;
         case 6:
            ExtensionRegistryHolder holder = parser;
            if (holder == null) {
               // Double-checked locking. The volatile field lets the unlocked fast path see a
               // fully built holder, and the recheck under the class lock stops two threads from
               // each creating one.
               synchronized (InFlightConfig.class) {
                  holder = parser;
                  if (holder == null) {
                     holder = new ExtensionRegistryHolder();
                     parser = holder;
                  }
               }
            }

            return holder;
         default:
            throw new UnsupportedOperationException();
      }
   }
}
