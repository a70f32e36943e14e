/*
 * Stops the recorder fragment's timer, reached through the listener's fragment field;
 * AudioRecordActionListener posts it one second after recording stops.
 */
package unnamed;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

class AudioRecordStopRunnable implements Runnable {
    final AudioRecordActionListener listener;

    AudioRecordStopRunnable(AudioRecordActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        AudioRecorderFragment.getTimer(listener.fragment).stop();
    }
}
