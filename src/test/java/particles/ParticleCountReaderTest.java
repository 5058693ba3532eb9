/*
 * Feeds JSON objects to ParticleCountReader.read and checks the min and max particle counts that
 * come out.
 */
package particles;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import org.junit.Test;

public class ParticleCountReaderTest {

	private static ParticleCountReader read(String json) {
		// The anonymous subclass supplies copy() by returning the reader itself.
		ParticleCountReader reader = new ParticleCountReader() {
			public ParticleCountReader copy() {
				return this;
			}
		};
		reader.read(new Json(), new JsonReader().parse(json));
		return reader;
	}

	@Test
	public void readsCountsFromJson() {
		ParticleCountReader reader = read("{minParticleCount: 2, maxParticleCount: 9}");
		assertEquals(2, reader.minParticleCount);
		assertEquals(9, reader.maxParticleCount);
	}

	@Test
	public void missingCountKeepsItsDefault() {
		ParticleCountReader reader = read("{minParticleCount: 2}");
		assertEquals(2, reader.minParticleCount);
		// When maxParticleCount is absent, the reader keeps its default of 4.
		assertEquals(4, reader.maxParticleCount);
	}
}
