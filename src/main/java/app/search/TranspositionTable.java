package app.search;

/**
 * Custom hashmap implementation for caching/reusing search results.
 */
public final class TranspositionTable {

	/**
	 * Scores beyond ±MATE_BOUND are mate scores; they are stored relative to the node and rebased
	 * by ply on read.
	 */
	private static final long MATE_BOUND = 39000L;

	public enum NodeType {
		EXACT, LOWERBOUND, UPPERBOUND
	}

	public static final class Entry {
		private final long key;
		private final long value;
		private final int depth;
		private final NodeType nodeType;

		public Entry(long key, long value, int depth, NodeType nodeType) {
			this.key = key;
			this.value = value;
			this.depth = depth;
			this.nodeType = nodeType;
		}

		public final int getDepth() {
			return depth;
		}

		public final NodeType getNodeType() {
			return nodeType;
		}

		public final long getValue() {
			return value;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (!(o instanceof Entry))
				return false;
			Entry other = (Entry) o;
			if (key != other.key)
				return false;
			if (value != other.value)
				return false;
			if (depth != other.depth)
				return false;
			return nodeType == other.nodeType;
		}

		@Override
		public int hashCode() {
			return ((Long.hashCode(key) * 31 + Long.hashCode(value)) * 31 + depth) * 31 + nodeType.hashCode();
		}

		@Override
		public String toString() {
			return "Entry(key=" + key + ", value=" + value + ", depth=" + depth + ", nodeType=" + nodeType + ")";
		}

	}

	private final int size;
	private final long mask;
	private final long[] packedEntries;
	private final long[] keyChecks;
	private final NodeType[] nodeTypes;

	/**
	 * @param size The requested size parameter. The table holds
	 *             2^(16 + number of trailing zero bits of size) entries.
	 */
	public TranspositionTable(int size) {
		// Default 128 has 7 trailing zeros, so 2^23 = 8,388,608 slots. Size 0 gives a shift of 48,
		// which Java masks to 16, so 65,536 slots.
		this.size = 1 << (Integer.numberOfTrailingZeros(size) + 16);
		this.packedEntries = new long[this.size];
		this.keyChecks = new long[this.size];
		// size is a power of two, so key & mask picks a slot index.
		this.mask = Integer.highestOneBit(this.size) - 1L;
		// Cached so a node type can be decoded from its stored ordinal.
		this.nodeTypes = NodeType.values();
	}

	public TranspositionTable() {
		this(128);
	}

	private long packEntry(long value, int depth, NodeType nodeType) {
		// Layout: score in the high 32 bits, depth in bits 16 to 31, node type ordinal in the low
		// 16 bits.
		return ((value & 0xFFFFFFFFL) << 32 |
				(depth & 0xFFFFL) << 16 |
				(nodeType.ordinal() & 0xFFFFL));
	}

	private Entry unpackEntry(long key, long value, int ply) {
		// The int and short casts restore the sign of the score and the depth.
		long score = (int) ((value >>> 32) & 0xFFFFFFFFL);
		int depth = (short) ((value >>> 16) & 0xFFFFL);
		NodeType nodeType = nodeTypes[(int) (value & 0xFFFF)];
		// Adjust mate score to distance from root
		if (score > MATE_BOUND)
			score -= ply;
		else if (score < -MATE_BOUND)
			score += ply;
		return new Entry(key, score, depth, nodeType);
	}

	/**
	 * Retrieve entry for the given Zobrist position key.
	 * 
	 * @param key position Zobrist key.
	 * @param ply plycount required to adjust mate score.
	 * @return The given {@link Entry} or null if key has no entry or collides with
	 *         an existing entry.
	 */
	public final Entry probe(long key, int ply) {
		long keyCheck = keyChecks[(int) (key & mask)];
		long packed = packedEntries[(int) (key & mask)];
		Entry retrieved = unpackEntry(keyCheck, packed, ply);
		// The slot holds key XOR packed data, so the check passes only for the key that wrote it;
		// an empty or other-key slot gives null.
		if ((keyCheck ^ packed) == key) {
			return retrieved;
		} else {
			return null;
		}
	}

	/**
	 * Add entry to the table.
	 * 
	 * @param key      position Zobrist key.
	 * @param value    the score to store.
	 * @param depth    the remaining search depth of the score.
	 * @param nodeType The type of node ({@link NodeType#EXACT},
	 *                 {@link NodeType#LOWERBOUND} or {@link NodeType#UPPERBOUND}).
	 * @param ply      plycount required to adjust mate score.
	 * @return true if the table was updated, false if a deeper entry is kept and
	 *         the node type is not {@link NodeType#EXACT}.
	 */
	public final boolean store(long key, long value, int depth, NodeType nodeType, int ply) {
		Entry searchEntry = probe(key, ply);
		// Depth too shallow, skip
		if (searchEntry != null && depth <= searchEntry.getDepth() && nodeType != NodeType.EXACT)
			return false;
		// Adjust mate score before storing
		if (value >= MATE_BOUND)
			value += ply;
		else if (value <= -MATE_BOUND)
			value -= ply;
		long packedEntry = packEntry(value, depth, nodeType);
		// XOR with the key, so probe can confirm the slot belongs to this key.
		keyChecks[(int) (key & mask)] = key ^ packedEntry;
		packedEntries[(int) (key & mask)] = packedEntry;
		return true;

	}

}
