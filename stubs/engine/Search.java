package engine;

import chess.move.Move;

/** Stand-in for the chess bot layer's search: finds the best move for the state's board. */
public interface Search {
	Move findBestMove(SearchState state);
}
