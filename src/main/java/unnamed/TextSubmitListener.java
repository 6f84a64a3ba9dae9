package unnamed;

/**
 * Receives the text of a text input dialog when it is confirmed (DialogClickListener2 kind 1),
 * trimmed, "" for none.
 */
public interface TextSubmitListener {
    void onSubmit(String text);
}
