package chess.state;

/** Stand-in for the chess library's game state that an evaluator is given (engine.SearchState is one). */
public interface GameState {
}
