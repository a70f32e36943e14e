package unnamed;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import la.dxxd.pm.ui.fragment.TemplateFragment;

/**
 * While the add-template menu is open the list behind it is dimmed.
 */
public class TemplateMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    final TemplateFragment fragment;

    public TemplateMenuListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuExpanded() {
        TemplateFragment.getRecyclerView(fragment).setAlpha(0.3f);
    }

    @Override
    public void onMenuCollapsed() {
        TemplateFragment.getRecyclerView(fragment).setAlpha(1f);
    }
}
