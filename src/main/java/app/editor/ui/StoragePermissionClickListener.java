/*
 * Opens a file only when storage permission is held. Without permission, the helper first asks for
 * it with the application context. Permission is then checked again, so openFile runs only if it
 * is granted by that point.
 */
package app.editor.ui;

import android.content.Context;
import android.view.View;

import com.welterex.texteditorpro.MainActivity;

public final class StoragePermissionClickListener implements View.OnClickListener {
  public final MainActivity activity;

  public StoragePermissionClickListener(MainActivity mainActivity) {
    super();
    this.activity = mainActivity;
  }

  @Override
  public final void onClick(View it) {
    RichTextUtils richTextUtils = this.activity.helper;

    if (!richTextUtils.hasStoragePermission()) {
      RichTextUtils richTextUtils_2 = this.activity.helper;
      Context applicationContext = this.activity.getApplicationContext();
      richTextUtils_2.requestStoragePermission(applicationContext);
    }

    // This is a fresh check after the request, not a reuse of the first result.
    RichTextUtils richTextUtils_3 = this.activity.helper;
    if(richTextUtils_3.hasStoragePermission()) {
      this.activity.openFile();
    }
  }
}
