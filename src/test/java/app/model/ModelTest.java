/*
 * Feeds libGDX's Json a lenient model description that names no classes, so each nested entry is
 * filled by the declared type of the field it lands in: meshes, mesh parts with short indices,
 * node data, a node tree and animation keyframes. Fields the text omits keep their defaults, such
 * as scaleFactor at 1 and a keyframe value left null.
 */
package app.model;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Json;
import org.junit.Test;

public class ModelTest {

	@Test
	public void jsonFillsTheHoldersByTheirDeclaredTypes() {
		Model model = new Json().fromJson(Model.class, "{id: board,"
				+ " meshes: [{id: quad, vertices: [0, 0, 1, 0, 1, 1], parts: [{id: tri, primitiveType: 4, indices: [0, 1, 2]}]}],"
				+ " nodes: [{id: top, boundingRadius: 2, parts: [{meshPartId: tri, partIndex: 0}]}],"
				+ " rootNodes: [{id: root, children: [{id: leaf, parentId: root, translation: {x: 1, y: 2, z: 3}}]}],"
				+ " animations: [{id: spin, nodeAnimations: [{node: leaf, rotation: [{keytime: 0.5}]}]}]}");

		MeshPart part = model.meshes.first().parts[0];
		assertEquals(4, part.primitiveType);
		assertArrayEquals(new short[] {0, 1, 2}, part.indices);
		NodeData data = model.nodes.first();
		assertEquals(part.id, data.parts.first().meshPartId);
		assertEquals(1f, data.scaleFactor, 0f);
		Node leaf = model.rootNodes.first().children[0];
		assertEquals("root", leaf.parentId);
		assertEquals(3f, leaf.translation.z, 0f);
		NodeAnimation spin = model.animations.first().nodeAnimations.first();
		assertEquals(leaf.id, spin.node);
		assertEquals(0.5f, spin.rotation.first().keytime, 0f);
		assertNull(spin.rotation.first().value);
	}
}
