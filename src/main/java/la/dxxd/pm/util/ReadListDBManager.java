/*
 * Keeps one row per date in the readlist table, each holding a set of md5 strings as text. insert
 * and update write the set in the form Set.toString gives, such as "[a1, b2]". select reads every
 * row whose date is not before the given one and parses that text back into a set keyed by its
 * date. The database opens in the constructor and stays open until close.
 */
package la.dxxd.pm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ReadListDBManager {
    private final SQLiteDatabase database;

    public ReadListDBManager(Context context) {
        database = new DBHelper(context).getWritableDatabase();
    }

    public void close(){
        database.close();
    }

    public void insert(String date, Set<String> md5list){
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("md5list", md5list.toString());
        database.insert("readlist", null, values);
    }

    public void update(String date, Set<String> md5list){
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("md5list", md5list.toString());
        database.update("readlist", values, "date=?", new String[]{date});
    }

    public void delete(String date){
        ContentValues values = new ContentValues();
        values.put("date", date);

        database.delete("readlist", "date=?", new String[]{date});
    }

    public Map<String, Set<String>> select(String date){
        Map<String, Set<String>> map = new HashMap<>();

        // The comparison is on text, so it selects later dates only when dates are written in a
        // form that sorts as text.
        String sql = "select * from readlist where date >= ?";
        Cursor cursor = database.rawQuery(sql, new String[]{date});
        while (cursor.moveToNext()){
            String rowDate = cursor.getString(cursor.getColumnIndex("date"));
            String md5listText = cursor.getString(cursor.getColumnIndex("md5list"))
                    .replace("[", "")
                    .replace("]", "");

            // Worked example: "[a1, b2]" becomes "a1, b2" and then {"a1", "b2"}. An empty set
            // stored as "[]" comes back as a set holding one empty string.
            String[] md5s = md5listText.split(", ");
            Set<String> md5list = new HashSet<>();
            Collections.addAll(md5list, md5s);

            map.put(rowDate, md5list);
        }
        cursor.close();
        return map;
    }
}
