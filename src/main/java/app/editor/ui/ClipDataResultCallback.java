package app.editor.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.welterex.texteditorpro.MainActivity;

public final class ClipDataResultCallback implements androidx.activity.result.b_2 {
    public final MainActivity activity;

    @Override // androidx.activity.result.b_2
    public final void a(Object obj) {
        MainActivity mainActivity = this.activity;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        v5.c_2.e(mainActivity, "this$0");
        if (result.i == -1) {
            Intent intent = result.j;
            ClipData clipData;
            if (intent == null) {
                clipData = null;
            } else {
                clipData = intent.getClipData();
            }
            String str = mainActivity.TAG;
            Log.e(str, v5.c_2.h("clipdata: ", clipData));
            if (clipData != null) {
                Log.e(mainActivity.TAG, clipData.getItemCount() + ": ");
                for (int i2 = 0; i2 < clipData.getItemCount(); i2++) {
                    Uri uri = clipData.getItemAt(i2).getUri();
                    if (uri != null) {
                        MainActivity.openFile(mainActivity, uri, false, false, 6);
                    }
                }
                // Returning here keeps a URI that is also present in getData from being opened a
                // second time.
                return;
            }
            Intent intent2 = result.j;
            Uri data = intent2 == null ? null : intent2.getData();
            if (data != null) {
                MainActivity.openFile(mainActivity, data, false, false, 6);
            }
        }
    }

    public ClipDataResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
