package unnamed;

/**
 * Checks a name typed into the name dialog (DngUtils.showTextInputDialog).
 */
public interface NameValidator {
    /** Returns 0 when name can be used, otherwise the string resource of the reason it cannot. */
    int validate(String name);
}
