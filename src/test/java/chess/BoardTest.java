package chess;

import static org.junit.Assert.*;

import org.junit.Test;

import chess.move.Move;

public class BoardTest {

	/** Plays moves written as "e2e4 e7e5", each of which must be legal. */
	public static Board play(Board board, String moves) {
		for (String text : moves.split(" ")) {
			Move move = board.legalMoves().stream().filter(m -> m.toString().equals(text)).findFirst()
					.orElseThrow(() -> new AssertionError("not legal: " + text + " in " + board.getFen()));
			assertTrue(board.doMove(move));
		}
		return board;
	}

	private static long perft(Board board, int depth) {
		if (depth == 0)
			return 1;
		long nodes = 0;
		for (Move move : board.pseudoLegalMoves()) {
			if (board.doMove(move)) {
				nodes += perft(board, depth - 1);
				board.undoMove();
			}
		}
		return nodes;
	}

	@Test
	public void perftFromTheStartAndUndoRestores() {
		Board board = new Board();
		String fen = board.getFen();
		long key = board.getZobristKey();
		assertEquals("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1", fen);
		assertEquals(20, perft(board, 1));
		assertEquals(400, perft(board, 2));
		assertEquals(8902, perft(board, 3));
		assertEquals(197281, perft(board, 4));
		assertEquals(fen, board.getFen());
		assertEquals(key, board.getZobristKey());
	}

	@Test
	public void castlesKingSideButNotThroughCheck() {
		Board board = play(new Board(), "e2e4 b7b6 f1c4 c8a6 g1f3 a6c4");
		// The bishop on c4 attacks f1.
		assertTrue(board.legalMoves().stream().noneMatch(m -> m.toString().equals("e1g1")));
		play(board, "d2d3 b8c6 e1g1");
		MoveRecord record = board.getHistory().getLast();
		assertTrue(record.isCastleMove());
		assertEquals("h1f1", record.getRookCastleMove().toString());
		assertEquals(Piece.WHITE_KING, board.getPiece(Square.G1));
		assertEquals(Piece.WHITE_ROOK, board.getPiece(Square.F1));
		assertEquals(Piece.NONE, board.getPiece(Square.H1));
		assertTrue(board.getFen().contains(" b kq "));
		board.undoMove();
		assertEquals(Piece.WHITE_KING, board.getPiece(Square.E1));
		assertEquals(Piece.WHITE_ROOK, board.getPiece(Square.H1));
		assertTrue(board.getFen().contains(" w KQkq "));
	}

	@Test
	public void capturesEnPassantRightAfterTheDoubleStep() {
		Board board = play(new Board(), "e2e4 a7a6 e4e5 d7d5");
		assertTrue(board.getFen().contains(" d6 "));
		play(board, "e5d6");
		assertEquals(Piece.NONE, board.getPiece(Square.D5));
		assertEquals(Piece.WHITE_PAWN, board.getPiece(Square.D6));
		board.undoMove();
		assertEquals(Piece.BLACK_PAWN, board.getPiece(Square.D5));
		// The right lapses after another move.
		play(board, "g1f3 g8f6");
		assertTrue(board.legalMoves().stream().noneMatch(m -> m.toString().equals("e5d6")));
	}

	@Test
	public void promotesToEachPiece() {
		Board board = play(new Board(), "a2a4 b7b5 a4b5 a7a6 b5a6 c8b7 a6b7 b8c6");
		assertEquals(8, board.legalMoves().stream().filter(m -> m.getFrom() == Square.B7).count());
		play(board, "b7a8n");
		assertEquals(Piece.WHITE_KNIGHT, board.getPiece(Square.A8));
		board.undoMove();
		assertEquals(Piece.WHITE_PAWN, board.getPiece(Square.B7));
		assertEquals(Piece.BLACK_ROOK, board.getPiece(Square.A8));
	}

	@Test
	public void detectsMate() {
		Board board = play(new Board(), "f2f3 e7e5 g2g4 d8h4");
		assertTrue(board.isKingAttacked());
		assertTrue(board.isMated());
		assertTrue(board.isOver());
		assertFalse(board.isDraw());
		assertTrue(board.legalMoves().isEmpty());
		assertEquals(Square.E1, board.getKingSquare(Side.WHITE));
	}

	@Test
	public void detectsStalemate() {
		Board board = play(new Board(), "e2e3 a7a5 d1h5 a8a6 h5a5 h7h5 h2h4 a6h6 a5c7 f7f6 c7d7 e8f7 d7b7 d8d3"
				+ " b7b8 d3h7 b8c8 f7g6");
		assertFalse(board.isDraw());
		play(board, "c8e6");
		assertTrue(board.isDraw());
		assertTrue(board.isOver());
		assertFalse(board.isMated());
	}

	@Test
	public void detectsThreefoldRepetition() {
		Board board = play(new Board(), "g1f3 g8f6 f3g1 f6g8");
		assertEquals(new Board().getZobristKey(), board.getZobristKey());
		assertFalse(board.isDraw());
		play(board, "g1f3 g8f6 f3g1");
		assertFalse(board.isDraw());
		play(board, "f6g8");
		assertTrue(board.isDraw());
	}
}
