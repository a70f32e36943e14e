/*
 * Subclassing keeps the generic List<String> type, which Gson reads at runtime through getType.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of a stored phone list (a JSON array of strings).
 */
public class PhoneListTypeToken extends TypeToken<List<String>> {
    public PhoneListTypeToken() {
    }
}
