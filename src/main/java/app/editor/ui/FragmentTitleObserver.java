/*
 * Keeps one tab's title in step with its fragment's modified state. On each change it rebuilds the
 * title from the fragment's file name and writes it to the tab at the position fixed at
 * construction.
 */
package app.editor.ui;

import androidx.lifecycle.Observer;

import com.welterex.texteditorpro.MainActivity;

public final class FragmentTitleObserver implements Observer {
  public final MainActivity activity;
  public final int position;
  public final EditorFragment fragment;

  public FragmentTitleObserver(MainActivity mainActivity, int fragmentIndex, EditorFragment editorFragment) {
    super();
    this.activity = mainActivity;
    this.position = fragmentIndex;
    this.fragment = editorFragment;
  }

  @Override
  public final void onChanged(Object value) {
    MainActivity activity = this.activity;
    // The position is set once in the constructor and is not re-read from the fragment or the tab
    // layout.
    int index = this.position;
    EditorFragment fragment = this.fragment;
    boolean isModifiedOrNor = ((Boolean) value);

    String title = fragment.getFileName();
    String existingTitle = "";
    // Modified documents get a leading asterisk
    if (isModifiedOrNor) {
      title = existingTitle + "*" + title;
      }
    // For a file named notes.txt, a modified document is titled *notes.txt and an unmodified one
    // notes.txt.
    activity.setTabTitle(index, title);
    }
  }
