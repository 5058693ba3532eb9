package chess;

/** Stand-in for the chess library's piece: a side and a kind, or NONE for an empty square. */
public enum Piece {
	WHITE_PAWN, WHITE_KNIGHT, WHITE_BISHOP, WHITE_ROOK, WHITE_QUEEN, WHITE_KING,
	BLACK_PAWN, BLACK_KNIGHT, BLACK_BISHOP, BLACK_ROOK, BLACK_QUEEN, BLACK_KING,
	NONE;

	private static final Piece[] ALL = values();

	public static Piece make(Side side, PieceType type) {
		return type == PieceType.NONE ? NONE : ALL[side.ordinal() * 6 + type.ordinal()];
	}

	public static Piece of(Side side, PieceType type) {
		return make(side, type);
	}

	public PieceType getPieceType() {
		return this == NONE ? PieceType.NONE : PieceType.values()[ordinal() % 6];
	}

	public PieceType getType() {
		return getPieceType();
	}

	public Side getPieceSide() {
		return this == NONE ? null : ordinal() < 6 ? Side.WHITE : Side.BLACK;
	}

	public String value() {
		return name();
	}

	/** The FEN letter: upper case for White, lower case for Black. */
	public String getSymbol() {
		if (this == NONE)
			return "";
		String s = "PNBRQK".substring(ordinal() % 6, ordinal() % 6 + 1);
		return ordinal() < 6 ? s : s.toLowerCase();
	}

	/** The squares that this piece stands on in the initial setup. */
	public long bitboard() {
		return Board.START.bitboardOf(this);
	}
}
