package unnamed;

/**
 * Hears the composition strip's choice of a guide (null for none).
 */
public interface TemplateChangedListener {
    void onTemplateChanged(CompositionPreset template);
}
