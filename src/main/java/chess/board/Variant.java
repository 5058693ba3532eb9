/*
 * Game variants a board can take; only NORMAL loads the starting position.
 */
package chess.board;

public enum Variant {
	NORMAL,
	CHESS960,
	NOCASTLE,
	WILDCASTLE,
	BUGHOUSE,
	CRAZYHOUSE;
}
