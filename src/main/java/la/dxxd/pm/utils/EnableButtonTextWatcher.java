/*
 * Enables a Button or MenuItem only while every watched EditText holds more characters than its
 * minimum length. Each EditText's Tag carries a Boolean "long enough" flag. The constructors set
 * that flag from the current text and apply the target's enabled state once. combineWithButton and
 * combineWithMenuItem attach per-field listeners that are given this object, the field and its
 * minimum, and the static refreshButton and refreshMenuItem let other classes run the
 * recomputation. Pair the Button constructors with the Button methods and the MenuItem
 * constructors with the MenuItem methods, since each constructor sets only the target it receives.
 */
package la.dxxd.pm.utils;

import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import unnamed.MenuItemEnableTextWatcher;
import unnamed.ButtonEnableTextWatcher;

public class EnableButtonTextWatcher
{

    private EditText[] editTexts;
    private Button button;
    /**
     * Scratch value that the update methods recompute on every call.
     */
    private boolean allFilled;
    private MenuItem menuItem;
    private int[] minLengths;

    public EnableButtonTextWatcher(MenuItem menuItem, EditText... editTexts)
    {
        // With no minimums given, the zero-filled array means a field needs at least one
        // character, because the check is length > 0.
        this(menuItem, new int[editTexts.length], editTexts);
    }

    public EnableButtonTextWatcher(Button button, EditText... editTexts)
    {
        this(button, new int[editTexts.length], editTexts);
    }

    public EnableButtonTextWatcher(MenuItem menuItem, int minLengths[], EditText... editTexts)
    {
        this.minLengths = minLengths;
        this.menuItem = menuItem;
        this.editTexts = editTexts;
        for (int i = 0; i < this.editTexts.length; i++)
        {
            EditText editText = this.editTexts[i];
            // minLengths needs at least as many entries as editTexts, or this indexing throws.
            int minLength = this.minLengths[i];

            // The test is strictly greater: with a minimum of 10, an 11-character text counts as
            // filled and a 10-character one does not. The flag is kept in the view's Tag, where
            // the update methods read it back.
            if (editText.length() > minLength)
            {
                editText.setTag(true);
            } else
            {
                editText.setTag(false);
            }
        }
        // Applies the initial state right away, so text that was filled in beforehand is reflected
        // before any typing starts.
        updateMenuItem();
    }

    public EnableButtonTextWatcher(Button button, int minLengths[], EditText... editTexts)
    {

        this.minLengths = minLengths;
        this.editTexts = editTexts;
        this.button = button;
        for (int i = 0; i < this.editTexts.length; i++)
        {
            EditText editText = this.editTexts[i];
            int minLength = this.minLengths[i];

            if (editText.length() > minLength)
            {
                editText.setTag(true);
            } else
            {
                editText.setTag(false);
            }
        }
        updateButton();
    }

    public static void refreshMenuItem(EnableButtonTextWatcher btnTextWatcher)
    {
        btnTextWatcher.updateMenuItem();
    }

    public static void refreshButton(EnableButtonTextWatcher btnTextWatcher)
    {
        btnTextWatcher.updateButton();
    }

    public void combineWithMenuItem()
    {

        final int length = editTexts.length;

        for (int i = 0; i < length; i++)
        {
            final int minLength = minLengths[i];
            final EditText editText = editTexts[i];
            // Each field gets its own listener carrying its own minimum. Calling this method twice
            // adds a second listener to each field.
            editText.addTextChangedListener(new MenuItemEnableTextWatcher(this, minLength, editText));
        }
    }

    public void combineWithButton()
    {
        final int length = editTexts.length;

        for (int i = 0; i < length; i++)
        {
            final int minLength = minLengths[i];
            final EditText editText = editTexts[i];
            editText.addTextChangedListener(new ButtonEnableTextWatcher(this, minLength, editText));
        }
    }

    private void updateButton()
    {
        allFilled = true;
        for (EditText editText : editTexts)
        {
            // A logical AND over all fields, so a single false tag disables the target. With no
            // fields the loop is skipped and the target is enabled.
            allFilled = allFilled && (boolean) editText.getTag();
        }
        if (allFilled)
        {
            button.setEnabled(true);

        } else
        {
            button.setEnabled(false);
        }
    }

    private void updateMenuItem()
    {

        allFilled = true;
        for (EditText editText : editTexts)
        {
            // Same AND over all tags as updateButton, applied to the menu item.
            allFilled = allFilled && (boolean) editText.getTag();
        }
        if (allFilled)
        {
            menuItem.setEnabled(true);
        } else
        {
            menuItem.setEnabled(false);
        }
    }

}
