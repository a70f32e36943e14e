package la.dxxd.pm.adapter;

import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import la.dxxd.pm.R;

/**
 * Holder for voice rows: title, length and review status text, the play button, and the two
 * playback progress images.
 */
public class TemplateListAdapter$TemplateVoiceFileViewHolder extends TemplateListAdapter$TemplateViewHolder {

   public TextView voiceTitleText;
   public TextView voiceLengthText;
   public TextView voiceStatusText;
   public AppCompatButton playButton;
   public ImageView playProgressBackground;
   public ImageView playProgressBlock;

   public TemplateListAdapter$TemplateVoiceFileViewHolder(View itemView) {
      super(itemView);
      this.voiceTitleText = (TextView)itemView.findViewById(R.id.voice_title_text);
      this.voiceLengthText = (TextView)itemView.findViewById(R.id.voice_length_text);
      this.voiceStatusText = (TextView)itemView.findViewById(R.id.voice_review_status_text);
      this.playButton = (AppCompatButton)itemView.findViewById(R.id.voice_play_button);
      this.playProgressBackground = (ImageView)itemView.findViewById(R.id.voice_progress_background);
      this.playProgressBlock = (ImageView)itemView.findViewById(R.id.voice_progress_block);
      Log.e("voiceViewHolder", "excute");
   }
}
