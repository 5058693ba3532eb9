/*
 * Pairs a value of any type with the time at which it applies.
 */
package app.model;

public class Keyframe<T> {

	public float keytime;

	public T value = null;
}
