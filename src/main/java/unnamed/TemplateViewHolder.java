/*
 * Plain holder for the checkbox, two texts and the delete and edit buttons of one template row.
 */
package unnamed;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one row (template_item) of TemplateActivity's template list.
 */
public class TemplateViewHolder {
    public CheckBox checkBox;
    public TextView contentText;
    public TextView indexText;
    public Button deleteButton;
    public Button editButton;
}
