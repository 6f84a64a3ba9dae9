package unnamed;

import java.util.Set;

/**
 * A set of stream outputs that the repeating request targets together.
 */
public final class SettingsSet implements ValueState {
    public final Set outputs;

    public SettingsSet(Set outputs) {
        this.outputs = outputs;
    }

    public final void applyTo(Pyramid pyramid) {
        for (Object item : outputs) {
            GyroListener output = (GyroListener) item;
            pyramid.orderedEntries.add(output.surface);
            pyramid.entriesByKey.put(output.useCase, output);
        }
    }
}
