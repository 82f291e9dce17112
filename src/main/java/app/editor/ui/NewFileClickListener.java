/*
 * Click handler that opens a new tab named untitledN. N is the smallest number from 1 up whose
 * file is absent from the app's note directory and whose name is not open in a tab. Any exception
 * is shown as a toast and logged rather than propagated.
 */
package app.editor.ui;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welterex.texteditorpro.MainActivity;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class NewFileClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NewFileClickListener(MainActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity2 = this.activity;
        Intrinsics.checkNotNullParameter(activity2, "this$0");
        try {
            File file = new File(activity2.getApplicationContext().getFilesDir(), "note");
            if (!file.exists()) {
                file.mkdir();
            }
            // Find the first "untitledN" name that is not taken yet
            int i6 = 1;
            File file2 = new File(file, Intrinsics.stringPlus("untitled", 1));
            // Example: with untitled1 on disk and untitled2 open in a tab, the loop stops at i6 =
            // 3.
            while (file2.exists() || activity2.isOpen(file2.getName())) {
                i6++;
                file2 = new File(file, Intrinsics.stringPlus("untitled", Integer.valueOf(i6)));
            }
            // No file is created in this method; only the chosen name is passed to newFile.
            activity2.newFile(Intrinsics.stringPlus("untitled", Integer.valueOf(i6)));
        } catch (Exception e) {
            Toast.makeText(activity2.getApplicationContext(), String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
            Log.e(activity2.TAG, "newFileLauncher: " + e + '.');
        }
    }
}
