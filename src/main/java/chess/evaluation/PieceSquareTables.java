/*
 * Holds the 64-entry bonus tables that PieceSquareEvaluator indexes through squareIndex: one table
 * per piece type, plus two for the king. Each row of a literal has eight entries, with entry 0
 * first. Black reads a table by square ordinal and White by 63 minus the ordinal. The getters
 * return the shared static arrays rather than copies, so callers must never write to them.
 */
package chess.evaluation;

public final class PieceSquareTables {

    /**
     * The first and last rows are 0. Row 1 (entries 8–15) gives 50, and entries 51 and 52 give
     * -20.
     */
    private static final long[] pawnTable = {
            0L,   0L,   0L,   0L,   0L,   0L,  0L,   0L,
            50L,  50L,  50L,  50L,  50L,  50L,  50L,  50L,
            10L,  10L,  20L,  30L,  30L,  20L,  10L,  10L,
            5L,  5L,  10L,  25L,  25L,  10L,  5L,  5L,
            0L,  0L,  0L, 20L, 20L,  0L,  0L,  0L,
            5L, -5L,-10L,  0L,  0L,-10L, -5L,  5L,
            5L, 10L, 10L,-20L,-20L, 10L, 10L, 5L,
            0L,   0L,   0L,   0L,   0L,   0L,   0L,   0L
    };

    public static final long[] getPawnTable() {
        return pawnTable;
    }
    /**
     * The highest value, 20, sits on entries 27, 28, 35 and 36, and the corners are -50.
     */
    private static final long[] knightTable = {
            -50L,-40L,-30L,-30L,-30L,-30L,-40L,-50L,
            -40L,-20L,  0L,  0L,  0L,  0L,-20L,-40L,
            -30L,  0L, 10L, 15L, 15L, 10L,  0L,-30L,
            -30L,  5L, 15L, 20L, 20L, 15L,  5L,-30L,
            -30L,  0L, 15L, 20L, 20L, 15L,  0L,-30L,
            -30L,  5L, 10L, 15L, 15L, 10L,  5L,-30L,
            -40L,-20L,  0L,  5L,  5L,  0L,-20L,-40L,
            -50L,-40L,-30L,-30L,-30L,-30L,-40L,-50L
    };

    public static final long[] getKnightTable() {
        return knightTable;
    }
    /**
     * The edges are -10 and the corners -20. Row 5 (entries 40–47) gives 10 on all six inner
     * squares.
     */
    private static final long[] bishopTable = {
            -20L,-10L,-10L,-10L,-10L,-10L,-10L,-20L,
            -10L,  0L,  0L,  0L,  0L,  0L,  0L,-10L,
            -10L,  0L,  5L, 10L, 10L,  5L,  0L,-10L,
            -10L,  5L,  5L, 10L, 10L,  5L,  5L,-10L,
            -10L,  0L, 10L, 10L, 10L, 10L,  0L,-10L,
            -10L, 10L, 10L, 10L, 10L, 10L, 10L,-10L,
            -10L,  5L,  0L,  0L,  0L,  0L,  5L,-10L,
            -20L,-10L,-10L,-10L,-10L,-10L,-10L,-20L
    };

    public static final long[] getBishopTable() {
        return bishopTable;
    }
    /**
     * Row 1 gives 10, with 5 at its ends. The last row gives 5 only on entries 59 and 60, and the
     * edge entries of rows 2–6 give -5.
     */
    private static final long[] rookTable = {
            0L,  0L,  0L,  0L,  0L,  0L,  0L,  0L,
            5L, 10L, 10L, 10L, 10L, 10L, 10L,  5L,
            -5L,  0L,  0L,  0L,  0L,  0L,  0L, -5L,
            -5L,  0L,  0L,  0L,  0L,  0L,  0L, -5L,
            -5L,  0L,  0L,  0L,  0L,  0L,  0L, -5L,
            -5L,  0L,  0L,  0L,  0L,  0L,  0L, -5L,
            -5L,  0L,  0L,  0L,  0L,  0L,  0L, -5L,
            0L,  0L,  0L,  5L,  5L,  0L,  0L,  0L
    };

    public static final long[] getRookTable() {
        return rookTable;
    }
    /**
     * The corners are -20 and a central block gives 5.
     */
    private static final long[] queenTable = {
            -20L,-10L,-10L, -5L, -5L,-10L,-10L,-20L,
            -10L,  0L,  0L,  0L,  0L,  0L,  0L,-10L,
            -10L,  0L,  5L,  5L,  5L,  5L,  0L,-10L,
            -5L,  0L,  5L,  5L,  5L,  5L,  0L, -5L,
            0L,  0L,  5L,  5L,  5L,  5L,  0L, -5L,
            -10L,  5L,  5L,  5L,  5L,  5L,  0L,-10L,
            -10L,  0L,  5L,  0L,  0L,  0L,  0L,-10L,
            -20L,-10L,-10L, -5L, -5L,-10L,-10L,-20L
    };

    public static final long[] getQueenTable() {
        return queenTable;
    }
    // King is special - we use different tables for endgame and middlegame
    private static final long[] kingMiddlegameTable = {
            -30L,-40L,-40L,-50L,-50L,-40L,-40L,-30L,
            -30L,-40L,-40L,-50L,-50L,-40L,-40L,-30L,
            -30L,-40L,-40L,-50L,-50L,-40L,-40L,-30L,
            -30L,-40L,-40L,-50L,-50L,-40L,-40L,-30L,
            -20L,-30L,-30L,-40L,-40L,-30L,-30L,-20L,
            -10L,-20L,-20L,-20L,-20L,-20L,-20L,-10L,
            20L, 20L,  0L,  0L,  0L,  0L, 20L, 20L,
            20L, 30L, 10L,  0L,  0L, 10L, 30L, 20L
    };

    /**
     * In the middlegame table, rows 0–3 fall to -50, while the last row peaks at 30 on entries 57
     * and 62. taperedScore weights this table by (3970 - phase) / 3970.
     */
    public static final long[] getKingMiddlegameTable() {
        return kingMiddlegameTable;
    }
    /**
     * In the endgame table, central entries 27, 28, 35 and 36 give 40 and the corners -50.
     * taperedScore weights this table by phase / 3970, and getSquareValue uses it alone.
     */
    private static final long[] kingEndgameTable = {
            -50L,-40L,-30L,-20L,-20L,-30L,-40L,-50L,
            -30L,-20L,-10L,  0L,  0L,-10L,-20L,-30L,
            -30L,-10L, 20L, 30L, 30L, 20L,-10L,-30L,
            -30L,-10L, 30L, 40L, 40L, 30L,-10L,-30L,
            -30L,-10L, 30L, 40L, 40L, 30L,-10L,-30L,
            -30L,-10L, 20L, 30L, 30L, 20L,-10L,-30L,
            -30L,-30L,  0L,  0L,  0L,  0L,-30L,-30L,
            -50L,-30L,-30L,-30L,-30L,-30L,-30L,-50L
    };

    public static final long[] getKingEndgameTable() {
        return kingEndgameTable;
    }
}
