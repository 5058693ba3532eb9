/*
 * Keeps a 64-entry square array, one bitboard per piece and per side, and a Zobrist key; put and
 * remove change all four together, so no other code writes them. Move generation yields
 * pseudo-legal moves, and legality comes from doMove, which makes the move and, if the mover's
 * king is then attacked, undoes it and returns false; legalMoves and the mate and draw tests probe
 * each move this way. Each doMove or doNullMove pushes a MoveRecord with the previous castling
 * rights, en passant square, half-move count and key, and undoMove pops the last one and restores
 * them, so moves are taken back in reverse order. isRepetition compares these stored keys over the
 * last halfMoves plies and stops at a null move. The copy constructor builds a fresh board and
 * replays the other board's history instead of copying its arrays.
 */
package chess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import chess.move.Move;

/**
 * Stand-in for the chess library's board: a square array with bitboards beside it, pseudo-legal and
 * legal move generation (castling, en passant, promotion), make/undo and the null move, Zobrist keys,
 * check, mate, the draws (stalemate, threefold repetition, fifty moves, insufficient material) and FEN
 * out. It starts from the normal initial position.
 */
public class Board {
	private static final long[][] PIECE_KEYS = new long[12][64];
	private static final long[] CASTLING_KEYS = new long[16];
	private static final long[] EN_PASSANT_KEYS = new long[8];
	private static final long SIDE_KEY;
	private static final long[] KNIGHT_ATTACKS = new long[64];
	private static final long[] KING_ATTACKS = new long[64];
	/** Castling rights (1 white king side, 2 white queen side, 4 and 8 black) kept when a move touches a square. */
	private static final int[] CASTLING_MASK = new int[64];
	private static final int[][] ROOK_DIRS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
	private static final int[][] BISHOP_DIRS = { { 1, 1 }, { 1, -1 }, { -1, 1 }, { -1, -1 } };
	private static final int[][] KNIGHT_STEPS = { { 1, 2 }, { 2, 1 }, { 2, -1 }, { 1, -2 }, { -1, -2 }, { -2, -1 },
			{ -2, 1 }, { -1, 2 } };
	private static final PieceType[] BACK_RANK = { PieceType.ROOK, PieceType.KNIGHT, PieceType.BISHOP,
			PieceType.QUEEN, PieceType.KING, PieceType.BISHOP, PieceType.KNIGHT, PieceType.ROOK };
	private static final PieceType[] PROMOTIONS = { PieceType.QUEEN, PieceType.ROOK, PieceType.BISHOP,
			PieceType.KNIGHT };

	static {
		Random random = new Random(0x5EED);
		for (long[] keys : PIECE_KEYS)
			for (int i = 0; i < 64; i++)
				keys[i] = random.nextLong();
		for (int i = 0; i < 16; i++)
			CASTLING_KEYS[i] = random.nextLong();
		for (int i = 0; i < 8; i++)
			EN_PASSANT_KEYS[i] = random.nextLong();
		SIDE_KEY = random.nextLong();
		for (int sq = 0; sq < 64; sq++) {
			for (int[] d : KNIGHT_STEPS)
				KNIGHT_ATTACKS[sq] |= bit(sq, d[0], d[1]);
			for (int df = -1; df <= 1; df++)
				for (int dr = -1; dr <= 1; dr++)
					if (df != 0 || dr != 0)
						KING_ATTACKS[sq] |= bit(sq, df, dr);
		}
		Arrays.fill(CASTLING_MASK, 15);
		CASTLING_MASK[Square.E1.ordinal()] = 12;
		CASTLING_MASK[Square.H1.ordinal()] = 14;
		CASTLING_MASK[Square.A1.ordinal()] = 13;
		CASTLING_MASK[Square.E8.ordinal()] = 3;
		CASTLING_MASK[Square.H8.ordinal()] = 11;
		CASTLING_MASK[Square.A8.ordinal()] = 7;
	}

	/** The initial position, never moved. */
	static final Board START = new Board();

	private final Piece[] squares = new Piece[64];
	private final long[] pieceBits = new long[13];
	private final long[] sideBits = new long[2];
	private final LinkedList<MoveRecord> history = new LinkedList<>();
	private Side sideToMove = Side.WHITE;
	private int castling = 15;
	private int enPassant = -1;
	private int halfMoves;
	private int fullMoves = 1;
	private long key;

	public Board() {
		Arrays.fill(squares, Piece.NONE);
		for (int f = 0; f < 8; f++) {
			put(f, Piece.make(Side.WHITE, BACK_RANK[f]));
			put(8 + f, Piece.WHITE_PAWN);
			put(48 + f, Piece.BLACK_PAWN);
			put(56 + f, Piece.make(Side.BLACK, BACK_RANK[f]));
		}
		key ^= CASTLING_KEYS[castling];
	}

