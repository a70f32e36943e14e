/*
 * Dialog button handler that deletes the message at the stored list position. It reads the message
 * id at click time and passes both the id and the position to the activity's delete call.
 */
package unnamed;

import android.content.DialogInterface;

import la.dxxd.pm.ui.activity.MainActivity;

public class NotificationDeleteDialogListener implements DialogInterface.OnClickListener {

  final MainActivity mainActivity;

  final int position;

  public NotificationDeleteDialogListener(MainActivity mainActivity, int position) {
    this.mainActivity = mainActivity;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    MainActivity.deleteNotification(mainActivity, MainActivity.getMessageList(mainActivity)
        .get(position).getId(), position);
  }
}
