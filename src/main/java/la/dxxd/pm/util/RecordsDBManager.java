/*
 * Stores records (content, phone list, state, comment, method) in the records table and merges
 * them with server data keyed by feedbackID. Local inserts stamp the current time and keep the
 * phone list as a Gson JSON array. query returns every row as string maps with the latest first,
 * while the sync methods read the highest feedbackID, export recent rows as JSON and merge server
 * rows. Most methods lock the database object, while delete, getCursor and close are synchronized
 * on the manager itself, so the two groups do not exclude each other.
 */
package la.dxxd.pm.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PhoneListTypeToken;

public class RecordsDBManager {
    private final SQLiteDatabase database;

    public RecordsDBManager(Context context) {
        database = new DBHelper(context).getWritableDatabase();
    }

    /**
     * Full insert including state and comment. The time is local time as yyyy-MM-dd HH:mm:ss, and
     * callers such as WDNumber compare only the date part before the space.
     */
    public void insert(String content, List<String> phoneList, String feedbackID, int state, String comment, String method){
        ContentValues values = new ContentValues();

        String pattern="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf= new SimpleDateFormat(pattern);
        String time = sdf.format(new Date());

        values.put("time", time);
        values.put("content", content);
        values.put("phone_list", listToJsonString(phoneList));
        values.put("feedbackID", feedbackID);
        values.put("state", state);
        values.put("comment", comment);
        values.put("method", method);

        database.insert("records",null, values);
    }

    /**
     * Leaves state and comment unset, which is the case isStateNull later detects through a null
     * comment.
     */
    public void insert(String content, List<String> phoneList, String feedbackID, String method){
        ContentValues values = new ContentValues();

        String pattern="yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf= new SimpleDateFormat(pattern);
        String time = sdf.format(new Date());

        values.put("time", time);
        values.put("content", content);
        values.put("phone_list", listToJsonString(phoneList));
        Log.e("phone_list", phoneList.toString() + "  " + listToJsonString(phoneList));
        values.put("feedbackID", feedbackID);
        values.put("method", method);

        synchronized (database){
            database.insert("records",null, values);
        }
    }

