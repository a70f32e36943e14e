package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import la.dxxd.pm.R;
import la.dxxd.pm.ui.GeneratorTemplateActivity;

/**
 * Company name field of GeneratorTemplateActivity: stores the name and rebuilds the template,
 * e.g. "【圆通快递】您的快递已到达东门快递点，取件码1234，请尽快领取。联系电话：13800138000。周末不营业"
 * (code, contact and remark parts only when filled in). The counter shows its length against
 * the 70 characters of one message.
 */
public class GeneratorTextWatcher implements TextWatcher {
    final GeneratorTemplateActivity activity;

    public GeneratorTextWatcher(GeneratorTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        GeneratorTemplateActivity.setCompanyName(activity, s.toString());
        rebuild(activity);
    }

    static void rebuild(GeneratorTemplateActivity activity) {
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
        GeneratorTemplateActivity.getCountView(activity).setText(String.format("字数统计 （%d/70）", template.length()));
    }

    private static String textOf(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString().trim();
    }
}
