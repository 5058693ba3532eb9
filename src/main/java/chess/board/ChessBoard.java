/*
 * Holds a chess board's state as plain fields: the castling rook and king squares, the piece lists
 * for each side, long bitboard masks for piece groups, and the FEN string, player type and
 * variant. The constructor fills these from InitialSetup only for the NORMAL variant, and builds
 * each bitboard by OR-ing piece masks in pieceMaskOf. Side-based getters pick the white or black
 * field. canCastle, isCastlingSquare and getCastleKingSquare answer castling questions by
 * comparing against the stored squares.
 */
package chess.board;

import java.util.List;

import chess.CastleSide;
import chess.InitialSetup;
import chess.Piece;
import chess.Side;
import chess.Square;

public class ChessBoard {

    /**
     * FEN text of the position; only setUpInitialPosition and setFen assign it, so it is null for
     * variants other than NORMAL until set.
     */
    protected String fen;

    protected PlayerType playerType;

	protected Variant variant;

	//Castling squares
	protected Square whiteKingSideRook;
	/**
	 * Rook squares that canCastle, isCastlingSquare and the rook-square predicates compare
	 * against; they stay null unless set.
	 */
	protected Square whiteQueenSideRook;
	protected Square blackKingSideRook;
	protected Square blackQueenSideRook;
	/**
	 * King squares returned by getCastleKingSquare, getKingSideKing and getQueenSideKing.
	 */
	protected Square whiteKingSideKing;
	protected Square whiteQueenSideKing;
	protected Square blackKingSideKing;
	protected Square blackQueenSideKing;

    //Occupying squares
    protected List<Piece> whiteBackRankPieces;
    /**
     * The setters store the given list itself, so later changes to that list show through these
     * getters.
     */
    protected List<Piece> whitePawnPieces;
    protected List<Piece> blackBackRankPieces;
    protected List<Piece> blackPawnPieces;

    //Occupying squares bitboards
    protected long whitePiecesBitboard;
    /**
     * Each mask is the OR of the bitboards of the pieces it covers, as built in pieceMaskOf.
     */
    protected long blackPiecesBitboard;
    protected long whitePawnsBitboard;
    protected long blackPawnsBitboard;
    protected long whiteBishopsBitboard;
    protected long whiteQueensBitboard;
    protected long blackBishopsBitboard;
    protected long blackQueensBitboard;

    /**
     * Delegates with HUMAN_VS_HUMAN and NORMAL, so a default board always gets the standard
     * starting position.
     */
    public ChessBoard() {
        this(PlayerType.HUMAN_VS_HUMAN, Variant.NORMAL);
    }

