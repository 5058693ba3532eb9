package app.model;

import com.badlogic.gdx.graphics.VertexAttribute;

/**
 * A mesh: vertex attribute layout, a flat vertex array and its indexed parts.
 */
public class Mesh {

	/** The id of the mesh **/
	public String id;

	/** The vertex attributes */
	public VertexAttribute[] attributes;

	/** The vertices. */
	public float[] vertices;

	/** The parts of this mesh. */
	public MeshPart[] parts;
}
