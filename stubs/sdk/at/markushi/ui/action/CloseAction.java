package at.markushi.ui.action;

/**
 * Stand-in for markushi's close action: a cross.
 */
public class CloseAction extends Action {
    public CloseAction() {
        super(new float[]{0.25f, 0.25f, 0.75f, 0.75f, 0.25f, 0.75f, 0.75f, 0.25f});
    }
}
