/*
 * Keeps the open editor tabs and the selected tab index in an AndroidViewModel, so they outlive
 * the activity when it is recreated. It also gives the activity the note repository, built on the
 * database's NoteDao, and two editor settings read from the default preferences. Saving a tab as a
 * note runs a SaveAsNoteContinuation on the IO dispatcher inside viewModelScope, so that work is
 * cancelled when the view model is cleared.
 */
package app.editor.ui

import android.app.Application
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.preference.PreferenceManager
import com.welterex.texteditorpro.data.MyDatabase
import com.welterex.texteditorpro.data.Note
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the open tabs across configuration changes and reaches the saved notes through
 * [repository].
 */
class NoteViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    val TAG = "NoteViewModel"

    // The open tabs (EditorFragments), in tab order.
    @JvmField
    val notes = MutableLiveData<MutableList<Fragment>>(ArrayList())

    /**
     * This is the tab position to select again after recreation. MainActivity writes it when it
     * saves its state and when it closes a tab.
     */
    @JvmField
    var selectedIndex = 0

    @JvmField
    val repository = NoteRepository(MyDatabase.companion.getInstance(application).noteDao())

    /**
     * Only updateNoteList fills this, so it holds no value until that has run once.
     */
    val noteList = MutableLiveData<List<Note>>()

    // Read on each use, so a change in the settings applies at once.
    val plainText: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("plain_text", false)

    /**
     * When the preference was never set, this defaults to on, while plainText defaults to off.
     */
    val wordWrap: Boolean
        get() = PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("word_wrap", true)

    fun addNote(note: Note) {
        repository.insert(note)
    }

    // postValue, because the save coroutines call this on the IO dispatcher.
    fun updateNoteList() {
        noteList.postValue(repository.getAll())
    }

    fun saveAsNote(position: Int, context: Context, fileName: String) {
        @Suppress("UNCHECKED_CAST")
        val block = SaveAsNoteContinuation(this, position, context, fileName, null) as suspend CoroutineScope.() -> Unit
        viewModelScope.launch(Dispatchers.IO, block = block)
    }
}
