/*
 * Keeps a tab title in step with a Boolean flag. It passes the captured name, marked or unmarked,
 * to the activity's setTabTitle for the tab selected when each value arrives. The activity's
 * binding must be set before the first value is delivered.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows fileName on the selected tab, with a leading "*" while the value is true and without it
 * otherwise.
 */
public final class FileTitleObserver implements Observer {
    public final MainActivity activity;
    public final String fileName;

    public FileTitleObserver(MainActivity activity2, String str) {
        this.activity = activity2;
        this.fileName = str;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity mainActivity = this.activity;
        String str = this.fileName;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(str, "$fileName");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            ActivityMainBinding editorBinding = mainActivity.binding;
            if (editorBinding != null) {
                // Targets whichever tab is selected when the value arrives. For example, "notes"
                // becomes "*notes".
                mainActivity.setTabTitle(editorBinding.tabLayout.getSelectedTabPosition(), Intrinsics.stringPlus("*", str));
                return;
            }
            // A null binding throws here; the throw null after it is never reached and only ends
            // the branch for the compiler.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ActivityMainBinding editorBinding2 = mainActivity.binding;
        if (editorBinding2 != null) {
            // The false branch restores the bare name, so an earlier star disappears, but only if
            // the same tab is still selected.
            mainActivity.setTabTitle(editorBinding2.tabLayout.getSelectedTabPosition(), str);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
