package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A callback over one object, chosen by kind. Kind 0 writes a photo's JPEG bytes into the file
 * the legacy media saver opened.
 */
public final class ObjectCallback implements ProfileWriter {
    public final int kind;
    public final Object target;

    public ObjectCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void writeTo(FileOutputStream fileOutputStream) throws IOException {
        fileOutputStream.write((byte[]) target);
    }
}
