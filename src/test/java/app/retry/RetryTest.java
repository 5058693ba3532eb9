/*
 * Checks Retry.retry. The block runs on the input, and while tries remain, the update turns the
 * input and result into the next input, or null to stop. Starting from 10, three tries give 20, 22
 * and 24; stopping after two gives 22; a count of 0 still runs once and gives 20.
 */
package app.retry;

import static org.junit.Assert.*;

import org.junit.Test;

public class RetryTest {

	private int runs;

	private Integer run(int times, int stopAfter) {
		runs = 0;
		return Retry.retry(times, 10, (Integer input) -> {
			runs++;
			return input * 2;
		}, (input, result) -> runs < stopAfter ? input + 1 : null);
	}

	@Test
	public void retriesUntilUpdateGivesNullOrCountIsSpent() {
		assertEquals(Integer.valueOf(24), run(3, 99));
		assertEquals(3, runs);
		assertEquals(Integer.valueOf(22), run(5, 2));
		assertEquals(2, runs);
		assertEquals(Integer.valueOf(20), run(0, 99));
		assertEquals(1, runs);
	}
}
