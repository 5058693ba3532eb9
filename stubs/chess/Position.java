package chess;

/** Stand-in for the chess library's position: the Board under the name the chess game uses. */
public class Position extends Board {
}
