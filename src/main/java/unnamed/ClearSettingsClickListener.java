/*
 * Dialog button handler that blanks three saved keyboard values in the "savedInstanceState"
 * preferences file and then posts a ClearEvent on the default EventBus for its subscribers.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import de.greenrobot.event.EventBus;

import la.dxxd.pm.model.event.ClearEvent;
import la.dxxd.pm.ui.activity.KeyboardSettingsActivity;

public class ClearSettingsClickListener implements DialogInterface.OnClickListener {

  final KeyboardSettingsActivity settingsActivity;

  public ClearSettingsClickListener(KeyboardSettingsActivity activity) {
    super();
    settingsActivity = activity;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    SharedPreferences prefs =
        settingsActivity.getSharedPreferences("savedInstanceState", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // The keys are overwritten with empty strings rather than removed.
    editor.putString("liststring", "");
    editor.putString("wdNumberList", "");
    editor.putString("uuid", "");
    // commit() writes synchronously, so the blanked values are stored before the event is posted.
    editor.commit();
    EventBus.getDefault().post(new ClearEvent());
  }
}