	/** A copy reached by the same moves, so that another thread can search it. */
	public Board(Board other) {
		this();
		for (MoveRecord record : other.history) {
			if (record.move == null)
				doNullMove();
			else
				doMove(record.move);
		}
	}

	private static long bit(int sq, int df, int dr) {
		int f = (sq & 7) + df, r = (sq >> 3) + dr;
		return f >= 0 && f < 8 && r >= 0 && r < 8 ? 1L << (r * 8 + f) : 0L;
	}

	private void put(int sq, Piece piece) {
		squares[sq] = piece;
		pieceBits[piece.ordinal()] |= 1L << sq;
		sideBits[piece.getPieceSide().ordinal()] |= 1L << sq;
		key ^= PIECE_KEYS[piece.ordinal()][sq];
	}

	private Piece remove(int sq) {
		Piece piece = squares[sq];
		squares[sq] = Piece.NONE;
		pieceBits[piece.ordinal()] &= ~(1L << sq);
		sideBits[piece.getPieceSide().ordinal()] &= ~(1L << sq);
		key ^= PIECE_KEYS[piece.ordinal()][sq];
		return piece;
	}

	private int kingIndex(Side side) {
		return Long.numberOfTrailingZeros(pieceBits[Piece.make(side, PieceType.KING).ordinal()]);
	}

	/** Squares reached from sq along the directions, each ray up to and including the first piece. */
	private long rays(int sq, int[][] dirs) {
		long mask = 0;
		for (int[] d : dirs) {
			int f = (sq & 7) + d[0], r = (sq >> 3) + d[1];
			while (f >= 0 && f < 8 && r >= 0 && r < 8) {
				mask |= 1L << (r * 8 + f);
				if (squares[r * 8 + f] != Piece.NONE)
					break;
				f += d[0];
				r += d[1];
			}
		}
		return mask;
	}

	private boolean isAttacked(int sq, Side by) {
		int base = by.ordinal() * 6;
		if ((KNIGHT_ATTACKS[sq] & pieceBits[base + 1]) != 0 || (KING_ATTACKS[sq] & pieceBits[base + 5]) != 0)
			return true;
		// A pawn attacks sq from the rank behind it, seen from the attacker.
		int dr = by == Side.WHITE ? -1 : 1;
		if (((bit(sq, -1, dr) | bit(sq, 1, dr)) & pieceBits[base]) != 0)
			return true;
		long queens = pieceBits[base + 4];
		return ((pieceBits[base + 3] | queens) & rays(sq, ROOK_DIRS)) != 0
				|| ((pieceBits[base + 2] | queens) & rays(sq, BISHOP_DIRS)) != 0;
	}

	private void add(List<Move> moves, int from, int to) {
		moves.add(new Move(Square.fromIndex(from), Square.fromIndex(to)));
	}

	private List<Move> generate(boolean capturesOnly) {
		List<Move> moves = new ArrayList<>();
		Side us = sideToMove;
		long own = sideBits[us.ordinal()], enemy = sideBits[us.flip().ordinal()];
		for (long pieces = own; pieces != 0; pieces &= pieces - 1) {
			int from = Long.numberOfTrailingZeros(pieces);
			long targets;
			switch (squares[from].getPieceType()) {
			case PAWN:
				pawnMoves(moves, from, enemy, capturesOnly);
				continue;
			case KNIGHT:
				targets = KNIGHT_ATTACKS[from];
				break;
			case BISHOP:
				targets = rays(from, BISHOP_DIRS);
				break;
			case ROOK:
				targets = rays(from, ROOK_DIRS);
				break;
			case QUEEN:
				targets = rays(from, BISHOP_DIRS) | rays(from, ROOK_DIRS);
				break;
			default:
				targets = KING_ATTACKS[from];
				if (!capturesOnly)
					castlingMoves(moves, from);
			}
			targets &= capturesOnly ? enemy : ~own;
			for (; targets != 0; targets &= targets - 1)
				add(moves, from, Long.numberOfTrailingZeros(targets));
		}
		return moves;
	}

