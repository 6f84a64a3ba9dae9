/*
 * LruCache2 is one class that implements several callback and configuration interfaces, with the
 * int kind choosing behaviour where it differs. Most callbacks do nothing. The future getters hand
 * back futures that are already complete. The core logic is buildProviderMap, which reads flags
 * from a StreamContext and uses requireProvider to pick the photo streams to open.
 */
package unnamed;

import android.text.Editable;
import android.util.Size;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.google.geo.lightfield.processing.ProgressCallback;

import java.util.EnumMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

public final class LruCache2 implements Preference.SummaryProvider, FocusAnimation, ProgressCallback, StreamConfigModule {
    public static LruCache2 fallbackInstance;
    public static LruCache2 instance;
    public final int kind;

    public LruCache2(int kind) {
        this.kind = kind;
    }

    private final void handleEvent(int i, Object obj) {
    }

    public static boolean deleteSpans(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        return EmojiCompat.handleDeleteSurroundingText(inputConnection, editable, beforeLength, afterLength, inCodePoints);
    }

    /**
     * Returns the provider for a use case and throws IllegalStateException naming that use case
     * when the context gives null.
     */
    public static StreamConfig requireProvider(StreamContext streamContext, StreamUseCase streamUseCase) {
        StreamConfig provider = streamContext.getProvider(streamUseCase);
        if (provider != null) {
            return provider;
        }
        throw new IllegalStateException("PhotoStreamConfigModule: \u9700\u8981 " + streamUseCase + " \u4f46\u5b83\u7684 provider \u8fd4\u56de\u4e86 null");
    }

    @Override
    public void cancel() {
    }

    /**
     * The future is already completed exceptionally, so any dependent stage sees
     * UnsupportedOperationException at once.
     */
    public CompletableFuture getFailedFuture() {
        CompletableFuture completableFuture = new CompletableFuture<>();
        completableFuture.completeExceptionally(new UnsupportedOperationException());
        return completableFuture;
    }

    /**
     * The future is already completed with FALSE, so callers never wait on it.
     */
    @Override
    public CompletableFuture getFuture() {
        return CompletableFuture.completedFuture(Boolean.FALSE);
    }

    /**
     * A timestamp of -1 marks an unknown frame time.
     */
    public CompletableFuture getUnknownTimestampFuture() {
        return CompletableFuture.completedFuture(new FrameTimestamp(-1L));
    }

    public void onResult(Object obj) {
    }

    public void onFrame(float amount, FrameInfo frameInfo, float[] values, int start, int end) {
    }

    public void onErrorCode(int code, Object obj) {
        switch (kind) {
            case 21:
                break;
            default: {
                if (code != 6 && code != 7 && code != 8) {
                    break;
                }
                Throwable error = (Throwable) obj;
                break;
            }
        }
    }

    /**
     * The viewfinder is always required. When closed is set, all raw streams are skipped, and JPEG
     * and YUV analysis are forced.
     */
    @Override
    public EnumMap<StreamUseCase, StreamConfig> buildProviderMap(StreamContext streamContext) {
        StreamConfig dngProvider;
        EnumMap<StreamUseCase, StreamConfig> enumMap = new EnumMap<>(StreamUseCase.class);
        enumMap.put(StreamUseCase.VIEWFINDER, requireProvider(streamContext, StreamUseCase.VIEWFINDER));
        boolean hasLabel = streamContext.label != null;
        boolean hdrPlus = streamContext.enabled;
        boolean restricted = streamContext.closed;
        // In the deferred path, max-resolution raw is taken if it exists; otherwise the code falls
        // back to a required HDR+ raw stream, but only when enabled is set. DNG is never
        // considered here.
        if (streamContext.deferred && !restricted) {
            StreamConfig provider = streamContext.getProvider(StreamUseCase.RAW_MAXRES);
            if (provider != null) {
                enumMap.put(StreamUseCase.RAW_MAXRES, provider);
            } else if (hdrPlus) {
                enumMap.put(StreamUseCase.RAW_HDRPLUS, requireProvider(streamContext, StreamUseCase.RAW_HDRPLUS));
            }
        } else {
            if (hdrPlus && !restricted) {
                enumMap.put(StreamUseCase.RAW_HDRPLUS, requireProvider(streamContext, StreamUseCase.RAW_HDRPLUS));
            }
            // DNG is optional: it is added only when it exists, with no label and not restricted,
            // and its absence is not an error.
            if (streamContext.cached && !hasLabel && !restricted && (dngProvider = streamContext.getProvider(StreamUseCase.RAW_DNG)) != null) {
                enumMap.put(StreamUseCase.RAW_DNG, dngProvider);
            }
        }
        int format = streamContext.priority;
        // Two examples: priority 3 always adds JPEG; priority 2 adds it only when label is null,
        // so a labelled context at priority 2 gets no JPEG unless restricted.
        if (restricted || format == 3 || (format == 2 && !hasLabel)) {
            enumMap.put(StreamUseCase.JPEG, requireProvider(streamContext, StreamUseCase.JPEG));
        }
        // YUV analysis is required when verbose or restricted.
        if (streamContext.verbose || restricted) {
            enumMap.put(StreamUseCase.YUV_ANALYSIS, requireProvider(streamContext, StreamUseCase.YUV_ANALYSIS));
        }
        return enumMap;
    }

    @Override
    public Size adjustSize(Size size) {
        return size;
    }

    @Override
    public void then(Action callback) {
        // Settled already: the callback runs on the calling thread before this returns.
        callback.run();
    }

    public Object get() {
        // Yields a BoundedExecutor over a single thread, capped at 1.
        return new BoundedExecutor(1, Executors.newSingleThreadExecutor());
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onScrollLimit(int x, int y, int direction, boolean edge) {
    }

    public void onScrollProgress(int x, int y, int rangeX, int rangeY) {
    }

    public void unlock() {
    }

    /**
     * Each progress update is written to the log at level 1.
     */
    @Override
    public void setProgress(float progress) {
        Logger2.log(1, "ImaxPanoramaProcessor: progress " + progress);
    }

    /**
     * Always reports that no cancel happened.
     */
    public boolean wasCancelled() {
        return false;
    }

    public void setRange(float min, float max) {
    }

    @Override
    public CharSequence provideSummary(Preference preference) {
        // Kind 1 treats the preference as an EditTextPreference, and every other kind casts it to
        // ListPreference, so the kind must match the preference type.
        switch (kind) {
            case 1:
                return EditTextPreference.SimpleSummaryProvider.getInstance().provideSummary((EditTextPreference) preference);
            default:
                return ListPreference.SimpleSummaryProvider.getInstance().provideSummary((ListPreference) preference);
        }
    }

    public void onError(Object obj, String str) {
    }
}
