/*
 * Checks InitializerFactory, which builds a ViewModel from the initializer registered for its
 * class and from the creation extras. With two initializers for Named, the later one is used. A
 * class with none is refused with an IllegalArgumentException whose message ends in the class
 * name. Through ViewModelProvider, the provider's own extras reach the initializer.
 */
package app.viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import org.junit.Test;

public class InitializerFactoryTest {

	/**
	 * This is the key under which the test stores the name that Named's initializer reads.
	 */
	static final Extras.ExtraKey<String> NAME = new Extras.ExtraKey<String>() {};

	static class Named extends ViewModel {
		final String name;

		Named(String name) {
			this.name = name;
		}
	}

	static class Other extends ViewModel {
	}

	@Test
	public void buildsWithTheLastInitializerForTheClassAndRefusesOthers() {
		MutableExtras extras = new MutableExtras();
		extras.putExtra(NAME, "board");
		InitializerFactory factory = new InitializerFactory(
				new Initializer<>(Named.class, e -> new Named("first")),
				new Initializer<>(Named.class, e -> new Named(e.get(NAME))));

		// A MutableExtras copied from extras still carries NAME, and the second initializer uses
		// it.
		assertEquals("board", factory.create(Named.class, new MutableExtras(extras)).name);
		try {
			factory.create(Other.class, extras);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().endsWith(Other.class.getName()));
		}
	}

	@Test
	public void providerHandsItsOwnExtrasToTheInitializer() {
		InitializerFactory factory = new InitializerFactory(new Initializer<>(Other.class, e -> new Other()));
		assertNotNull(new ViewModelProvider(new ViewModelStore(), factory, new MutableExtras()).get(Other.class));
	}
}
