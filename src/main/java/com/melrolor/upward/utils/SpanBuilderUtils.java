/*
 * Builds styled text in one SpannableStringBuilder. pieceStart records where the most recent
 * append began, so setForegroundColor colours only that piece.
 */
package com.melrolor.upward.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds styled text piece by piece: each style call applies to the piece last added.
 */
public class SpanBuilderUtils {
    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        private int pieceStart;

        private Builder(CharSequence text) {
            append(text);
        }

        public Builder append(CharSequence text) {
            // Taken before appending, so it points at the first character of the new piece.
            pieceStart = builder.length();
            builder.append(text == null ? "" : text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // An empty piece (null or "") gets no span.
            if (builder.length() > pieceStart) {
                // EXCLUSIVE_EXCLUSIVE keeps text appended later from taking this colour.
                builder.setSpan(new ForegroundColorSpan(color), pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        public SpannableStringBuilder create() {
            // The live builder is returned, not a copy.
            return builder;
        }
    }
}
