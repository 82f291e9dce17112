/*
 * Handles the result of the storage-permission screen launched for the helper. Only a RESULT_OK
 * result is looked at. It then logs, under the helper's tag, whether all-files access is granted,
 * which is checked only on API 30 and above.
 */
package app.editor.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class StoragePermissionResultCallback implements ActivityResultCallback {
    public final RichTextUtils helper;

    public StoragePermissionResultCallback(RichTextUtils richTextUtility) {
        super();
        this.helper = richTextUtility;
    }

    @Override
    public final void onActivityResult(Object result) {
        RichTextUtils r = this.helper;

        if (((ActivityResult) result).getResultCode() == Activity.RESULT_OK) {
            String str;
            String value;
            // isExternalStorageManager exists only from API 30, so the version test comes first;
            // on older devices the not-granted message is always logged.
            if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                str = r.TAG;
                value = "permission granted on android 11";
            } else {
                str = r.TAG;
                value = "permission does not granted on android 11";
            }
            Log.e(str, value);
        }
    }
}
