package chess;

/** Stand-in for the chess library's castling side. */
public enum CastleSide {
	KING_SIDE, QUEEN_SIDE, KING_AND_QUEEN_SIDE
}
