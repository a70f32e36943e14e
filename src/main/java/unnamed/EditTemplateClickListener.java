/*
 * Opens the editor for a template row. A click packs the template's content, type and id into an
 * Intent marked with template_action edit, then starts the activity that matches the type. sms
 * goes to the SMS editor, while voice_text and voice_file both go to the phone editor, and
 * voice_file also carries the title.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import la.dxxd.pm.adapter.TemplateListAdapter;
import la.dxxd.pm.model.template.TemplateList;
import la.dxxd.pm.ui.activity.EditPhoneTemplateActivity;
import la.dxxd.pm.ui.activity.EditSMSTemplateActivity;

public class EditTemplateClickListener implements View.OnClickListener
{
    final TemplateListAdapter adapter;
    final TemplateList list;
    
    public EditTemplateClickListener(final TemplateListAdapter adapter, final TemplateList list) {
        this.adapter = adapter;
        this.list = list;
    }
    
    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent();
        intent.putExtra("template_content", this.list.getContent());
        intent.putExtra("template_type", this.list.getTemplate_type());
        intent.putExtra("template_id", this.list.getId());
        intent.putExtra("template_action", "edit");
        // Type strings are matched exactly, so a type other than sms, voice_text or voice_file
        // starts no activity and the built Intent is dropped.
        if (this.list.getTemplate_type().equals("sms")) {
            intent.setClass(TemplateListAdapter.getContext(this.adapter), EditSMSTemplateActivity.class);
            TemplateListAdapter.getContext(this.adapter).startActivity(intent);
        }
        else if (this.list.getTemplate_type().equals("voice_text")) {
            intent.setClass(TemplateListAdapter.getContext(this.adapter), EditPhoneTemplateActivity.class);
            TemplateListAdapter.getContext(this.adapter).startActivity(intent);
        }
        else if (this.list.getTemplate_type().equals("voice_file")) {
            intent.putExtra("template_title", this.list.getTitle());
            intent.setClass(TemplateListAdapter.getContext(this.adapter), EditPhoneTemplateActivity.class);
            TemplateListAdapter.getContext(this.adapter).startActivity(intent);
        }
    }
}
