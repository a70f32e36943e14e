/*
 * Listens to the template screen's floating actions menu. Expanding and collapsing both return at
 * once without touching the fragment.
 */
package unnamed;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import la.dxxd.pm.ui.fragment.TemplateFragment;

public class TemplateMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    final TemplateFragment fragment;

    public TemplateMenuListener(TemplateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuExpanded() {
    }

    @Override
    public void onMenuCollapsed() {
    }
}
