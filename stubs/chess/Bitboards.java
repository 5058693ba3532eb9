package chess;

/** Stand-in for the chess library's bit-mask helpers (bit i is Square i, A1 = 0). */
public final class Bitboards {
	private Bitboards() {
	}

	public static int lowestBitIndex(long bitboard) {
		return Long.numberOfTrailingZeros(bitboard);
	}

	public static long clearLowestBit(long bitboard) {
		return bitboard & (bitboard - 1);
	}
}
