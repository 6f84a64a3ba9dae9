package unnamed;

/** The tone range a knob of the exposure compensation control moves. */
public enum EvCompKnobType {
    HIGHLIGHT,
    SHADOW
}
