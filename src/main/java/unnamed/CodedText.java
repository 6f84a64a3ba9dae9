/*
 * Mutable record of an int code, display text, selection flag and priority; the constructor sets
 * only code and text, and toString returns text for every code.
 */
package unnamed;

public final class CodedText {
    public int code;
    public boolean selected;
    public String text;
    public int priority;

    public CodedText(int code, String text) {
        this.text = text;
        this.code = code;
    }

    @Override
    public final String toString() {
        int i = code;
        switch (i) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            case 5:
            case 6:
                break;
            default:
                break;
        }
        return text;
    }
}
