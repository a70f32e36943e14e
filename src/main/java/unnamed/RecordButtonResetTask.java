/*
 * Ends the recording on the given RecordVoiceButton when run, then disables the button, and logs
 * each run under the tag handler.
 */
package unnamed;

import android.util.Log;

import la.dxxd.pm.custom_view.RecordVoiceButton;

public class RecordButtonResetTask implements Runnable
{
    final RecordVoiceButton button;
    
    public RecordButtonResetTask(final RecordVoiceButton button) {
        this.button = button;
    }
    
    @Override
    public void run() {
        RecordVoiceButton.finishRecording(this.button);
        this.button.setEnabled(false);
        Log.e("handler", "handler excute");
    }
}
