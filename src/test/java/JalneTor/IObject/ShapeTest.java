package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IComponent.IShape.IPolygon;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.core.GlApp;
import app.core.JsonHelper;

import org.junit.Test;

/** Circle and polygon components give their shapes in the parent's and the stage's coordinates. */
public class ShapeTest {
	static final String JSON = """
			{ class: @IActor.IGroup, name: root, iPos: { x: 100, y: 100 }, iMap: { list: [
			  { class: @IActor.IActor, name: disc, iSize: { width: 20, height: 20 }, iComponents: { iMap: { list: [
			    { class: @IComponent.IShape.ICircle, name: shape, pos: { x: 10, y: 10 }, radius: 10 } ] } } },
			  { class: @IActor.IActor, name: ring, iPos: { x: 40 }, iSize: { width: 20, height: 20 }, iComponents: { iMap: { list: [
			    { class: @IComponent.IShape.ICircle, name: shape, pos: { x: 10, y: 10 }, radius: 10 } ] } } },
			  { class: @IActor.IActor, name: plate, iPos: { y: 40 }, iComponents: { iMap: { list: [
			    { class: @IComponent.IShape.IPolygon, name: shape, points: [ { x: 0, y: 0 }, { x: 20, y: 0 }, { x: 20, y: 20 }, { x: 0, y: 20 } ] } ] } } },
			  { class: @IActor.IActor, name: tile, iPos: { x: 25, y: 40 }, iComponents: { iMap: { list: [
			    { class: @IComponent.IShape.IPolygon, name: shape, points: [ { x: 0, y: 0 }, { x: 20, y: 0 }, { x: 10, y: 20 } ] } ] } } } ] } }
			""".replace("@", "JalneTor.IObject.");

	@Test
	public void stageShapesFollowTheTreeAndOverlap() throws Throwable {
		EngineTestScene.setUp();
		GlApp app = new GlApp();
		app.run(() -> {
			IGroup root = JsonHelper.readObject(JSON);
			root.Refresh();
			root.GetActor().setScale(2);
			Stage stage = new Stage(new ScreenViewport(), new SpriteBatch());
			stage.addActor(root.GetActor());
			ICircle disc = root.FindIActor("disc").iComponents.Get("shape");
			ICircle ring = root.FindIActor("ring").iComponents.Get("shape");
			IPolygon plate = root.FindIActor("plate").iComponents.Get("shape");
			IPolygon tile = root.FindIActor("tile").iComponents.Get("shape");

			Circle local = disc.GetShape();
			assertEquals(new Circle(10, 10, 10), local);
			Circle onStage = disc.GetStageShape();
			assertEquals(new Circle(120, 120, 20), onStage);
			assertArrayEquals(new float[] {100, 180, 140, 180, 140, 220, 100, 220}, plate.GetStageShape().getTransformedVertices(), 1e-4f);

			assertFalse(onStage.overlaps(ring.GetStageShape()));
			assertFalse(Intersector.overlapConvexPolygons(plate.GetStageShape(), (Polygon) tile.GetStageShape()));
			root.FindIActor("ring").GetActor().setX(15);
			root.FindIActor("tile").GetActor().setX(15);
			assertTrue(onStage.overlaps(ring.GetStageShape()));
			assertTrue(Intersector.overlapConvexPolygons(plate.GetStageShape(), (Polygon) tile.GetStageShape()));
			stage.dispose();
		});
		app.exit();
	}
}
