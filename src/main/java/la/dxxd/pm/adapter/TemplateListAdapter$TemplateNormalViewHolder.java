package la.dxxd.pm.adapter;

import android.view.View;
import android.widget.TextView;

import la.dxxd.pm.R;

/**
 * Holder for non-voice rows. contentText takes the icon-prefixed template text.
 */
public class TemplateListAdapter$TemplateNormalViewHolder extends TemplateListAdapter$TemplateViewHolder {

   TextView contentText;

   public TemplateListAdapter$TemplateNormalViewHolder(View itemView) {
      super(itemView);


      this.contentText = (TextView)itemView.findViewById(R.id.voice_content_text);
   }
}
