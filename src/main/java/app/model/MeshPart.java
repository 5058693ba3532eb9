package app.model;

/** A part of a {@link Mesh}. */
public class MeshPart {

	/** The id **/
	public String id;

	/**
	 * Primitive type code that goes with this part's index array.
	 */
	public int primitiveType;

	/** The indices */
	public short[] indices;
}
