/*
 * Plays a number aloud one digit at a time on a worker thread. It pauses between digits and stops
 * early when the activity is finishing or the thread is interrupted.
 */
package unnamed;

import la.dxxd.pm.ui.SendActivity;
import la.dxxd.pm.utils.PlaySoundUtil;

/**
 * Voice prompt of a pickup number (KeyboardSettingActivity's "取货号提示" 语音): reads the number
 * digit by digit with the digit sounds 0-9 of PlaySoundUtil. Runs on its own thread, because it
 * waits between the digits.
 */
public class SendWdNumberRunnable implements Runnable {
    final SendActivity activity;
    final String number;

    public SendWdNumberRunnable(SendActivity activity, String number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public void run() {
        // Example: "305" plays 3, 0 and 5, each followed by a 400 ms pause, so the readout takes
        // about 1.2 s.
        for (int i = 0; i < number.length(); i++) {
            int digit = Character.digit(number.charAt(i), 10);
            // SendActivity releases the sound pool in onDestroy
            if (activity.isFinishing()) {
                return;
            }
            PlaySoundUtil.Play(digit);
            try {
                // The pause lets one digit sound finish before the next one starts. An interrupt
                // ends the readout at once.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
