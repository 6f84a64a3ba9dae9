/*
 * Chooses frames for a burst from a zero-shutter-lag ring buffer. It walks the valid slots newest
 * to oldest and skips slots without an image or metadata. Frames in active autofocus scan stay in
 * the ring; frames whose auto-exposure is still searching are kept but flagged. Each kept image is
 * taken by clearing its slot. If nothing qualifies, the newest slot with both image and metadata
 * is taken with weight 0. The list is then sorted, trimmed to maxFrames with surplus images
 * closed, and returned.
 */
package unnamed;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class ZslFrameSelector implements Callable {
    public final ZslRing ring;
    public final int maxFrames;

    public ZslFrameSelector(ZslRing ring, int maxFrames) {
        this.ring = ring;
        this.maxFrames = maxFrames;
    }

    @Override
    public final Object call() {
        ZslRing ring1 = this.ring;
        int maxFrames = this.maxFrames;
        // Limits of zero or less are raised to 1, so at least one frame can survive trimming.
        if (maxFrames < 1) maxFrames = 1;
        List<BurstFrame> selected   = new ArrayList<>();

        int noMeta = 0;
        int discardAf               = 0;
        int  discardAe = 0;
        // Capped by capacity so the walk never visits a slot twice.
        int validCount = Math.min(ring1.state, ring1.capacity);
        int pairValid = 0;
        // This count feeds only the log line below.
        for (int i = 0; i < ring1.capacity; i++) {
            if (ring1.results[i] != null) pairValid++;
        }
        Logger2.log(2, "ZslRing: pair stats direct=" + ring1.lastIndex
                + " fromPending=" + ring1.headIndex + " pendingEvicted=" + ring1.tailIndex
                + " pendingNow=" + ring1.callbacks.size()
                + " skipNotBuffering=" + ring1.pendingCount
                + " slotsWithMeta=" + pairValid + "/" + validCount
                + " writeIndex=" + ring1.frameCount + " validCount=" + ring1.state);

        // Adding twice the capacity keeps the dividend non-negative. Example: capacity 8,
        // frameCount 3 and age 5 give 13 % 8 = 5, the slot written five frames before slot 2.
        for (int age = 0; age < validCount; age++) {
            // Walk the ring backwards from the most recently written slot.
            int slot = (ring1.capacity * 2 + (ring1.frameCount - 1 - age)) % ring1.capacity;

            Image  img    = ring1.images[slot];
            CaptureResult result = ring1.results[slot];
            if (img == null) continue;
            boolean  aeSettled;
            double weight;
            if (result == null) { noMeta++; continue; }
            Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
            // AF-scanning frames are skipped but stay in the ring, so the fallback below can still
            // pick them.
            if (afState != null && afState == CaptureResult.CONTROL_AF_STATE_ACTIVE_SCAN) {
                discardAf++;
                Logger2.log(0, CameraUtils2.concatWithInt(slot, "ZslRing: discard slot ", " (AF scanning)"));
                continue;
            }
            Integer aeState = result.get(CaptureResult.CONTROL_AE_STATE);
            // A missing AE state counts as settled. Searching frames are still selected, only
            // flagged.
            aeSettled = aeState == null || aeState != CaptureResult.CONTROL_AE_STATE_SEARCHING;
            if (!aeSettled) {
                discardAe++;
                Logger2.log(0, CameraUtils2.concatWithInt(slot, "ZslRing: deprioritize slot ", " (AE searching)"));
            }
            weight = 1;
            Long expNs = result.get(CaptureResult.SENSOR_EXPOSURE_TIME);
            Integer sensSer = result.get(CaptureResult.SENSOR_SENSITIVITY);
            // The weight is the inverse of exposure time times sensitivity, so 10,000,000 ns at
            // 100 gives 1e-9. A missing or non-positive value leaves the weight at 1.
            if (expNs != null && sensSer != null && expNs > 0L && sensSer > 0) weight = (1.0 / ((double) expNs * sensSer));
            // Clearing the slot moves ownership of the image into the selected list.
            ring1.images[slot]  = null;
            ring1.results[slot] = null;
            selected.add(new BurstFrame(img, result, weight, slot, aeSettled));
        }
        // Only AF-scanning frames can still hold both an image and metadata here. The newest of
        // them is taken, flagged as not settled.
        if (selected.isEmpty()) {
            for (int age = 0; age < validCount; age++) {
                int slot = (ring1.capacity * 2 + (ring1.frameCount - 1 - age)) % ring1.capacity;
                if (ring1.images[slot] != null && ring1.results[slot] != null) {
                    Logger2.log(3, CameraUtils2.concatWithInt(slot, "ZslRing: all frames discarded, using slot ", " as fallback"));
                    Image img = ring1.images[slot];
                    CaptureResult result = ring1.results[slot];
                    ring1.images[slot]  = null;
                    ring1.results[slot] = null;
                    selected.add(new BurstFrame(img, result, 0.0, slot, false));
                    break;
                }
            }
        }
        // Order comes from SortComparator(10). Entries past maxFrames after sorting are removed
        // from the end and their images closed, with close errors ignored.
        Collections.sort(selected, new SortComparator(10));
        int size = selected.size();
        if (size > maxFrames) {
            for (int i = selected.size() - 1; i >= maxFrames; i--) {
                BurstFrame removed = selected.remove(i);
                if (removed.image != null) try { removed.image.close(); } catch (Exception ignored) {}
            }
        }
        // size is the count before trimming. The ref slot is the first frame after sorting, or -1
        // when none is left.
        Logger2.log(2, new StringBuilder().append("ZslRing: selected ").append(selected.size()).append("/").append(size).append(" frames from ").append(validCount).append(" in ring (maxFrames=").append(maxFrames).append(" ref slot=").append(selected.isEmpty() ? -1 : selected.get(0).slot).append(") discarded: noMeta=").append(noMeta).append(" afScan=").append(discardAf).append(" aeDeprioritized=").append(discardAe).toString());
        if (selected.isEmpty()) {
            // An empty list is still returned, for the caller to handle.
            Logger2.log(4, "ZslRing: ring 里没有任何带 metadata 的可用帧 —— 放弃本次拍摄");
        }

        return selected;
    }
}
