package unnamed;

class KeyPressDelayTask implements Runnable
{
    final KeyTouchListener touchListener;
    
    KeyPressDelayTask(KeyTouchListener listener) {
        this.touchListener = listener;
    }
    
    @Override
    public void run() {
    }
}
