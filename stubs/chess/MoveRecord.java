package chess;

import chess.move.Move;

/** Stand-in for the chess library's history entry: a move made on a Board and what undoing it needs. */
public final class MoveRecord {
	final Move move; // null for a null move
	final Piece moved;
	final Piece captured;
	final int capturedSquare;
	final Move rookCastleMove; // null unless castling
	final int castling;
	final int enPassant;
	final int halfMoves;
	final long key;

	MoveRecord(Move move, Piece moved, Piece captured, int capturedSquare, Move rookCastleMove, int castling,
			int enPassant, int halfMoves, long key) {
		this.move = move;
		this.moved = moved;
		this.captured = captured;
		this.capturedSquare = capturedSquare;
		this.rookCastleMove = rookCastleMove;
		this.castling = castling;
		this.enPassant = enPassant;
		this.halfMoves = halfMoves;
		this.key = key;
	}

	public boolean isCastleMove() {
		return rookCastleMove != null;
	}

	/** The square of the piece taken (the target, except en passant); the target if none is taken. */
	public Square getCapturedSquare() {
		return Square.fromIndex(capturedSquare);
	}

	/** The rook's part of a castling move. */
	public Move getRookCastleMove() {
		return rookCastleMove;
	}
}
