/*
 * A cell's string value with its locale, offering comparison, equality, substring, prefix and
 * suffix tests, each test also in a case-ignoring form.
 */
package tornenex.sil.be.data;

import java.util.Locale;

import tornenex.util.string.iString;

public interface iStringValue extends iString {
    @Override
    String toString();
    Locale getLocale();

    boolean isSubstring(String substring);
    boolean isSubstringIgnoreCase(String substring);

    boolean equalsTo(String value);
    boolean equalsToIgnoreCase(String value);

    /**
     * Overloads accept either another string value or a plain String.
     */
    int compareTo(iStringValue value);
    int compareTo(String value);

    boolean startsWith(String prefix);
    boolean startsWithIgnoreCase(String prefix);

    boolean endsWith(String suffix);
    boolean endsWithIgnoreCase(String suffix);
}
