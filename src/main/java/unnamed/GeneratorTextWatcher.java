/*
 * Keeps the generated pickup template in step with the form. After each edit, afterTextChanged
 * stores the changed field through a static setter on GeneratorTemplateActivity. Then rebuild
 * reads all five fields back from the views. Because the text comes from the views rather than
 * from the stored values, every edit yields the whole template, with each field trimmed.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.GeneratorTemplateActivity;

/**
 * A field of GeneratorTemplateActivity (the company name here, the others as FieldTextWatcher):
 * stores the field and rebuilds the template, e.g.
 * "【圆通快递】您的快递已到达东门快递点，取件码1234，请尽快领取。联系电话：13800138000。周末不营业"
 * (code, contact and remark parts only when filled in). The counter shows its length against
 * the 70 characters of one message.
 */
public class GeneratorTextWatcher implements TextWatcher {
    final GeneratorTemplateActivity activity;
    // null for the company name field, whose watcher is built before the views exist
    final EditText editText;

    /**
     * Constructor for the company name field: editText stays null, and afterTextChanged treats
     * null as that field.
     */
    public GeneratorTextWatcher(GeneratorTemplateActivity activity) {
        this(activity, null);
    }

    GeneratorTextWatcher(GeneratorTemplateActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Mapping null to the company name id lets the one-argument constructor work without a
        // view.
        int id = editText == null ? R.id.et_company_name : editText.getId();
        // Only these four ids have setters. A field with any other id stores nothing here but
        // still reaches the rebuild, which reads its text from the view.
        if (id == R.id.et_company_name) {
            GeneratorTemplateActivity.setCompanyName(activity, s.toString());
        } else if (id == R.id.et_pick_up) {
            GeneratorTemplateActivity.setPickupPlace(activity, s.toString());
        } else if (id == R.id.et_courier_code) {
            GeneratorTemplateActivity.setPickupCode(activity, s.toString());
        } else if (id == R.id.et_remark) {
            GeneratorTemplateActivity.setRemark(activity, s.toString());
        }
        rebuild(activity);
    }

    /**
     * The bracketed company, the arrival sentence and 请尽快领取。 always appear. The remark is appended
     * as it is, so an empty remark adds nothing.
     */
    private static void rebuild(GeneratorTemplateActivity activity) {
        String company = textOf(activity, R.id.et_company_name);
        String place = textOf(activity, R.id.et_pick_up);
        String code = textOf(activity, R.id.et_courier_code);
        String contact = textOf(activity, R.id.et_contact);
        String remark = textOf(activity, R.id.et_remark);
        StringBuilder template = new StringBuilder();
        template.append("【").append(company).append("】您的快递已到达").append(place).append("，");
        if (!TextUtils.isEmpty(code)) {
            template.append("取件码").append(code).append("，");
        }
        template.append("请尽快领取。");
        if (!TextUtils.isEmpty(contact)) {
            template.append("联系电话：").append(contact).append("。");
        }
        template.append(remark);
        GeneratorTemplateActivity.setTemplate(activity, template.toString());
        // The count is the template's char length, and nothing caps it at 70. For example, company
        // 圆通快递 and place 东门 with every other field empty give 【圆通快递】您的快递已到达东门，请尽快领取。, which is 22
        // characters and shows as 字数统计 （22/70）.
        GeneratorTemplateActivity.getCountView(activity).setText(String.format("字数统计 （%d/70）", template.length()));
    }

    private static String textOf(Activity activity, int id) {
        // Trimming means a whitespace-only code or contact counts as empty and its sentence is
        // dropped. The cast expects every id to name an EditText in the activity's layout.
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }
}
