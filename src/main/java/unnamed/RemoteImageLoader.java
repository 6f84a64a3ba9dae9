package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Loads account avatars off the main thread; results are posted back through mainHandler. */
public final class RemoteImageLoader {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RemoteImageLoader() {}

    /** The decoded image, or null when it can't be fetched or decoded. Links that start with "/" are on the API's own server. */
    public static Bitmap loadImage(Context context, String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.startsWith("/") ? JsonRequests.baseUrl() + url : url).openConnection();
            try {
                c.setConnectTimeout(15000);
                c.setReadTimeout(15000);
                if (c.getResponseCode() / 100 != 2) return null;
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                c.disconnect();
            }
        } catch (Exception e) {
            Logger2.log(3, "Avatar: load failed for " + url + ": " + e);
            return null;
        }
    }
}
