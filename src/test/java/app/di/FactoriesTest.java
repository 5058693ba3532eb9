/*
 * Checks that NetServiceFactory.b builds a new object on every call and asks each provider once
 * per call. Two calls give two distinct objects and two calls to each provider.
 */
package app.di;

import static org.junit.Assert.*;

import android.content.Context;
import app.settings.Settings;
import org.junit.Test;

public class FactoriesTest {

	@Test
	public void factoriesBuildANewInstanceFromTheirProviders() {
		int[] calls = {0, 0};
		NetServiceFactory services = NetServiceFactory.create(() -> {
			calls[0]++;
			return (Context) null;
		}, () -> {
			calls[1]++;
			return new Settings();
		});
		assertNotSame(services.b(), services.b());
		assertArrayEquals(new int[] {2, 2}, calls);
	}
}
