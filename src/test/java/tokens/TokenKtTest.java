/*
 * Tests the TokenKt helpers on a UCI-style token list. They cover reading the value after a flag
 * as a string, int, long or boolean, and joining a slice of tokens, each followed by the
 * separator.
 */
package tokens;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class TokenKtTest {

	private final List<String> tokens = Arrays.asList("go", "depth", "6", "ponder", "true", "movetime", "1500", "wtime");

	@Test
	public void findsValueAfterFlag() {
		assertEquals("6", TokenKt.findValueAfter(tokens, "depth", "1"));
		assertEquals("1", TokenKt.findValueAfter(tokens, "nodes", "1"));
		// "wtime" is the last token and has no value after it, so the default is returned.
		assertEquals("0", TokenKt.findValueAfter(tokens, "wtime", "0"));
		assertEquals(6, TokenKt.parseIntAfter(tokens, "depth", "1"));
		assertEquals(1500L, TokenKt.parseLongAfter(tokens, "movetime", "0"));
		assertTrue(TokenKt.parseBooleanAfter(tokens, "ponder", "false"));
		assertFalse(TokenKt.parseBooleanAfter(tokens, "infinite", "false"));
	}

	@Test
	public void joinsTokens() {
		// The two numbers are the first and last index, both included. Indices 1 to 2 give
		// "depth,6,", and a start past the end, 3 to 2, gives "".
		assertEquals("depth,6,", TokenKt.joinTokens(tokens, 1, 2, ","));
		assertEquals("", TokenKt.joinTokens(tokens, 3, 2, ","));
		assertEquals("movetime 1500 wtime ", TokenKt.joinTokensAfter(tokens, "true", " "));
		assertEquals("", TokenKt.joinTokensAfter(tokens, "searchmoves", " "));
		// Both bounding tokens are left out. A missing start flag gives "".
		assertEquals("6 ponder ", TokenKt.joinTokensBetween(tokens, "depth", "true", " "));
		assertEquals("", TokenKt.joinTokensBetween(tokens, "nodes", "true", " "));
	}
}
