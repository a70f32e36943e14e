/*
 * Reformats a phone number as the user types, into groups of 3, 4 and 4 digits separated by
 * spaces, and writes the result back into the same EditText while keeping the cursor near where
 * the edit happened.
 */
package la.dxxd.pm.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号码的格式进行监听，类似3 4 4 的格式显示
 */
public class PhoneEditTextWatcher implements TextWatcher {
    private EditText editText;

    public PhoneEditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 在第3 8 位插入空格
     *
     * @param s      文本改变后的字符序列
     * @param start  开始
     * @param before 之前的数字
     * @param count  数量
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null && s.length() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // 去除所有的空格
                if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                    sb.append(s.charAt(i));
                    // 之前所有的空格去除,需要在第3和第8位的地方插入空格
                    // 插入时要注意，是不是不需要就是最后一个字符
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }

                }
            }
            // Rewrites only when the text differs. setText fires this watcher again, and on that
            // pass the text already matches, which stops the loop.
            if (!sb.toString().equals(s.toString())) {
                // 光标的位置
                int index = start + 1;
                // 检测是否在空格上面，是的话判断是delete还是add
                if (sb.charAt(start) == ' ') {
                    if (before == 0) { // 表示在空格处增加了一个
                        index++;
                    } else { // 表示在空格处删除了一个
                        index--;
                    }
                }// 处理在[]中最后一个之前的情况 如19|0(区域选择) 删除 才会出现此bug 应该删除的是左边的0
                else if (before == 1) { // 表示只删去了一个字符，(要不是增加两个字符就是删除了2个)
                    index--;
                }

                editText.setText(sb.toString());
                // The cursor moves one past the edit, then steps over or back across a space, so
                // typing or deleting next to a separator does not leave the cursor stuck beside
                // it.
                editText.setSelection(index);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
