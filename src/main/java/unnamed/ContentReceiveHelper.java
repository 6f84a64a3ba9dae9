/*
 * Static bridges between a View's content-receiving API and the ContentInfo2 wrapper: MIME types
 * are read directly, while payloads are unwrapped, handed to the view and rewrapped.
 */
package unnamed;

import android.view.ContentInfo;
import android.view.View;

import java.util.Objects;

public abstract class ContentReceiveHelper {
    public static String[] getMimeTypes(View view) {
        return view.getReceiveContentMimeTypes();
    }

    public static ContentInfo2 receiveContent(View view, ContentInfo2 payload) {
        ContentInfo info = payload.impl.unwrap();
        Objects.requireNonNull(info);
        ContentInfo performReceiveContent = view.performReceiveContent(info);
        // A null from performReceiveContent means the view consumed all content, so null is passed
        // back.
        if (performReceiveContent == null) {
            return null;
        }
        // An unchanged platform object returns the caller's original payload; anything else gets a
        // new wrapper.
        return performReceiveContent == info ? payload : new ContentInfo2(new ContentInfoWrapper(performReceiveContent));
    }
}
