package app.editor.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.List;

import db.Note;

/**
 * Saves the fragment at $position as a note. It makes sure the note folder and file exist, inserts
 * a Note record, refreshes the list, then writes the text as HTML.
 */
@p5.e_2(c = "com.welterex.texteditorpro.MyViewModel$saveAsNote$1", f = "MyViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveAsNoteContinuation extends p5.h_2 implements u5.c_2 {
    public final Context $context;
    public final String $fileName;
    public final int $position;
    public final MyViewModel this$0;

    public SaveAsNoteContinuation(MyViewModel myViewModel, int i, Context context, String str, n5.d_2<? super SaveAsNoteContinuation> completion) {
        super(2, (n5.d_2) completion);
        this.this$0 = myViewModel;
        this.$position = i;
        this.$context = context;
        this.$fileName = str;
    }

    @Override
    public final n5.d_2<l5.e_2> f(Object obj, n5.d_2<?> completion) {
        // Builds a fresh instance with the same captured arguments, so each run starts from a
        // clean state.
        return (n5.d_2<l5.e_2>) (n5.d_2) new SaveAsNoteContinuation(this.this$0, this.$position, this.$context, this.$fileName, (n5.d_2) completion);
    }

    @Override
    public Object e(Object obj, Object obj2) {
        c6.y_2 scope = (c6.y_2) obj;
        n5.d_2 completion = (n5.d_2) obj2;
        // Each call runs a new instance straight through and returns Unit.
        SaveAsNoteContinuation continuation = new SaveAsNoteContinuation(this.this$0, this.$position, this.$context, this.$fileName, completion);
        l5.e_2 unit = l5.e_2.a;
        continuation.h(unit);
        return unit;
    }

    @Override
    public final Object h(Object obj) {
        try {
            y4.z0.i(obj);
            // The fragment list value must be non-null and must hold $position; otherwise this
            // throws before anything is written.
            Object value = this.this$0.fragmentList.d();
            v5.c_2.c(value);
            EditorFragment editorFragment = (EditorFragment) ((List) value).get(this.$position);
            Log.e(this.this$0.TAG, v5.c_2.h("saveAsNote: ", editorFragment.getSpannedText()));
            File noteDir = new File(this.$context.getFilesDir(), "note");
            if (!noteDir.exists()) {
                // A single mkdir is enough because getFilesDir already exists.
                noteDir.mkdir();
            }
            File noteFile = new File(noteDir, this.$fileName);
            // An existing file is kept here. FileOutputStream then truncates it, so the old
            // content is replaced, not appended.
            if (!noteFile.exists()) {
                noteFile.createNewFile();
            }
            Note note = new Note(this.$fileName, editorFragment.fileType, editorFragment.getTextContent(this.$context));
            // The record is inserted and the list refreshed before the file is written. A write
            // failure leaves the record in place.
            this.this$0.repository.insert(note);
            this.this$0.updateNoteList();
            Charset charset = b6.a_2.a;
            FileOutputStream stream = new FileOutputStream(noteFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
            BufferedWriter bufferedWriter;
            if ((Object) writer instanceof BufferedWriter) {
                bufferedWriter = (BufferedWriter) (Object) writer;
            } else {
                bufferedWriter = new BufferedWriter(writer, 8192);
            }
            l5.e_2 result;
            try {
                RichTextUtils.Companion companion = RichTextUtils.companion;
                Spanned spanned = editorFragment.getSpannedText();
                // Null spanned text is written as the HTML of an empty string.
                bufferedWriter.write(companion.spannableToHtml(spanned == null ? new SpannableStringBuilder("") : spanned));
                result = l5.e_2.a;
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    b3.t_2.a(bufferedWriter, e);
                }
            }
            b3.t_2.a(bufferedWriter, null);
            return result;
        } catch (Throwable t) {
            // The original throwable is rethrown unchanged, checked IOExceptions included, so
            // callers see the real cause.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so it never fails. The method never returns; its return type only
        // lets callers write "throw".
        throw (T) thrown;
    }
}
