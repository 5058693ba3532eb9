package chess.move;

import chess.Piece;
import chess.Square;

/** Stand-in for the chess library's move: from, to and the promotion piece (Piece.NONE if none). */
public final class Move {
	private final Square from;
	private final Square to;
	private final Piece promotion;

	public Move(Square from, Square to) {
		this(from, to, Piece.NONE);
	}

	public Move(Square from, Square to, Piece promotion) {
		this.from = from;
		this.to = to;
		this.promotion = promotion;
	}

	public Square getFrom() {
		return from;
	}

	public Square getTo() {
		return to;
	}

	public Piece getPromotion() {
		return promotion;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Move && ((Move) o).from == from && ((Move) o).to == to && ((Move) o).promotion == promotion;
	}

	@Override
	public int hashCode() {
		return (from.ordinal() * 65 + to.ordinal()) * 13 + promotion.ordinal();
	}

	/** Long algebraic notation, e.g. "e2e4" or "b7b8q". */
	@Override
	public String toString() {
		return (from.value() + to.value()).toLowerCase() + promotion.getSymbol().toLowerCase();
	}
}
