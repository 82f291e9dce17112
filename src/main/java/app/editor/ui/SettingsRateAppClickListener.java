/*
 * Handles the settings screen's rate button. It records in the given preferences editor that the
 * review was done, then opens the app's store page from the settings fragment, falling back to the
 * web page.
 */
package app.editor.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.welterex.texteditorpro.SettingsActivity;

public final class SettingsRateAppClickListener implements View.OnClickListener {
  public final SharedPreferences.Editor editor;
  public final SettingsActivity.SettingsFragment settingsFragment;

  public SettingsRateAppClickListener(SharedPreferences.Editor editor, SettingsActivity.SettingsFragment settingsFragment) {
    super();
    this.editor = editor;
    this.settingsFragment = settingsFragment;
  }

  @Override
  public final void onClick(View it) {
    SharedPreferences.Editor editor = this.editor;
    SettingsActivity.SettingsFragment settingsFragment = this.settingsFragment;
    // The review flag is recorded before the store is opened, whether or not either launch
    // succeeds.
    editor.putBoolean("is_review_done", true);
    // apply updates the preferences in memory at once and writes them to disk in the background,
    // so the click is not blocked.
    editor.apply();
    // The market: link needs an app that handles it; if starting it throws, the web store URL is
    // opened instead.
    try {
      settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
    } catch (Exception anfe) {
      settingsFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
    }
  }
}
