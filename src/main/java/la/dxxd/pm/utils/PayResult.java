/*
 * Splits the raw pay result once, in the constructor, into its resultStatus and result values; the
 * getters return what was found then.
 */
package la.dxxd.pm.utils;

/**
 * Reads the string the Alipay PayTask returns, of the form
 * resultStatus={9000};result={...};memo={...}. A missing part reads null.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        resultStatus = valueOf(rawResult, "resultStatus");
        result = valueOf(rawResult, "result");
    }

    /**
     * The value of key is what stands between "key={" and the "}" that ends the part (followed by
     * ";" or the end of the string).
     */
    private static String valueOf(String raw, String key) {
        String prefix = key + "={";
        int start = -1;
        // A match counts only at the start or right after a semicolon, so a key that merely ends
        // with the same letters is skipped; for resultStatus={9000};result={ok};memo={} and key
        // result, the match at index 20 follows a semicolon, giving start 28.
        for (int i = raw.indexOf(prefix); i != -1; i = raw.indexOf(prefix, i + 1)) {
            if (i == 0 || raw.charAt(i - 1) == ';') {
                start = i + prefix.length();
                break;
            }
        }
        if (start == -1) {
            return null;
        }
        // The value ends at the first "};" after start; in the example that is index 30, so the
        // value is ok.
        int end = raw.indexOf("};", start);
        if (end == -1) {
            // For the last part, which has no semicolon after its brace, the last closing brace
            // ends the value.
            end = raw.lastIndexOf('}');
        }
        // When the only closing brace lies before start, no value can be cut out and null is
        // returned.
        return end < start ? null : raw.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
