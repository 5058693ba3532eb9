/*
 * Constants only: rook and castling-king squares, and lists of Piece values, including those whose
 * names end in Bitboard, which hold no bit masks.
 */
package chess;

import java.util.List;

/** Stand-in for the chess library's constants of the normal initial setup. */
public final class InitialSetup {
	private InitialSetup() {
	}

	public static final Square whiteKingSideRook = Square.H1;
	public static final Square whiteQueenSideRook = Square.A1;
	public static final Square blackKingSideRook = Square.H8;
	public static final Square blackQueenSideRook = Square.A8;
	/** Where the king lands when castling on that side. */
	public static final Square whiteKingSideKing = Square.G1;
	public static final Square whiteQueenSideKing = Square.C1;
	public static final Square blackKingSideKing = Square.G8;
	public static final Square blackQueenSideKing = Square.C8;

	public static final List<Piece> whiteBackRankPieces = List.of(Piece.WHITE_ROOK, Piece.WHITE_KNIGHT,
			Piece.WHITE_BISHOP, Piece.WHITE_QUEEN, Piece.WHITE_KING);
	public static final List<Piece> blackBackRankPieces = List.of(Piece.BLACK_ROOK, Piece.BLACK_KNIGHT,
			Piece.BLACK_BISHOP, Piece.BLACK_QUEEN, Piece.BLACK_KING);
	public static final List<Piece> whitePawnPieces = List.of(Piece.WHITE_PAWN);
	public static final List<Piece> blackPawnPieces = List.of(Piece.BLACK_PAWN);
	public static final List<Piece> whiteBishopsBitboard = List.of(Piece.WHITE_BISHOP);
	public static final List<Piece> blackBishopsBitboard = List.of(Piece.BLACK_BISHOP);
	public static final List<Piece> whiteQueensBitboard = List.of(Piece.WHITE_QUEEN);
	public static final List<Piece> blackQueensBitboard = List.of(Piece.BLACK_QUEEN);
}
