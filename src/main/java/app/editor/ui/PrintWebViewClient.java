/*
 * Prints a page once it has loaded into a WebView. When loading finishes, it looks up the system
 * print service and builds a print adapter from the WebView. It then starts a job named after the
 * fragment's file name and keeps the returned PrintJob on the activity. Below API 21, or without a
 * print service, it only logs.
 */
package app.editor.ui;

import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welterex.texteditorpro.MainActivity;

public final class PrintWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final EditorFragment fragment;

    public PrintWebViewClient(MainActivity mainActivity, EditorFragment editorFragment) {
        super();
        this.activity = mainActivity;
        this.fragment = editorFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        MainActivity mainActivity = this.activity;
        EditorFragment editorFragment = this.fragment;
        if (Build.VERSION.SDK_INT >= 21) {
            // The string is the print service key. The instanceof test leaves printManager null
            // for a missing or unexpected service, and in that case printing is skipped.
            Object systemService = mainActivity.getSystemService("print");
            PrintManager printManager = null;
            if (systemService instanceof PrintManager) {
                printManager = (PrintManager) systemService;
            }
            if (printManager != null) {
                // The print job is named after the file name without its extension
                String jobName = editorFragment.getFileName();
                // For example, "notes.txt" becomes "notes", "archive.tar.gz" becomes
                // "archive.tar", a name without a dot is kept whole, and ".bashrc" becomes an
                // empty name.
                int lastIndex = jobName.lastIndexOf('.');
                if (lastIndex != -1) {
                    jobName = jobName.substring(0, lastIndex);
                }
                PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);
                mainActivity.printJob = printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
            }
        }
        // This line runs whether or not a print job was started.
        Log.e(this.activity.TAG, "page finished loading " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Returning false lets the WebView load every URL itself instead of handing navigation to
        // the app.
        return false;
    }
}
