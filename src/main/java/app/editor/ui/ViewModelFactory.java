package app.editor.ui;

import android.app.Application;

public final class ViewModelFactory implements androidx.lifecycle.a0_2 {
    public final Application application;

    public ViewModelFactory(Application application) {
        this.application = application;
    }

    @Override // androidx.lifecycle.a0_2
    public <T extends androidx.lifecycle.z> T a(Class<T> cls) {
        return (T) new MyViewModel(this.application);
    }
}
