package app.search;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import chess.Board;
import chess.Piece;
import chess.PieceType;
import chess.Square;
import chess.evaluation.Evaluator;
import chess.evaluation.PieceSquareEvaluator;
import chess.move.Move;
import engine.Search;
import engine.SearchState;

public final class ChessSearch implements Search {

	/**
	 * Caps both the recursion ply and the iterative-deepening depth.
	 */
	private static final int MAX_PLY = 100;
	private static final long DRAW_SCORE = 0L;
	/**
	 * Mate scores sit just inside this bound: -INFINITY + 1000 + ply, so a mate at ply 3 scores
	 * -38997.
	 */
	private static final long INFINITY = 40000L;

	private final Move noMove;

	private Evaluator evaluator;
	private TranspositionTable transpositionTable;

	public ChessSearch(Evaluator evaluator, TranspositionTable transpositionTable) {
		this.evaluator = evaluator;
		this.transpositionTable = transpositionTable;
		this.noMove = new Move(Square.NONE, Square.NONE);
	}

	public ChessSearch() {
		this(new PieceSquareEvaluator(), new TranspositionTable());
	}

	/**
	 * Only the root (ply 0) is ordered by the previous iteration's root scores; every other node
	 * is ordered by exchange value.
	 */
	private List<Move> generateMoves(SearchState state, int ply, boolean capsOnly) {
		List<Move> moves = capsOnly ? state.getBoard().pseudoLegalCaptures() : state.getBoard().pseudoLegalMoves();
		if (capsOnly)
			return sortCaptures(state, moves);
		if (ply == 0)
			return sortMoves(state, moves);
		else
			return sortCaptures(state, moves);
	}

	// True if the side to move has pieces other than its king and pawns
	private boolean canNullMove(Board board) {
		// Null move pruning is only allowed with pieces beyond king and pawns, where zugzwang is
		// less likely.
		long playerKings = board.getPieceBitboard(Piece.make(board.getSideToMove(), PieceType.KING));
		long playerPawns = board.getPieceBitboard(Piece.make(board.getSideToMove(), PieceType.PAWN));
		return (playerKings | playerPawns) != board.getSideBitboard(board.getSideToMove());
	}

	private long exchangeValue(Move move, SearchState state) {
		Piece cap = state.getBoard().getPiece(move.getTo());
		Piece fromPiece = state.getBoard().getPiece(move.getFrom());
		// Priority: value of the captured piece, else the promotion piece, else the square value
		// of the moving piece.
		return cap != Piece.NONE ? evaluator.getPieceValue(cap)
				: move.getPromotion() != Piece.NONE ? evaluator.getPieceValue(move.getPromotion())
						: evaluator.getSquareValue(fromPiece, move.getTo());
	}

	private long captureOrder(Move move, SearchState state) {
		return exchangeValue(move, state);
	}

	private long rootOrder(Move move, SearchState state) {
		return storedScore(move, state);
	}
	
	private List<Move> sortCaptures(SearchState state, List<Move> moves) {
		// Before any root move has been scored, moves keep their generated order.
		if (state.getRootScores().size() == 0)
			return moves;

		List<Move> sorted = new ArrayList<>(moves);
		// Sorts in descending exchange value, so the likely best moves are tried first.
		sorted.sort((move1, move2) -> Long.compare(captureOrder(move2, state), captureOrder(move1, state)));
		return sorted;
	}

	private List<Move> sortMoves(SearchState state, List<Move> moves) {
		if (state.getRootScores().size() == 0)
			return moves;

		List<Move> sorted = new ArrayList<>(moves);
		sorted.sort((move1, move2) -> Long.compare(rootOrder(move2, state), rootOrder(move1, state)));
		return sorted;
	}

	private long storedScore(Move move, SearchState state) {
		Long score = state.getRootScores().get(move.toString());
		// Moves without a stored root score get the lowest value, so they sort last in descending
		// order.
		return score != null ? score : -Long.MAX_VALUE;
	}

