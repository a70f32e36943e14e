/*
 * Copies the fragment's number into its number view when run, so the view shows the number as it
 * is at run time, not as it was when posted.
 */
package unnamed;

import la.dxxd.pm.ui.fragment.InputNumberFragment;

public class InputNumberUpdateRunnable implements Runnable {

    final InputNumberFragment fragment;

    public InputNumberUpdateRunnable(InputNumberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputNumberFragment.getNumberView(fragment).setText(
                InputNumberFragment.getNumber(fragment));
    }
}
