package app.search;

import static org.junit.Assert.*;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ai.BotSearch;
import ai.SearchInfo;
import chess.Board;
import chess.evaluation.PieceSquareEvaluator;
import chess.move.Move;
import engine.BotCommander;
import engine.Limits;
import engine.SearchState;

public class ChessSearchTest {

	/** Plays moves written as "e2e4 e7e5", each of which must be legal. */
	public static Board play(Board board, String moves) {
		for (String text : moves.split(" ")) {
			Move move = board.legalMoves().stream().filter(m -> m.toString().equals(text)).findFirst()
					.orElseThrow(() -> new AssertionError("not legal: " + text + " in " + board.getFen()));
			assertTrue(board.doMove(move));
		}
		return board;
	}

	/** Asks the bot as the chess game does, and waits for its answer. */
	private static Move botMove(Board board, String command) throws InterruptedException {
		return botMove(board, command, 10000);
	}

	/** As botMove, and the answer must come within the time given, before the bot's own time limit cuts the search. */
	private static Move botMove(Board board, String command, long millis) throws InterruptedException {
		BotSearch bot = new BotSearch(board, new ChessSearch(new PieceSquareEvaluator(), new TranspositionTable(1)));
		BlockingQueue<SearchInfo> answers = new ArrayBlockingQueue<>(1);
		bot.setListener(answers::add);
		new BotCommander(bot).sendCommand(command);
		SearchInfo info = answers.poll(millis, TimeUnit.MILLISECONDS);
		bot.stop();
		assertNotNull("no answer in time", info);
		return info.getMoves()[0];
	}

	@Test
	public void findsMateInOne() throws InterruptedException {
		Board board = play(new Board(), "e2e4 e7e5 f1c4 b8c6 d1h5 g8f6");
		assertEquals("h5f7", botMove(board, "go depth 2", 2000).toString());
	}

	@Test
	public void takesAHangingQueen() throws InterruptedException {
		Board board = play(new Board(), "e2e4 d7d5 d1g4");
		String fen = board.getFen();
		assertEquals("c8g4", botMove(board, "go depth 4").toString());
		assertEquals(fen, board.getFen());
	}

	@Test
	public void transpositionTableSparesNodesOnTheNextSearch() {
		Board board = play(new Board(), "e2e4 e7e5 g1f3 b8c6 f1c4 f8c5");
		ChessSearch search = new ChessSearch(new PieceSquareEvaluator(), new TranspositionTable(1));
		SearchState first = new SearchState(board, new Limits(4, 0));
		search.findBestMove(first);
		SearchState second = new SearchState(board, new Limits(4, 0));
		search.findBestMove(second);
		assertTrue(second.getNodes().get() < first.getNodes().get());
	}
}
