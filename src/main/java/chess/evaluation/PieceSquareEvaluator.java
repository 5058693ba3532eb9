/*
 * Scores a chess position for the side to move as its material difference plus its piece-square
 * bonuses. Material counts each piece type by a fixed weight. taperedScore sums table bonuses for
 * each non-king piece and blends two king tables by how much material that side has lost. Every
 * table lookup goes through squareIndex, which mirrors White's squares onto Black's table
 * orientation.
 */
package chess.evaluation;

import java.util.List;
import java.util.Objects;

import chess.Bitboards;
import chess.Board;
import chess.Piece;
import chess.PieceType;
import chess.Side;
import chess.Square;

import chess.state.GameState;

import org.jetbrains.annotations.NotNull;

public final class PieceSquareEvaluator implements Evaluator {

    // Material phase constants
    private static final long MAX_PHASE = 3970L; // Starting material of one side, king excluded
    private @NotNull
    final long countBits(long bitboard) {
        return Long.bitCount(bitboard);
    }

    /**
     * Returns only positional bonuses, not material. phase is the material a side has lost and is
     * capped at MAX_PHASE, which equals materialScore for a full set: 8*100 + 2*315 + 2*320 +
     * 2*500 + 900 = 3970.
     */
    private final long taperedScore(
            Board board,
            Side side,
            long phase
    ) {
        long clampedPhase = Math.min(MAX_PHASE, phase);
        long score = 0;

        // Kings are masked out here and scored in the loop below, so they get the blended value
        // rather than getSquareValue's endgame-only value.
        long pieces = board.sidePieces(side) & ~board.bitboardOf(Piece.of(side, PieceType.KING));
        while (pieces != 0) {
            int sq = Bitboards.lowestBitIndex(pieces);
            pieces = Bitboards.clearLowestBit(pieces);

            Square square = Square.fromIndex(sq);
            Piece piece = board.getPiece(square);
            Objects.requireNonNull(square);
            score += getSquareValue(piece, square);
        }
        List<Square> kings = board.getPieceLocation(Piece.of(side, PieceType.KING));

        // King squares blend the middlegame and endgame tables by the clamped phase
        for(Square k : kings) {
            Objects.requireNonNull(k);
            int idx = side == Side.BLACK ? k.ordinal() : (63-k.ordinal());
            // Example: a Black king at index 62 with half its material lost (phase 1985) gets
            // (3970-1985)*30/3970 = 15 from the middlegame table plus -30*1985/3970 = -15 from the
            // endgame table, a total of 0. At phase 0 only the middlegame table counts, and at
            // 3970 only the endgame table. Multiplying before dividing keeps precision, and long
            // division truncates toward zero.
            score += ((MAX_PHASE - clampedPhase) * PieceSquareTables.getKingMiddlegameTable()[idx]
                    / MAX_PHASE) + (PieceSquareTables.getKingEndgameTable()[idx] * clampedPhase / MAX_PHASE);
        }
        return score;
    }

    private final @NotNull
    long materialScore(@NotNull Board board, @NotNull Side side) {
        // Kings carry no weight in this sum.
        return countBits(board.bitboardOf(Piece.of(side, PieceType.PAWN))) * 100L +
                countBits(board.bitboardOf(Piece.of(side, PieceType.BISHOP))) * 320L +
                countBits(board.bitboardOf(Piece.of(side, PieceType.KNIGHT))) * 315L +
                countBits(board.bitboardOf(Piece.of(side, PieceType.ROOK))) * 500L +
                countBits(board.bitboardOf(Piece.of(side, PieceType.QUEEN))) * 900L;
    }
    // Tables are indexed from Black's side; White's squares are mirrored
    private @NotNull
    final int squareIndex(@NotNull Side side, @NotNull Square square) {
        // For White the index is 63 minus the ordinal, so ordinal 0 reads entry 63 and ordinal 8
        // reads entry 55.
        return side == Side.BLACK ? (square.ordinal()) : (63-square.ordinal());
    }
    public PieceSquareEvaluator() {
    }
    @Override
    public long evaluate(@NotNull GameState state, @NotNull Board board) {
        // A finished game scores 0 whatever the material.
        if (board.isOver()) return 0;
        // Each side's own material; the phase of its king blend is the material it has lost.
        final long ownMaterial = materialScore(board, board.getSideToMove());
        final long opponentMaterial = materialScore(board, board.getSideToMove().flip());

        final long ownEval = taperedScore(board, board.getSideToMove(), MAX_PHASE - ownMaterial);
        final long opponentEval = taperedScore(board, board.getSideToMove().flip(), MAX_PHASE - opponentMaterial);
        // A positive result favours the side to move. With full material on both sides the
        // material term is 0 and both kings use only the middlegame table.
        return (ownMaterial - opponentMaterial) + ( ownEval - opponentEval);
    }
    @Override
    public long getSquareValue(@NotNull Piece piece, @NotNull Square square) {
        PieceType type = piece.getType();
        if (type == null) return 0;
        switch (type) {
            case PAWN:
                return PieceSquareTables.getPawnTable()[squareIndex(piece.getPieceSide(), square)];
            case KNIGHT:
                return PieceSquareTables.getKnightTable()[squareIndex(piece.getPieceSide(), square)];
            case BISHOP:
                return PieceSquareTables.getBishopTable()[squareIndex(piece.getPieceSide(), square)];
            case ROOK:
                return PieceSquareTables.getRookTable()[squareIndex(piece.getPieceSide(), square)];
            case QUEEN:
                return PieceSquareTables.getQueenTable()[squareIndex(piece.getPieceSide(), square)];
            case KING:
                // Outside taperedScore, a king is valued on the endgame table alone.
                return PieceSquareTables.getKingEndgameTable()[squareIndex(piece.getPieceSide(), square)];
            default:
                return 0;
        }
    }
    @Override
    public long getPieceValue(@NotNull Piece piece) {
        PieceType type = piece.getType();
        if (type == null) return 0;
        switch (type) {
            case PAWN: return 100;
            case KNIGHT: return 315;
            case BISHOP: return 320;
            case ROOK: return 500;
            case QUEEN: return 900;
            // The other weights match materialScore, which counts no king.
            case KING: return 39000;
            default:
                return 0;
        }
    }

    /**
     * Gives the same sum as evaluate's material term, but for a chosen side regardless of whose
     * move it is.
     */
    public long materialDifference(@NotNull Board board, @NotNull Side player) {
        return materialScore(board, player) - materialScore(board, player.flip());
    }
}
