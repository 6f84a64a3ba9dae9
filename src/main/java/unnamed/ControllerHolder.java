package unnamed;

/** Gives the tap controller the exposure compensation control it refreshes after a lock. */
public final class ControllerHolder {
    public final EvCompController evCompController;

    public ControllerHolder(EvCompController evCompController) {
        this.evCompController = evCompController;
    }
}
