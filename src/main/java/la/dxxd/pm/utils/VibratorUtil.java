/*
 * Thin wrappers over the system Vibrator service, fetched from the given context on each call:
 * vibrate for a fixed time, vibrate by an on/off pattern, or cancel.
 */
package la.dxxd.pm.utils;

import android.app.Service;
import android.content.Context;
import android.os.Vibrator;

/**
 *  震动的工具类
 */
public class VibratorUtil {

    /**
     * @param milliseconds 震动的时长
     */
    public static void Vibrate( Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);  
        vib.vibrate(milliseconds);  
    }
    
    /**
     * 按照指定的模式去震动
     * @param context 上下文信息
     * @param pattern 震动的模式   数组，分别为[等待、震动、等待、震动]的时间  
     * @param isRepeat 是否循环震动，为真时从下标1处重复
     */
    public static void Vibrate( Context context, long[] pattern,boolean isRepeat) 
    {  
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);  
        // Repeat index 1 restarts the pattern at its first vibrate entry and skips the initial
        // wait; -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);  
    }  

    /**
     * 停止当前的震动
     */
    public static void canelVibrate(Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
        vib.cancel();
    }
}
