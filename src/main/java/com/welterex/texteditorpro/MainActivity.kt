/*
 * Runs the editor screen. It builds the tab pager over the tab list held in NoteViewModel, wires
 * every toolbar and format bar button to its listener, and owns the activity-result launchers for
 * opening and saving documents. Every change to the tab list goes through addTab or closeTab and
 * then publishTabs, so tab positions, adapter.fragments and model.notes must stay in the same
 * order. Documents are read and written through the content resolver. Notes are HTML files in the
 * app's note directory, and their font and text size are stored in the repository. The search
 * state sits in plain fields that the search listeners share.
 */
package com.welterex.texteditorpro

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PrintJob
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.editor.ui.*
import com.welterex.texteditorpro.data.Note
import databinding.ActivityMainBinding
import java.io.File

/**
 * The editor screen: tabs of EditorFragments in a pager, the format bar, the main popup menu and
 * the search mode on the navigation bar. The listeners in app.editor.ui act through its members.
 */
class MainActivity : AppCompatActivity() {
    @JvmField
    val TAG = "MainActivity"

    /**
     * All of these are set in onCreate; using one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var adapter: EditorPagerAdapter
    lateinit var model: NoteViewModel
    lateinit var helper: RichTextUtils
    lateinit var toolbar: Toolbar

    @JvmField var findText = ""
    @JvmField var replaceText = ""
    /**
     * This is the start of the current hit. It is -1 after a search that found nothing, and
     * findNext then leaves it out of searchPositions.
     */
    @JvmField var searchIndex = 0
    @JvmField var ignoreCase = false
    /**
     * Earlier hit positions, in the order they were passed; the search mode clears them each time
     * it starts.
     */
    @JvmField var searchPositions: MutableList<Int> = ArrayList()
    /**
     * The search action mode while it is shown. Its onDestroyActionMode sets this back to null,
     * which findNext and onTabChanged rely on.
     */
    @JvmField var actionMode: ActionMode? = null
    @JvmField var printJob: PrintJob? = null
    @JvmField var url = ""
    @JvmField var fileName = ""
    /**
     * Set only while the text-selection mode is shown, so performRequestedAction can end it.
     */
    private var selectionMode: ActionMode? = null
    /** The tab whose document is being picked closes once it is written there. */
    private var closeAfterPick = false

