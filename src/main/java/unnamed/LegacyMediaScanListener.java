/*
 * Scan-completion callback that logs the scan result and, when a saver is attached, shows the
 * saver's byte thumbnail in the CameraActivity that the saver holds.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lanlaren.gcam.app.CameraActivity;

public final class LegacyMediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public final CrashInfoBinder saver;

	public LegacyMediaScanListener(CrashInfoBinder crashInfoBinder) {
		this.saver = crashInfoBinder;
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		if (uri == null) {
			// A null Uri means the file is on disk but the gallery may not refresh; the case is
			// logged, and the thumbnail is still shown with a null Uri.
			Logger2.log(3, CameraUtils2.concatPair("LegacyMediaSaver: MediaScanner 未返回 Uri，文件已落盘但图库可能不刷新: ", path));
		} else {
			Logger2.log(2, "LegacyMediaSaver: scanned " + path + " -> " + uri);
		}
		CrashInfoBinder crashInfoBinder = this.saver;
		if (crashInfoBinder != null) {
			CameraActivity cam = (CameraActivity)crashInfoBinder.owner;
			byte[] thm = (byte[])crashInfoBinder.target;
			int DEFAULT_MODE = CameraActivity.DEFAULT_FLAGS;
			cam.showThumbnail(thm, uri);
		}
	}
}
