package unnamed;

/**
 * A composition guide's entry in the composition strip; its key is the guide's id.
 */
public final class CompositionOptionItem extends SettingItem {
    public final CompositionPreset guide;

    public CompositionOptionItem(CompositionPreset guide, String label) {
        this.guide = guide;
        this.key = guide != null ? guide.id : null;
        this.label = label;
    }
}