    // Opens one or many documents.
    private val openDocumentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), forResult(ClipDataResultCallback(this)))
    // Saves the selected tab into a document created by the user.
    private val documentPickLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            DocumentPickResultCallback(this).onActivityResult(result)
            // This is cleared only after the callback has run, and also when the picker was
            // cancelled. saveFile reads the flag once it has written, so it must still hold during
            // the callback, and clearing it afterwards keeps an old request from closing a tab on
            // a later save.
            closeAfterPick = false
        }
    // Saves the selected tab into a new document and makes the tab that document.
    private val openFileLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), forResult(OpenFileResultCallback(this)))
    // A note picked in NoteActivity.
    private val fileNameLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), forResult(FileNameResultCallback(this)))

    /**
     * Menu of the text-selection action mode. Its items go through the same NoteMenuClickListener
     * as the main popup, and any item ends the mode.
     */
    @JvmField
    val selectionActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            selectionMode = mode
            mode.menuInflater.inflate(R.menu.selection_menu, menu)
            return true
        }

        // Returning false tells the framework the menu was not changed, so it is not redrawn.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            NoteMenuClickListener(this@MainActivity).onMenuItemClick(item)
            mode.finish()
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            selectionMode = null
        }
    }

    /**
     * Search mode: it starts with no recorded hits and shows the navigation bar with the replace
     * items. Ending it hides the bar and clears actionMode.
     */
    @JvmField
    val searchActionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            searchPositions.clear()
            binding.navigationBar.menu.findItem(R.id.replace).isVisible = true
            binding.navigationBar.menu.findItem(R.id.replace_all).isVisible = true
            binding.navigationBar.visibility = View.VISIBLE
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

        // Hits are driven by the navigation bar's listener, not by this mode's menu, so nothing is
        // handled here.
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = false

        override fun onDestroyActionMode(mode: ActionMode) {
            binding.navigationBar.visibility = View.GONE
            actionMode = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.app_name)
        setSupportActionBar(toolbar)
        helper = RichTextUtils(this)
        // registerForActivityResult must run before the activity is started, so this is registered
        // here even though it is launched only further down.
        val storageLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), forResult(StoragePermissionResultCallback(helper))
        )
        // After recreation the provider returns the existing NoteViewModel, so the tab list and
        // selectedIndex are kept.
        model = ViewModelProvider(this, ViewModelFactory(application))[NoteViewModel::class.java]
        adapter = EditorPagerAdapter(supportFragmentManager, lifecycle)
        adapter.fragmentList = model.notes.value
        binding.viewPager.adapter = adapter
        // Swiping between pages is off, so the tab shown changes only through the tab layout.
        binding.viewPager.isUserInputEnabled = false
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(this))
        // LiveData calls ResumeObserver with each new tab list while this activity is at least
        // started, and once with the current list when it becomes active.
        model.notes.observe(this, ResumeObserver(this))

        binding.newFileButton.setOnClickListener(NewFileClickListener(this))
        binding.openButton.setOnClickListener(StoragePermissionClickListener(this))
        binding.closeButton.setOnClickListener(FindClickListener(this))
        binding.notesButton.setOnClickListener {
            fileNameLauncher.launch(Intent(this, NoteActivity::class.java))
        }
        binding.viewModeOn.setOnClickListener(ViewModeOnClickListener(this))
        binding.viewModeOff.setOnClickListener(ViewModeOffClickListener(this))
        // A new popup is built on each click, anchored to the menu button.
        binding.menuButton.setOnClickListener { view ->
            val popup = androidx.appcompat.widget.PopupMenu(this, view)
            popup.inflate(R.menu.main_menu)
            popup.setOnMenuItemClickListener(NoteMenuClickListener(this))
            popup.show()
        }
        val bar = binding.formatBar
        bar.boldButton.setOnClickListener(ToggleOrCancelClickListener(this, 0))
        bar.italicButton.setOnClickListener(ItalicToggleClickListener(this))
        bar.underlineButton.setOnClickListener(UnderlineToggleClickListener(this))
        bar.strikethroughButton.setOnClickListener(StrikethroughToggleClickListener(this))
        bar.highlightButton.setOnClickListener(HighlightToggleClickListener(this))
        bar.font.setOnClickListener(FontMenuClickListener(this))
        bar.heading.setOnClickListener(HeadingMenuClickListener(this))
        bar.effectsButton.setOnClickListener(EffectsMenuClickListener(this))
        bar.textSizeButton.setOnClickListener(TextSizeDialogListener(this))
        bar.linkButton.setOnClickListener(LinkButtonListener(this))
        bar.newLineButton.setOnClickListener(NewLineClickListener(this))
        bar.paragraphButton.setOnClickListener(ParagraphBreakClickListener(this))
        bar.listButton.setOnClickListener(ListBreakClickListener(this))
        val findReplace = FindReplaceCallback(this)
        // Returning false leaves no navigation item marked as selected, so the same item can be
        // tapped again.
        binding.navigationBar.setOnItemSelectedListener { item ->
            findReplace.onActionItemClicked(item)
            false
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Back never leaves at once; askBeforeExit decides.
            override fun handleOnBackPressed() = askBeforeExit()
        })
        // A fresh start with no tabs opens a new document to type into.
        if (savedInstanceState == null && !hasOpenTabs()) NewFileClickListener(this).onClick(null)
        // Without storage permission, all-files access is asked for once a start; the callback logs the answer.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= 30 && !helper.hasStoragePermission()) {
            storageLauncher.launch(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName"))
            )
        }
    }

    // A recreated activity selects the tab that was selected (ResumeObserver reads selectedIndex).
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The position is stored in the view model rather than in the Bundle, because the view
        // model outlives the recreation.
        model.selectedIndex = binding.tabLayout.selectedTabPosition
    }

    /** Leaving asks for a rating until one was given, then asks to confirm the exit. */
    private fun askBeforeExit() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (!prefs.getBoolean("is_review_done", false)) {
            val dialog = Dialog(this)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.ask_for_rating)
            dialog.findViewById<ImageButton>(R.id.thump_up)
                .setOnClickListener(RateAppClickListener(prefs.edit(), this))
            dialog.findViewById<ImageButton>(R.id.thump_down).setOnClickListener(DialogCancelClickListener(dialog))
            // Cancelling the rating dialog, by back or by touching outside it, still closes the
            // activity.
            dialog.setOnCancelListener { closeActivity() }
            dialog.show()
        } else {
            AlertDialog.Builder(this).setTitle("Exit?")
                .setPositiveButton("Exit", CloseActivityListener(this))
                .setNegativeButton("Cancel", DismissClickListener.instance)
                .show()
        }
    }

    fun closeActivity() = finish()

    /**
     * This is false both when the adapter has no list and when the list is empty.
     */
    fun hasOpenTabs(): Boolean = adapter.fragments?.isNotEmpty() == true

    /**
     * Callers check hasOpenTabs first. The cast assumes every tab is an EditorFragment.
     */
    private fun tabs(): List<EditorFragment> = adapter.fragments.map { it as EditorFragment }

    private fun selected(): EditorFragment? =
        if (hasOpenTabs()) adapter.fragments[binding.tabLayout.selectedTabPosition] as EditorFragment else null

    private fun findTab(match: (EditorFragment) -> Boolean) = if (hasOpenTabs()) tabs().firstOrNull(match) else null

    /**
     * For a fragment not in the list, indexOf gives -1 and getTabAt(-1) returns null, so nothing
     * is selected.
     */
    private fun selectTab(fragment: EditorFragment) = binding.tabLayout.getTabAt(tabs().indexOf(fragment))?.select()

    /**
     * Matches on the file name alone, so a note and a document with the same name both count as
     * open.
     */
    fun isOpen(name: String) = findTab { it.getFileName() == name } != null

    /**
     * One file per note, named by the note name, under the app's internal files directory.
     */
    private fun noteDir() = File(filesDir, "note")

    fun setTabTitle(position: Int, title: String?) {
        binding.tabLayout.getTabAt(position)?.text = title
        // The toolbar shows only the selected tab's title, so retitling another tab leaves it
        // unchanged.
        if (position == binding.tabLayout.selectedTabPosition) toolbar.title = title
    }

    fun dismissProgress() {
        binding.progressBar.visibility = View.GONE
    }

    /** Shows the font's name in the font itself. */
    fun addFontItem(popupMenu: PopupMenu, id: Int, fontName: String) {
        val title = SpannableString(fontName)
        title.setSpan(CustomTypefaceSpan(RichTextUtils.createTypeface(this, fontName), fontName), 0, title.length, 0)
        // Ids that are not in the menu are skipped.
        popupMenu.menu.findItem(id)?.title = title
    }

    /** Shows the heading's title at the heading's size. */
    fun addHeadingItem(popupMenu: PopupMenu, id: Int, scale: Float, title: String) {
        val text = SpannableString(title)
        text.setSpan(RelativeSizeSpan(scale), 0, text.length, 0)
        popupMenu.menu.findItem(id)?.title = text
    }

    /** Hands the changed tab list to the view model; ResumeObserver rebuilds tabs and observers. */
    private fun publishTabs(list: MutableList<Fragment>) {
        for (fragment in list) {
            val f = fragment as EditorFragment
            // The observers are removed with this activity as owner, so an observer attached
            // before the list changes does not remain beside one attached afterwards.
            f.hasUnsavedChanges.removeObservers(this)
            f.selectionModeRequested.removeObservers(this)
            f.actionRequested.removeObservers(this)
        }
        // The same list object may be set again; LiveData still notifies, since setValue does not
        // compare values. This must run on the main thread.
        model.notes.value = list
    }

    /** Adds a tab for [fragment], selects it and returns it. */
    private fun addTab(fragment: EditorFragment): EditorFragment {
        // If there is no list yet, a new one is created and published.
        val list = model.notes.value ?: ArrayList()
        list.add(fragment)
        publishTabs(list)
        // The new tab is the last one: with two tabs before, the list holds three and tab 2 is
        // selected. If the layout does not have that tab yet, getTabAt returns null and nothing is
        // selected.
        binding.tabLayout.getTabAt(list.size - 1)?.select()
        return fragment
    }

    fun newFile(name: String) {
        val fragment = EditorFragment()
        // Without a uri, a later save goes either to the note file or to the create-document
        // picker, depending on isNoteFile.
        fragment.dataFile = DataFile(name, null)
        addTab(fragment)
        // A new file is titled through TabTitleObserver, while opened documents and notes use
        // observeTitle.
        fragment.hasUnsavedChanges.observe(this, TabTitleObserver(this, fragment))
    }

    fun closeTab() {
        val list = model.notes.value ?: return
        val position = binding.tabLayout.selectedTabPosition
        // Nothing happens with no selection (-1) or with a position past the end of the list.
        if (position < 0 || position >= list.size) return
        list.removeAt(position)
        // The tab to the left becomes selected: closing tab 3 selects 2, and closing tab 0 selects
        // 0.
        model.selectedIndex = maxOf(0, position - 1)
        // All tabs are removed so the layout can be built again from the shortened list.
        binding.tabLayout.removeAllTabs()
        publishTabs(list)
    }

    /** Asks to save a tab with unsaved changes before it is closed. */
    fun confirmClose(fragment: EditorFragment) {
        AlertDialog.Builder(this).setTitle("Save changes to " + fragment.getFileName() + "?")
            .setPositiveButton("Save") { dialog, _ ->
                saveFile(fragment, fragment.getUri(), true)
                dialog.dismiss()
            }
            .setNegativeButton("Discard") { dialog, _ ->
                closeTab()
                dialog.dismiss()
            }
            .setNeutralButton("Cancel", DismissClickListener.instance)
            .show()
    }

    /** Opens the document picker; the picked documents open in new tabs. */
    fun openFile() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("text/plain", "text/html"))
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        openDocumentLauncher.launch(intent)
    }

    private fun readDocument(data: DataFile): CharSequence {
        val uri = data.uri
        return if (uri != null) {
            // Kotlin's bufferedReader reads as UTF-8, and only a DataFile with the .html extension
            // is parsed into rich text.
            val text = contentResolver.openInputStream(uri)!!.bufferedReader().use { it.readText() }
            if (data.extension == ".html") RichTextUtils.htmlToSpannable(this, text) else text
        } else {
            // Without a uri, the note file of that name is read and always parsed as HTML; a
            // missing file throws.
            RichTextUtils.htmlToSpannable(this, File(noteDir(), data.fileName).readText())
        }
    }

    private fun showProgress(fragment: EditorFragment) {
        binding.progressBar.visibility = View.VISIBLE
        fragment.dirtyState.observe(this, DirtyStateObserver(this, fragment))
    }

    /**
     * Opens the document at [uri] in a new tab, .html as rich text and anything else as plain
     * text ([plain] forces plain text). With [reload] the open tab of that document reads it again,
     * after asking when it has unsaved changes.
     */
    fun openFileFromUri(uri: Uri, plain: Boolean, reload: Boolean) {
        // A document already open in a tab is matched by uri, not by name, and that tab is only
        // selected.
        val open = findTab { it.getUri() == uri }
        if (open != null) {
            selectTab(open)
            if (!reload) return
            if (open.hasUnsavedChanges.value == true) {
                AlertDialog.Builder(this).setTitle("Discard changes and reload?")
                    .setPositiveButton("Reload", ReloadFragmentListener(this, open))
                    .setNegativeButton("Cancel", DismissClickListener.instance)
                    .show()
            } else {
                reloadFragment(open, open.dataFile, true)
            }
            return
        }
        // If there is no display name, the uri string becomes the tab's name.
        val name = helper.getFileName(uri) ?: uri.toString()
        val data = DataFile(name, uri)
        val fragment = addTab(EditorFragment())
        // The tab keeps the real DataFile, with its name, even when the text is read as plain.
        fragment.dataFile = data
        showProgress(fragment)
        fragment.loadText(if (plain) readDocument(DataFile("", uri)) else readDocument(data))
        observeTitle(fragment)
    }

    /** Reads the tab's document or note file again into it. */
    fun reloadFragment(fragment: EditorFragment, data: DataFile?, reload: Boolean) {
        // A tab without a DataFile is left unchanged.
        if (data == null) return
        // With reload false the text is read without showing the progress bar.
        if (reload) showProgress(fragment)
        fragment.loadText(readDocument(data))
    }

    /** Opens the note [name] with its stored font and text size. */
    fun openNote(name: String, reload: Boolean) {
        val open = findTab { it.getFileName() == name }
        if (open != null) {
            selectTab(open)
            if (reload) reloadFragment(open, open.dataFile, true)
            return
        }
        val fragment = EditorFragment()
        fragment.dataFile = DataFile(name, null)
        // Without a stored Note row, the tab keeps its default font and text size.
        val note = model.repository.getNote(name)
        if (note != null) {
            fragment.fontFamily = note.font
            fragment.setTextSize(note.textSize)
        }
        addTab(fragment)
        showProgress(fragment)
        fragment.loadText(readDocument(fragment.dataFile!!))
        observeTitle(fragment)
    }

    /** Titles the tab of a document or note with the name it has when its saved state changes. */
    private fun observeTitle(fragment: EditorFragment) =
        fragment.hasUnsavedChanges.observe(this) { FileTitleObserver(this, fragment.getFileName()).onChanged(it) }

    private fun documentText(fragment: EditorFragment, html: Boolean): String {
        val text = fragment.getEditorText() ?: SpannableString("")
        // An empty editor gives an empty document. Without html, toString drops all styling.
        return if (html) RichTextUtils.spannableToHtml(text) else text.toString()
    }

    /**
     * Writes the tab to [uri]; without one, a note tab is written to its note file and any other
     * tab to a document the user creates. With [close] the tab closes once saved.
     */
    @JvmOverloads
    fun saveFile(fragment: EditorFragment, uri: Uri?, close: Boolean = false) {
        if (uri != null) {
            // The format follows the target's name: a name ending in .html gets HTML, and
            // notes.txt gets plain text.
            val html = helper.getFileName(uri)?.endsWith(".html") == true
            // The "wt" mode truncates the document, so a shorter text leaves none of the old bytes
            // at its end.
            contentResolver.openOutputStream(uri, "wt")!!.bufferedWriter().use { it.write(documentText(fragment, html)) }
        } else if (fragment.isNoteFile()) {
            File(noteDir(), fragment.getFileName()).writeText(documentText(fragment, true))
            // The Note row keeps the font and text size that openNote restores.
            model.addNote(Note(fragment.getFileName(), fragment.fontFamily, fragment.getTextSize(this)))
        } else {
            // A document without a uri goes to the create-document picker: .txt when the
            // plain-text setting is on, otherwise .html. The save then finishes in the picker's
            // callback, so this call returns before markSaved.
            saveToStorage(if (model.plainText) ".txt" else ".html", true)
            // Setting the flag after launching is enough, because the result arrives later on the
            // main thread.
            closeAfterPick = close
            return
        }
        // This is reached only after the write returned; an exception while writing leaves the tab
        // unsaved.
        fragment.markSaved()
        Toast.makeText(applicationContext, "Saved " + fragment.getFileName(), Toast.LENGTH_SHORT).show()
        if (close || closeAfterPick) closeTab()
    }

    /**
     * Lets the user create a document of type [extension] for the selected tab; with [copy] the tab
     * is only written there, otherwise it becomes that document.
     */
    fun saveToStorage(extension: String, copy: Boolean) {
        // Nothing happens with no tab open.
        val fragment = selected() ?: return
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = if (extension == ".txt") "text/plain" else "text/html"
        // Keeps the base name and swaps the extension: notes.html saved with .txt suggests
        // notes.txt.
        intent.putExtra(Intent.EXTRA_TITLE, File(fragment.getFileName()).nameWithoutExtension + extension)
        (if (copy) documentPickLauncher else openFileLauncher).launch(intent)
    }

    private fun nameDialog(title: String, name: String): Pair<AlertDialog.Builder, EditText> {
        val layout = layoutInflater.inflate(R.layout.file_name_input_dialog, null, false)
        val editText = layout.findViewById<EditText>(R.id.file_name)
        editText.setText(name)
        return Pair(AlertDialog.Builder(this).setTitle(title).setView(layout), editText)
    }

    private fun freeNoteName(name: String): String {
        val dir = noteDir()
        var free = name
        var n = 1
        while (File(dir, free).exists()) free = name + "(" + n++ + ")"
        return free
    }

    /** Asks for the name under which the tab is saved as a note. */
    fun saveAsNote(name: String, fragment: EditorFragment) {
        val dir = noteDir()
        // mkdirs creates the note directory on first use and does nothing if it already exists.
        dir.mkdirs()
        val (builder, editText) = nameDialog("Save as note", name)
        builder.setPositiveButton("OK", SaveNoteDialogListener(this, editText, dir, fragment, freeNoteName(name)))
            .setNegativeButton("Cancel", DismissClickListener.instance)
            .show()
    }

    /** Asks again, with a free name, after the chosen one was taken. */
    fun showSaveAsRetry(name: String, fragment: EditorFragment) {
        val (builder, editText) = nameDialog("Save as note", name)
        // The field shows the name that was taken, while the listener also gets a free one.
        builder.setPositiveButton("OK", RenameDialogListener(this, editText, noteDir(), freeNoteName(name), fragment))
            .setNegativeButton("Cancel", DismissClickListener.instance)
            .show()
    }

    fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        Toast.makeText(applicationContext, "Copied", Toast.LENGTH_SHORT).show()
    }

    /** Shows the search (or search and replace) dialog for [fragment]. */
    fun showSearch(fragment: EditorFragment, replace: Boolean) {
        val layout = layoutInflater.inflate(R.layout.search_dialog, null, false)
        val search = layout.findViewById<EditText>(R.id.search_text)
        val replaceWith = layout.findViewById<EditText>(R.id.replace_text)
        if (!replace) replaceWith.visibility = View.GONE
        val checkBox = layout.findViewById<CheckBox>(R.id.ignore_case)
        val dialog = AlertDialog.Builder(this).setTitle(if (replace) "Search and replace" else "Search")
            .setIcon(R.drawable.ic_search).setView(layout)
            .setPositiveButton("OK", SearchDialogClickListener(this, search, replaceWith, checkBox, replace, fragment))
            .setNegativeButton("Cancel", DismissClickListener.instance)
            .show()
        // No search for an empty term: OK waits for one.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        // The watcher is added after show, once getButton no longer returns null.
        search.addTextChangedListener(RenameTextWatcher(dialog))
    }

    /** Moves to the next hit after the current one; when there is none, says so and ends the search. */
    fun findNext(fragment: EditorFragment) {
        // The current hit is recorded before moving on, unless the previous search found nothing.
        if (searchIndex >= 0) searchPositions.add(searchIndex)
        // The search starts one past the current hit, so a hit at 5 is not found again. After -1
        // it would start at 0.
        searchIndex = fragment.search(findText, searchIndex + 1, ignoreCase)
        if (searchIndex == -1) {
            Toast.makeText(this, "search not found", Toast.LENGTH_SHORT).show()
            // Ending the search mode also hides the navigation bar.
            actionMode?.finish()
        }
    }

    /** A tab asked to end its selection mode. */
    fun performRequestedAction() {
        selectionMode?.finish()
    }

    /** The search mode belongs to the tab it started on. */
    fun onTabChanged() {
        actionMode?.finish()
    }

    /** View mode shows the tabs read-only, without the format bar. */
    fun setViewMode(on: Boolean) {
        // Only focus is taken away, so the text still shows but the keyboard cannot open for it.
        if (hasOpenTabs()) for (fragment in tabs()) {
            fragment.editText?.isFocusable = !on
            fragment.editText?.isFocusableInTouchMode = !on
        }
        binding.formatBar.root.visibility = if (on) View.GONE else View.VISIBLE
        findViewById<View>(R.id.viewModeOffCell).visibility = if (on) View.VISIBLE else View.GONE
    }

    companion object {
        const val REQUEST_CODE = 1

        // The result callbacks are written against the raw ActivityResultCallback type.
        @Suppress("UNCHECKED_CAST")
        private fun forResult(callback: ActivityResultCallback<*>) = callback as ActivityResultCallback<ActivityResult>
    }
}
