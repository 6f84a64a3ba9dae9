/*
 * Defines a message type with no fields of its own that answers runtime requests through one
 * dispatch method keyed by an ordinal. The static initializer creates the shared default instance
 * and registers it. It also registers that instance as an extension of MergeMessage under a fixed
 * field number. The parser is created lazily on first request.
 */
package unnamed;

public final class FaceDetectorOptions extends AbstractBase {
  public FaceDetectorOptions() {}

  @Override
  public final Object dynamicMethod(int i, AbstractBase obj) {
    switch (EnumOrdinals.ordinalOf(i)) {
      case 0:
        return (byte) 1;
      case 1:
        return null;
      case 2:
        Object[] objArr = {
          "bitField0_",
          "baseOptions_",
          "minDetectionConfidence_",
          "minSuppressionThreshold_",
          "numFaces_"
        };
        return new ProtoInfo(
            DEFAULT_INSTANCE,
            "",
            objArr);
      case 3:
        return new FaceDetectorOptions();
      case 4:
        return new ProtoBuilder(DEFAULT_INSTANCE);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        Parser parser = PARSER;
        // Double-checked locking: the volatile PARSER is read again under the class lock, so
        // concurrent first callers create at most one Parser.
        if (parser == null) {
          synchronized (FaceDetectorOptions.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new Parser();
              PARSER = parser;
            }
          }
        }
        return parser;
      // Any ordinal other than 0 to 6 is rejected.
      default:
        throw new UnsupportedOperationException();
    }
  }

  public static final FaceDetectorOptions DEFAULT_INSTANCE;
  public static volatile Parser PARSER;

  static {
    FaceDetectorOptions obj = new FaceDetectorOptions();
    DEFAULT_INSTANCE = obj;
    AbstractBase.registerDefaultInstance(FaceDetectorOptions.class, obj);
    AbstractBase.registerExtension(MergeMessage.DEFAULT_INSTANCE, DEFAULT_INSTANCE, DEFAULT_INSTANCE, 502141897, ProtoSyntax.MESSAGE);
  }
}
