/*
 * Collects courier company, pickup place, pickup code, contact and remark input, and saves a
 * template string through a TemplateDBManager opened with the name "template".
 * GeneratorTextWatcher watches the company field and FieldTextWatcher the others. Through the
 * static setters, the watchers can store field values, store the template string and reach the
 * counter view. Saving checks only company name and pickup place, inserts the stored template,
 * then returns to TemplateActivity.
 */
package la.dxxd.pm.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import la.dxxd.pm.R;
import la.dxxd.pm.util.TemplateDBManager;

import unnamed.FieldTextWatcher;
import unnamed.GeneratorTextWatcher;

public class GeneratorTemplateActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four values start as the String "", so the checks in onClick compare against "" before
     * any typing. Within this class, they change only through the static setters.
     */
    private CharSequence companyName = "";
    private CharSequence pickupCode = "";
    private CharSequence pickupPlace = "";
    private CharSequence remark = "";

    /**
     * Null until setTemplate is called. Saving inserts whatever is stored here, so it holds the
     * value from the last setTemplate call, not one built at click time.
     */
    private String template;

    private EditText companyEdit;
    private EditText pickupEdit;
    private EditText codeEdit;
    private EditText phoneEdit;
    private EditText noteEdit;
    private TextView countView;

    private Toast toast;

    // Accessors used by the field watchers
    public static CharSequence setCompanyName(GeneratorTemplateActivity activity, CharSequence companyName) {
        activity.companyName = companyName;
        return companyName;
    }

    public static CharSequence setPickupCode(GeneratorTemplateActivity activity, CharSequence pickupCode) {
        activity.pickupCode = pickupCode;
        return pickupCode;
    }

    public static CharSequence setPickupPlace(GeneratorTemplateActivity activity, CharSequence pickupPlace) {
        activity.pickupPlace = pickupPlace;
        return pickupPlace;
    }

    public static CharSequence setRemark(GeneratorTemplateActivity activity, CharSequence remark) {
        activity.remark = remark;
        return remark;
    }

    public static String setTemplate(GeneratorTemplateActivity activity, String template) {
        activity.template = template;
        return template;
    }

    public static TextView getCountView(GeneratorTemplateActivity activity) {
        return activity.countView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generator_template);

        Button backButton = (Button) findViewById(R.id.back);
        Button saveButton = (Button) findViewById(R.id.generate_template_button);
        countView = (TextView) findViewById(R.id.generator_count);
        companyEdit = (EditText) findViewById(R.id.et_company_name);
        pickupEdit = (EditText) findViewById(R.id.et_pick_up);
        codeEdit = (EditText) findViewById(R.id.et_courier_code);
        phoneEdit = (EditText) findViewById(R.id.et_contact);
        noteEdit = (EditText) findViewById(R.id.et_remark);

        // companyWatcher is a field initialized at construction, so it already exists here even
        // though it is declared below onCreate.
        companyEdit.addTextChangedListener(companyWatcher);
        // Each FieldTextWatcher is given the EditText it watches, so one class serves all four
        // fields.
        TextWatcher pickupWatcher = new FieldTextWatcher(GeneratorTemplateActivity.this, pickupEdit);
        TextWatcher contactWatcher = new FieldTextWatcher(GeneratorTemplateActivity.this, phoneEdit);
        TextWatcher remarkWatcher = new FieldTextWatcher(GeneratorTemplateActivity.this, noteEdit);
        TextWatcher codeWatcher = new FieldTextWatcher(GeneratorTemplateActivity.this, codeEdit);
        pickupEdit.addTextChangedListener(pickupWatcher);
        phoneEdit.addTextChangedListener(contactWatcher);
        noteEdit.addTextChangedListener(remarkWatcher);
        codeEdit.addTextChangedListener(codeWatcher);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    TextWatcher companyWatcher = new GeneratorTextWatcher(GeneratorTemplateActivity.this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.generate_template_button:
                // Only company name and pickup place are required; pickup code and remark may be
                // left empty.
                if (companyName.equals("")) {
                    showToast(GeneratorTemplateActivity.this, "请输入快递公司名", Toast.LENGTH_SHORT);
                } else if (pickupPlace.equals("")) {
                    showToast(GeneratorTemplateActivity.this, "请输入取件地点", Toast.LENGTH_SHORT);
                } else {
                    // Opened and closed around this single insert, unlike the detail screen, which
                    // keeps its manager for the activity's lifetime.
                    TemplateDBManager dbManager = new TemplateDBManager(GeneratorTemplateActivity.this, "template");
                    dbManager.insert(template);
                    dbManager.close();
                    Intent intent = new Intent(GeneratorTemplateActivity.this, TemplateActivity.class);
                    // CLEAR_TOP finishes the activities above an existing TemplateActivity,
                    // including this one, so back does not return to the generator.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Uses the same single-Toast reuse as the detail screen, but is public here. The Toast keeps
     * the first ctx it was created with.
     */
    public void showToast(Context ctx, String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(ctx, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }
}
