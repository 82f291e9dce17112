/*
 * Click handler that switches the activity's view mode on by calling setViewMode with true. It is
 * the counterpart of the handler that passes false.
 */
package app.editor.ui;

import android.view.View;

import com.welterex.texteditorpro.MainActivity;

public final class ViewModeOnClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        // A null activity reference fails the Kotlin null check above before this call.
        mainActivity.setViewMode(true);
    }

    public ViewModeOnClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
