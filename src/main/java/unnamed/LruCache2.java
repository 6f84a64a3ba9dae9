package unnamed;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Size;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.lanlaren.gcam.R;
import com.google.geo.lightfield.processing.ProgressCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;

/**
 * One class serving many callback interfaces; kind picks the behaviour where methods switch on it,
 * and most callbacks do nothing.
 */
public final class LruCache2 implements ye0, MarkerInterface, PassiveFocusListener, ResultCallback4, ProgressTracker, FocusAnimation, ProgressCallback, ResultHandler, StreamConfigModule, SizeAdjuster, FrameSink, ErrorReporter {
    public static LruCache2 fallbackInstance;
    public static LruCache2 instance;
    public final int kind;

    public LruCache2(int kind) {
        this.kind = kind;
    }

    private final void handleEvent(int i, Object obj) {
    }

    /**
     * Works only on a collapsed cursor with non-negative lengths. It widens the range to whole
     * DeletableSpans and deletes them; it returns false and leaves the text untouched if no such
     * span is in range.
     */
    public static boolean deleteSpans(dq inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int start = Selection.getSelectionStart(editable);
        int end = Selection.getSelectionEnd(editable);
        if (start == -1 || end == -1 || start != end) {
            return false;
        }
        if (inCodePoints) {
            // Step back over beforeLength code points; an unpaired surrogate yields -1
            int remaining = Math.max(beforeLength, 0);
            int length = editable.length();
            // A cursor outside 0..length cannot be walked from, so it is marked invalid.
            if (start < 0 || length < start || remaining < 0) {
                start = -1;
            } else {
                boolean waitingForHigh = false;
                while (remaining != 0) {
                    start--;
                    if (start < 0) {
                        // Running off the start with a low surrogate pending means the pair is
                        // broken. Otherwise the range simply clamps to 0.
                        if (waitingForHigh) {
                            start = -1;
                        } else {
                            start = 0;
                        }
                        break;
                    }
                    char ch = editable.charAt(start);
                    if (waitingForHigh) {
                        if (!Character.isHighSurrogate(ch)) {
                            start = -1;
                            break;
                        }
                        remaining--;
                        waitingForHigh = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(ch)) {
                        start = -1;
                        break;
                    } else {
                        // A low surrogate counts only once its high surrogate is found on the next
                        // step back.
                        waitingForHigh = true;
                    }
                }
            }
            // Step forward over afterLength code points; an unpaired surrogate yields -1
            remaining = Math.max(afterLength, 0);
            length = editable.length();
            if (end < 0 || length < end || remaining < 0) {
                end = -1;
            } else {
                boolean waitingForLow = false;
                while (remaining != 0) {
                    if (end >= length) {
                        // Hitting the end with a high surrogate pending means the pair is broken.
                        // Otherwise the range clamps to length.
                        if (waitingForLow) {
                            end = -1;
                        } else {
                            end = length;
                        }
                        break;
                    }
                    char ch = editable.charAt(end);
                    if (waitingForLow) {
                        if (!Character.isLowSurrogate(ch)) {
                            end = -1;
                            break;
                        }
                        remaining--;
                        end++;
                        waitingForLow = false;
                    } else if (!Character.isSurrogate(ch)) {
                        remaining--;
                        end++;
                    } else if (Character.isLowSurrogate(ch)) {
                        end = -1;
                        break;
                    } else {
                        end++;
                        waitingForLow = true;
                    }
                }
            }
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // In UTF-16 unit mode the range is clamped to the text, never rejected.
            start = Math.max(start - beforeLength, 0);
            end = Math.min(end + afterLength, editable.length());
        }
        DeletableSpan[] deletableSpanArr = editable.getSpans(start, end, DeletableSpan.class);
        if (deletableSpanArr == null || deletableSpanArr.length <= 0) {
            return false;
        }
        // Grow the range to each span's full extent so a span is never left partly deleted.
        for (DeletableSpan deletableSpan : deletableSpanArr) {
            int spanStart = editable.getSpanStart(deletableSpan);
            int spanEnd = editable.getSpanEnd(deletableSpan);
            start = Math.min(spanStart, start);
            end = Math.max(spanEnd, end);
        }
        int deleteStart = Math.max(start, 0);
        int deleteEnd = Math.min(end, editable.length());
        // The deletion is wrapped in a batch edit on inputConnection.
        inputConnection.beginBatchEdit();
        editable.delete(deleteStart, deleteEnd);
        inputConnection.endBatchEdit();
        return true;
    }

