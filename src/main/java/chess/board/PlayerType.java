/*
 * The four pairings of human and machine players a board records.
 */
package chess.board;

public enum PlayerType {
	HUMAN_VS_MACHINE,
	MACHINE_VS_HUMAN,
	HUMAN_VS_HUMAN,
	MACHINE_VS_MACHINE;
}
