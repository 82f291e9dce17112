/*
 * Observes a Boolean value for one editor tab. When the value is true, it dismisses the activity's
 * progress indicator and resets the fragment's dirtyState to false. A false value changes nothing.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DirtyStateObserver implements Observer {
    public final MainActivity activity;
    public final EditorFragment fragment;

    public DirtyStateObserver(MainActivity activity2, EditorFragment editorFragment) {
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
        // A null value fails this check with an exception before the branch is reached.
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        if (bool.booleanValue()) {
            mainActivity.dismissProgress();
            editorFragment.dirtyState.setValue(Boolean.FALSE);
        }
    }
}
