/*
 * Click handler that switches the activity's view mode off by calling setViewMode with false. It
 * is the counterpart of the handler that passes true.
 */
package app.editor.ui;

import android.view.View;

import com.welterex.texteditorpro.MainActivity;

public final class ViewModeOffClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A null activity reference fails the Kotlin null check before setViewMode is reached.
        mainActivity.setViewMode(false);
    }

    public ViewModeOffClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
