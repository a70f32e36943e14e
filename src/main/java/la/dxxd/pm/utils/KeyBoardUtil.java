/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager taken from the
 * view's context. Showing first gives the view focus. Hiding first clears the focus, then hides
 * the keyboard only when the manager reports itself active.
 */
package la.dxxd.pm.utils;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类，主要功能为显示键盘、隐藏键盘
 */
public class KeyBoardUtil {

    /**
     * 显示软键盘
     *
     * @param view 与键盘管理器关联的View，这里一般为EditText
     */
    public static void showSoftInputKeyBoard(EditText view) {
        // Focus comes first because the input method shows the keyboard for the focused view.
        view.requestFocus();
        // 打开键盘
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
        
    }

    /**
     * 隐藏软键盘
     *
     * @param view   与键盘管理器关联的View，这里一般为EditText
     */
    public static void hideSoftInPutKeyBoard(EditText view) {
        //获取InputMethodManager实例
        view.clearFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        //是否显示状态下调用hide进行隐藏
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);

        }
    }
}