	private long alphaBeta(Board board, long alpha, long beta, int depthLeft, int ply, SearchState state,
			boolean canNullMove) {

		// Depth is used up or the ply cap is reached: resolve captures in quiescence, which counts
		// its own nodes.
		if (depthLeft <= 0 || ply >= MAX_PLY)
			return quiescence(board, alpha, beta, ply, state);
		state.getNodes().incrementAndGet();

		if (state.isStopped() || board.isDraw())
			return DRAW_SCORE;

		long originalAlpha = alpha;
		long bestScore = -Long.MAX_VALUE;

		// Narrow the window by the distance from the root
		alpha = Math.max(alpha, -Long.MAX_VALUE + ply);
		// Mate distance pruning: no score can be better than a mate found at this ply, and if the
		// window closes the node returns at once.
		beta = Math.min(beta, Long.MAX_VALUE - (ply + 1));

		if (alpha >= beta) {
			return alpha;
		}

		// Lookup position in transposition table
		TranspositionTable.Entry tEntry = transpositionTable.probe(board.getZobristKey(), ply);
		// Entries are not used at the root, so every root move is searched and gets a root score
		// and a PV entry.
		if (tEntry != null && tEntry.getDepth() >= depthLeft && ply > 0) {
			switch (tEntry.getNodeType()) {
			case EXACT:
				return tEntry.getValue();
			case LOWERBOUND:
				if (tEntry.getValue() > beta)
					return tEntry.getValue();
				break;
			case UPPERBOUND:
				if (tEntry.getValue() <= alpha)
					return tEntry.getValue();
				break;
			}
		}

		boolean inCheck = board.isKingAttacked();

		// Null move pruning
		long score;
		// Reduction of 3 plies; depthLeft > 3 keeps the reduced depth positive.
		if (canNullMove && depthLeft > 3 && beta <= evaluator.evaluate(state, board)
				&& !inCheck && canNullMove(board)) {
			board.doNullMove();
			// Null window around beta, and false stops a second null move straight after this one.
			score = -alphaBeta(board, -beta, -(beta - 1), depthLeft - 3, ply + 1, state, false);
			board.undoMove();
			if (score >= beta) {
				// undoMove came first, so the stored key belongs to this position.
				transpositionTable.store(board.getZobristKey(), score, depthLeft, TranspositionTable.NodeType.LOWERBOUND, ply);
				return score;
			}
		}

		List<Move> moves = generateMoves(state, ply, false);
		int moveNo = 0;
		for (Move move : moves) {
			// doMove returns false for an illegal pseudo-legal move; moveNo counts only legal
			// moves.
			if (!board.doMove(move))
				continue;
			moveNo++;
			if (moveNo == 0) {
				score = -alphaBeta(board, -beta, -alpha, inCheck ? depthLeft + 1 : depthLeft - 1, ply + 1, state,
						true);
			} else {
				// Search with a null window first
				int newDepth = (inCheck) ? depthLeft : depthLeft - 1;
				score = -alphaBeta(board, -alpha - 1, -alpha, newDepth, ply + 1, state, true);
				// If it fails, re-search with the full window
				if (alpha + 1 <= score && score < beta)
					score = -alphaBeta(board, -beta, -alpha, newDepth, ply + 1, state, true);
			}
			// Undo before storing or returning, so the board is the same as it was on entry.
			board.undoMove();

			// Store positional scores for each root move
			if (ply == 0)
				state.getRootScores().put(move.toString(), score);

			// Perform beta cutoff
			if (score >= beta) {
				transpositionTable.store(board.getZobristKey(), score, depthLeft, TranspositionTable.NodeType.LOWERBOUND, ply);
				return score;
			}
			if (score > bestScore) {
				if (score > alpha) {
					state.updatePv(move, ply);
					alpha = score;
				}
				bestScore = score;
			}
		}

		// No legal move: checkmate (nearer mates score higher for the winner) or stalemate.
		if (moveNo == 0)
			return inCheck ? ply + (-INFINITY + 1000) : DRAW_SCORE;

		// Write to transposition table
		TranspositionTable.NodeType nodeType = bestScore > originalAlpha ? TranspositionTable.NodeType.EXACT
				: TranspositionTable.NodeType.UPPERBOUND;
		transpositionTable.store(board.getZobristKey(), bestScore, depthLeft, nodeType, ply);
		return bestScore;
	}

