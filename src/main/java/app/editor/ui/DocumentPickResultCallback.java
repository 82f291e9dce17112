/*
 * Receives the result of a document chooser and saves the currently selected editor tab into the
 * chosen URI through the activity's saveFile. It reads the activity's adapter and binding, so both
 * must be assigned before a result arrives. If either is unassigned,
 * UninitializedPropertyAccessException is thrown naming the missing field.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welterex.texteditorpro.MainActivity;

import java.util.List;

import databinding.ActivityMainBinding;

public final class DocumentPickResultCallback implements androidx.activity.result.ActivityResultCallback {
    public final MainActivity activity;

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        Uri uri;
        MainActivity mainActivity = this.activity;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent == null) {
                uri = null;
            } else {
                uri = intent.getData();
            }
            // Nothing happens when the user cancels, no URI comes back or no tab is open. Checking
            // hasOpenTabs first ensures there is a fragment to save.
            if (uri != null && mainActivity.hasOpenTabs()) {
                EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
                if (editorPagerAdapter != null) {
                    // The fragment list is indexed by the tab layout's selected position, so the
                    // adapter's list order must match the tab order. With the third tab selected,
                    // index 2 is saved.
                    List<androidx.fragment.app.Fragment> fragmentList = editorPagerAdapter.getFragments();
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    mainActivity.saveFile((EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition()), uri);
                } else {
                    // This branch is reached only when the adapter was never assigned.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            }
        }
    }

    public DocumentPickResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
