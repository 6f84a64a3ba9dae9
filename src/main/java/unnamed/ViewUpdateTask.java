/*
 * Runnable with two roles chosen by constructor: kind 0 anchors a tip overlay in CameraActivity to
 * a list item, and kind 1 reports crash upload status in CrashActivity. The same fields carry
 * different things per role: payload is the ListPanel or URL string, and target is the completion
 * Runnable or status TextView. firstValue and secondValue are either passed through to the overlay
 * or read as total and success counts.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlaren.gcam.R;
import com.lanlaren.gcam.app.CameraActivity;
import com.lanlaren.gcam.app.CrashActivity;

import java.util.ArrayList;

public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final Object payload;
    public final int firstValue;
    public final int secondValue;
    public final Object target;

    public ViewUpdateTask(CrashActivity activity, String url,
                          int currentCount, TextView statusView, int previousCount) {
        // Any kind other than 0 takes the crash branch in run.
        this.kind = 1;
        this.activity = activity;
        this.payload = url;
        this.firstValue = currentCount;
        this.target = statusView;
        this.secondValue = previousCount;
    }

    public ViewUpdateTask(CameraActivity activity, ListPanel panel, int firstValue, int secondValue,
                          Runnable onDone) {
        super();
        this.kind = 0;
        this.activity = (Activity) activity;
        this.payload = panel;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.target = onDone;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object host = this.activity;
        Object container = this.payload;
        switch (kind) {
            case 0: {
                CameraActivity activity = (CameraActivity) host;
                ListPanel panel = (ListPanel) container;
                int firstValue = this.firstValue;
                int secondValue = this.secondValue;
                Runnable runnable = (Runnable) this.target;
                int i = CameraActivity.DEFAULT_FLAGS;
                boolean ready = panel.isReady();
                if (!ready) {
                    // When the panel is not ready the task ends here, and the completion Runnable
                    // is never handed to showTipOverlay.
                    return;
                }
                ViewGroup rv = panel.container;
                View target = null;
                // Find the first child whose item is of type 1
                for (int i1 = 0; i1 < rv.getChildCount(); i1++) {
                    View view = rv.getChildAt(i1);
                    RecyclerView.ViewHolder holder = null;
                    // The panel's container must be a RecyclerView, or this cast throws.
                    holder = ((RecyclerView) rv).getChildViewHolder(view);
                    int pos;
                    if (holder != null) {
                        // -1 (NO_POSITION) once the holder has left its RecyclerView.
                        pos = holder.getAbsoluteAdapterPosition();
                    } else {
                        pos = -1;
                    }
                    if (pos != -1) {
                        ItemData item = null;
                        ArrayList<ItemData> list = panel.adapter.items;
                        // The bounds check skips positions the items list does not cover instead
                        // of throwing.
                        if (pos >= 0 && pos < list.size()) {
                            item = (ItemData) list.get(pos);
                        }
                        if (item != null) {
                            int type = item.type;
                            if (type == 1) {
                                target = view;
                                break;
                            }
                        }
                    }
                }
                // Both values and the Runnable are passed on unchanged; target may be null.
                activity.showTipOverlay(target, firstValue, secondValue, runnable);
                break;
            }
            default: {
                CrashActivity activity = (CrashActivity) host;
                String url = (String) container;
                int currentCount = this.firstValue;
                TextView statusView = (TextView) this.target;
                int successCount = this.secondValue;
                activity.crashDetails = url;
                // A total of 0 means saved only. Otherwise any success means uploaded. Counts of 3
                // and 2 show uploaded, while 3 and 0 show upload failed.
                if (currentCount == 0) {
                    statusView.setText(R.string.crash_saved);
                } else if (successCount > 0) {
                    statusView.setText(R.string.crash_uploaded);
                } else {
                    statusView.setText(R.string.crash_upload_failed);
                }
                StringBuilder result = new StringBuilder("CrashActivity: upload status ");
                result.append(successCount);
                result.append("/");
                result.append(currentCount);
                // The url part is left out when url is null, giving for example "CrashActivity:
                // upload status 2/3".
                String details = url != null ? " url=".concat(url) : "";
                result.append(details);
                Logger2.log(2, result.toString());
                break;
            }
        }
    }
}
