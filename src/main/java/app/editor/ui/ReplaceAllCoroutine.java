/*
 * Replaces every occurrence of a search term in an editor fragment's text, run as a coroutine
 * body. The constructor captures the fragment, the term, the replacement and the case flag. create
 * builds a fresh copy with the same values, and invoke creates one and runs invokeSuspend right
 * away. The work itself is a single synchronous loop with no suspension points.
 */
package app.editor.ui;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.welterex.texteditorpro.EditorFragment$replaceAll$1", f = "EditorFragment.kt", l = {}, m = "invokeSuspend")
public final class ReplaceAllCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean $ignoreCase;
    public final String $replacement;
    public final String $searchTerm;
    public final EditorFragment this$0;

    public ReplaceAllCoroutine(EditorFragment editorFragment, String searchTerm, boolean ignoreCase, String replacement,
            Continuation<? super ReplaceAllCoroutine> completion) {
        super(2, (Continuation) completion);
        this.this$0 = editorFragment;
        this.$searchTerm = searchTerm;
        this.$ignoreCase = ignoreCase;
        this.$replacement = replacement;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation<Unit>) (Continuation) new ReplaceAllCoroutine(this.this$0, this.$searchTerm,
                this.$ignoreCase, this.$replacement, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        return ((ReplaceAllCoroutine) (Continuation) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppCompatEditText et = this.this$0.editText;
        if (et != null) {
            Objects.requireNonNull(et);
            Editable text = et.getText();
            Objects.requireNonNull(text);
            int start = 0;
            // Each search starts at the current offset and moves forward. The loop ends when no
            // further match exists or the offset reaches the end of the text.
            while (start >= 0 && start < text.length() && (start = kotlin.text.StringsKt.indexOf(text, this.$searchTerm, start, this.$ignoreCase)) != -1) {
                AppCompatEditText et2 = this.this$0.editText;
                Objects.requireNonNull(et2);
                Editable text2 = et2.getText();
                Objects.requireNonNull(text2);
                // The matched range is taken from the term's length: a term of length 3 found at 5
                // replaces characters 5 to 8.
                text2.replace(start, this.$searchTerm.length() + start, this.$replacement);
                // Continue searching after the inserted replacement
                start += this.$replacement.length();
            }
        }
        return Unit.INSTANCE;
    }
}
