package chess;

/** Stand-in for the chess library's piece kind, without colour. */
public enum PieceType {
	PAWN, KNIGHT, BISHOP, ROOK, QUEEN, KING, NONE
}
