/*
 * Spinner listener that stores the chosen entry of the activity's alphabet array as the
 * "wdnumber_prefix" preference, committing on each selection callback.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.activity.KeyboardSettingsActivity;

public class KeyboardNumberPrefixListener implements AdapterView.OnItemSelectedListener {

  final KeyboardSettingsActivity settingsActivity;

  public KeyboardNumberPrefixListener(KeyboardSettingsActivity activity) {
    super();
    settingsActivity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    // The position indexes getAlphabet(), so the spinner entries must match that array in order and
    // never outnumber it.
    Log.e("KeyBoardSettings", KeyboardSettingsActivity.getAlphabet()[position]);
    KeyboardSettingsActivity.getPrefs(settingsActivity)
        .edit()
        .putString("wdnumber_prefix", KeyboardSettingsActivity.getAlphabet()[position])
        .commit();
  }

  /**
   * Clearing the selection leaves the stored prefix unchanged.
   */
  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {

  }
}
