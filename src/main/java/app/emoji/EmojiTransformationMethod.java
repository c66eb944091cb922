/*
 * Wraps an optional TransformationMethod so that its output is also run through EmojiCompat, which
 * marks emoji sequences with emoji spans. The wrapped method is applied first, and focus changes
 * are forwarded to it. Emoji processing is skipped in the layout editor, when the text is null,
 * and until EmojiCompat has finished loading.
 */
package app.emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod wrapped;

    public EmojiTransformationMethod(TransformationMethod method) {
        this.wrapped = method;
    }

    @Override
    public final CharSequence getTransformation(CharSequence source, View view) {
        // Edit mode returns the text unchanged without consulting the wrapped method.
        if (view.isInEditMode()) {
            return source;
        }
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            source = transformationMethod.getTransformation(source, view);
        }
        // Only process emoji once the emoji data has finished loading (state 1).
        if (source == null || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) {
            return source;
        }
        EmojiCompat emojiCompat = EmojiCompat.get();
		return emojiCompat.process(source, 0, source.length());
    }

    @Override
    public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        TransformationMethod transformationMethod = this.wrapped;
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}
