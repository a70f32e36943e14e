package unnamed;

/**
 * Closes the activity held by the listener; posted so it runs after the response handling.
 */
class ScanPaySuccessFinishRunnable implements Runnable {
    final ScanPaySuccessResponseListener listener;

    ScanPaySuccessFinishRunnable(ScanPaySuccessResponseListener listener1) {
        listener = listener1;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }
}