    /**
     * Set up the board so it can reflect the initial position of the pieces
     * of a board setup for a standard chess game.
     */
    private void setUpInitialPosition() {
        // Every value is copied from InitialSetup; nothing is computed here except the OR-ed
        // masks.
        this.setWhiteKingSideRook(InitialSetup.whiteKingSideRook);
        this.setWhiteQueenSideRook(InitialSetup.whiteQueenSideRook);
        this.setBlackKingSideRook(InitialSetup.blackKingSideRook);
        this.setBlackQueenSideRook(InitialSetup.blackQueenSideRook);
        this.setWhiteKingSideKing(InitialSetup.whiteKingSideKing);
        this.setWhiteQueenSideKing(InitialSetup.whiteQueenSideKing);
        this.setBlackKingSideKing(InitialSetup.blackKingSideKing);
        this.setBlackQueenSideKing(InitialSetup.blackQueenSideKing);
        List<Piece> whiteBackRank = InitialSetup.whiteBackRankPieces;
        this.setWhiteBackRankPieces(whiteBackRank);
        List<Piece> whitePawns = InitialSetup.whitePawnPieces;
        this.setWhitePawnPieces(whitePawns);
        List<Piece> blackBackRank = InitialSetup.blackBackRankPieces;
        this.setBlackBackRankPieces(blackBackRank);
        List<Piece> blackPawns = InitialSetup.blackPawnPieces;
        this.setBlackPawnPieces(blackPawns);
        // whitePiecesBitboard and blackPiecesBitboard take only the back-rank masks; pawns get
        // their own bitboards on the next two lines.
        this.setWhitePiecesBitboard(pieceMaskOf(whiteBackRank));
        this.setBlackPiecesBitboard(pieceMaskOf(blackBackRank));
        this.setWhitePawnsBitboard(pieceMaskOf(whitePawns));
        this.setBlackPawnsBitboard(pieceMaskOf(blackPawns));
        // These InitialSetup values are piece lists, since pieceMaskOf accepts only a List, and
        // are reduced to masks the same way.
        this.setWhiteBishopsBitboard(pieceMaskOf(InitialSetup.whiteBishopsBitboard));
        this.setWhiteQueensBitboard(pieceMaskOf(InitialSetup.whiteQueensBitboard));
        this.setBlackBishopsBitboard(pieceMaskOf(InitialSetup.blackBishopsBitboard));
        this.setBlackQueensBitboard(pieceMaskOf(InitialSetup.blackQueensBitboard));
        // This is the standard starting position in Forsyth–Edwards Notation: white to move, all
        // four castling rights, no en passant square, and move counters 0 and 1.
        this.setFen("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
    }

    /**
     * ORs together each piece's bitboard. An empty list gives 0L, and bits shared by several
     * pieces count once. For example, masks 0x1 and 0x80 combine to 0x81.
     */
    private static long pieceMaskOf(List<Piece> pieces) {
        long mask = 0L;

        for (Piece piece : pieces) {
            mask |= piece.bitboard();
        }

        return mask;
    }

    public boolean canCastle(Square square, CastleSide castleSide) {
        // Since && binds tighter than ||, this is true for KING_AND_QUEEN_SIDE on any square, even
        // null, because of short-circuiting. Otherwise the square must match a rook of the
        // requested side, on either colour. For example, the white king-side rook square with
        // QUEEN_SIDE gives false. A null square with any other castle side throws.
        return CastleSide.KING_AND_QUEEN_SIDE.equals(castleSide)
                || square.equals(getWhiteKingSideRook())
                && CastleSide.KING_SIDE.equals(castleSide)
                || square.equals(getBlackKingSideRook())
                && CastleSide.KING_SIDE.equals(castleSide)
                || square.equals(getWhiteQueenSideRook())
                && CastleSide.QUEEN_SIDE.equals(castleSide)
                || square.equals(getBlackQueenSideRook())
                && CastleSide.QUEEN_SIDE.equals(castleSide);
    }

    public boolean isCastlingSquare(Square square) {
        // Only the four rook squares count here; the king squares are not checked.
        return square.equals(getWhiteKingSideRook())
                || square.equals(getWhiteQueenSideRook())
                || square.equals(getBlackKingSideRook())
                || square.equals(getBlackQueenSideRook());
    }

    public boolean isKingSideRookSquare(Square square) {
		return square.equals(getWhiteKingSideRook())
                || square.equals(getBlackKingSideRook());
	}

    public boolean isQueenSideRookSquare(Square square) {
		return square.equals(getWhiteQueenSideRook())
                || square.equals(getBlackQueenSideRook());
	}

	public void setBlackKingSideKing(Square blackKingSideKing) {
		this.blackKingSideKing = blackKingSideKing;
	}

	public void setBlackQueenSideKing(
			Square blackQueenSideKing) {
		this.blackQueenSideKing = blackQueenSideKing;
	}

	public void setBlackKingSideRook(Square blackKingSideRook) {
		this.blackKingSideRook = blackKingSideRook;
	}

    /**
     * Unlike most setters, this one returns this so calls can be chained; the same holds for the
     * other bishop and queen bitboard setters.
     */
    public ChessBoard setBlackBishopsBitboard(long blackBishopsBitboard) {
        this.blackBishopsBitboard = blackBishopsBitboard;
        return this;
    }

    public void setBlackBackRankPieces(List<Piece> blackBackRankPieces) {
        this.blackBackRankPieces = blackBackRankPieces;
    }

    public void setWhitePawnsBitboard(long whitePawnsBitboard) {
        this.whitePawnsBitboard = whitePawnsBitboard;
    }

    public void setBlackQueenSideRook(Square blackQueenSideRook) {
        this.blackQueenSideRook = blackQueenSideRook;
    }

    public ChessBoard setBlackQueensBitboard(long blackQueensBitboard) {
        this.blackQueensBitboard = blackQueensBitboard;
        return this;
    }

    public void setBlackPawnPieces(List<Piece> blackPawnPieces) {
        this.blackPawnPieces = blackPawnPieces;
    }

    public void setBlackPawnsBitboard(long blackPawnsBitboard) {
        this.blackPawnsBitboard = blackPawnsBitboard;
    }

    public void setPlayerType(PlayerType playerType) {
		this.playerType = playerType;
	}

	public void setFen(String fen) {
		this.fen = fen;
	}

	public void setVariant(Variant variant) {
		this.variant = variant;
	}

	public void setWhiteKingSideKing(Square whiteKingSideKing) {
		this.whiteKingSideKing = whiteKingSideKing;
	}

	public void setWhiteQueenSideKing(Square whiteQueenSideKing) {
		this.whiteQueenSideKing = whiteQueenSideKing;
	}

	public void setWhiteKingSideRook(Square whiteKingSideRook) {
		this.whiteKingSideRook = whiteKingSideRook;
	}

    public ChessBoard setWhiteBishopsBitboard(long whiteBishopsBitboard) {
        this.whiteBishopsBitboard = whiteBishopsBitboard;
        return this;
    }

    public void setWhiteBackRankPieces(List<Piece> whiteBackRankPieces) {
        this.whiteBackRankPieces = whiteBackRankPieces;
    }

    public void setWhitePiecesBitboard(long whitePiecesBitboard) {
        this.whitePiecesBitboard = whitePiecesBitboard;
    }

    public void setWhiteQueenSideRook(Square whiteQueenSideRook) {
        this.whiteQueenSideRook = whiteQueenSideRook;
    }

    public ChessBoard setWhiteQueensBitboard(long whiteQueensBitboard) {
        this.whiteQueensBitboard = whiteQueensBitboard;
        return this;
    }

    public Square getBlackKingSideKing() {
		return blackKingSideKing;
	}

    public void setWhitePawnPieces(List<Piece> whitePawnPieces) {
        this.whitePawnPieces = whitePawnPieces;
    }

    public Square getBlackQueenSideKing() {
		return blackQueenSideKing;
	}

    public void setBlackPiecesBitboard(long blackPiecesBitboard) {
        this.blackPiecesBitboard = blackPiecesBitboard;
    }

    public Square getBlackKingSideRook() {
		return blackKingSideRook;
	}

    public long getBlackBishopsBitboard() {
        return this.blackBishopsBitboard;
    }

    public List<Piece> getBlackBackRankPieces() {
        return this.blackBackRankPieces;
    }

    public Square getBlackQueenSideRook() {
		return blackQueenSideRook;
	}

    public long getBlackQueensBitboard() {
        return this.blackQueensBitboard;
    }

    public List<Piece> getBlackPawnPieces() {
        return this.blackPawnPieces;
    }

    public Square getCastleKingSquare(
			Side side, CastleSide castleSide) {
		// Any side other than WHITE, null included, takes the black branch.
		if (Side.WHITE.equals(side)) {
			if (CastleSide.KING_SIDE.equals(castleSide)) {
				return getWhiteKingSideKing();
			} else if(CastleSide.QUEEN_SIDE.equals(castleSide)) {
				return getWhiteQueenSideKing();
			}
		}else if (CastleSide.KING_SIDE.equals(castleSide)) {
			return getBlackKingSideKing();
		} else if(CastleSide.QUEEN_SIDE.equals(castleSide)) {
			return getBlackQueenSideKing();
		}
		// Reached when castleSide is neither KING_SIDE nor QUEEN_SIDE, for example
		// KING_AND_QUEEN_SIDE, or null.
		return null;
	}

    public Square getKingSideKing(Side side) {
        // As in every two-way getter below, anything not equal to WHITE, null included, yields the
        // black field.
        return Side.WHITE.equals(side)
            ? getWhiteKingSideKing()
            : getBlackKingSideKing();
    }

    public Square getQueenSideKing(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteQueenSideKing()
            : getBlackQueenSideKing();
    }

    public String getFen() {
		return fen;
	}

    public Square getWhiteKingSideKing() {
		return whiteKingSideKing;
	}

    public Square getWhiteQueenSideKing() {
		return whiteQueenSideKing;
	}

    public Square getWhiteKingSideRook() {
		return whiteKingSideRook;
	}

    public long getWhiteBishopsBitboard() {
        return this.whiteBishopsBitboard;
    }

    public List<Piece> getWhiteBackRankPieces() {
        return whiteBackRankPieces;
    }

    public Square getWhiteQueenSideRook() {
		return whiteQueenSideRook;
	}

    public long getWhiteQueensBitboard() {
        return this.whiteQueensBitboard;
    }

    public List<Piece> getWhitePawnPieces() {
        return this.whitePawnPieces;
    }

    public Square getKingSideRook(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteKingSideRook()
            : getBlackKingSideRook();
    }

    public long getBishopsBitboard(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteBishopsBitboard()
            : getBlackBishopsBitboard();
    }

    public List<Piece> getBackRankPieces(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteBackRankPieces()
            : getBlackBackRankPieces();
    }

    public Square getQueenSideRook(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteQueenSideRook()
            : getBlackQueenSideRook();
    }

    public long getQueensBitboard(Side side) {
        return Side.WHITE.equals(side)
            ? getWhiteQueensBitboard()
            : getBlackQueensBitboard();
    }

    public List<Piece> getPawnPieces(Side side) {
        return Side.WHITE.equals(side)
            ? getWhitePawnPieces()
            : getBlackPawnPieces();
    }

    /**
     * variant must be non-null, or equals throws a NullPointerException. Any variant other than
     * NORMAL leaves the squares, lists and FEN null and the bitboards at 0L.
     */
    public ChessBoard(PlayerType playerType, Variant variant) {
        setPlayerType(playerType);
		setVariant(variant);
		if (variant.equals(Variant.NORMAL)) {
			setUpInitialPosition();
		}
    }
}
