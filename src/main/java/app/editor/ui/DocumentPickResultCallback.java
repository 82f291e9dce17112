package app.editor.ui;

import android.content.Intent;
import android.net.Uri;

import com.welterex.texteditorpro.MainActivity;

import java.util.List;

import databinding.ActivityMainBinding;

public final class DocumentPickResultCallback implements androidx.activity.result.b_2 {
    public final MainActivity activity;

    @Override // androidx.activity.result.b_2
    public final void a(Object obj) {
        Uri uri;
        MainActivity mainActivity = this.activity;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        v5.c_2.e(mainActivity, "this$0");
        if (result.i == -1) {
            Intent intent = result.j;
            if (intent == null) {
                uri = null;
            } else {
                uri = intent.getData();
            }
            if (uri != null && mainActivity.hasOpenTabs()) {
                EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
                if (editorPagerAdapter != null) {
                    List<androidx.fragment.app.n_2> fragmentList = editorPagerAdapter.getFragmentList();
                    ActivityMainBinding binding = mainActivity.binding;
                    if (binding == null) {
                        v5.c_2.i("binding");
                        throw null;
                    }
                    // The tab selected when the result arrives receives the save, which may differ
                    // from the tab selected when the picker was opened.
                    mainActivity.saveFile((EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition()), uri);
                } else {
                    v5.c_2.i("adapter");
                    throw null;
                }
            }
        }
    }

    public DocumentPickResultCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
