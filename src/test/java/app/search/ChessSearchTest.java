/*
 * Checks ChessSearch on positions reached from the start by moves in coordinate notation. play
 * looks up each move among the board's legal moves and applies it, failing with the FEN when none
 * matches. best runs a fixed-depth search, with no time limit, using a piece-square evaluator and
 * a fresh table. The tests look for a mate in one, the capture of an undefended queen, and fewer
 * nodes when the same table serves a second search.
 */
package app.search;

import static org.junit.Assert.*;

import org.junit.Test;

import chess.Board;
import chess.evaluation.PieceSquareEvaluator;
import chess.move.Move;
import engine.Limits;
import engine.SearchState;

public class ChessSearchTest {

	/** Plays moves written as "e2e4 e7e5", each of which must be legal. */
	public static Board play(Board board, String moves) {
		for (String text : moves.split(" ")) {
			Move move = board.legalMoves().stream().filter(m -> m.toString().equals(text)).findFirst()
					.orElseThrow(() -> new AssertionError("not legal: " + text + " in " + board.getFen()));
			assertTrue(board.doMove(move));
		}
		return board;
	}

	/** The search's best move at the depth, with no time limit. */
	private static Move best(Board board, int depth) {
		return new ChessSearch(new PieceSquareEvaluator(), new TranspositionTable(1)).findBestMove(new SearchState(board, new Limits(depth, 0)));
	}

	@Test
	public void findsMateInOne() {
		Board board = play(new Board(), "e2e4 e7e5 f1c4 b8c6 d1h5 g8f6");
		// Qh5xf7 mates here, defended by the c4 bishop, and depth 2 covers the move plus Black's
		// lack of replies.
		assertEquals("h5f7", best(board, 2).toString());
	}

	@Test
	public void takesAHangingQueen() {
		Board board = play(new Board(), "e2e4 d7d5 d1g4");
		String fen = board.getFen();
		// The queen on g4 is attacked along the now open c8 to g4 diagonal and has no defender.
		assertEquals("c8g4", best(board, 4).toString());
		// The search must leave the board exactly as it found it.
		assertEquals(fen, board.getFen());
	}

	@Test
	public void transpositionTableSparesNodesOnTheNextSearch() {
		Board board = play(new Board(), "e2e4 e7e5 g1f3 b8c6 f1c4 f8c5");
		ChessSearch search = new ChessSearch(new PieceSquareEvaluator(), new TranspositionTable(1));
		SearchState first = new SearchState(board, new Limits(4, 0));
		search.findBestMove(first);
		SearchState second = new SearchState(board, new Limits(4, 0));
		search.findBestMove(second);
		// The second search reuses the entries the first one stored, so it must visit fewer nodes.
		assertTrue(second.getNodes().get() < first.getNodes().get());
	}
}
