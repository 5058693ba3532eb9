/*
 * Plain data holder for a material: its id, its type and a string-keyed map of matrices.
 */
package app.model;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ArrayMap;

public class Material {

	public String id;

	public String type;
	public ArrayMap<String, Matrix4> uvTranform;

}