	/** Pawn pushes, captures and en passant; promotions (all four pieces) count as captures for quiescence. */
	private void pawnMoves(List<Move> moves, int from, long enemy, boolean capturesOnly) {
		boolean white = sideToMove == Side.WHITE;
		int dir = white ? 8 : -8;
		int to = from + dir;
		boolean promotes = (to >> 3) == (white ? 7 : 0);
		if (squares[to] == Piece.NONE) {
			if (promotes)
				promotions(moves, from, to);
			else if (!capturesOnly) {
				add(moves, from, to);
				if ((from >> 3) == (white ? 1 : 6) && squares[to + dir] == Piece.NONE)
					add(moves, from, to + dir);
			}
		}
		for (long targets = bit(from, -1, dir / 8) | bit(from, 1, dir / 8); targets != 0; targets &= targets - 1) {
			int target = Long.numberOfTrailingZeros(targets);
			if ((enemy & 1L << target) == 0 && target != enPassant)
				continue;
			if (promotes)
				promotions(moves, from, target);
			else
				add(moves, from, target);
		}
	}

	private void promotions(List<Move> moves, int from, int to) {
		for (PieceType type : PROMOTIONS)
			moves.add(new Move(Square.fromIndex(from), Square.fromIndex(to), Piece.make(sideToMove, type)));
	}

	/** The king may not castle out of or through check; the landing square is tested by doMove. */
	private void castlingMoves(List<Move> moves, int from) {
		int rights = sideToMove == Side.WHITE ? castling & 3 : castling >> 2;
		Side them = sideToMove.flip();
		if (rights == 0 || isAttacked(from, them))
			return;
		if ((rights & 1) != 0 && squares[from + 1] == Piece.NONE && squares[from + 2] == Piece.NONE
				&& !isAttacked(from + 1, them))
			add(moves, from, from + 2);
		if ((rights & 2) != 0 && squares[from - 1] == Piece.NONE && squares[from - 2] == Piece.NONE
				&& squares[from - 3] == Piece.NONE && !isAttacked(from - 1, them))
			add(moves, from, from - 2);
	}

	public List<Move> pseudoLegalMoves() {
		return generate(false);
	}

	public List<Move> pseudoLegalCaptures() {
		return generate(true);
	}

	public List<Move> legalMoves() {
		List<Move> legal = new ArrayList<>();
		for (Move move : generate(false)) {
			if (doMove(move)) {
				undoMove();
				legal.add(move);
			}
		}
		return legal;
	}

