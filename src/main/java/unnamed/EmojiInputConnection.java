/*
 * Wraps an input connection for an EditText so that deletions go to
 * PhotoStreamConfigModule.deleteSpans first. When the component factory has finished loading, it
 * also writes an emoji metadata version and a replace-all flag of false into the editor's extras.
 */
package unnamed;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final PhotoStreamConfigModule helper;

    public EmojiInputConnection(EditText editText, InputConnection inputConnection, EditorInfo outAttrs) {
        super(inputConnection, false);

        this.editText = editText;
        helper = new PhotoStreamConfigModule(3);

        // The extras are skipped unless the factory exists and its load state is 1; deletion
        // handling works either way.
        if (ComponentFactory.instance == null) return;

        ComponentFactory factory = ComponentFactory.getInstance();
        if (factory.getLoadState() != 1) return;
        if (outAttrs == null) return;
        if (outAttrs.extras == null) outAttrs.extras = new Bundle();

        LazyComponentHolder holder = factory.holder;
        BaseBundle baseBundle = outAttrs.extras;
        TagBasedProperty metadata = (TagBasedProperty) holder.cachedSecond.metadata;
        // A zero offset read at position 4 writes version 0. Otherwise the int is read at that
        // offset plus tagKey.
        int offset = metadata.readShortAt(4);
        baseBundle.putInt("android.support.text.emoji.emojiCompat_metadataVersion",
                offset != 0 ? ((ByteBuffer) metadata.tagType).getInt(offset + metadata.tagKey) : 0);
        outAttrs.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editable = editText.getEditableText();
        // If deleteSpans handles the deletion, the wrapped connection is not called. The
        // code-point variant below passes true in place of false.
        return PhotoStreamConfigModule.deleteSpans(this, editable, beforeLength, afterLength, false) ||
               super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editable = editText.getEditableText();
        return PhotoStreamConfigModule.deleteSpans(this, editable, beforeLength, afterLength, true) ||
               super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
