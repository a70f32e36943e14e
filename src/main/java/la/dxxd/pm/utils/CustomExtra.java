/*
 * Collects string keys that components share: extras for passing phone lists and message
 * templates, keys for keyboard and feedback settings, GPS fields, and the JSON field names and
 * status values used to read server replies. The code that stores a value and the code that reads
 * it must use the same constant, or the lookup misses.
 */
package la.dxxd.pm.utils;

/**
 * 自定义用于交换的常量类
 */
public class CustomExtra
{
    // 电话号码
    public static final String PHONE_LIST_STRING = "liststring";
    /**
     * Template extras travel together, so a receiver reads each field under the matching key
     * below.
     */
    public static final String TEMPLATE_ACTION = "template_action";
    public static final String TEMPLATE_ID = "template_id";
    public static final String TEMPLATE_CONTENT = "template_content";
    public static final String TEMPLATE_TITLE = "template_title";
    public static final String TEMPLATE_TYPE = "template_type";
    public static final String TEMPLATE_SMS = "sms";
    public static final String TEMPLATE_VOICE_FILE = "voice_file";
    public static final String TEMPLATE_VOICE_TEXT = "voice_text";
    public static final String PHONE_WD_NUMBER_LIST = "wdNumberList";

    // 键盘
    public static final String KEYBOARD_SETTINGS = "keyboardsettings";
    public static final String KEYBOARD_MOED = "keyboardmode";
    /**
     * The width setting is stored under the key keyboardpercent, so any code reading it by raw
     * string must use that name.
     */
    public static final String KEYBOARD_WIDTH = "keyboardpercent";
    public static final String KEYBOARD_HEIGHT = "height";

    // 是否开启震动 声音 闪光灯 面单号码config
    public static final String IS_VOICE_AVAILABLE = "isVoiceAvailable";
    public static final String IS_VIBRATE_AVAILABLE = "isVibrateAvailable";
    public static final String IS_FLASH_AVAILABLE = "isFlashAvailable";
    public static final String IS_WDNUMBER_AVAILABLE = "isWdNumberAvailable";

    // 返回的状态码表示是否成功
    public static final String RESPONSE_STATUS = "status";
    // 返回的状态码的两个解析结果 error ok
    public static final String RESPONSE_OK = "ok";
    /**
     * A reply's status field is compared against these two values, and its payload is read from
     * the RESPONSE_RESULT field.
     */
    public static final String RESPONSE_ERROR = "error";
    // 结果集的名字
    public static final String RESPONSE_RESULT = "result";
    /**
     * These keys sit beside the other feedback toggles: one flag switches the prefix on, and two
     * keys hold the number and its prefix.
     */
    public static final String IS_WDNUMBER_PREFIX_AVAILABLE = "isWdPrefixAvailable";
    public static final String WDNUMBER = "wdnumber";
    public static final String WDNUMBER_PREFIX = "wdnumber_prefix";

    // 定位信息字段
    public static final String GPS_INFO = "gps_info";
    /**
     * Coordinates are stored under these names, grouped under the GPS_INFO key.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    public static final String TELEPHONE = "telephone";
    public static final String UUID = "uuid";
    // save state
    public static final String SAVE_INSTANCE_STATE = "savedInstanceState";
}
