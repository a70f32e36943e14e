/*
 * Works out the next number to hand out today and keeps it in the static wdNumber. initWDNumber
 * resets it to 1 on the very first run, on the first run of a day, when no record exists, or when
 * the newest record is not from today. Otherwise it walks today's records with state 1, newest
 * first, and raises the number to one past the largest "N:" prefix in their phone lists.
 */
package la.dxxd.pm.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class WDNumber {
    public static int wdNumber = 1;

    /**
     * Orders "N:phone" entries by the value of N, so "10:…" comes after "9:…"; an entry with no
     * number counts as 0.
     */
    private static final Comparator<String> BY_NUMBER = new Comparator<String>() {
        @Override
        public int compare(String left, String right) {
            return numberOf(left) - numberOf(right);
        }
    };

    private Activity activity;
    private LocalDate todayDate;
    private LocalDate lastLoginDate;
    private RecordsDBManager recordsDbManager;
    private List<Map<String, String>> records;

    public WDNumber(Activity activity){
        this.activity = activity;
    }

    public int initWDNumber(){
        Log.e("wdnumber", "init");
        SharedPreferences sharedPreferences = activity.getSharedPreferences("WDNUMBER", Activity.MODE_PRIVATE);
        todayDate = LocalDate.now();
        try{
            // An empty or unparsable date throws here and leaves lastLoginDate unchanged (null on
            // a new object), which the check below counts as a new day.
            lastLoginDate = LocalDate.parse(sharedPreferences.getString("lastlogin", ""));
        }catch (Exception e){

        }
        // Today's date is saved only after the old one was read, so the day check compares against
        // the previous run.
        sharedPreferences.edit().putString("lastlogin", todayDate.toString()).commit();

        // 判断是不是第一次登录
        if(!sharedPreferences.getBoolean("isfirstlogin", false)) {
            Log.e("wdnumber", "first");
            wdNumber = 1;
            sharedPreferences.edit().putBoolean("isfirstlogin", true).commit();
            return wdNumber;
        }

        // 判断今天是否第一次登陆
        if (!todayDate.equals(lastLoginDate)){
            Log.e("wdnumber", "firsttoday");
            wdNumber = 1;
            return wdNumber;
        }

        // 判断今天是否发过
        recordsDbManager = new RecordsDBManager(activity);
        records = recordsDbManager.query();
        recordsDbManager.close();

        if (records.size() == 0){
            Log.e("wdnumber", "no send");
            wdNumber = 1;
            return wdNumber;
        }

        if (LocalDate.parse(records.get(0).get("time").split(" ")[0]).equals(todayDate)){
        }else{
            Log.e("wdnumber", "no send today");
            wdNumber = 1;
            return wdNumber;
        }

        // 寻找最大的编号
        for (int i = 0; i < records.size(); i++){
            Log.e("wdnumber", String.valueOf(wdNumber));
            if (Integer.parseInt(records.get(i).get("state")) != 1) continue;
            // Records come newest first, so the first one not from today ends the scan.
            if (todayDate.equals(LocalDate.parse(records.get(i).get("time").split(" ")[0]))){
                List<String> numList = RecordsDBManager.jsonToPhoneList(records.get(i).get("phone_list"));
                Collections.sort(numList, BY_NUMBER);
                try{
                    // Sorting puts the largest number last: ["2:x", "10:y", "9:z"] sorts to 2, 9,
                    // 10 and gives 11. An empty list makes get(-1) throw, and that record is
                    // skipped.
                    int next = Integer.parseInt(numList.get(numList.size() - 1).split(":")[0]) + 1;
                    if (wdNumber < next){
                        wdNumber = next;
                    }
                }catch (Exception e){

                }

            }else{
                break;
            }

        }

        return wdNumber;
    }

    private static int numberOf(String entry) {
        try {
            return Integer.parseInt(entry.split(":")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
