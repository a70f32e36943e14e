/*
 * Builds a row of equal-width TabItem children, one per page of a ViewPager's adapter, and keeps
 * the tab highlight in step with taps. setViewPager must come after the pager has its adapter. It
 * reads the page count, installs a TabPageChangeListener on the pager, and requires the adapter to
 * implement OnItemIconTextSelectedListener, which supplies each tab's label and icons. Tapping a
 * tab sets that tab's alpha to full, clears the others and scrolls the pager. Static getters
 * expose the item list, the pager and the external page listener to code outside the class.
 */
package la.dxxd.pm.customs;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabPageChangeListener;

public class TabView extends LinearLayout implements View.OnClickListener {

    private int itemCount;
    private int textSize = 12;
    /**
     * Passed unchanged to every TabItem as its selected text color; normalColor below is the
     * unselected one.
     */
    private int selectedColor = 0x03C7C4;
    private int normalColor = 0xFFFFFF;
    /**
     * Applied to all four sides of every tab item.
     */
    private int padding = 18;


    private PagerAdapter adapter;
    private ViewPager viewPager;
    private List<TabItem> tabItems = new ArrayList<TabItem>();
    /**
     * Only stored here and handed out through getPageChangeListener; this class never calls it.
     */
    private OnPageChangeListener pageChangeListener;
    private OnItemIconTextSelectedListener itemListener;

    public static List<TabItem> getTabItems(TabView tabView) {
        return tabView.tabItems;
    }

    public static ViewPager getViewPager(TabView tabView) {
        return tabView.viewPager;
    }

    public static OnPageChangeListener getPageChangeListener(TabView tabView) {
        return tabView.pageChangeListener;
    }

    private Context context;


    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    /**
     * A null pager is ignored. Otherwise the pager's adapter is used at once. An adapter that
     * lacks the interface throws a RuntimeException after the pager's listener has already been
     * replaced.
     */
    public void setViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }

        this.viewPager = pager;
        adapter = pager.getAdapter();
        Log.d("TAG", "mTabView.setpager()====" + adapter.toString());
        itemCount = adapter.getCount();

        // Replaces any listener set on the pager earlier; outside callers supply theirs through
        // setOnPagerChangeListener.
        pager.setOnPageChangeListener(new TabPageChangeListener(this));

        if (adapter instanceof OnItemIconTextSelectedListener) {
            itemListener = (OnItemIconTextSelectedListener) adapter;
        } else {
            throw new RuntimeException("请让pagerAdpter实现OnItemIconTextSelectedListener接口");
        }
        addTabItems();
    }

    public void setOnPagerChangeListener(OnPageChangeListener onPageChangeListener) {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Each item has zero width and weight 1, so the row is split evenly; with three pages, each
     * tab gets a third. The tag stores the index that onClick reads back.
     */
    private void addTabItems() {
        for (int i = 0; i < itemCount; i++) {
            TabItem item = new TabItem(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            item.setPadding(padding, padding, padding, padding);
            item.setIconText(itemListener.onIconSeleted(i), itemListener.onTextSelected(i));
            item.setTextSize(textSize);
            item.setTextColorNormal(normalColor);
            item.setTextColorSelected(selectedColor);
            item.setLayoutParams(params);
            item.setTag(i);
            item.setOnClickListener(this);
            tabItems.add(item);
            addView(item);
        }

        // Every tab starts at alpha 0, so this class highlights none of them until one is tapped.
        for (TabItem item : tabItems) {
            item.setTabAlpha(0f);
        }


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer index set in addTabItems.
        int position = (Integer) v.getTag();
        // Acts when the tapped tab is not the current page. It also acts on every tap while the
        // pager is on page 0: current 0 and position 0 fail the first test but pass the second.
        if (viewPager.getCurrentItem() != position || viewPager.getCurrentItem() == 0) {
            for (TabItem item : tabItems) {
                item.setTabAlpha(0f);
            }
            // Any exception while highlighting or switching pages shows a short Snackbar instead
            // of crashing.
            try {
                tabItems.get(position).setTabAlpha(1f);
                viewPager.setCurrentItem(position, true);
            } catch (Exception e) {
                Snackbar.make(getRootView(), "未知错误,请稍后重试", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Implemented by the pager's adapter. addTabItems calls it once per position and passes the
     * label and the icon array to TabItem.setIconText.
     */
    public interface OnItemIconTextSelectedListener {
        String onTextSelected(int position);
        int[] onIconSeleted(int position);
    }
}
