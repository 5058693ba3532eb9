package engine;

import ai.BotSearch;
import tokens.TokenKt;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the chess bot layer's text commands: "go depth N" starts a search of depth N. */
public class BotCommander {
	/** The bound on one search, whatever its depth. */
	private static final long MOVE_TIME = 3000;
	private final BotSearch bot;

	public BotCommander(BotSearch bot) {
		this.bot = bot;
	}

	public void sendCommand(String command) {
		List<String> words = Arrays.asList(command.trim().split("\\s+"));
		if (!words.get(0).equals("go"))
			return;
		bot.go(new Limits(TokenKt.parseIntAfter(words, "depth", "100"), MOVE_TIME));
	}
}
