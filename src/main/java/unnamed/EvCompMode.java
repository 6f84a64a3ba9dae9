package unnamed;

/** Exposure compensation control mode: one knob for the whole exposure. */
public enum EvCompMode {
    SINGLE
}