    /**
     * Builds each map from getCursor's rows. Numeric columns are turned into text, and method
     * falls back to "message" when it is null.
     */
    public List<Map<String, String>> query(){
        List<Map<String, String>> items = new ArrayList<>();
        Cursor cursor = getCursor();
        while (cursor.moveToNext()) {
            Map<String, String> item = new HashMap<>();
            String content = cursor.getString(cursor.getColumnIndex("content"));
            Integer id = cursor.getInt(cursor.getColumnIndex("_id"));
            String phone_list = cursor.getString(cursor.getColumnIndex("phone_list"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String feedbackID = cursor.getString(cursor.getColumnIndex("feedbackID"));
            Integer state = cursor.getInt(cursor.getColumnIndex("state"));
            String comment = cursor.getString(cursor.getColumnIndex("comment"));
            String method = cursor.getString(cursor.getColumnIndex("method"));

            item.put("id", id.toString());
            item.put("content", content);
            item.put("phone_list", phone_list);
            item.put("time", time);
            item.put("feedbackID", feedbackID);
            item.put("state", state.toString());
            item.put("comment", comment);
            if (method == null){
                method = "message";
            }
            item.put("method", method);

            // 最新的记录排在最前
            items.add(0, item);
            Log.e("map", item.toString());
        }
        cursor.close();
        return items;
    }

    public synchronized void delete(String id) {
        database.delete("records","_id = ?",new String[]{id});
    }

    /**
     * Returns true when the row's comment is null; state is not read at all. The row must exist:
     * with no match, moveToNext fails and getString throws.
     */
    public boolean isStateNull(int id){
        synchronized (database){
            String sql = "SELECT * FROM records WHERE _id = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(id)});
            cursor.moveToNext();
            boolean flag = true;
            if (cursor.getString(cursor.getColumnIndex("comment")) != null){
                flag = false;
            }
            cursor.close();
            return flag;
        }
    }

    /**
     * Gson writes the list as a JSON array, for example ["1:a", "2:b"]. jsonToPhoneList reads it
     * back using the type from PhoneListTypeToken.
     */
    public static String listToJsonString(List<String> phoneList) {
        return new Gson().toJson(phoneList);
    }

    public static List<String> jsonToPhoneList(String json){
        return new Gson().fromJson(json, new PhoneListTypeToken().getType());
    }

    /**
     * Sets state and comment on the row with this _id; if no row matches, nothing changes.
     */
    public void update(int id, int state, String comment) {
        ContentValues values = new ContentValues();
        values.put("state",state);
        values.put("comment", comment);
        synchronized (database){
            database.update("records",values,"_id = ?",new String[]{String.valueOf(id)});
        }

    }

    /**
     * The caller owns the returned cursor and must close it, as query does.
     */
    public synchronized Cursor getCursor() {
        String sql = "SELECT * FROM records";
        return database.rawQuery(sql,null);
    }

    /**
     * Highest server id (feedbackID) stored so far, or 0 when no synced row exists.
     */
    public Long queryMaxID() {
        synchronized (database) {
            // The CAST makes the maximum numeric, so "10" beats "9". With no matching rows, MAX
            // still yields one row holding NULL, and the isNull test turns that into 0.
            Cursor cursor = database.rawQuery("SELECT MAX(CAST(feedbackID AS INTEGER)) FROM records WHERE feedbackID IS NOT NULL", null);
            long maxID = 0;
            if (cursor.moveToNext() && !cursor.isNull(0)) {
                maxID = cursor.getLong(0);
            }
            cursor.close();
            return maxID;
        }
    }

    /**
     * JSON array text of the latest 250 rows that have a feedbackID, newest first, each with the
     * row's columns (feedbackID among them).
     */
    public String queryLimitedJSONString() {
        List<Map<String, String>> items = new ArrayList<>();
        synchronized (database) {
            // Every column is read as text, so numbers such as state come back as strings in the
            // JSON.
            Cursor cursor = database.rawQuery("SELECT * FROM records WHERE feedbackID IS NOT NULL ORDER BY _id DESC LIMIT ?", new String[]{"250"});
            while (cursor.moveToNext()) {
                Map<String, String> item = new HashMap<>();
                for (String column : cursor.getColumnNames()) {
                    item.put(column, cursor.getString(cursor.getColumnIndex(column)));
                }
                items.add(item);
            }
            cursor.close();
        }
        return new Gson().toJson(items);
    }

    /**
     * Stores records read from the server (keys as query returns them: content, phone_list,
     * feedbackID, state, comment, method, time). A row whose feedbackID is stored already only gets
     * its state and comment updated, so a sync never doubles a record.
     */
    public void insert(List<Map<String, String>> list) {
        synchronized (database) {
            for (Map<String, String> row : list) {
                ContentValues values = new ContentValues();
                // A missing or non-numeric state throws NumberFormatException and stops the loop.
                // Rows handled before it stay stored, since no transaction wraps the loop.
                values.put("state", Integer.parseInt(row.get("state")));
                values.put("comment", row.get("comment"));
                String feedbackID = row.get("feedbackID");
                // update returns the count of changed rows, so a count above 0 means this
                // feedbackID is already stored. Example: with "42" stored and "43" not, "42" only
                // gets its new state and comment. "43" falls through and is inserted with values
                // that already hold both.
                if (database.update("records", values, "feedbackID = ?", new String[]{feedbackID}) > 0) {
                    continue;
                }
                values.put("time", row.get("time"));
                values.put("content", row.get("content"));
                values.put("phone_list", row.get("phone_list"));
                values.put("feedbackID", feedbackID);
                values.put("method", row.get("method"));
                database.insert("records", null, values);
            }
        }
    }

    public void deleteByFeedbackID(String feedbackID) {
        synchronized (database) {
            database.delete("records", "feedbackID = ?", new String[]{feedbackID});
        }
    }

    public synchronized void close(){
        database.close();
    }
}
