/*
 * Popup-menu handler that sets text size and script style on the current selection of the editor
 * fragment passed at construction. Each choice first removes the spans that would conflict and
 * then adds new ones. Bigger and smaller replace any relative size with 1.25 or 0.8. Normal
 * removes relative sizes and subscripts and superscripts. Subscript and superscript pair the
 * script span with a 0.8 size. Nothing is done when no tab is open, and the handler returns false
 * on every path.
 */
package app.editor.ui;

import android.text.Editable;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.welterex.texteditorpro.CustomEditText;
import com.welterex.texteditorpro.MainActivity;
import com.welterex.texteditorpro.R;

import java.util.List;

import databinding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;

public final class TextSizeMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;
    /**
     * The fragment whose editText and spanFlag every case uses. The listener is built with it, so
     * it stays fixed for the listener's lifetime.
     */
    public final EditorFragment fragment;

    @Override // android.widget.PopupMenu.OnMenuItemClickListener
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity mainActivity = this.activity;
        EditorFragment editorFragment = this.fragment;
        Intrinsics.checkNotNullParameter(mainActivity, "this$0");
        Intrinsics.checkNotNullParameter(editorFragment, "$cf");
        // With no open tab, the click changes nothing. Otherwise the adapter and binding must be
        // assigned, or UninitializedPropertyAccessException names the missing one.
        if (mainActivity.hasOpenTabs()) {
            EditorPagerAdapter editorPagerAdapter = mainActivity.adapter;
            if (editorPagerAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            List<Fragment> fragmentList = editorPagerAdapter.getFragments();
            ActivityMainBinding binding = mainActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            EditorFragment editorFragment2 = (EditorFragment) fragmentList.get(binding.tabLayout.getSelectedTabPosition());
            // Menu ids not listed below fall to default and change nothing.
            switch (menuItem.getItemId()) {
                case R.id.bigger:
                    CustomEditText customEditText = editorFragment.editText;
                    // If the fragment has no editText yet, the case exits without touching any
                    // text.
                    if (customEditText != null) {
                        Editable text = customEditText.getText();
                        Intrinsics.checkNotNull(text);
                        // getSpans returns every RelativeSizeSpan that overlaps the selection. A
                        // span that extends past the selection is therefore removed whole, and the
                        // text outside the selection loses that size as well.
                        RelativeSizeSpan[] relativeSizeSpanArr = text.getSpans(customEditText.getSelectionStart(), customEditText.getSelectionEnd(), RelativeSizeSpan.class);
                        Intrinsics.checkNotNullExpressionValue(relativeSizeSpanArr, "spans");
                        int length = relativeSizeSpanArr.length;
                        int i2 = 0;
                        // The array is fetched once before any removal, so removing spans inside
                        // the loop does not skip entries.
                        while (i2 < length) {
                            RelativeSizeSpan relativeSizeSpan = relativeSizeSpanArr[i2];
                            i2++;
                            if (relativeSizeSpan != null) {
                                Editable text2 = customEditText.getText();
                                Intrinsics.checkNotNull(text2);
                                text2.removeSpan(relativeSizeSpan);
                            }
                        }
                        Editable text3 = customEditText.getText();
                        Intrinsics.checkNotNull(text3);
                        // Removing sizes first keeps them from multiplying. Selected 16sp text
                        // becomes 20sp, and a second tap keeps it at 20sp instead of 25sp. Without
                        // the removal, 1.25 laid over an earlier 0.8 would come out at 1.0. The
                        // fragment's spanFlag decides how the new span treats text typed at its
                        // edges.
                        text3.setSpan(new RelativeSizeSpan(1.25f), customEditText.getSelectionStart(), customEditText.getSelectionEnd(), editorFragment.spanFlag);
                        break;
                    }
                    break;
                // Normal returns the selection to the base size by removing relative sizes, then
                // removes subscript and superscript spans. It adds no span of its own.
                case R.id.normal:
                    CustomEditText customEditText2 = editorFragment.editText;
                    if (customEditText2 != null) {
                        Editable text4 = customEditText2.getText();
                        Intrinsics.checkNotNull(text4);
                        RelativeSizeSpan[] relativeSizeSpanArr2 = text4.getSpans(customEditText2.getSelectionStart(), customEditText2.getSelectionEnd(), RelativeSizeSpan.class);
                        Intrinsics.checkNotNullExpressionValue(relativeSizeSpanArr2, "spans");
                        int length2 = relativeSizeSpanArr2.length;
                        int i3 = 0;
                        while (i3 < length2) {
                            RelativeSizeSpan relativeSizeSpan2 = relativeSizeSpanArr2[i3];
                            i3++;
                            if (relativeSizeSpan2 != null) {
                                Editable text5 = customEditText2.getText();
                                Intrinsics.checkNotNull(text5);
                                text5.removeSpan(relativeSizeSpan2);
                            }
                        }
                        Editable text6 = customEditText2.getText();
                        Intrinsics.checkNotNull(text6);
                        // One MetricAffectingSpan snapshot serves both loops below, because both
                        // script spans extend that class. Removals made by the first loop do not
                        // change this array.
                        MetricAffectingSpan[] metricAffectingSpanArr4 = text6.getSpans(customEditText2.getSelectionStart(), customEditText2.getSelectionEnd(), MetricAffectingSpan.class);
                        Intrinsics.checkNotNullExpressionValue(metricAffectingSpanArr4, "spans2");
                        int length3 = metricAffectingSpanArr4.length;
                        int i4 = 0;
                        while (i4 < length3) {
                            MetricAffectingSpan metricAffectingSpan4 = metricAffectingSpanArr4[i4];
                            i4++;
                            if (metricAffectingSpan4 instanceof SubscriptSpan) {
                                // Script spans are handed to SpanRemover.removeSpan together with
                                // the edit text, while size spans above are removed directly from
                                // the Editable.
                                SpanRemover.removeSpan(customEditText2, metricAffectingSpan4);
                            }
                        }
                        int length4 = metricAffectingSpanArr4.length;
                        int i5 = 0;
                        while (i5 < length4) {
                            MetricAffectingSpan metricAffectingSpan5 = metricAffectingSpanArr4[i5];
                            i5++;
                            if (metricAffectingSpan5 instanceof SuperscriptSpan) {
                                SpanRemover.removeSpan(customEditText2, metricAffectingSpan5);
                            }
                        }
                        break;
                    }
                    break;
                // Smaller mirrors bigger with a factor of 0.8, so 20sp becomes 16sp. Existing
                // sizes are removed first, so repeated taps stay at 0.8 instead of reaching 0.64.
                case R.id.smaller:
                    CustomEditText customEditText3 = editorFragment.editText;
                    if (customEditText3 != null) {
                        Editable text7 = customEditText3.getText();
                        Intrinsics.checkNotNull(text7);
                        RelativeSizeSpan[] relativeSizeSpanArr3 = text7.getSpans(customEditText3.getSelectionStart(), customEditText3.getSelectionEnd(), RelativeSizeSpan.class);
                        Intrinsics.checkNotNullExpressionValue(relativeSizeSpanArr3, "spans");
                        int length5 = relativeSizeSpanArr3.length;
                        int i6 = 0;
                        while (i6 < length5) {
                            RelativeSizeSpan relativeSizeSpan3 = relativeSizeSpanArr3[i6];
                            i6++;
                            if (relativeSizeSpan3 != null) {
                                Editable text8 = customEditText3.getText();
                                Intrinsics.checkNotNull(text8);
                                text8.removeSpan(relativeSizeSpan3);
                            }
                        }
                        Editable text9 = customEditText3.getText();
                        Intrinsics.checkNotNull(text9);
                        text9.setSpan(new RelativeSizeSpan(0.8f), customEditText3.getSelectionStart(), customEditText3.getSelectionEnd(), editorFragment.spanFlag);
                        break;
                    }
                    break;
                // Subscript first clears existing subscripts and relative sizes that overlap the
                // selection. Repeated use therefore neither stacks baseline shifts nor shrinks the
                // text below 0.8.
                case R.id.sub_script:
                    CustomEditText customEditText4 = editorFragment.editText;
                    if (customEditText4 != null) {
                        Editable text10 = customEditText4.getText();
                        Intrinsics.checkNotNull(text10);
                        // The MetricAffectingSpan array is read once, and both filter loops walk
                        // that same snapshot.
                        MetricAffectingSpan[] metricAffectingSpanArr5 = text10.getSpans(customEditText4.getSelectionStart(), customEditText4.getSelectionEnd(), MetricAffectingSpan.class);
                        Intrinsics.checkNotNullExpressionValue(metricAffectingSpanArr5, "spans");
                        int length6 = metricAffectingSpanArr5.length;
                        int i7 = 0;
                        while (i7 < length6) {
                            MetricAffectingSpan metricAffectingSpan6 = metricAffectingSpanArr5[i7];
                            i7++;
                            if (metricAffectingSpan6 instanceof SubscriptSpan) {
                                SpanRemover.removeSpan(customEditText4, metricAffectingSpan6);
                            }
                        }
                        int length7 = metricAffectingSpanArr5.length;
                        int i8 = 0;
                        while (i8 < length7) {
                            MetricAffectingSpan metricAffectingSpan7 = metricAffectingSpanArr5[i8];
                            i8++;
                            if (metricAffectingSpan7 instanceof RelativeSizeSpan) {
                                SpanRemover.removeSpan(customEditText4, metricAffectingSpan7);
                            }
                        }
                        Editable text11 = customEditText4.getText();
                        Intrinsics.checkNotNull(text11);
                        // The SubscriptSpan lowers the baseline, and the 0.8 RelativeSizeSpan set
                        // next shrinks the glyphs. Normal removes both.
                        text11.setSpan(new SubscriptSpan(), customEditText4.getSelectionStart(), customEditText4.getSelectionEnd(), editorFragment.spanFlag);
                        Editable text12 = customEditText4.getText();
                        Intrinsics.checkNotNull(text12);
                        text12.setSpan(new RelativeSizeSpan(0.8f), customEditText4.getSelectionStart(), customEditText4.getSelectionEnd(), editorFragment.spanFlag);
                        break;
                    }
                    break;
                // Superscript mirrors subscript. Old superscripts and relative sizes are removed,
                // then a SuperscriptSpan and a 0.8 size are set over the same range.
                case R.id.super_script:
                    CustomEditText customEditText5 = editorFragment.editText;
                    if (customEditText5 != null) {
                        Editable text13 = customEditText5.getText();
                        Intrinsics.checkNotNull(text13);
                        MetricAffectingSpan[] metricAffectingSpanArr6 = text13.getSpans(customEditText5.getSelectionStart(), customEditText5.getSelectionEnd(), MetricAffectingSpan.class);
                        Intrinsics.checkNotNullExpressionValue(metricAffectingSpanArr6, "spans");
                        int length8 = metricAffectingSpanArr6.length;
                        int i9 = 0;
                        while (i9 < length8) {
                            MetricAffectingSpan metricAffectingSpan8 = metricAffectingSpanArr6[i9];
                            i9++;
                            if (metricAffectingSpan8 instanceof SuperscriptSpan) {
                                SpanRemover.removeSpan(customEditText5, metricAffectingSpan8);
                            }
                        }
                        int length9 = metricAffectingSpanArr6.length;
                        int i10 = 0;
                        while (i10 < length9) {
                            MetricAffectingSpan metricAffectingSpan9 = metricAffectingSpanArr6[i10];
                            i10++;
                            if (metricAffectingSpan9 instanceof RelativeSizeSpan) {
                                SpanRemover.removeSpan(customEditText5, metricAffectingSpan9);
                            }
                        }
                        Editable text14 = customEditText5.getText();
                        Intrinsics.checkNotNull(text14);
                        // The selection bounds are read again for each setSpan. Both spans cover
                        // the same range because nothing between the two calls moves the
                        // selection.
                        text14.setSpan(new SuperscriptSpan(), customEditText5.getSelectionStart(), customEditText5.getSelectionEnd(), editorFragment.spanFlag);
                        Editable text15 = customEditText5.getText();
                        Intrinsics.checkNotNull(text15);
                        text15.setSpan(new RelativeSizeSpan(0.8f), customEditText5.getSelectionStart(), customEditText5.getSelectionEnd(), editorFragment.spanFlag);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        // Returning false tells PopupMenu that the click was not marked as handled, whichever case
        // ran.
        return false;
    }

    public TextSizeMenuListener(MainActivity mainActivity, EditorFragment editorFragment) {
        this.activity = mainActivity;
        this.fragment = editorFragment;
    }
}
