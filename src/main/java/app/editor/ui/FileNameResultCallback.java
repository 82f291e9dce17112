package app.editor.ui;

import android.content.Intent;
import android.util.Log;

import com.welterex.texteditorpro.MainActivity;

public final class FileNameResultCallback implements androidx.activity.result.b_2 {
    public final MainActivity activity;

    @Override // androidx.activity.result.b_2
    public final void a(Object obj) {
        MainActivity mainActivity = this.activity;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        v5.c_2.e(mainActivity, "this$0");
        if (result.i == -1) {
            Intent intent = result.j;
            if (intent != null) {
                String stringExtra = intent.getStringExtra("file_name");
                String str = mainActivity.TAG;
                Log.e(str, v5.c_2.h(stringExtra, ": "));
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
