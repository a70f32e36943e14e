/*
 * Finishes the reset password activity; ResetPasswordResponseListener posts it after a successful
 * password change.
 */
package unnamed;

class ResetPasswordFinishRunnable implements Runnable {
    final ResetPasswordResponseListener listener;

    ResetPasswordFinishRunnable(ResetPasswordResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }
}
