package chess;

/** Stand-in for the chess library's side (colour) to move. */
public enum Side {
	WHITE, BLACK;

	public Side flip() {
		return this == WHITE ? BLACK : WHITE;
	}

	public String value() {
		return name();
	}
}
