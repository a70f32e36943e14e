package at.markushi.ui.action;

/**
 * Stand-in for markushi's android-ui actions (no registry serves it): an action is a set of line
 * segments, x1 y1 x2 y2 each, in a unit square, that ActionView draws.
 */
public abstract class Action {
    protected final float[] lines;

    protected Action(float[] lines) {
        this.lines = lines;
    }

    public float[] getLines() {
        return lines;
    }
}
