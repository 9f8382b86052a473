package com.valritix.srp.srpserver;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class StringUtil {

    public static final String UTF8 = "UTF-8";
    public static final Charset UTF8_CHARSET = Charset.forName(UTF8);

    /**
     * Разбивает строку на подстроки и помещает их в ArrayList
     */
    public static final ArrayList<String> getArrayList(String strValue, char div) {

        ArrayList<String> rez = new ArrayList<>();

        if (strValue != null) {
            int start = 0;
            int maxIdx = strValue.length() - 1;

            // Empty pieces between adjacent separators or after a trailing one are dropped, but a
            // piece of only spaces yields "". Example: "a,,b ," gives [a, b]; null gives an empty
            // list.
            for (int ind = 0; ind <= maxIdx; ind++) {
                if (strValue.charAt(ind) == div) { // нашли разделитель подстроки
                    if (ind > start) {
                        rez.add(strValue.substring(start, ind).trim()); //зафиксировали полученное
                    }
                    start = ind + 1;// перешли к следующему значению
                } else if (ind == maxIdx) {
                    // Moves the end past the last char so the substring includes it; this also
                    // ends the loop.
                    ind++;
                    rez.add(strValue.substring(start, ind).trim());
                }

            }
        }

        return rez;
    }

    /**
     * Разбивает строку на подстроки и помещает их в массив строк
     */
    public static final String[] getArray(String strValue, char div) {
        ArrayList<String> strL = getArrayList(strValue, div);
        return strL.toArray(new String[strL.size()]);

    }

    /**
     * Возвращает строку, полученную из массива байт в кодировке UTF-8
     *
     * @param val массив байт, из которого нужно получить строку
     * @return преобразованная строка
     */
    public static String bytesToString(byte[] val) {
        return bytesToString(val, UTF8);
    }

    /**
     * Возвращает строку, полученную из массива байт в заданной кодировке
     *
     * @param val      массив байт, из которого нужно получить строку
     * @param encoding кодировка, в которой получена строка
     * @return преобразованная строка
     */
    public static String bytesToString(byte[] val, String encoding) {
        try {
            return new String(val, encoding);
        } catch (UnsupportedEncodingException ex) {
            // An unknown encoding name is rethrown unchecked.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Возвращает строку, полученную из массива байт в кодировке UTF-8
     *
     * @param val    массив байт, из которого нужно получить строку
     * @param offset начало выбираемых данных из массива val
     * @param length длина взятых из массива val данных
     * @return преобразованная строка
     */
    public static String bytesToString(byte[] val, int offset, int length) {
        return bytesToString(val, offset, length, UTF8);
    }

    /**
     * Возвращает строку, полученную из массива байт в заданной кодировке
     *
     * @param val      массив байт, из которого нужно получить строку
     * @param offset   начало выбираемых данных из массива val
     * @param length   длина взятых из массива val данных
     * @param encoding кодировка, в которой получена строка
     * @return преобразованная строка
     */
    public static String bytesToString(byte[] val, int offset, int length, String encoding) {
        try {
            return new String(val, offset, length, encoding);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Возвращает массив байт, полученный из строки в кодировке UTF-8
     *
     * @param s строка, из которой получить массив байт
     * @return массив байт, полученный из строки
     */
    public static byte[] stringToBytes(String s) {
        return stringToBytes(s, UTF8);
    }

    /**
     * Возвращает массив байт, полученный из строки в заданной кодировке
     *
     * @param s        строка, из которой получить массив байт
     * @param encoding кодировка, в которой получена строка
     * @return массив байт, полученный из строки
     */
    public static byte[] stringToBytes(String s, String encoding) {
        // A null string gives an empty array, not null.
        byte[] retVal = new byte[0];
        try {
            if (s != null) {
                retVal = s.getBytes(encoding);
            }
            return retVal;
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex);
        }
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(2 * data.length);
        for (int i = 0; i < data.length; ++i) {
            // Masking after the shift drops the sign extension of negative bytes, so -1 gives
            // "FF"; letters are upper case.
            int b1 = (data[i] >> 4) & 0xF;
            int b2 = data[i] & 0xF;
            int ch1 = (b1 >= 0xA) ? 'A' + b1 - 0xA : '0' + b1;
            int ch2 = (b2 >= 0xA) ? 'A' + b2 - 0xA : '0' + b2;
            sb.append((char) ch1);
            sb.append((char) ch2);
        }
        return sb.toString();
    }

    private static final int asciiToHex(char ch) {
        if (ch >= 'A' && ch <= 'F') {
            return ch - 'A' + 10;
        } else if (ch >= '0' && ch <= '9') {
            return ch - '0';
        } else if (ch >= 'a' && ch <= 'f') {
            return ch - 'a' + 10;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Parses pairs from the end, so an odd-length string puts its first digit alone in buf[0]:
     * "ABC" gives {0x0A, 0xBC}. Both letter cases are accepted and any other char throws
     * IllegalArgumentException; null gives null and "" an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        int len = hex.length();
        byte[] buf = new byte[(len + 1) / 2];
        len--;
        for (int i = buf.length - 1; len > 0; i--) {
            buf[i] = (byte) (asciiToHex(hex.charAt(len - 1)) << 4 | asciiToHex(hex.charAt(len)));
            len -= 2;
        }
        // len ends at 0 only for odd length, leaving one leading digit unread.
        if (len == 0) {
            buf[0] = (byte) asciiToHex(hex.charAt(0));
        }
        return buf;
    }

    public static final boolean isStringEmpty(String value) {
        return ((value == null) || value.trim().length() == 0);
    }

    public static final Integer[] stringArrayToIntArray(String[] strArray) {
        Integer rez[] = new Integer[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // A non-numeric item throws NumberFormatException.
            rez[i] = new Integer(strArray[i]);
        }

        return rez;
    }

    public static boolean like(String string, String pattern) {

        if (pattern == null) {
            return true;
        }

        // The whole pattern is quoted, so every character but the wildcards is literal; '?' and
        // '%' then leave the quote as '.' and ".*". Matching ignores case and must cover the whole
        // string, which must not be null. Example: like("Report.TXT", "rep%.txt") is true.
        pattern = Pattern.quote(pattern.toLowerCase());
        pattern = pattern.replace("?", "\\E.\\Q");
        pattern = pattern.replace("%", "\\E.*\\Q");
        string = string.toLowerCase();
        return string.matches(pattern);
    }

    /**
     * Check does String <code>value</code> contains
     * characters that is not allowed.
     * <p/>
     * Allowed characters: unicode letters and digits, characters of
     * String <code>whitelist</code>
     *
     * @param value     value to check
     * @param whitelist additional allowed characters
     * @return <code>true</code> if value contains characters that is not allowed,
     * otherwise <code>false</code>
     */
    public static boolean containsIllegalSpecialChars(String value, String whitelist) {
        // A null value counts as empty and so never has illegal chars.
        if (value == null) {
            value = "";
        }
        if (whitelist == null) {
            whitelist = "";
        }

        // The whitelist is quoted so its regex metacharacters are taken literally.
        return !value.matches("^[\\pL\\pN" + Pattern.quote(whitelist) + "]*$");
    }

    /**
     * Concatenates <code>string</code> arguments, delimiting them using <code>delimiter</code> as delimiter. Empty and null
     * arguments are ignored.
     *
     * @param delimiter delimiter
     * @param strings   strings to append
     * @return result
     */
    public static String formDelimitedString(String delimiter, String... strings) {
        if (strings == null) {
            return "";
        }
        boolean first = true;
        StringBuilder result = new StringBuilder();
        for (String string : strings) {
            // Null and empty items add no delimiter: ("-", "a", null, "", "b") gives "a-b".
            if (string == null || string.isEmpty()) {
                continue;
            }
            if (first) {
                first = false;
            } else {
                result.append(delimiter);
            }
            result.append(string);
        }
        return result.toString();
    }

    public static Set<String> getSet(String value, String divider) {
        // The linked set drops duplicates but keeps first-seen order; whitespace around each
        // divider is removed by the split.
        Set<String> result = new LinkedHashSet<>();
        if ((value != null) && !value.isEmpty()) {
            result.addAll(Arrays.asList(value.split("\\s*" + Pattern.quote(divider) + "\\s*")));
            result.remove(""); // split yields empty items for consecutive or leading delimiters
        }

        return result;
    }

}
