/*
 * Returns null, which keeps the edit, or an empty string, which drops the typed characters,
 * depending on whether the whole text after the edit parses as a long in range.
 */
package com.game.game;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting text is not a number within [min, max].
 */
public class MinMaxInputFilter implements InputFilter {

    private final long min;
    private final long max;

    public MinMaxInputFilter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // With bounds 1 and 1000, typing 0 after 100 gives 1000 and is kept; typing 1 gives 1001
        // and is dropped.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        try {
            long value = Long.parseLong(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
