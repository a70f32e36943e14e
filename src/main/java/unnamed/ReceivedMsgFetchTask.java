/*
 * Background loop of the received-messages service. Each pass checks that the service is still
 * alive, reads the saved token and, when there is one, asks the service to request messages. It
 * then sleeps for the interval, and an interrupt ends the loop.
 */
package unnamed;

import android.content.Context;

import la.dxxd.pm.service.GetReceivedMsgService;

/**
 * Runs on the service's own thread: while the service lives, asks for the last month's replies
 * once a minute with the token of prefs "user" (skipped while logged out).
 */
public class ReceivedMsgFetchTask implements Runnable {
    /**
     * 60 * 1000 ms = one minute between passes.
     */
    private static final long INTERVAL_MS = 60 * 1000;
    final GetReceivedMsgService service;

    public ReceivedMsgFetchTask(GetReceivedMsgService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // The destroyed flag is read only at the top of each pass, so the loop can keep sleeping
        // for up to one interval after the service is destroyed.
        while (!GetReceivedMsgService.isDestroyed(service)) {
            // The token is read again on every pass, so a login or logout takes effect at the next
            // poll without restarting the task.
            String token = service.getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", "");
            if (!token.equals("")) {
                GetReceivedMsgService.requestMessages(service, token);
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // Returning on interrupt ends the loop at once instead of swallowing the
                // interrupt.
                return;
            }
        }
    }
}
