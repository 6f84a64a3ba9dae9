/*
 * Checks XML names and rewrites language tags using lookup tables built once at class load. The
 * two 256-entry tables mark which Latin-1 characters may start a name and which may appear inside
 * one. isNcName uses them and also rejects colons. normalizeLanguageTag rewrites separators and
 * letter case, and parseAssignment splits a quoted name=value string.
 */
package unnamed;

public abstract class XmlLangUtil {
    public static final boolean[] nameCharTable;
    public static final boolean[] nameStartCharTable;
    
    static {
        nameCharTable = new boolean[256];
        nameStartCharTable = new boolean[256];
        
        // Only codes 0-255 get entries; the lookups below skip the tables for higher characters.
        for (char ch = 0; ch < nameCharTable.length; ch++) {
            // The name-start set is ASCII letters, ':', '_', and 192-214, 216-246 and 248-255. Digits, '-',
            // '.' and 183 are allowed only after the first char.
            nameStartCharTable[ch] = (ch >= 'a' && ch <= 'z') ||
                    (ch >= 'A' && ch <= 'Z') ||
                    ch == ':' || ch == '_' ||
                    (ch >= 192 && ch <= 214) ||
                    (ch >= 216 && ch <= 246) ||
                    (ch >= 248 && ch <= 255);
            
            nameCharTable[ch] = (ch >= 'a' && ch <= 'z') ||
                    (ch >= 'A' && ch <= 'Z') ||
                    (ch >= '0' && ch <= '9') ||
                    ch == ':' || ch == '_' ||
                    ch == '-' || ch == '.' ||
                    ch == 183 ||
                    (ch >= 192 && ch <= 214) ||
                    (ch >= 216 && ch <= 246) ||
                    (ch >= 248 && ch <= 255);
        }
    }
    
    /**
     * Characters above 255 are not checked and pass, and a colon fails anywhere. An empty string
     * returns true; "a:b" gives false and "_x1" gives true.
     */
    public static boolean isNcName(String str) {
        if (str.length() > 0) {
            char first = str.charAt(0);
            if (first <= 255 && !nameStartCharTable[first]) {
                return false;
            }
            if (first == ':') {
                return false;
            }
        }
        
        for (int i = 1; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch <= 255 && !nameCharTable[ch]) {
                return false;
            }
            if (ch == ':') {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Drops spaces, turns '_' and '-' into '-', uppercases the second segment and lowercases all
     * others: "en_us" becomes "en-US" and "zh-hant-tw" becomes "zh-HANT-tw". "x-default" is
     * returned unchanged.
     */
    public static String normalizeLanguageTag(String languageTag) {
        if (!"x-default".equals(languageTag)) {
            StringBuffer result = new StringBuffer();
            int segmentLevel = 1;
            
            for (int i = 0; i < languageTag.length(); i++) {
                char ch = languageTag.charAt(i);
                
                if (ch != ' ') {
                    if (ch == '-' || ch == '_') {
                        result.append('-');
                        segmentLevel++;
                    } else {
                        if (segmentLevel != 2) {
                            result.append(Character.toLowerCase(languageTag.charAt(i)));
                        } else {
                            result.append(Character.toUpperCase(languageTag.charAt(i)));
                        }
                    }
                }
            }
            
            languageTag = result.toString();
        }
        
        return languageTag;
    }
    
    /**
     * Example: for <?n="a""b"?> the '?' at index 1 makes the name start at 2, giving "n". The
     * quote is '"', copying starts after it and stops two characters before the end, and the
     * doubled quote collapses, giving a"b. The input must contain '=' after the name start, or
     * substring throws.
     */
    public static String[] parseAssignment(String assignment) {
        int assignIndex = assignment.indexOf('=');
        int separatorIndex = assignment.charAt(1) == '?' ? 2 : 1;
        
        String varName = assignment.substring(separatorIndex, assignIndex);
        char quoteChar = assignment.charAt(assignIndex + 1);
        
        int valueEnd = assignment.length() - 2;
        StringBuffer valueBuffer = new StringBuffer(valueEnd - assignIndex);
        
        int i = assignIndex + 2;
        while (i < valueEnd) {
            valueBuffer.append(assignment.charAt(i));
            // a quote character following the copied one is skipped
            if (assignment.charAt(i + 1) == quoteChar) {
                i += 2;
            } else {
                i++;
            }
        }
        
        return new String[]{varName, valueBuffer.toString()};
    }
}
