/*
 * Routes each popup-menu choice to an action on the MainActivity and on the editor fragment of the
 * selected tab. The fragment is looked up once per click and is null when no tab is open.
 * Tab-bound choices do nothing in that case, while new file, open, save to storage and settings
 * work without any tab. The listener keeps no state of its own and reads and changes the
 * activity's adapter, model and helper.
 */
package app.editor.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.welterex.texteditorpro.MainActivity
import com.welterex.texteditorpro.R
import com.welterex.texteditorpro.SettingsActivity
import java.io.File
import java.net.URLConnection

/**
 * Listens to menu item clicks
 */
internal class NoteMenuClickListener(private val activity : MainActivity)
    : PopupMenu.OnMenuItemClickListener {

    /**
     * The fragment is found by using the TabLayout's selected position as an index into
     * adapter.fragments, so the two lists must stay in the same order, and each entry is cast to
     * EditorFragment.
     */
    override
    fun onMenuItemClick(item: MenuItem?): Boolean {
        val fragment: EditorFragment? = if (activity.hasOpenTabs()) {
            val adapter = activity.adapter
            (adapter.fragments)[activity.binding.tabLayout.selectedTabPosition] as EditorFragment
        } else {
            null
        }
        when (item!!.itemId) {
            R.id.save -> {
                if (fragment != null) {
                    activity.saveFile(fragment, fragment.getUri(), false)
                }
            }
            R.id.close -> {
                if (fragment != null) {
                    // hasUnsavedChanges.value is nullable, and a null value is treated like false,
                    // so the tab closes without asking.
                    if (fragment.hasUnsavedChanges.value == true) {
                        activity.confirmClose(fragment)
                    } else {
                        activity.closeTab()
                    }
                }
            }
            R.id.copy -> {
                if (fragment != null) {
                    // A null selection copies nothing and leaves the clipboard unchanged.
                    val text = fragment.selectedText()
                    if (text != null) {
                        activity.copyToClipboard(text)
                    }
                }
            }
            R.id.new_file -> {
                var count : Int
                var file  : File
                // Note files live in filesDir/note, and this directory is created the first time a
                // note is made.
                val basePath = File(activity.applicationContext.filesDir, "note")
                if (!basePath.exists())
                    basePath.mkdir()
                // find the first untitledN name that has no note file yet
                count = 1
                file = File(basePath, "untitled$count")
                // The counter grows until the name is free both on disk and in isOpen. For
                // example, if untitled1 exists on disk and untitled2 is open, the name becomes
                // untitled3.
                while (file.exists() || activity.isOpen(file.name)) {
                    count++
                    file = File(basePath, "untitled$count")
                }
                // check untitledN file is not opened in the tab already
                while (true) {
                    // Each tab's getFileName is checked again, and after every increment the scan
                    // starts over, until a full pass finds no match. For example, with tabs named
                    // untitled3 and untitled4, the count goes from 3 to 4 to 5.
                    var opened = false
                    for (index in 0 until activity.adapter.fragments.size) {
                        val anotherFile = (activity.adapter.fragments)[index] as EditorFragment
                        if ("untitled$count" == anotherFile.getFileName()) {
                            count++
                            opened = true
                            break
                        }
                    }
                    if (!opened) break
                }
                // Only the name is passed on, and no file is created here.
                activity.newFile("untitled$count")
            }
            R.id.open -> {
                if (!activity.helper.hasStoragePermission()) {
                    (activity.helper).requestStoragePermission(activity.applicationContext)
                }
                // The permission is checked again after the request, so openFile runs only if
                // permission is held at that moment.
                if (activity.helper.hasStoragePermission()) {
                    activity.openFile()
                }
            }
            R.id.paste -> {
                val clipBoard =
                    activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Only the first clip item is read, and a clip with no text gives null and pastes
                // nothing.
                val pasteData: CharSequence? = clipBoard.primaryClip?.getItemAt(0)?.text
                if (fragment != null) {
                    val editText = fragment.editText
                    // The paste happens only while the editor has focus, and it replaces the range
                    // from selectionStart to selectionEnd. When the two are equal, the text is
                    // inserted at the cursor.
                    if (pasteData != null && editText != null && editText.isFocused) {
                        editText.text?.replace(
                            editText.selectionStart,
                            editText.selectionEnd, pasteData.toString()
                        )
                    }
                }

            }
            R.id.share -> {
                if (fragment != null) {
                    // createTempFile adds a unique part to the prefix, so equal random numbers do
                    // not clash. The file always ends in .html, even when raw plain text is
                    // written into it.
                    val file = File.createTempFile(
                        "sample" + (0..10).random(),
                        ".html",
                        activity.applicationContext.cacheDir
                    )
                    file.bufferedWriter().use { out ->
                        out.write(
                            if (activity.model.plainText)
                                fragment.getEditorText().toString() else
                                RichTextUtils.spannableToHtml(fragment.getEditorText() ?: SpannableStringBuilder(""))
                        )
                    }
                    val shareIntent = ShareCompat.IntentBuilder(activity)
                    // getUriForFile needs this authority to be declared for a FileProvider whose
                    // paths include the cache directory, or it throws.
                    val shareUri = FileProvider.getUriForFile(
                        activity.applicationContext, "com.welterex.texteditorpro.provider", file
                    )
                    shareIntent.setStream(shareUri)
                    // The MIME type follows the same plainText flag that chose the content written
                    // above.
                    shareIntent.setType(if (activity.model.plainText) "text/plain" else "text/html")
                    activity.startActivity(Intent.createChooser(shareIntent.intent, null))
                }
            }
            R.id.print -> {
                if (fragment != null) {
                    val webView = WebView(activity)
                    webView.webViewClient = PrintWebViewClient(activity, fragment)
                    val editText = fragment.editText
                    // textSize is in pixels, and dividing it by the display density gives
                    // density-independent units. For example, 48px at density 3.0 becomes 16,
                    // which is then used as the CSS px size. Without an EditText, 16 is used.
                    val fontSize = if (editText != null) {
                        editText.textSize / fragment.context!!.resources.displayMetrics.density
                    } else {
                        16.0f
                    }
                    var html = "<html><head><style type=\"text/css\">"
                    // Each FONT_FILES entry becomes an @font-face rule that points to the asset
                    // path, so the body's font-family can name these bundled fonts.
                    for ((fontName, fontPath) in RichTextUtils.FONT_FILES) {
                        html = html + "@font-face {font-family:" + fontName +
                                ";src: url(\"file:///android_asset/" + fontPath + "\")}  "
                    }
                    html = html + "body {font-family:" + fragment.fontFamily +
                            ";font-size:" + fontSize + "px}</style></head><body>"
                    Log.e(
                        activity.TAG,
                        "doWebViewPrint: fontsize : " + fragment.getTextSize(activity) +
                                " fontfamily : " + fragment.fontFamily
                    )
                    val spanned = fragment.getEditorText()!!
                    webView.loadDataWithBaseURL(
                        null, html + RichTextUtils.spannableToHtml(spanned) + "</body></html>",
                        "text/HTML", "UTF-8", null
                    )
                    // Printing still goes ahead when word wrap is off, and the user only sees a
                    // short warning.
                    if (!activity.model.wordWrap) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.applicationContext.getString(R.string.please_keep_word_wrap_on),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
            R.id.rename -> {
                if (fragment != null && activity.hasOpenTabs()) {
                    val builder = AlertDialog.Builder(activity)
                    builder.setTitle("Enter File Name").setIcon(R.drawable.ic_search)
                    val layout: View = LayoutInflater.from(activity)
                        .inflate(R.layout.file_name_input_dialog, null, false)
                    val fileName =
                        layout.findViewById<EditText>(R.id.file_name)
                    var extension: String? = ""
                    val fileInfo = fragment.dataFile
                    if (fileInfo != null) {
                        extension = fileInfo.extension
                    }
                    // The extension is joined directly after "untitled" with no separator added,
                    // and it stays empty when the tab has no dataFile.
                    fileName.setText("untitled$extension")
                    builder.setView(layout)
                    val okClickListener =
                        RenameConfirmListener(activity, fileName, fragment)
                    builder.setPositiveButton("OK", okClickListener)
                    val cancelClickListener = DialogDismissListener.instance
                    builder.setNegativeButton("Cancel", cancelClickListener)
                    val dialog = builder.create()
                    dialog.setCancelable(true)
                    dialog.show()
                    // getButton works only after show(), so the OK button is disabled here when
                    // the field starts empty. The watcher added next is given the dialog.
                    if (TextUtils.isEmpty(fileName.text))
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled =
                            false
                    val nameWatcher = RenameTextWatcher(dialog)
                    fileName.addTextChangedListener(nameWatcher)
                }

            }
            R.id.reload -> {
                if (fragment != null) {
                    // A tab with a Uri is reopened from it. Otherwise only a note file is reloaded
                    // by name, and a tab with neither is left unchanged.
                    val uri = fragment.getUri()
                    if (uri != null) {
                        activity.openFileFromUri(uri, false, true)
                    } else {
                        if (fragment.isNoteFile())
                            activity.openNote(fragment.getFileName(), true)
                    }
                }
            }
            R.id.select_all -> {
                if (fragment != null) {
                    fragment.editText?.requestFocus()
                    fragment.editText?.selectAll()
                    // Focus is requested before selectAll, and the action mode that follows is
                    // stored in activity.actionMode.
                    activity.actionMode = activity.startActionMode(activity.selectionActionModeCallback)
                }
            }
            R.id.search -> {
                if (fragment != null) {
                    activity.showSearch(fragment, false)
                }
            }
            R.id.search_replace -> {
                if (fragment != null) {
                    activity.showSearch(fragment, true)
                }
            }
            R.id.saveInStorage -> {
                // The plainText mode picks the extension passed to saveToStorage.
                if (activity.model.plainText) {
                    activity.saveToStorage(".txt", false)
                } else {
                    activity.saveToStorage(".html", false)
                }
            }
            R.id.settings -> {
                activity.startActivity(
                    Intent(
                        activity, SettingsActivity::class.java
                    )
                )
            }
            R.id.save_as_note -> {
                if (fragment != null) {
                    // A failure in saveAsNote is only logged, and the user sees nothing.
                    try {
                        activity.saveAsNote(fragment.getFileName(), fragment)
                    } catch (e: Exception) {
                        Log.e(activity.TAG, e.message.toString())
                    }
                }
            }
            R.id.refresh -> {
                if (fragment != null) {
                    fragment.refresh()
                }
            }
        }
        // False is returned for every item, so the PopupMenu is told the click was not consumed.
        return false
    }
}
