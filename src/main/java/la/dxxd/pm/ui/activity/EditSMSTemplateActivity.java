/*
 * Edits the text of an SMS template, either a new one (action "add") or an existing one (action
 * "edit", whose content, type and id arrive as intent extras). Saving builds a parameter map from
 * Tool.getDefaultParams plus the content. That map is sent to either the template.new or the
 * template.edit endpoint through the shared Volley queue, and the response and error listeners
 * receive this activity. Leaving through the up button compares the editor text with what was
 * loaded, and asks for confirmation when it differs. The static accessors expose the editor,
 * word-count view, prompt view and smsCount to helper classes such as the text watcher, which is
 * built with this activity when the object is created.
 */
package la.dxxd.pm.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import la.dxxd.pm.R;
import la.dxxd.pm.utils.JSONObjectRequest;
import la.dxxd.pm.utils.Tool;
import la.dxxd.pm.utils.VolleySingleton;

import unnamed.SmsTemplateTextWatcher;
import unnamed.SmsTemplateCancelListener;
import unnamed.DialogDismissListener;
import unnamed.AddTemplateResponseListener;
import unnamed.AddTemplateErrorListener;
import unnamed.EditTemplateResponseListener;
import unnamed.EditTemplateErrorListener;

/**
 * 短信模板编辑（新增或更新）
 */

public class EditSMSTemplateActivity extends AppCompatActivity {

    private EditText editText;
    private TextView wordCountView;
    private Toolbar toolbar;
    private TextView promptView;
    /**
     * Taken from VolleySingleton in onCreate, before any save can queue a request.
     */
    private RequestQueue requestQueue;
    /**
     * Read from the intent in loadTemplate; the save and exit paths both branch on it, and only
     * "add" and "edit" lead to any action.
     */
    private String templateAction;
    /**
     * Keeps the -1 default when the extra is missing, and saveTemplate refuses an edit in that
     * case.
     */
    private int templateId;
    /**
     * The baseline for change detection in edit mode; it stays null in add mode, where
     * isContentChanged never reads it.
     */
    private String templateContent;
    private String templateType;

