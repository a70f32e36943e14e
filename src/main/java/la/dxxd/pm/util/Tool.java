/*
 * Converts full-width text to half-width and reads stored phone lists.
 */
package la.dxxd.pm.util;

import java.util.List;

/**
 * Small helpers of the old screens.
 */
public class Tool {

    /**
     * Turns full-width characters (as speech recognition may return them, e.g. "１３８") into
     * their half-width forms; the full-width space becomes a plain space.
     */
    public static String fullToHalf(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // U+3000 is the ideographic (full-width) space.
            if (chars[i] == '\u3000') {
                chars[i] = ' ';
            } else if (chars[i] > '\uFF00' && chars[i] < '\uFF5F') {
                chars[i] = (char) (chars[i] - 65248);
            }
        }
        return new String(chars);
    }

    /**
     * Reads a phone list stored as a JSON array, as RecordsDBManager writes it.
     */
    public static List<String> jsonToPhoneList(String json) {
        // Only delegates, so both screens read phone lists the same way.
        return RecordsDBManager.jsonToPhoneList(json);
    }
}