    /**
     * Returns the provider for streamUseCase, or throws IllegalStateException naming the use case
     * when there is none.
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

    @Override
    public CompletableFuture getFailedFuture() {
        CompletableFuture completableFuture = new CompletableFuture<>();
        completableFuture.completeExceptionally(new UnsupportedOperationException());
        return completableFuture;
    }

    @Override
    public CompletableFuture getReadyFuture() {
        return CompletableFuture.completedFuture(Boolean.FALSE);
    }

    @Override
    public CompletableFuture getUnknownTimestampFuture() {
        // A timestamp of -1 marks the frame time as unknown.
        return CompletableFuture.completedFuture(new FrameTimestamp(-1L));
    }

    @Override
    public void onResult(Object obj) {
    }

    @Override
    public void onFrame(float amount, FrameInfo frameInfo, float[] values, int start, int end) {
    }

    @Override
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
     * VIEWFINDER is always required. Restricted mode drops every RAW stream but forces JPEG and
     * YUV_ANALYSIS.
     */
    @Override
    public EnumMap<StreamUseCase, StreamConfig> buildProviderMap(StreamContext streamContext) {
        StreamConfig dngProvider;
        EnumMap<StreamUseCase, StreamConfig> enumMap = new EnumMap<>(StreamUseCase.class);
        enumMap.put(StreamUseCase.VIEWFINDER, requireProvider(streamContext, StreamUseCase.VIEWFINDER));
        boolean hasLabel = streamContext.label != null;
        boolean hdrPlus = streamContext.enabled;
        boolean restricted = streamContext.closed;
        // With maxRes, RAW_MAXRES is optional; only if it is absent does hdrPlus demand
        // RAW_HDRPLUS. RAW_DNG is never added on this path.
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
            // RAW_DNG is optional even when dng is set, and it is skipped whenever a label exists.
            if (streamContext.cached && !hasLabel && !restricted && (dngProvider = streamContext.getProvider(StreamUseCase.RAW_DNG)) != null) {
                enumMap.put(StreamUseCase.RAW_DNG, dngProvider);
            }
        }
        int format = streamContext.priority;
        // JPEG is required for format 3, or for format 2 when no label is set.
        if (restricted || format == 3 || (format == 2 && !hasLabel)) {
            enumMap.put(StreamUseCase.JPEG, requireProvider(streamContext, StreamUseCase.JPEG));
        }
        if (streamContext.verbose || restricted) {
            enumMap.put(StreamUseCase.YUV_ANALYSIS, requireProvider(streamContext, StreamUseCase.YUV_ANALYSIS));
        }
        return enumMap;
    }

    @Override
    public CloseableRegistry createRunner(Class modelClass) {
        switch (kind) {
            case 9:
                return new FlaggedRegistry(true);
            default:
                return new DefaultTask();
        }
    }

    @Override
    public Size adjustSize(Size size) {
        return size;
    }

    @Override
    public void release(Callback callback) {
        // Releases at once: the callback runs on the calling thread before this returns.
        callback.run();
    }

    @Override
    public Object get() {
        switch (kind) {
            case 5:
                // Kind 5 yields a BoundedExecutor over a single thread, capped at 1.
                return new BoundedExecutor(1, Executors.newSingleThreadExecutor());
            default: {
                ClockSource clock = new ClockSource(8);
                HashMap map = new HashMap<>();
                Set flags = Collections.EMPTY_SET;
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                // 30000L and 86400000L are 30 seconds and one day in milliseconds.
                PriorityConfig defaultConfig = new PriorityConfig(30000L, 86400000L, flags);
                map.put(EventPriority.DEFAULT, defaultConfig);
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                PriorityConfig highestConfig = new PriorityConfig(1000L, 86400000L, flags);
                map.put(EventPriority.HIGHEST, highestConfig);
                if (flags == null) {
                    throw new NullPointerException("Null flags");
                }
                // VERY_LOW runs only with an unmetered network and an idle device, at one-day
                // values.
                JobFlag[] jobFlags = {JobFlag.NETWORK_UNMETERED, JobFlag.DEVICE_IDLE};
                Set lowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(jobFlags)));
                if (lowFlags == null) {
                    throw new NullPointerException("Null flags");
                }
                PriorityConfig veryLowConfig = new PriorityConfig(86400000L, 86400000L, lowFlags);
                map.put(EventPriority.VERY_LOW, veryLowConfig);
                // Every EventPriority constant needs an entry above; adding a constant without one
                // makes this throw.
                if (map.keySet().size() < EventPriority.values().length) {
                    throw new IllegalStateException("Not all priorities have been configured");
                }
                new HashMap<>();
                return new JobScheduleConfig(clock, map);
            }
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onScrollLimit(int x, int y, int direction, boolean edge) {
    }

    @Override
    public void onScrollProgress(int x, int y, int rangeX, int rangeY) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void setProgress(float progress) {
        // Only logs the progress; wasCancelled always reports false, so processing is never
        // stopped from here.
        Logger2.log(1, "ImaxPanoramaProcessor: progress " + progress);
    }

    @Override
    public boolean wasCancelled() {
        return false;
    }

    @Override
    public void setRange(float min, float max) {
    }

    @Override
    public CharSequence i(Preference preference) {
        switch (kind) {
            case 1: {
                EditTextPreference editTextPreference = (EditTextPreference) preference;
                // Kind 1 shows the text value, or the not_set string when it is empty.
                return TextUtils.isEmpty(editTextPreference.W) ? editTextPreference.c.getString(R.string.not_set) : editTextPreference.W;
            }
            default: {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.E(listPreference.Y);
                CharSequence summary = null;
                CharSequence[] entries;
                CharSequence entry;
                // A negative index, null entries or an empty entry all produce the not_set string.
                if (index >= 0 && (entries = listPreference.W) != null) {
                    entry = entries[index];
                } else {
                    entry = null;
                }
                if (TextUtils.isEmpty(entry)) {
                    summary = listPreference.c.getString(R.string.not_set);
                } else {
                    int index2 = listPreference.E(listPreference.Y);
                    if (index2 >= 0) {
                        CharSequence[] entries2 = listPreference.W;
                        if (entries2 != null) {
                            summary = entries2[index2];
                        }
                    }
                }
                return summary;
            }
        }
    }

    @Override
    public void onError(Object obj, String str) {
    }
}
