/*
 * Drives tab highlighting from a ViewPager. While the pager scrolls, the tabs at position and
 * position+1 split their alpha by the scroll offset; at rest only the current tab is opaque. Every
 * event is then passed to the listener TabView holds, if one is set.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import java.util.List;

import la.dxxd.pm.customs.TabItem;
import la.dxxd.pm.customs.TabView;

/**
 * Fades the tab of the current page out and the next one in while the pager scrolls, and passes
 * every event on to the listener set with TabView.setOnPagerChangeListener.
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final TabView tabView;

    public TabPageChangeListener(TabView tabView) {
        this.tabView = tabView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        List<TabItem> items = TabView.getTabItems(tabView);
        // A positive offset means the pager sits between position and position+1. At 0.25 the
        // current tab gets alpha 0.75 and the next 0.25, so the two always add up to 1.
        if (positionOffset > 0) {
            items.get(position).setTabAlpha(1 - positionOffset);
            items.get(position + 1).setTabAlpha(positionOffset);
        } else {
            // At rest every tab is cleared first, so a tab left half faded by an earlier jump ends
            // up fully hidden. Only then is the current tab set to 1.
            for (TabItem item : items) {
                item.setTabAlpha(0f);
            }
            items.get(position).setTabAlpha(1f);
        }
        if (TabView.getPageChangeListener(tabView) != null) {
            TabView.getPageChangeListener(tabView).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (TabView.getPageChangeListener(tabView) != null) {
            TabView.getPageChangeListener(tabView).onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (TabView.getPageChangeListener(tabView) != null) {
            TabView.getPageChangeListener(tabView).onPageScrollStateChanged(state);
        }
    }
}
