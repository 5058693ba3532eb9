/*
 * Checks the transposition table's store, probe and replacement rules, including the way mate
 * scores move with ply. JUnit builds a new instance of the class for each test, so table starts
 * empty every time.
 */
package app.search;

import static org.junit.Assert.*;

import org.junit.Test;

public class TranspositionTableTest {

	private final TranspositionTable table = new TranspositionTable(1);

	@Test
	public void storesAndProbesByKey() {
		assertNull(table.probe(42L, 0));
		assertTrue(table.store(42L, -120L, 5, TranspositionTable.NodeType.UPPERBOUND, 0));
		TranspositionTable.Entry entry = table.probe(42L, 0);
		assertEquals(-120L, entry.getValue());
		assertEquals(5, entry.getDepth());
		assertEquals(TranspositionTable.NodeType.UPPERBOUND, entry.getNodeType());
		// Another key on the same slot is not taken for this one.
		assertNull(table.probe(42L + 65536L, 0));
	}

	@Test
	public void keepsDeeperEntryUnlessExact() {
		table.store(7L, 10L, 6, TranspositionTable.NodeType.LOWERBOUND, 0);
		// A shallower bound does not replace a deeper one and store returns false, while a deeper
		// one replaces it. An EXACT entry replaces even at depth 1.
		assertFalse(table.store(7L, 20L, 3, TranspositionTable.NodeType.LOWERBOUND, 0));
		assertEquals(10L, table.probe(7L, 0).getValue());
		assertTrue(table.store(7L, 30L, 8, TranspositionTable.NodeType.LOWERBOUND, 0));
		assertEquals(30L, table.probe(7L, 0).getValue());
		assertTrue(table.store(7L, 40L, 1, TranspositionTable.NodeType.EXACT, 0));
		assertEquals(40L, table.probe(7L, 0).getValue());
	}

	@Test
	public void rebasesMateScoresByPly() {
		// A mate score shifts by the ply difference between store and probe: 39990 stored at ply 3
		// reads as 39991 at ply 2, and −39990 at ply 3 reads as −39992 at ply 1.
		table.store(9L, 39990L, 4, TranspositionTable.NodeType.EXACT, 3);
		assertEquals(39990L, table.probe(9L, 3).getValue());
		assertEquals(39991L, table.probe(9L, 2).getValue());
		table.store(11L, -39990L, 4, TranspositionTable.NodeType.EXACT, 3);
		assertEquals(-39992L, table.probe(11L, 1).getValue());
	}
}
