/*
 * Opens dxxd.db at version 1 and, the first time it is created, makes its four tables; the
 * managers named in the class comment read and write them through this helper.
 */
package la.dxxd.pm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of the old screens: sent records (RecordsDBManager), message and call
 * templates (TemplateDBManager) and the read marks of received replies (ReadListDBManager).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dxxd.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // phone_list holds the phone numbers as a JSON array text; IF NOT EXISTS makes running
        // these statements on an existing database harmless.
        db.execSQL("CREATE TABLE IF NOT EXISTS records (_id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, content TEXT, "
                + "phone_list TEXT, feedbackID TEXT, state INTEGER, comment TEXT, method TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS template (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS calltemplate (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
        // readlist has no key column: each row pairs a date with an md5list, the read marks built
        // with ToMD5.
        db.execSQL("CREATE TABLE IF NOT EXISTS readlist (date TEXT, md5list TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
