/*
 * Long-click handler for an editor view that sets the fragment's selectionModeRequested value to
 * true.
 */
package app.editor.ui;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class FragmentLongClickListener implements View.OnLongClickListener {
    public final EditorFragment fragment;

    public FragmentLongClickListener(EditorFragment editorFragment) {
        this.fragment = editorFragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        EditorFragment editorFragment = this.fragment;
        int i4 = EditorFragment.ID;
        Intrinsics.checkNotNullParameter(editorFragment, "this$0");
        editorFragment.selectionModeRequested.setValue(Boolean.TRUE);
        // Returning false leaves the long click unconsumed, so the view's own long-press handling
        // still runs.
        return false;
    }
}
