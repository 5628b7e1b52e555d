/*
 * Exercises the high-score table stored in a RecordStore on one started phone. Each table starts
 * filled with a default name and score. It is compared either with higher scores winning (last
 * argument true) or with lower ones winning (false). A fresh object opened on the same store name
 * must read the stored entries back.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// Job 16: the high-score table kept in a RecordStore.
public class HallOfFameTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start(true);
    }

    @Test
    public void scoresInIncreasingOrderAreInsertedStoredAndReadBack() throws Exception {
        // Table 1, entry 2 holds the default 100. A score of 101 beats the lowest entry, while 100
        // only ties it, and isBest accepts 100 because it equals the top.
        HallOfFame hof = new HallOfFame("hof", "AAA", 100, 2, 3, true);
        assertEquals(100, hof.getScore(1, 2));
        assertTrue(hof.isHighscore(0, 101));
        assertFalse(hof.isHighscore(0, 100));
        assertTrue(hof.isBest(0, 100));
        // Trace: 150 gives [B 150, AAA 100, AAA 100], and 120 gives [B 150, C 120, AAA 100]. 90
        // beats nothing, so it leaves the table unchanged, as the read-back below confirms.
        hof.insertScore(0, "B", 150);
        hof.insertScore(0, "C", 120);
        hof.insertScore(0, "D", 90);
        hof.store();

        HallOfFame again = new HallOfFame("hof", "AAA", 100, 2, 3, true);
        assertEquals("B", again.getName(0, 0));
        assertEquals(120, again.getScore(0, 1));
        assertEquals("AAA", again.getName(0, 2));
        assertFalse(again.isBest(0, 149));
        // Table 1 is never written, so it keeps its default.
        assertEquals(100, again.getScore(1, 0));
    }

    @Test
    public void inDecreasingOrderLowerIsBetterAndAnotherSizeStartsFromTheDefaults() throws Exception {
        HallOfFame times = new HallOfFame("times", "X", 500, 1, 2, false);
        // In decreasing order 499 beats the default 500, and an empty name comes back as a single
        // space.
        assertTrue(times.isHighscore(0, 499));
        times.insertScore(0, "", 300);
        assertEquals(" ", times.getName(0, 0));
        assertEquals(500, times.getScore(0, 1));
        assertTrue(times.isBest(0, 300));
        times.store();

        // The same store opened with three entries instead of two shows only the defaults.
        HallOfFame bigger = new HallOfFame("times", "X", 500, 1, 3, false);
        assertEquals(500, bigger.getScore(0, 0));
    }
}
