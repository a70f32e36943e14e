/*
 * Maps SpeechRecognizer callbacks onto the voice panel. Ready, speech start and speech end update
 * the status text. The end of speech stops input and an error cancels it. Both the error path and
 * the results path close the panel a second later. RMS, buffer, partial-result and event callbacks
 * are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.view.View;

import java.util.ArrayList;

import la.dxxd.pm.ui.SendActivity;

/**
 * Follows one voice input of SendActivity: shows its state in the voice panel, hands the
 * recognized candidates to handleRecognizedText (which adds the first phone number found) and
 * closes the panel when the recognition is over.
 */
public class VoiceRecognitionListener implements RecognitionListener {
    final SendActivity activity;

    public VoiceRecognitionListener(SendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        // A success icon left over from the last attempt is hidden before the new one begins.
        SendActivity.getSuccessIcon(activity).setVisibility(View.GONE);
        SendActivity.getVoiceStatus(activity).setText("请说出手机号码");
    }

    @Override
    public void onBeginningOfSpeech() {
        SendActivity.getVoiceStatus(activity).setText("正在聆听...");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        SendActivity.getVoiceStatus(activity).setText("识别中...");
        // Recording stops here, and the outcome arrives later through onResults or onError.
        SendActivity.stopVoiceInput(activity);
    }

    @Override
    public void onError(int error) {
        SendActivity.getVoiceStatus(activity).setText("识别失败");
        // On failure the input is cancelled, and the panel still closes on the same delay.
        SendActivity.cancelVoiceInput(activity);
        hidePanelLater();
    }

    @Override
    public void onResults(Bundle results) {
        // The candidate list goes to handleRecognizedText unchanged.
        ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        SendActivity.handleRecognizedText(activity, list);
        hidePanelLater();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    // The outcome (success icon or "识别失败") stays readable for a moment before the panel closes.
    private void hidePanelLater() {
        final View panel = SendActivity.getVoiceLayout(activity);
        // postDelayed runs the hide on the panel's UI thread 1000 ms later.
        panel.postDelayed(new Runnable() {
            @Override
            public void run() {
                panel.setVisibility(View.GONE);
            }
        }, 1000);
    }
}