    /**
     * Starts at 1. Within this class it is changed and read only through the static setSmsCount
     * and getSmsCount.
     */
    private int smsCount = 1;
    /**
     * Created at field initialisation with this activity and attached to the editor in initViews.
     */
    TextWatcher textWatcher = new SmsTemplateTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_template);
        requestQueue = VolleySingleton.getInstance(this).getRequestQueue();

        // Must run before setSupportActionBar because it is what assigns the toolbar field.
        initViews();
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Runs last: in edit mode setText fires the watcher already attached in initViews, which
        // needs the views to exist.
        loadTemplate(getIntent());
    }


    private void initViews() {
        editText = (EditText) findViewById(R.id.et_edit_template);
        wordCountView = (TextView) findViewById(R.id.tv_mark_words_nums);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        promptView = (TextView) findViewById(R.id.tv_prompt_message);
        editText.addTextChangedListener(textWatcher);
    }

    private void loadTemplate(Intent intent) {
        // With a null intent every template field keeps its default; otherwise the
        // "template_action" extra must be present because equals is called on it.
        if (intent != null) {
            templateAction = intent.getStringExtra("template_action");
            if (intent.getStringExtra("template_action").equals("edit")) {
                templateContent = intent.getStringExtra("template_content");
                templateType = intent.getStringExtra("template_type");
                templateId = intent.getIntExtra("template_id", -1);//根据 id value 去处理
                editText.setText(templateContent);
                // Places the cursor after the loaded text, for example at position 3 for "abc".
                editText.setSelection(editText.length());
            } else if (intent.getStringExtra("template_action").equals("add")) {
                /**
                 * do nothing
                 */
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                confirmExit();
                break;

            case R.id.action_save:
                // Its return value is ignored, and the save item then goes on to the superclass
                // handler, whose result becomes the method's return value.
                saveTemplate();
                // falls through to the default handling
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 保存模板，请求添加或编辑
     */

    private boolean saveTemplate() {
        if (templateAction.equals("add")) {
            Map<String, String> addTemplateMap = Tool.getDefaultParams(this);
            addTemplateMap.put("content", editText.getText().toString());//post 文本内容
            addTemplateMap.put("type","sms");//post template type
            addTemplate(addTemplateMap);
        } else if (templateAction.equals("edit")) {
            Map<String, String> editTemplateMap = Tool.getDefaultParams(this);
            if (templateId != -1) {//防止value 没有默认值
                editTemplateMap.put("template_id", String.valueOf(templateId));
            } else {
                Log.e(this.getClass().getSimpleName(), "mtempalateID 为 -1");
                return false;
            }
            editTemplateMap.put("content", editText.getText().toString());//post 文本内容
            if (isContentChanged(templateContent,editText.getText().toString())){
                editTemplate(editTemplateMap);
            }else {
                Log.e("checkTextChange","excute");
                finish();
            }
        }

        return true;
    }

    private void confirmExit() {

        // For "add" any non-empty text triggers the dialog; for "edit" only text that differs from
        // the loaded content does.
        if (isContentChanged(templateContent, editText.getText().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("你有模板内容未保存,是否确定退出?")
                    .setNegativeButton("取消", new DialogDismissListener(this))
                    .setPositiveButton("确定", new SmsTemplateCancelListener(this));
            builder.show();
        } else {
            finish();
        }
    }

    /**
     * 模板内容发生变化
     * <p>
     * return ture if editor content has changed;
     * return false if editor content has nothing changed;
     * <p>
     * 如果模板发生更改,返回 true ;否则不更改
     *
     * @param savedContent
     * @param currentContent
     * @return
     */

    private boolean isContentChanged(String savedContent, String currentContent) {
        // With "add", any non-empty text counts as a change, whitespace included, and "" gives
        // false. With "edit", loaded "abc" against "abc" gives false and against "abcd" gives
        // true. savedContent must be non-null in that case. Any other action gives false.
        if (templateAction.equals("add")) {
            if (!currentContent.equals("")) {
                return true;
            }
        } else if (templateAction.equals("edit")) {
            return !savedContent.equals(currentContent);
        }
        return false;
    }

    /**
     * Only queues the request; the result arrives later on the listeners, and nothing here waits
     * for it or finishes the activity.
     */
    private void addTemplate(Map<String, String> addTemplateMap) {
        JSONObjectRequest request = new JSONObjectRequest("https://api.sms.example/api/v1/template.new", addTemplateMap, new AddTemplateResponseListener(this), new AddTemplateErrorListener(this));
        requestQueue.add(request);
    }

    private void editTemplate(Map<String, String> editTemplateMap) {
        JSONObjectRequest request = new JSONObjectRequest("https://api.sms.example/api/v1/template.edit", editTemplateMap, new EditTemplateResponseListener(this), new EditTemplateErrorListener(this));
        requestQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Stores the value on the given instance and returns it, so a caller can assign and read it in
     * one expression.
     */
    public static int setSmsCount(EditSMSTemplateActivity editTemplateActivity, int smsCount) {
        editTemplateActivity.smsCount = smsCount;
        return editTemplateActivity.smsCount;
    }

    public static EditText getEditText(EditSMSTemplateActivity editTemplateActivity) {
        return editTemplateActivity.editText;
    }

    public static TextView getWordCountView(EditSMSTemplateActivity editTemplateActivity) {
        return editTemplateActivity.wordCountView;
    }

    public static int getSmsCount(EditSMSTemplateActivity editTemplateActivity) {
        return editTemplateActivity.smsCount;
    }

    public static TextView getPromptView(EditSMSTemplateActivity editSMSTemplateActivity) {
        return editSMSTemplateActivity.promptView;
    }
}
