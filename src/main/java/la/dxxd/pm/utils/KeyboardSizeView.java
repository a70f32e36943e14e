package la.dxxd.pm.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import la.dxxd.pm.R;

/**
 * 用于显示键盘大小的填充View
 */
public class KeyboardSizeView
{
    /**
     * One View shared by all callers. It is inflated with the application context of the first
     * caller, so it holds no finished activity; as a single View it can have only one parent at a
     * time.
     */
    private static View view;

    /**
     * 获取填充的view
     * @param context 上下文信息
     * @return view
     */
    public static View getInstance(Context context)
    {
        if (view == null)
        {
            synchronized (KeyboardSizeView.class)
            {
                if (view == null)
                {
                    view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_keyboard_size, null);
                }
            }
        }
        return view;
    }
}
