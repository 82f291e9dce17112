/*
 * Observer for a Boolean that marks a tab as modified. True sets the title to the fragment's file
 * name with a leading "*", and false sets the plain file name. The title always goes to the last
 * tab, at index getTabCount() - 1, not to the fragment's own position.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class TabTitleObserver implements Observer {
    public final MainActivity activity;
    public final EditorFragment fragment;

    public TabTitleObserver(MainActivity activity2, EditorFragment editorFragment) {
        this.activity = activity2;
        this.fragment = editorFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MainActivity mainActivity = this.activity;
        EditorFragment editorFragment = this.fragment;
        Boolean bool = (Boolean) obj;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(editorFragment, "$fragment");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            ActivityMainBinding editorBinding = mainActivity.binding;
            if (editorBinding != null) {
                // Example: for a file named notes, a true value gives the title *notes.
                mainActivity.setTabTitle(editorBinding.tabLayout.getTabCount() - 1, Intrinsics.stringPlus("*", editorFragment.getFileName()));
                return;
            }
            // A null binding throws in either branch.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ActivityMainBinding editorBinding2 = mainActivity.binding;
        if (editorBinding2 != null) {
            mainActivity.setTabTitle(editorBinding2.tabLayout.getTabCount() - 1, editorFragment.getFileName());
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