	private boolean hasLegalMove() {
		for (Move move : generate(false)) {
			if (doMove(move)) {
				undoMove();
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes a pseudo-legal move.
	 *
	 * @return false, with the board unchanged, if the move would leave the mover's king attacked.
	 */
	public boolean doMove(Move move) {
		int from = move.getFrom().ordinal(), to = move.getTo().ordinal();
		Side us = sideToMove;
		Piece moved = squares[from];
		boolean pawn = moved.getPieceType() == PieceType.PAWN;
		int capturedSquare = pawn && to == enPassant ? to - (us == Side.WHITE ? 8 : -8) : to;
		Piece captured = squares[capturedSquare];
		Move rookMove = null;
		if (moved.getPieceType() == PieceType.KING && Math.abs(to - from) == 2)
			rookMove = to > from ? new Move(Square.fromIndex(from + 3), Square.fromIndex(from + 1))
					: new Move(Square.fromIndex(from - 4), Square.fromIndex(from - 1));
		history.add(new MoveRecord(move, moved, captured, capturedSquare, rookMove, castling, enPassant, halfMoves, key));

		if (captured != Piece.NONE)
			remove(capturedSquare);
		remove(from);
		put(to, move.getPromotion() != Piece.NONE ? move.getPromotion() : moved);
		if (rookMove != null)
			put(rookMove.getTo().ordinal(), remove(rookMove.getFrom().ordinal()));
		key ^= CASTLING_KEYS[castling];
		castling &= CASTLING_MASK[from] & CASTLING_MASK[to];
		key ^= CASTLING_KEYS[castling];
		if (enPassant >= 0)
			key ^= EN_PASSANT_KEYS[enPassant & 7];
		enPassant = pawn && Math.abs(to - from) == 16 ? (from + to) / 2 : -1;
		if (enPassant >= 0)
			key ^= EN_PASSANT_KEYS[enPassant & 7];
		halfMoves = pawn || captured != Piece.NONE ? 0 : halfMoves + 1;
		if (us == Side.BLACK)
			fullMoves++;
		sideToMove = us.flip();
		key ^= SIDE_KEY;

		if (isAttacked(kingIndex(us), sideToMove)) {
			undoMove();
			return false;
		}
		return true;
	}

	/** Passes the turn; undone by undoMove. */
	public void doNullMove() {
		history.add(new MoveRecord(null, Piece.NONE, Piece.NONE, -1, null, castling, enPassant, halfMoves, key));
		if (enPassant >= 0)
			key ^= EN_PASSANT_KEYS[enPassant & 7];
		enPassant = -1;
		halfMoves++;
		sideToMove = sideToMove.flip();
		key ^= SIDE_KEY;
	}

	/** Takes back the last move or null move. */
	public void undoMove() {
		MoveRecord record = history.removeLast();
		sideToMove = sideToMove.flip();
		if (record.move != null) {
			if (sideToMove == Side.BLACK)
				fullMoves--;
			remove(record.move.getTo().ordinal());
			put(record.move.getFrom().ordinal(), record.moved);
			if (record.rookCastleMove != null)
				put(record.rookCastleMove.getFrom().ordinal(), remove(record.rookCastleMove.getTo().ordinal()));
			if (record.captured != Piece.NONE)
				put(record.capturedSquare, record.captured);
		}
		castling = record.castling;
		enPassant = record.enPassant;
		halfMoves = record.halfMoves;
		key = record.key;
	}

	/** Keys of the side to move, the pieces, the castling rights and the en passant file. */
	public long getZobristKey() {
		return key;
	}

	/** True if the side to move is in check. */
	public boolean isKingAttacked() {
		return isAttacked(kingIndex(sideToMove), sideToMove.flip());
	}

	public boolean isMated() {
		return isKingAttacked() && !hasLegalMove();
	}

	/** Stalemate, threefold repetition, the fifty-move rule or too little material to mate. */
	public boolean isDraw() {
		return isDrawByRule() || !isKingAttacked() && !hasLegalMove();
	}

	public boolean isOver() {
		return isDrawByRule() || !hasLegalMove();
	}

	private boolean isDrawByRule() {
		return halfMoves >= 100 || isInsufficientMaterial() || isRepetition();
	}

	private boolean isInsufficientMaterial() {
		long all = sideBits[0] | sideBits[1];
		long kingsAndMinors = 0;
		for (Side side : Side.values())
			for (PieceType type : new PieceType[] { PieceType.KING, PieceType.KNIGHT, PieceType.BISHOP })
				kingsAndMinors |= bitboardOf(Piece.make(side, type));
		return all == kingsAndMinors && Long.bitCount(all) <= 3;
	}

	/** The position stood twice before, with the same side to move, since the last capture or pawn move. */
	private boolean isRepetition() {
		int count = 0, plies = 0;
		for (Iterator<MoveRecord> it = history.descendingIterator(); it.hasNext() && plies < halfMoves;) {
			MoveRecord record = it.next();
			plies++;
			if (record.move == null)
				break;
			if (plies % 2 == 0 && record.key == key && ++count == 2)
				return true;
		}
		return false;
	}

	public String getFen() {
		StringBuilder fen = new StringBuilder();
		for (int rank = 7; rank >= 0; rank--) {
			int empty = 0;
			for (int file = 0; file < 8; file++) {
				Piece piece = squares[rank * 8 + file];
				if (piece == Piece.NONE) {
					empty++;
					continue;
				}
				if (empty > 0)
					fen.append(empty);
				empty = 0;
				fen.append(piece.getSymbol());
			}
			if (empty > 0)
				fen.append(empty);
			if (rank > 0)
				fen.append('/');
		}
		fen.append(sideToMove == Side.WHITE ? " w " : " b ");
		String rights = ((castling & 1) != 0 ? "K" : "") + ((castling & 2) != 0 ? "Q" : "")
				+ ((castling & 4) != 0 ? "k" : "") + ((castling & 8) != 0 ? "q" : "");
		fen.append(rights.isEmpty() ? "-" : rights).append(' ');
		fen.append(enPassant < 0 ? "-" : Square.fromIndex(enPassant).value().toLowerCase());
		return fen.append(' ').append(halfMoves).append(' ').append(fullMoves).toString();
	}

	public Side getSideToMove() {
		return sideToMove;
	}

	public Piece getPiece(Square square) {
		return squares[square.ordinal()];
	}

	public long getPieceBitboard(Piece piece) {
		return pieceBits[piece.ordinal()];
	}

	public long bitboardOf(Piece piece) {
		return getPieceBitboard(piece);
	}

	public long getSideBitboard(Side side) {
		return sideBits[side.ordinal()];
	}

	public long sidePieces(Side side) {
		return getSideBitboard(side);
	}

	public List<Square> getPieceLocation(Piece piece) {
		List<Square> locations = new ArrayList<>();
		for (long bits = pieceBits[piece.ordinal()]; bits != 0; bits &= bits - 1)
			locations.add(Square.fromIndex(Long.numberOfTrailingZeros(bits)));
		return locations;
	}

	public Square getKingSquare(Side side) {
		return Square.fromIndex(kingIndex(side));
	}

	/** The moves made so far, the last at the end. */
	public LinkedList<MoveRecord> getHistory() {
		return history;
	}
}
