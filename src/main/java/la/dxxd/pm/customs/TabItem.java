/*
 * Builds its views in code. A FrameLayout stacks the two icons, and the title sits below them in a
 * vertical, centred LinearLayout. Both text colours must be set before setTabAlpha is called,
 * because it reads the stored values; until then they are 0, which mixes as black. setTabAlpha
 * fades the two icons in opposite directions, so their alphas always sum to 1, and it interpolates
 * each RGB channel of the title colour in a straight line.
 */
package la.dxxd.pm.customs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of TabView: an icon over a title. setTabAlpha(0) shows the normal icon and colour,
 * setTabAlpha(1) the selected ones; values in between cross-fade while the pager scrolls.
 */
public class TabItem extends LinearLayout {
    private ImageView normalIcon;
    private ImageView selectedIcon;
    private TextView titleView;
    private int textColorNormal;
    private int textColorSelected;

    public TabItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        FrameLayout iconFrame = new FrameLayout(context);
        normalIcon = new ImageView(context);
        selectedIcon = new ImageView(context);
        iconFrame.addView(normalIcon);
        // Added second, so selectedIcon draws on top of normalIcon inside the frame.
        iconFrame.addView(selectedIcon);
        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * icons holds the normal icon first and the selected icon second.
     */
    public void setIconText(int[] icons, String text) {
        normalIcon.setImageResource(icons[0]);
        selectedIcon.setImageResource(icons[1]);
        titleView.setText(text);
    }

    public void setTextSize(int size) {
        // TextView.setTextSize(float) takes scaled pixels (sp).
        titleView.setTextSize(size);
    }

    public void setTextColorNormal(int color) {
        textColorNormal = color;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
    }

    /**
     * The colours are taken as RGB; the title is always drawn opaque.
     */
    public void setTabAlpha(float alpha) {
        // Example: at alpha 0.25 the normal icon is drawn at 0.75 opacity and the selected icon at
        // 0.25.
        normalIcon.setAlpha(1f - alpha);
        selectedIcon.setAlpha(alpha);
        titleView.setTextColor(Color.rgb(
                mix(Color.red(textColorNormal), Color.red(textColorSelected), alpha),
                mix(Color.green(textColorNormal), Color.green(textColorSelected), alpha),
                mix(Color.blue(textColorNormal), Color.blue(textColorSelected), alpha)));
    }

    /**
     * Interpolates one channel and truncates toward zero. From 0 to 255 at alpha 0.5 gives 127
     * (127.5 cut down); alpha 0 gives from, and alpha 1 gives to.
     */
    private static int mix(int from, int to, float alpha) {
        return (int) (from + (to - from) * alpha);
    }
}
