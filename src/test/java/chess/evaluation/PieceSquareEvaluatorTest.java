/*
 * Checks that the evaluator scores a position for the side to move, summing material and
 * piece-square values. Positions are reached with move strings through ChessSearchTest.play, and
 * the expected scores are rebuilt straight from PieceSquareTables. White's squares are read
 * mirrored, and a king's value mixes the middlegame and endgame tables.
 */
package chess.evaluation;

import static org.junit.Assert.*;

import org.junit.Test;

import app.search.ChessSearchTest;

import chess.Board;
import chess.Piece;
import chess.Side;
import chess.Square;
import engine.Limits;
import engine.SearchState;

public class PieceSquareEvaluatorTest {
	private final PieceSquareEvaluator evaluator = new PieceSquareEvaluator();

	private long evaluate(Board board) {
		// Each call wraps the board in a new SearchState, because the evaluator takes both the
		// state and the board.
		return evaluator.evaluate(new SearchState(board, new Limits(1, 0)), board);
	}

	@Test
	public void piecesScoreByTheTablesForTheSideToMove() {
		Board board = new Board();
		// The start position is symmetric, so both sides' sums cancel to 0.
		assertEquals(0, evaluate(board));
		ChessSearchTest.play(board, "g1f3");
		// White's squares are read turned round (63 - index); Black is to move, so White's gain counts against.
		long[] knight = PieceSquareTables.getKnightTable();
		assertEquals(-(knight[63 - Square.F3.ordinal()] - knight[63 - Square.G1.ordinal()]), evaluate(board));
		assertEquals(knight[Square.F6.ordinal()], evaluator.getSquareValue(Piece.BLACK_KNIGHT, Square.F6));
		assertEquals(PieceSquareTables.getKingEndgameTable()[63 - Square.G1.ordinal()],
				evaluator.getSquareValue(Piece.WHITE_KING, Square.G1));
	}

	@Test
	public void materialCountsForTheSideAheadAndFlipsWithTheMove() {
		Board board = ChessSearchTest.play(new Board(), "e2e4 d7d5 e4d5");
		// After e4xd5 White has one pawn more than Black, 100 here.
		assertEquals(100, evaluator.materialDifference(board, Side.WHITE));
		assertEquals(900, evaluator.getPieceValue(Piece.BLACK_QUEEN));
		long blackToMove = evaluate(board);
		// Material counts once.
		long[] pawn = PieceSquareTables.getPawnTable();
		assertEquals(-100 - pawn[Square.D7.ordinal()] - pawn[63 - Square.D5.ordinal()] + pawn[63 - Square.E2.ordinal()], blackToMove);
		board.doNullMove();
		// The null move hands the turn to White, so the same position scores with the opposite
		// sign.
		assertEquals(-blackToMove, evaluate(board));

		// A king blends the tables by the material its side has lost: White, a queen down, 900 of 3970.
		Board queenDown = ChessSearchTest.play(new Board(), "e2e4 g8f6 d1g4 f6g4");
		long atHome = evaluate(queenDown);
		ChessSearchTest.play(queenDown, "e1e2").doNullMove();
		long[] mid = PieceSquareTables.getKingMiddlegameTable(), end = PieceSquareTables.getKingEndgameTable();
		// Here 51 and 59 are the mirrored indices White's king reads on e2 and e1. 3070 is 3970 -
		// 900, and the weights are divided exactly as the evaluator must round them.
		assertEquals(3070 * mid[51] / 3970 + end[51] * 900 / 3970 - (3070 * mid[59] / 3970 + end[59] * 900 / 3970),
				evaluate(queenDown) - atHome);
	}

	@Test
	public void finishedGameScoresZero() {
		// These moves end in mate against White, and a finished game scores 0 whatever the
		// material.
		assertEquals(0, evaluate(ChessSearchTest.play(new Board(), "f2f3 e7e5 g2g4 d8h4")));
	}
}
