/*
 * Adds a details flag, lists of successful and failed receivers, and replies to a Notification.
 * The lists are stored and returned by reference, not copied, and stay null until set. Getters and
 * setters use snake_case names over camelCase fields.
 */
package la.dxxd.pm.model.notification;

import java.util.List;

public class NotificationDetail extends Notification {

    private boolean details;

    private List<ReceiverStatus> successReceivers;

    private List<ReceiverStatus> failedReceivers;

    private List<Reply> replies;

    public boolean isDetails() {
        return details;
    }

    public void setDetails(boolean details) {
        this.details = details;
    }

    public List<ReceiverStatus> getSuccess_receivers() {
        return successReceivers;
    }

    /**
     * The list passed in is kept as is, so later changes by the caller show here.
     */
    public void setSuccess_receivers(List<ReceiverStatus> success_receivers) {
        this.successReceivers = success_receivers;
    }

    public List<ReceiverStatus> getFailed_receivers() {
        return failedReceivers;
    }

    public void setFailed_receivers(List<ReceiverStatus> failed_receivers) {
        this.failedReceivers = failed_receivers;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

}
