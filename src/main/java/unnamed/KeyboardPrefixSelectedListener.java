/*
 * Spinner listener that switches the pickup-number format between plain and shelf-prefixed.
 * Position 0 turns the prefix off and hides the prefix spinner, and any other position turns it on
 * and shows it. A change is applied only when the activity's wd-number-changed flag is already
 * set. Every call sets that flag, so a callback that arrives while it is false only arms later
 * ones.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import la.dxxd.pm.ui.activity.KeyboardSettingsActivity;

public class KeyboardPrefixSelectedListener implements AdapterView.OnItemSelectedListener {

  final KeyboardSettingsActivity settingsActivity;

  public KeyboardPrefixSelectedListener(KeyboardSettingsActivity activity) {
    super();
    settingsActivity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    // This hides the selected row view passed in, not the spinner itself.
    view.setVisibility(View.GONE);
    if (KeyboardSettingsActivity.getWdNumberChanged(settingsActivity)) {
      Log.e("KeyBoardSettings", "" + position);
      if (position == 0) {
        KeyboardSettingsActivity.getPrefs(settingsActivity)
            .edit()
            .putBoolean("isWdPrefixAvailable", false)
            .commit();
        KeyboardSettingsActivity.getWdFormatDetail(settingsActivity).setText("取货号 如 123");
        // INVISIBLE keeps the spinner's layout space, unlike GONE.
        KeyboardSettingsActivity.getWdPrefixSpinner(settingsActivity).setVisibility(View.INVISIBLE);
      } else {
        KeyboardSettingsActivity.getPrefs(settingsActivity)
            .edit()
            .putBoolean("isWdPrefixAvailable", true)
            .commit();
        KeyboardSettingsActivity.getWdFormatDetail(settingsActivity).setText("货架号 + 取货号 如 A123");
        KeyboardSettingsActivity.getWdPrefixSpinner(settingsActivity).setVisibility(View.VISIBLE);
      }
    }
    KeyboardSettingsActivity.setWdNumberChanged(settingsActivity, true);
  }

  @Override
  public void onNothingSelected(AdapterView<?> adapterView) {
    Log.e("KeyBoardSettings", " on Nothing change");
  }
}
