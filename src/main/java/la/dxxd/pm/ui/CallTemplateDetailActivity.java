/*
 * Edits one call template, or adds a new one, using a TemplateDBManager opened with the name
 * "calltemplate". The intent's isAddButton flag picks the mode. In edit mode, the position extra
 * indexes the list from query() to find the template id, and the stored text is loaded into the
 * editor. Saving inserts or updates, broadcasts android.refresh.template and finishes. Deleting
 * asks for confirmation first and hands off to DeleteTemplateListener. The manager lives from
 * onCreate until onDestroy.
 */
package la.dxxd.pm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.util.TemplateDBManager;

import unnamed.CharCountWatcher;
import unnamed.DeleteTemplateListener;

public class CallTemplateDetailActivity extends Activity implements View.OnClickListener {

    private TemplateDBManager dbManager;
    private Toast toast;
    private Button deleteButton;
    private AppCompatTextView countView;
    private AppCompatEditText contentEdit;
    /**
     * True when opened to create a template. It decides whether loadTemplate looks anything up and
     * whether saving inserts or updates.
     */
    private boolean isAdd;
    /**
     * An index into the list returned by dbManager.query(), not a database id; -1 when the extra
     * is missing.
     */
    private int position;
    /**
     * The row's "id" value parsed to int; it stays 0 in add mode.
     */
    private int templateId;

    private TextWatcher textWatcher = new CharCountWatcher(CallTemplateDetailActivity.this);

    // Accessors used by the character counter and the delete confirmation
    public static AppCompatTextView getCountView(CallTemplateDetailActivity activity) {
        return activity.countView;
    }

    public static TemplateDBManager getDbManager(CallTemplateDetailActivity activity) {
        return activity.dbManager;
    }

    public static int getTemplateId(CallTemplateDetailActivity activity) {
        return activity.templateId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_template_detail);

        dbManager = new TemplateDBManager(CallTemplateDetailActivity.this, "calltemplate");
        contentEdit = (AppCompatEditText) findViewById(R.id.input_call_content);
        countView = (AppCompatTextView) findViewById(R.id.count_view);
        deleteButton = (Button) findViewById(R.id.delete_template_button);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save_call_template).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        contentEdit.addTextChangedListener(textWatcher);

        loadTemplate();
    }

    private void loadTemplate() {
        isAdd = getIntent().getBooleanExtra("isAddButton", false);
        position = getIntent().getIntExtra("position", -1);
        if (!isAdd) {
            deleteButton.setVisibility(View.VISIBLE);
            List<Map<String, String>> templates = dbManager.query();
            // Ids are kept as strings in the row maps, so the value is parsed here before
            // query(int) looks up the text by id.
            String id = getTemplateIdAt(templates, position);
            templateId = Integer.parseInt(id);
            if (position >= 0) {
                String template = dbManager.query(templateId);
                if (template != null) {
                    contentEdit.setText(template);
                    Editable etext = contentEdit.getText();
                    // Puts the cursor after the last character so typing continues at the end.
                    Selection.setSelection(etext, template.length());
                    // Shows length against a 90-character limit. For example, a 25-character
                    // template reads 25/90; each UTF-16 char counts as one, including each Chinese
                    // character.
                    countView.setText(String.format("字数统计 （%d/90）", template.length()));
                }
            }
        }
    }

    /**
     * Returns null when the query returned no list. Otherwise it returns the "id" of the row at
     * position, and List.get throws if position is out of range.
     */
    private String getTemplateIdAt(List<Map<String, String>> list, int position) {
        if (list == null) {
            return null;
        }
        return list.get(position).get("id");
    }

    /**
     * Carries no extras, so receivers only learn that templates changed and must query again.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("android.refresh.template");
        sendBroadcast(intent);
    }

    /**
     * Reuses one Toast so rapid taps update the visible message instead of queuing new toasts.
     */
    private void showToast(Context ctx, String content, int length) {
        if (toast == null) {
            toast = Toast.makeText(ctx, content, length);
        } else {
            toast.setText(content);
            toast.setDuration(length);
        }
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save_call_template:
                // Only an exactly empty string is rejected; text of only spaces is saved.
                if (contentEdit.getText().toString().equals("")) {
                    showToast(CallTemplateDetailActivity.this, "输入不能为空，请重新输入", Toast.LENGTH_SHORT);
                } else {
                    if (isAdd) {
                        String text = contentEdit.getText().toString();
                        dbManager.insert(text);
                    } else {
                        String text = contentEdit.getText().toString();
                        Log.e("update", text);
                        dbManager.update(templateId, text);
                    }
                    // Runs after both insert and update, but never when the empty check fails.
                    sendRefreshBroadcast();
                    finish();
                }
                break;
            case R.id.delete_template_button:
                AlertDialog.Builder builder = new AlertDialog.Builder(CallTemplateDetailActivity.this);
                builder.setMessage("是否要删除此模板？");
                builder.setNegativeButton("取消", null);
                // The listener gets the whole activity and reaches the id and manager through the
                // static accessors.
                builder.setPositiveButton("确认", new DeleteTemplateListener(CallTemplateDetailActivity.this));
                builder.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the manager opened in onCreate; after this, getDbManager returns a closed
        // manager.
        dbManager.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(CallTemplateDetailActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(CallTemplateDetailActivity.this);
    }

}
