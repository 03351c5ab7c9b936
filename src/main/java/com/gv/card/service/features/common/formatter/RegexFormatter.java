package com.gv.card.service.features.common.formatter;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * Takes a text as the value only when the whole text matches the pattern; the value stays the
 * text.
 */
public class RegexFormatter extends DefaultFormatter {

    private static final long serialVersionUID = 1L;

    private final Pattern pattern;

    public RegexFormatter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        // matches() needs the whole text, so extra leading or trailing characters are refused, as
        // is null.
        if (text != null && pattern.matcher(text).matches()) {
            return text;
        }
        // The error offset is always 0, not where the text stops matching.
        throw new ParseException("Does not match " + pattern.pattern() + ": " + text, 0);
    }

    /**
     * A copy with the same pattern and settings, for a field of its own.
     */
    @Override
    public RegexFormatter clone() {
        try {
            // A shallow copy; the compiled Pattern, which is immutable, is shared with the
            // original.
            return (RegexFormatter) super.clone();
        } catch (CloneNotSupportedException e) {
            // AbstractFormatter is Cloneable, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
