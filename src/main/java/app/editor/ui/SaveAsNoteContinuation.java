/*
 * Coroutine body that saves one open editor tab as an internal note. It takes the fragment at the
 * captured position from the view model's notes list and makes sure a note directory and file
 * exist under the app's files directory. It then inserts a Note record with the tab's font family
 * and text size, refreshes the note list, and writes the editor text to the file as UTF-8 HTML.
 * The body never suspends, so invoke runs it to completion synchronously, and any failure reaches
 * the caller unchanged.
 */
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

import com.welterex.texteditorpro.data.Note;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "app.editor.ui.NoteViewModel$saveAsNote$1", f = "NoteViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveAsNoteContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context $context;
    public final String $fileName;
    // Index into the view model's notes list. It must be in range, or get throws
    // IndexOutOfBoundsException.
    public final int $position;
    public final NoteViewModel this$0;

    public SaveAsNoteContinuation(NoteViewModel myViewModel, int i, Context context, String str, Continuation<? super SaveAsNoteContinuation> completion) {
        super(2, (Continuation) completion);
        this.this$0 = myViewModel;
        this.$position = i;
        this.$context = context;
        this.$fileName = str;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> completion) {
        // Copies the captured view model, position, context and file name into a fresh instance
        // bound to the given completion, so each start runs with its own state.
        return (Continuation<Unit>) (Continuation) new SaveAsNoteContinuation(this.this$0, this.$position, this.$context, this.$fileName, (Continuation) completion);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation completion = (Continuation) obj2;
        // A new instance runs invokeSuspend directly, and Unit is returned without checking for a
        // suspension marker. This holds because the body has no suspension points.
        SaveAsNoteContinuation continuation = new SaveAsNoteContinuation(this.this$0, this.$position, this.$context, this.$fileName, completion);
        Unit unit = Unit.INSTANCE;
        continuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            ResultKt.throwOnFailure(obj);
            Object value = this.this$0.notes.getValue();
            // A null notes value throws here, before any file or record is touched.
            Intrinsics.checkNotNull(value);
            EditorFragment editorFragment = (EditorFragment) ((List) value).get(this.$position);
            Log.e(this.this$0.TAG, Intrinsics.stringPlus("saveAsNote: ", editorFragment.getEditorText()));
            File noteDir = new File(this.$context.getFilesDir(), "note");
            // mkdir creates only this one level, which is enough because getFilesDir creates the
            // files directory itself. The return value is ignored.
            if (!noteDir.exists()) {
                noteDir.mkdir();
            }
            // The note name is used directly as the file name. Saving under an existing name
            // truncates and replaces that file's content.
            File noteFile = new File(noteDir, this.$fileName);
            if (!noteFile.exists()) {
                noteFile.createNewFile();
            }
            Note note = new Note(this.$fileName, editorFragment.fontFamily, editorFragment.getTextSize(this.$context));
            // The record is inserted and the list refreshed before any content is written.
            this.this$0.repository.insert(note);
            this.this$0.updateNoteList();
            Charset charset = Charsets.UTF_8;
            FileOutputStream stream = new FileOutputStream(noteFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
            BufferedWriter bufferedWriter;
            if ((Object) writer instanceof BufferedWriter) {
                bufferedWriter = (BufferedWriter) (Object) writer;
            } else {
                bufferedWriter = new BufferedWriter(writer, 8192);
            }
            Unit result;
            try {
                RichTextUtils.Companion companion = RichTextUtils.Companion;
                Spanned spanned = editorFragment.getEditorText();
                // A null editor text is written as the HTML of an empty spannable instead of
                // failing.
                bufferedWriter.write(companion.spannableToHtml(spanned == null ? new SpannableStringBuilder("") : spanned));
                result = Unit.INSTANCE;
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    // closeFinally closes the writer and attaches any close failure to e as a
                    // suppressed exception, so the write error is the one that surfaces.
                    CloseableKt.closeFinally(bufferedWriter, e);
                }
            }
            // On success the writer is closed here, which flushes its buffer. Without this step
            // the file could stay empty.
            CloseableKt.closeFinally(bufferedWriter, null);
            return result;
        } catch (Throwable t) {
            // Any Throwable, including an IOException from the file calls, leaves through
            // sneakyThrow with its own type.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
