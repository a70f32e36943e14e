/*
 * Finishes the pay-success activity held by the response listener, which posts this with zero
 * delay after a successful answer.
 */
package unnamed;

class ScanPaySuccessFinishRunnable implements Runnable {
    final ScanPaySuccessResponseListener listener;

    ScanPaySuccessFinishRunnable(ScanPaySuccessResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }
}
