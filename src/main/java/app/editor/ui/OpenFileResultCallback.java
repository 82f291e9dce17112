/*
 * Completes a save-as. When a destination URI comes back, it writes the selected editor tab there.
 * It then points that tab at the new file by updating the fragment's file name, its data file's
 * URI and the tab title. The activity's adapter, binding and helper must all be assigned, or
 * UninitializedPropertyAccessException is thrown naming the missing field.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welterex.texteditorpro.MainActivity;

import java.util.List;

import databinding.ActivityMainBinding;

public final class OpenFileResultCallback implements androidx.activity.result.ActivityResultCallback {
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
            // A cancelled result, an empty result or no open tab leaves everything as it was.
            if (uri != null && mainActivity.hasOpenTabs()) {
                EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
                Uri uri2 = uri;
                if (editorPagerAdapter != null) {
                    List<androidx.fragment.app.Fragment> fragmentList = editorPagerAdapter.getFragments();
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The selected tab position indexes the adapter's fragment list, so the list
                    // must stay in tab order.
                    EditorFragment editorFragment = (EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition());
                    // The save runs first, and the name, URI and title are updated only after
                    // saveFile returns. An exception from saveFile therefore leaves the tab
                    // showing its old file.
                    mainActivity.saveFile(editorFragment, uri);
                    RichTextUtils richTextUtils = mainActivity.helper;
                    if (richTextUtils != null) {
                        // The helper derives the display name from the URI. The same name is given
                        // to the fragment and to the tab title, so the two always agree.
                        String fileName = richTextUtils.getFileName(uri);
                        RichTextUtils richTextUtils2 = mainActivity.helper;
                        if (richTextUtils2 != null) {
                            editorFragment.setFileName(richTextUtils2.getFileName(uri));
                            DataFile dataFile = editorFragment.dataFile;
                            // A fragment without a data file stores no URI, but it still gets the
                            // new name and tab title.
                            if (dataFile != null) {
                                dataFile.uri = uri2;
                            }
                            ActivityMainBinding binding2 = mainActivity.binding;
                            if (binding2 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            // The tab position is read from the layout again, which gives the same
                            // tab chosen above unless the selection changed during the save.
                            mainActivity.setTabTitle(binding2.tabLayout.getSelectedTabPosition(), fileName);
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("helper");
                        throw null;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("helper");
                    throw null;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        }
    }

    public OpenFileResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
