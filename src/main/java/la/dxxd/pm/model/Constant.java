/*
 * Shared constants: the client version string and integer visibility flags.
 */
package la.dxxd.pm.model;

public class Constant {
    public static String CLIENT_VERSION = "android-1";
    public static int VISIBLE = 1;
    public static int INVISIBLE = 0;
}
