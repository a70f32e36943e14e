/*
 * One screen serves both modes, chosen in onCreate from the isAddButton extra. Add mode shows the
 * generator button and inserts on save. Edit mode shows the delete button, turns the list position
 * into a row id through dbManager.query(), loads that row's text and updates it on save. All reads
 * and writes go through the TemplateDBManager opened in onCreate and closed in onDestroy. A
 * successful save broadcasts android.refresh.template and then finishes.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.TemplateDBManager;

import unnamed.CharCountWatcher;
import unnamed.DeleteTemplateListener;

/**
 * Adds, edits or deletes one message template stored in the "template" table; the counterpart of
 * CallTemplateDetailActivity. Extras: "isAddButton" (true: new template) or "position" (index into
 * the list TemplateDBManager.query() returns). A message template holds at most 70 characters (one
 * message); a new one can also be generated from a form (GeneratorTemplateActivity).
 */
public class TemplateDetailsActivity extends Activity implements View.OnClickListener {
    /**
     * Opened for the MESSAGE kind of template. Every query, insert, update and delete on this
     * screen goes through it until onDestroy closes it.
     */
    private TemplateDBManager dbManager;
    private Button deleteButton;
    private Button generatorButton;
    private TextView countView;
    private EditText contentEdit;
    /**
     * Read once in onCreate; it decides whether save inserts or updates.
     */
    private boolean isAdd;
    private int position;
    /**
     * The row id of the edited template. It stays 0 in add mode, where save inserts instead of
     * updating.
     */
    private int templateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_details);

        dbManager = new TemplateDBManager(this, TemplateDBManager.MESSAGE);
        contentEdit = (EditText) findViewById(R.id.input_message_content);
        countView = (TextView) findViewById(R.id.count_view);
        deleteButton = (Button) findViewById(R.id.delete_template_button);
        generatorButton = (Button) findViewById(R.id.generator_button);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_message_template).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        generatorButton.setOnClickListener(this);
        // Shows a live character count against the 70-character limit.
        contentEdit.addTextChangedListener(new CharCountWatcher(countView, 70));

        isAdd = getIntent().getBooleanExtra("isAddButton", false);
        // Defaults to -1 when absent. In edit mode the caller must pass a valid index, because it
        // goes straight into templates.get.
        position = getIntent().getIntExtra("position", -1);
        if (!isAdd) {
            deleteButton.setVisibility(View.VISIBLE);
            generatorButton.setVisibility(View.GONE);
            // The index matches the right row only if query() returns the same order the list
            // screen showed and the table has not changed since.
            List<Map<String, String>> templates = dbManager.query();
            templateId = Integer.parseInt(templates.get(position).get("id"));
            // A second lookup by id fetches the template text; if it returns null the field stays
            // empty.
            String template = dbManager.query(templateId);
            if (template != null) {
                contentEdit.setText(template);
                // Moves the cursor to the end of the loaded text, so typing continues after it.
                Selection.setSelection(contentEdit.getText(), template.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_message_template:
                String text = contentEdit.getText().toString();
                // Only an exactly empty string is refused; text made only of spaces is saved.
                if (text.equals("")) {
                    Toast.makeText(this, "输入不能为空，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    if (isAdd) {
                        dbManager.insert(text);
                    } else {
                        dbManager.update(templateId, text);
                    }
                    // Sent before finish so any receiver registered for this action can reload
                    // with the saved text.
                    sendBroadcast(new Intent("android.refresh.template"));
                    finish();
                }
                break;
            case R.id.delete_template_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("是否要删除此模板？");
                builder.setNegativeButton("取消", null);
                // Deletion happens only in DeleteTemplateListener when the user confirms; cancel
                // just closes the dialog.
                builder.setPositiveButton("确认", new DeleteTemplateListener(this, dbManager, templateId));
                builder.show();
                break;
            case R.id.generator_button:
                startActivity(new Intent(this, GeneratorTemplateActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager stays usable for the activity's whole life and is closed only here.
        dbManager.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking; each onResume call is paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
