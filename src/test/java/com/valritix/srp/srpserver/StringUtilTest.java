/*
 * Pins down StringUtil's splitting, joining, hex, charset, LIKE-pattern and allowed-character
 * helpers through worked examples, including the null, empty and malformed inputs each is expected
 * to accept or reject.
 */
package com.valritix.srp.srpserver;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StringUtilTest {

    @Test
    void splittingDropsEmptyPieces() {
        // Empty pieces are dropped and the rest trimmed, yet the whitespace-only piece in "a,  "
        // is expected as an empty string, not dropped.
        assertEquals(Arrays.asList("a", "b"), StringUtil.getArrayList("a,,b ,", ','));
        assertEquals(Arrays.asList("a", ""), StringUtil.getArrayList("a,  ", ','));
        assertTrue(StringUtil.getArrayList(null, ',').isEmpty());
        assertArrayEquals(new String[] {"x", "y"}, StringUtil.getArray("x;y", ';'));
        // getSet is expected to trim, drop repeats and keep first-seen order: ";b ; a;b" gives b
        // then a.
        assertEquals(List.of("b", "a"), List.copyOf(StringUtil.getSet(";b ; a;b", ";")));
        // Null and empty parts are skipped when joining.
        assertEquals("a-b", StringUtil.formDelimitedString("-", "a", null, "", "b"));
    }

    @Test
    void bytesHexAndText() {
        assertEquals("00FF7F", StringUtil.bytesToHex(new byte[] {0, -1, 127}));
        assertEquals("", StringUtil.bytesToHex(null));
        // An odd-length string is read as if a leading 0 were added, so "ABC" gives 0x0A and 0xBC.
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, StringUtil.hexToBytes("ABC"));
        assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD}, StringUtil.hexToBytes("abCD"));
        assertEquals(0, StringUtil.hexToBytes("").length);
        assertThrows(IllegalArgumentException.class, () -> StringUtil.hexToBytes("0G"));
        assertEquals(0, StringUtil.stringToBytes(null).length);
        assertEquals("пароль", StringUtil.bytesToString(StringUtil.stringToBytes("пароль")));
        // The arguments are offset 2 and length 4 in bytes; each Cyrillic letter is two UTF-8
        // bytes, so bytes 2 to 5 give "ар".
        assertEquals("ар", StringUtil.bytesToString(StringUtil.stringToBytes("пароль"), 2, 4));
        assertThrows(RuntimeException.class, () -> StringUtil.bytesToString(new byte[0], "no-such-charset"));
        assertArrayEquals(new Integer[] {1, -2}, StringUtil.stringArrayToIntArray(new String[] {"1", "-2"}));
    }

    @Test
    void patternsAndAllowedChars() {
        // Matching ignores case; % matches any run of characters and ? exactly one.
        assertTrue(StringUtil.like("Report.TXT", "rep%.txt"));
        // A dot is literal, so X does not match it.
        assertFalse(StringUtil.like("reportXtxt", "report.txt"));
        assertTrue(StringUtil.like("a1", "a?"));
        // Brackets, parentheses and plus are taken literally, not as regex syntax.
        assertTrue(StringUtil.like("Copy [1] (2)+.txt", "copy [1] (?)+%"));
        assertTrue(StringUtil.like("anything", null));
        // Cyrillic letters and digits pass along with the listed "_", while "." counts as illegal.
        assertFalse(StringUtil.containsIllegalSpecialChars("Иван_1", "_"));
        assertTrue(StringUtil.containsIllegalSpecialChars("a.b", "_"));
        assertFalse(StringUtil.containsIllegalSpecialChars(null, null));
        assertTrue(StringUtil.isStringEmpty("  "));
    }
}
