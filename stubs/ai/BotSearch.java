package ai;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import chess.Board;
import engine.Limits;
import engine.Search;
import engine.SearchState;

/**
 * Stand-in for the chess bot layer's bot: searches a copy of the board on one background thread and
 * tells the listener the best move (on that thread).
 */
public class BotSearch {
	private final Board board;
	private final Search search;
	private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "chess-bot");
		t.setDaemon(true);
		return t;
	});
	private Consumer<SearchInfo> listener = info -> {
	};
	private volatile SearchState state;
	private volatile boolean stopped;

	public BotSearch(Board board, Search search) {
		this.board = board;
		this.search = search;
	}

	public void setListener(Consumer<SearchInfo> listener) {
		this.listener = listener;
	}

	/** Searches the board as it is now. */
	public void go(Limits limits) {
		SearchState next = new SearchState(new Board(board), limits);
		state = next;
		thread.execute(() -> {
			SearchInfo info = new SearchInfo(search.findBestMove(next));
			if (!stopped)
				listener.accept(info);
		});
	}

	/** Ends the search under way and the thread; the listener hears no more. */
	public void stop() {
		stopped = true;
		if (state != null)
			state.stop();
		thread.shutdown();
	}
}
