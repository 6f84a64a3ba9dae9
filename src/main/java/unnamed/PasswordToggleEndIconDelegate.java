package unnamed;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlaren.gcam.R;

/**
 * Drives a password visibility toggle shown as a checkable end icon. The icon state is refreshed
 * on set-up and on attach. The checked state is read from the field's transformation method rather
 * than from a stored flag.
 */
public final class PasswordToggleEndIconDelegate extends EndIconDelegate {
    @Override
    public final int getIconContentDescriptionResId() {
        return R.string.password_toggle_content_description;
    }

    @Override
    public final int getIconDrawableResId() {
        return iconResId;
    }

    @Override
    public final void setUp() {
        refreshIconState();
    }

    @Override
    public final boolean isIconCheckable() {
        return true;
    }

    @Override
    public final View.OnClickListener getOnIconClickListener() {
        return clickListener;
    }

    @Override
    public final boolean isIconChecked() {
        TextView editText = this.editText;
        // With no field attached, or with no password masking in place, the icon counts as
        // checked, meaning the text is visible.
        boolean defaultHint = (editText != null) && (editText.getTransformationMethod() instanceof PasswordTransformationMethod);
        return !defaultHint;
    }

    public EditText editText;
    public int iconResId;
    public final ActionClickListener clickListener;

    public PasswordToggleEndIconDelegate(ResourceContext resourceContext, int passwordIcon) {
        super(resourceContext);
        this.iconResId = R.drawable.design_password_eye;
        // The listener is built once here, and every getOnIconClickListener call returns this same
        // instance.
        this.clickListener = new ActionClickListener(5, this);
        // A passwordIcon of 0 keeps the default eye drawable; any other value replaces it.
        if (passwordIcon != 0) {
            this.iconResId = passwordIcon;
        }
    }

    @Override
    public final void onEditTextAttached(EditText editText) {
        this.editText = editText;
        refreshIconState();
    }

    @Override
    public final void applyInitialMask() {
        TextView editText = this.editText;
        // Mask only fields whose input type is one of the password variations
        if (editText != null && (editText.getInputType() == 16 || editText.getInputType() == 128
                || editText.getInputType() == 144 || editText.getInputType() == 224)) {
            this.editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

    @Override
    public final void tearDown() {
        // Tear-down masks the field again, so text revealed through the toggle is hidden once the
        // delegate is removed.
        TextView editText = this.editText;
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }

}
