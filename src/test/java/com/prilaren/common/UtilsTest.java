/*
 * Checks the static helpers of the common utils package with small fixed inputs and asserts the
 * exact results: numbers formatted with thousands separators, strings joined and split, dates
 * parsed and formatted, maps sorted, random numbers kept within bounds, and a stream written to a
 * file. The tests share no state, except that the file test writes under a temporary folder which
 * JUnit makes fresh for each test and removes afterwards.
 */
package com.prilaren.common;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.prilaren.common.utils.DateHCUtil;
import com.prilaren.common.utils.FileUtil;
import com.prilaren.common.utils.MapUtil;
import com.prilaren.common.utils.NumUtil;
import com.prilaren.common.utils.RandomUtil;
import com.prilaren.common.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {
    /**
     * JUnit creates this folder before each test and deletes it after, so the file written below
     * never outlives the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void commasSkipTheMinusSign() {
        assertEquals("999", NumUtil.formatWithCommas(999));
        // The sign must not count as a digit. "-999" has four characters but only three digits, so
        // it gets no comma, and -100000 becomes "-100,000", not "-,100,000".
        assertEquals("-999", NumUtil.formatWithCommas(-999));
        assertEquals("1,000", NumUtil.formatWithCommas(1000));
        assertEquals("-100,000", NumUtil.formatWithCommas(-100000));
    }

    @Test
    public void joinAndSplit() {
        assertEquals("a, b, c", StringUtil.join(asList("a", "b", "c"), ", "));
        // An empty collection joins to an empty string rather than to null.
        assertEquals("", StringUtil.join(Collections.emptyList(), ","));
        // A null element joins as empty text, which is why two separators end up side by side in
        // "a--c".
        assertEquals("a--c", StringUtil.join(new Object[]{"a", null, "c"}, '-'));
        // With no separator given, the elements run together: 1 and 2 give "12".
        assertEquals("12", StringUtil.join(new Object[]{1, 2}));
        assertEquals(asList("a", "b"), StringUtil.splitToList("a,b", ","));
        // Splitting an empty string gives an empty list, not a list holding one empty string.
        assertTrue(StringUtil.splitToList("", ",").isEmpty());
        assertEquals(asList(1, -2), StringUtil.splitToIntList("1;-2", ";"));
    }

    @Test
    public void datesRoundTripAndBadInputIsNull() {
        assertEquals("2016-12-09 21:04:05", DateHCUtil.formatDateTime(DateHCUtil.parseDateTime("2016-12-09 21:04:05")));
        assertEquals("2016-12-09", DateHCUtil.formatDate(DateHCUtil.parseDate("2016-12-09")));
        // A date without a time part does not match the date-time layout, and parsing gives null
        // instead of throwing.
        assertNull(DateHCUtil.parseDateTime("2016-12-09"));
        assertNull(DateHCUtil.parseDate("yesterday"));
    }

    @Test
    public void mapSorts() {
        Map<String, Integer> m = new HashMap<>();
        m.put("b", 1);
        m.put("a", 3);
        m.put("c", 2);
        // The values are b=1, c=2 and a=3, so ascending order (true) gives b, c, a. Comparing the
        // key order also checks that the returned map keeps the sorted iteration order.
        assertEquals(asList("b", "c", "a"), asList(MapUtil.sortByValue(m, true).keySet().toArray()));
        assertEquals(asList("a", "c", "b"), asList(MapUtil.sortByValue(m, false).keySet().toArray()));
        assertEquals(asList("c", "b", "a"), asList(MapUtil.sortByKey(m, false).keySet().toArray()));
        // A null map gives an empty map, not an exception.
        assertTrue(MapUtil.sortByKey(null, true).isEmpty());
    }

    @Test
    public void randomStaysWithinSwappedBounds() {
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            // The bounds are passed high first, and the result must still fall within -5..5
            // inclusive.
            int n = RandomUtil.randomInt(5, -5);
            assertTrue(n >= -5 && n <= 5);
            seen.add(n);
            float f = RandomUtil.randomFloat(2f, 1f);
            // For floats the upper bound is exclusive: f may equal 1 but stays below 2.
            assertTrue(f >= 1f && f < 2f);
        }
        // All 11 values from -5 to 5 must appear, which shows both int bounds are reachable. The
        // chance that 2000 draws miss a given value is (10/11)^2000, which is negligible.
        assertEquals(11, seen.size());
        assertEquals(3, RandomUtil.randomInt(3, 3));
    }

    @Test
    public void writeStreamKeepsAFileUnlessOverwrite() throws Exception {
        // The folder d does not exist yet, so the first write must create the parent directory.
        String path = new File(tmp.getRoot(), "d/f.txt").getPath();
        FileUtil.writeStreamToFile(new ByteArrayInputStream("old".getBytes()), path, false);
        // With overwrite false, the existing file is kept, and "new" is discarded.
        FileUtil.writeStreamToFile(new ByteArrayInputStream("new".getBytes()), path, false);
        assertEquals("old", FileUtil.readFileText(path));
        FileUtil.writeStreamToFile(new ByteArrayInputStream("new".getBytes()), path, true);
        assertEquals("new", FileUtil.readFileText(path));
    }
}