	/**
	 * Search the given position with iterative deepening and print the progress
	 * and the result in UCI format.
	 * 
	 * @param state
	 *               An instance of {@link SearchState}.
	 * @return The found best move.
	 */
	@Override
	public Move findBestMove(SearchState state) {
		// Used at the end to report if make/undo left the board changed.
		final String initialFen = state.getBoard().getFen();
		state.getRootScores().clear();
		Move bestMove = noMove;
		long alpha = -INFINITY;
		long beta = INFINITY;
		long score = -INFINITY;
		int maxDepth = Math.min(MAX_PLY, state.getLimits().getDepth());

		// Iterative deepening aspiration windows search
		for (int curDepth = 1; curDepth <= maxDepth; curDepth++) {
			// From depth 4, search a ±16 window around the last score.
			if (curDepth > 3) {
				alpha = Math.max(score - 16, -INFINITY);
				beta = Math.min(score + 16, INFINITY);
			}
			int delta = 16;
			while (true) {
				score = alphaBeta(state.getBoard(), alpha, beta, curDepth, 0, state, true);
				// A stopped search keeps the previous best move, unless no move has been chosen
				// yet.
				if (!state.isStopped() || Objects.equals(bestMove, noMove))
					bestMove = state.getPvMoves()[0];
				else
					break;
				long nodes = state.getNodes().get();
				long time = System.currentTimeMillis() - state.getLimits().getStartTime();
				// Dividing by at least 1 second keeps nps finite in the first second.
				String stats = "time " + time + " nodes " + nodes + " nps " + (nodes / Math.max((time / 1000), 1)) + " pv " + state.getPrincipalVariation();
				if (score <= alpha) {
					alpha = Math.max(score - delta, -INFINITY);
					// Fail low: widen alpha and move beta to the midpoint of the old window.
					beta = (alpha + beta) / 2;
					System.out.println("info depth " + curDepth + " score cp " + score + " upperbound " + stats);
				} else if (score >= beta) {
					beta = Math.min(score + delta, INFINITY);
					System.out.println("info depth " + curDepth + " score cp " + score + " lowerbound " + stats);
				} else {
					System.out.println("info depth " + curDepth + " score cp " + score + " " + stats);
					break;
				}
				// The widening step grows by a quarter each time: 16, 20, 25, 31.
				delta += delta / 4;
			}
		}

		System.out.println("bestmove " + bestMove);
		if (!Objects.equals(state.getBoard().getFen(), initialFen))
			System.out.println(
					"info string board state error: initial fen [" + initialFen + "], final fen[" + state.getBoard().getFen() + "]");
		System.out.println("info string total time " + (System.currentTimeMillis() - state.getLimits().getStartTime()));

		return bestMove;
	}

	/**
	 * Search only captures and queen promotions so that the evaluation is taken
	 * at a quiet position.
	 * 
	 * @param board
	 *               The given position.
	 * @param alpha
	 *               Score.
	 * @param beta
	 *               Score.
	 * @param ply
	 *               The distance from root node.
	 * @param state
	 *               An instance of {@link SearchState}.
	 * @return The positional score for given position.
	 */
	public long quiescence(Board board, long alpha, long beta, int ply, SearchState state) {
		if (state.isStopped() || ply >= MAX_PLY)
			return DRAW_SCORE;

		state.getNodes().incrementAndGet();

		if (board.isDraw())
			return DRAW_SCORE;

		// Stand-pat
		alpha = Math.max(evaluator.evaluate(state, board), alpha);
		if (alpha >= beta)
			return beta;

		List<Move> captures = generateMoves(state, ply, true);
		for (Move curMove : captures) {
			// Underpromotions are skipped; only queen promotions are searched here.
			if (curMove.getPromotion() != Piece.NONE && curMove.getPromotion().getPieceType() != PieceType.QUEEN)
				continue;
			if (!board.doMove(curMove))
				continue;
			long score = -quiescence(board, -beta, -alpha, ply + 1, state);
			board.undoMove();
			if (score >= beta) {
				return score;
			}
			if (score > alpha) {
				alpha = score;
				state.updatePv(curMove, ply);
			}
		}
		return alpha;
	}
}
