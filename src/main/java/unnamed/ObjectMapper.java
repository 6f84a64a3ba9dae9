/*
 * Mapping function with two behaviours chosen by kind: a type filter, and a random-number source
 * that ignores its input except for a null check.
 */
package unnamed;

public final class ObjectMapper implements Arity1Function {
    public final int kind;

    public ObjectMapper(int value) {
        this.kind = value;
    }

    @Override
    public final Object transform(Object it) {
        switch (this.kind) {
            case 0:
                Element element = (Element) it;
                if (element instanceof KeyedElement) {
                    // Elements that are not KeyedElement, including null, map to null.
                    return (KeyedElement) element;
                } else {
                    return null;
                }
            default:
                DngUtils.checkParameterNotNull(it, "");
                // With a nextInt(bound) that returns 0 to bound-1, the result spans 65536 to
                // 65536+2147418111 = 2147483647, Integer.MAX_VALUE, so values below 65536 never
                // come out.
                return Integer.valueOf(CameraCompat.impl.get().nextInt(2147418112) + 65536);
        }
    }
}
