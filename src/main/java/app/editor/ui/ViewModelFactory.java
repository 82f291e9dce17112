/*
 * Factory that builds NoteViewModel instances from the Application it holds.
 */
package app.editor.ui;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override // androidx.lifecycle.ViewModelProvider.Factory
    public <T extends ViewModel> T create(Class<T> cls) {
        // The requested class is ignored, and a NoteViewModel is always returned. Asking for any
        // other type fails with ClassCastException where the result is used.
        return (T) new NoteViewModel(this.application);
    }
}
