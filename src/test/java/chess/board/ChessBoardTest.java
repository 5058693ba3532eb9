/*
 * Checks a new ChessBoard's castling queries and two of its starting bitboards. It covers which
 * squares allow which castling side, whether a square is a castling or rook square, and the king's
 * target square for each side.
 */
package chess.board;

import static org.junit.Assert.*;

import org.junit.Test;

import chess.CastleSide;
import chess.Side;
import chess.Square;

public class ChessBoardTest {

	@Test
	public void answersCastlingSquaresOfTheNormalSetup() {
		ChessBoard board = new ChessBoard();
		assertTrue(board.canCastle(Square.H1, CastleSide.KING_SIDE));
		assertTrue(board.canCastle(Square.A8, CastleSide.QUEEN_SIDE));
		assertFalse(board.canCastle(Square.A1, CastleSide.KING_SIDE));
		// For a square with no rook, such as E4, the combined KING_AND_QUEEN_SIDE answer is true.
		assertTrue(board.canCastle(Square.E4, CastleSide.KING_AND_QUEEN_SIDE));
		assertTrue(board.isCastlingSquare(Square.H8));
		assertFalse(board.isCastlingSquare(Square.E1));
		assertTrue(board.isKingSideRookSquare(Square.H8));
		assertFalse(board.isQueenSideRookSquare(Square.H1));
		assertEquals(Square.G1, board.getCastleKingSquare(Side.WHITE, CastleSide.KING_SIDE));
		assertEquals(Square.C8, board.getCastleKingSquare(Side.BLACK, CastleSide.QUEEN_SIDE));
		// A king target exists only for one side at a time, so the combined value gives null.
		assertNull(board.getCastleKingSquare(Side.WHITE, CastleSide.KING_AND_QUEEN_SIDE));
		assertEquals(0xFF00000000000000L, board.blackPiecesBitboard);
		assertEquals(0xFF00L, board.whitePawnsBitboard);
	}
}
