/*
 * Holds an InputFilter that drops emoji-like code points from typed input and cuts what is left to
 * fit the space the edited text still has.
 */
package com.ss.video.byteboard.util;

import android.text.InputFilter;
import android.text.Spanned;

public class TextUtil {
    /**
     * Drops emoji from typed text and keeps the whole text within maxLength characters.
     */
    public static class LengthAndEmojiFilter implements InputFilter {
        private final int maxLength;

        public LengthAndEmojiFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Walks source by code point so that surrogate pairs are tested whole.
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                if (!isEmoji(codePoint)) {
                    kept.appendCodePoint(codePoint);
                }
                i += Character.charCount(codePoint);
            }
            // Space left once the replaced span is taken out: with maxLength 10, dest length 8 and
            // a 2-char replacement, 10 - (8 - 2) = 4, so typing "abcdef" keeps "abcd".
            int room = maxLength - (dest.length() - (dend - dstart));
            if (room <= 0) {
                return "";
            }
            if (kept.length() > room) {
                // Cuts one char fewer when the cut would end on a high surrogate, so no half pair
                // is kept.
                kept.setLength(Character.isHighSurrogate(kept.charAt(room - 1)) ? room - 1 : room);
            }
            // Null tells the framework to accept the source as is, which holds only when nothing
            // was dropped or cut.
            return kept.length() == end - start ? null : kept.toString();
        }

        private static boolean isEmoji(int codePoint) {
            int type = Character.getType(codePoint);
            return type == Character.SURROGATE || type == Character.OTHER_SYMBOL && codePoint > 0x2000
                    || codePoint == 0x200D || codePoint == 0xFE0F;
        }
    }
}
