package unnamed;

import la.dxxd.pm.ui.fragment.AudioRecorderFragment;

/**
 * Stops the fragment's timer; it is posted with a one-second delay when recording stops.
 */
class AudioRecordStopRunnable implements Runnable {
    final AudioRecordActionListener listener;

    AudioRecordStopRunnable(AudioRecordActionListener listener1) {
        listener = listener1;
    }

    @Override
    public void run() {
        AudioRecorderFragment.getTimer(listener.fragment).stop();
    }
}
