/*
 * Takes the note name that a note-picking screen returns in the "file_name" extra and opens that
 * note through the activity's openNote.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.welterex.texteditorpro.MainActivity;

public final class FileNameResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final MainActivity activity;

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        MainActivity mainActivity = this.activity;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A cancelled result, a missing intent or a missing extra opens nothing. The name is
        // logged before the null check, so a missing extra is logged as "null: ".
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                String stringExtra = intent.getStringExtra("file_name");
                String str = mainActivity.TAG;
                Log.e(str, kotlin.jvm.internal.Intrinsics.stringPlus(stringExtra, ": "));
                if (stringExtra != null) {
                    mainActivity.openNote(stringExtra, false);
                }
            }
        }
    }

    public FileNameResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
