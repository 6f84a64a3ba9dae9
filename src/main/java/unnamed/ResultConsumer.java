/*
 * Consumer that turns a String, an Integer or a ByteBuffer into an update of a Settings2 builder,
 * chosen by kind. Each path calls copyOnWrite on the builder before it touches the builder's
 * message. Kind 1 also builds a separate Settings message from the default instance's builder.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

public final class ResultConsumer implements Consumer {
    public final int kind;
    public final Settings2Builder target;

    public ResultConsumer(Settings2Builder builderType, int kind) {
        this.kind = kind;
        this.target = builderType;
    }

    @Override
    public final void accept(Object obj) {
        BaseTask baseTask;
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                baseTask = this.target;
                // copyOnWrite must come before any access to message, so a built message that
                // shares this state stays unchanged.
                baseTask.copyOnWrite();
                ((Settings2) baseTask.message).getClass();
                str.getClass();
                return;
            case 1:
                Integer num = (Integer) obj;
                // A fresh builder from DEFAULT_INSTANCE, so nothing is carried over from an
                // earlier value.
                BaseTask createBuilder = Settings.DEFAULT_INSTANCE.newBuilder();
                num.getClass();
                createBuilder.copyOnWrite();
                ((Settings) createBuilder.message).getClass();
                Settings settings = (Settings) createBuilder.build();
                baseTask = this.target;
                baseTask.copyOnWrite();
                ((Settings2) baseTask.message).getClass();
                return;
            default:
                ByteBuffer byteBuffer = (ByteBuffer) obj;
                ((Buffer) byteBuffer).rewind();
                ByteString empty = ByteString.EMPTY;
                int remaining = byteBuffer.remaining();
                // Checks the range 0..remaining against the buffer's size before the array is
                // allocated.
                ByteString.checkOffsets(0, remaining, byteBuffer.remaining());
                byte[] bArr = new byte[remaining];
                byteBuffer.get(bArr);
                // The ByteString wraps a new array filled by get, so later writes to the buffer do
                // not reach it.
                ByteString byteString = new ByteString(bArr);
                baseTask = this.target;
                baseTask.copyOnWrite();
                ((Settings2) baseTask.message).getClass();
                return;
        }
    }
}
