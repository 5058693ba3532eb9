package engine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import chess.Board;
import chess.move.Move;
import chess.state.GameState;

/** Stand-in for the chess bot layer's search state: the board searched, its limits, node count and best line. */
public class SearchState implements GameState {
	private final Board board;
	private final Limits limits;
	private final AtomicLong nodes = new AtomicLong();
	private final Map<String, Long> rootScores = new HashMap<>();
	private final Move[] pvMoves = new Move[128];
	private volatile boolean stopped;

	public SearchState(Board board, Limits limits) {
		this.board = board;
		this.limits = limits;
	}

	public Board getBoard() {
		return board;
	}

	public Limits getLimits() {
		return limits;
	}

	public AtomicLong getNodes() {
		return nodes;
	}

	/** Scores of the root moves by their text, for ordering the next iteration. */
	public Map<String, Long> getRootScores() {
		return rootScores;
	}

	/** Stopped by stop() or because the time budget is spent. */
	public boolean isStopped() {
		return stopped || limits.isTimeUp();
	}

	public void stop() {
		stopped = true;
	}

	/** Records the best move found so far at this ply; [0] is the best move at the root. */
	public void updatePv(Move move, int ply) {
		pvMoves[ply] = move;
	}

	public Move[] getPvMoves() {
		return pvMoves;
	}

	public String getPrincipalVariation() {
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < pvMoves.length && pvMoves[i] != null; i++)
			line.append(i > 0 ? " " : "").append(pvMoves[i]);
		return line.toString();
	}
}
