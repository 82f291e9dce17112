/*
 * Handles the result of a file picker that can return one file or many, and opens each returned
 * URI in the editor through the activity's openFileFromUri. A multiple selection arrives as
 * ClipData and takes priority. The single URI in the intent's data is used only when no ClipData
 * is present.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welterex.texteditorpro.MainActivity;

public final class ClipDataResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final MainActivity activity;

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A cancelled or failed pick falls through and opens nothing.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            ClipData clipData;
            if (intent == null) {
                clipData = null;
            } else {
                clipData = intent.getClipData();
            }
            String str = mainActivity.TAG;
            Log.e(str, kotlin.jvm.internal.Intrinsics.stringPlus("clipdata: ", clipData));
            // A non-null ClipData ends the method even when it holds zero items, so the intent's
            // data URI is never consulted in that case. Picking three files gives three
            // openFileFromUri calls, one per item, in clip order.
            if (clipData != null) {
                Log.e(mainActivity.TAG, clipData.getItemCount() + ": ");
                for (int i2 = 0; i2 < clipData.getItemCount(); i2++) {
                    Uri uri = clipData.getItemAt(i2).getUri();
                    // An item that carries only text or an intent has no URI and is skipped
                    // without stopping the loop.
                    if (uri != null) {
                        mainActivity.openFileFromUri(uri, false, false);
                    }
                }
                return;
            }
            Intent intent2 = result.getData();
            Uri data = intent2 == null ? null : intent2.getData();
            if (data != null) {
                mainActivity.openFileFromUri(data, false, false);
            }
        }
    }

    public ClipDataResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
