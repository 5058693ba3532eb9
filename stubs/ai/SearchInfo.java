package ai;

import chess.move.Move;

/** Stand-in for the chess bot layer's search report: the moves found, best first. */
public final class SearchInfo {
	private final Move[] moves;

	public SearchInfo(Move... moves) {
		this.moves = moves;
	}

	public Move[] getMoves() {
		return moves;
	}
}
