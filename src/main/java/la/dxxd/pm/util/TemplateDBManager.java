/*
 * Manages id-and-content rows in one table chosen at construction, and PHONE and MESSAGE name the
 * two tables it is used with. Inserts, updates and deletes by _id lock the database object. query
 * lists every row as id and content maps, and query(int) returns one row's content.
 */
package la.dxxd.pm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateDBManager {
    private final SQLiteDatabase database;
    public final static String PHONE = "calltemplate";
    public final static String MESSAGE = "template";
    /**
     * Concatenated straight into the SQL of query(int) and getCursor, so it must be a table name.
     */
    private String tableName;

    public TemplateDBManager(Context context, String table) {
        database = new DBHelper(context).getWritableDatabase();
        tableName = table;
    }

    public void insert(String content) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        synchronized (database){
            database.insert(tableName,null, values);
        }
    }

    public void delete(int id) {
        synchronized (database){
            database.delete(tableName,"_id = ?",new String[]{String.valueOf(id)});
        }
    }

    public void update(int id, String content) {
        ContentValues values = new ContentValues();
        values.put("content",content);
        synchronized (database){
            database.update(tableName,values,"_id = ?",new String[]{String.valueOf(id)});
        }

    }

    /**
     * Rows come back in the order the database returns them, with _id turned into text under "id".
     */
    public List<Map<String, String>> query(){
        List<Map<String, String>> items = new ArrayList<>();
        Cursor cursor = getCursor();
        while (cursor.moveToNext()) {
            Map<String, String> item = new HashMap<>();
            String content = cursor.getString(cursor.getColumnIndex("content"));
            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
            item.put("id", id.toString());
            item.put("content", content);

            items.add(item);
            Log.e("map", item.toString());
        }
        cursor.close();
        return items;
    }

    /**
     * The row must exist: if none matches, moveToNext fails and the first getString throws.
     */
    public String query(int id){
        String sql = "SELECT * FROM " + tableName + " WHERE _id = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
        cursor.moveToNext();
        Log.e("cursor", String.valueOf(cursor.getPosition()));
        Log.e("content", cursor.getString(cursor.getColumnIndex("content")));
        String content = cursor.getString(cursor.getColumnIndex("content"));
        cursor.close();
        return content;
    }

    /**
     * The caller owns the cursor and must close it, as query does after reading it.
     */
    public Cursor getCursor() {
        String sql = "SELECT * FROM " + tableName;
        return database.rawQuery(sql,null);
    }

    public synchronized void close(){
        database.close();
    }
}
