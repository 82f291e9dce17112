/*
 * Rating-button handler that records the review as done in preferences. It then opens the app's
 * listing in the store app, falling back to the store's web page when that launch fails.
 */
package app.editor.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.welterex.texteditorpro.MainActivity;

public final class RateAppClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final SharedPreferences.Editor editor;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SharedPreferences.Editor editor = this.editor;
        Activity activity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "this$0");
        // The flag is set before any launch, so it stays set even if both launches fail. apply
        // writes it to disk asynchronously.
        editor.putBoolean("is_review_done", true);
        editor.apply();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")));
        } catch (Exception unused) {
            activity.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")));
        }
    }
    public RateAppClickListener(SharedPreferences.Editor editor, MainActivity mainActivity) {
        this.editor = editor;
        this.activity = mainActivity;
    }
}
