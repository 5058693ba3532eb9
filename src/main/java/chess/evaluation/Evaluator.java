/*
 * Scores a whole position and values single pieces and piece-square pairs, all as long.
 */
package chess.evaluation;

import chess.Board;
import chess.Piece;
import chess.Square;

import chess.state.GameState;

import org.jetbrains.annotations.NotNull;

public interface Evaluator {
    long evaluate(@NotNull GameState state, @NotNull Board board);
    long getSquareValue(@NotNull Piece piece, @NotNull Square square);
    long getPieceValue(@NotNull Piece piece);
}
