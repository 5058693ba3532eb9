package engine;

import ai.BotSearch;

/** Stand-in for the chess bot layer's text commands: "go depth N" starts a search of depth N. */
public class BotCommander {
	/** The bound on one search, whatever its depth. */
	private static final long MOVE_TIME = 3000;
	private final BotSearch bot;

	public BotCommander(BotSearch bot) {
		this.bot = bot;
	}

	public void sendCommand(String command) {
		String[] words = command.trim().split("\\s+");
		if (!words[0].equals("go"))
			return;
		int depth = 100;
		for (int i = 1; i + 1 < words.length; i++)
			if (words[i].equals("depth"))
				depth = Integer.parseInt(words[i + 1]);
		bot.go(new Limits(depth, MOVE_TIME));
	}
}
