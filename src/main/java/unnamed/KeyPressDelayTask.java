/*
 * A deferred delete for the keypad: KeyTouchListener posts it after a short tap on the delete
 * cell, and when it runs it sends one DEL key-down to the send screen's activity if a sendAdapter
 * is set.
 */
package unnamed;

import android.view.KeyEvent;

class KeyPressDelayTask implements Runnable
{
    final KeyTouchListener touchListener;
    
    KeyPressDelayTask(KeyTouchListener listener) {
        this.touchListener = listener;
    }
    
    @Override
    public void run() {
        if (touchListener.sendAdapter != null) {
            // A short tap on SendActivity's delete key removes one character, like the DEL key
            touchListener.sendAdapter.activity.onKeyDown(KeyEvent.KEYCODE_DEL,
                    new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }
}
