package unnamed;

/**
 * Names of the subject sources: 1 a detected object, 2 a face, 3 the salient region, 4 none.
 */
public final class SubjectTypes {

    public static String label(int type) {
        switch (type) {
            case 1:
                return "OBJECT";
            case 2:
                return "FACE";
            case 3:
                return "SALIENT";
            default:
                return "NONE";
        }
    }
}
