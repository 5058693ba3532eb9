/*
 * Builds small scenes from JSON and checks two kinds of components. Line components size and
 * rotate an actor to span between other actors. Circle and polygon shapes give stage coordinates
 * that follow the tree's position and scale. The shape test runs inside GlApp, since Stage and
 * SpriteBatch need a GL context.
 */
package JalneTor.IObject;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;
import JalneTor.IObject.IComponent.IShape.IPolygon;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.core.GlApp;
import app.core.JsonHelper;

import org.junit.Test;

/** Shape components give their shapes in the parent's and the stage's coordinates; line components stretch images between actors. */
public class ShapeTest {
	/**
	 * "@" is replaced by the engine's package prefix before parsing. disc and ring are 20-wide
	 * circles 40 apart, plate is a 20x20 square, and tile is a triangle starting 5 past plate's
	 * right edge.
	 */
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

	/**
	 * a is at the origin, b at (30, 40) and c at (30, 0). seg's ILine spans a to b, and lines'
	 * IPathLine has a pool size of two.
	 */
	static final String LINES = """
			{ class: @IActor.IGroup, name: root, iMap: { list: [
			  { class: @IActor.IActor, name: a }, { class: @IActor.IActor, name: b, iPos: { x: 30, y: 40 } },
			  { class: @IActor.IActor, name: c, iPos: { x: 30 } },
			  { class: @IActor.IGroup, name: lines, iComponents: { iMap: { list: [ { class: Extend.IComponent.IPathLine, name: path, poolSize: 2 } ] } },
			    iMap: { list: [ { class: @IActor.IActor, name: line } ] } },
			  { class: @IActor.IGroup, name: seg, iComponents: { iMap: { list: [ { class: Extend.IComponent.ILine, name: line, posActor1: a, posActor2: b } ] } },
			    iMap: { list: [ { class: @IActor.IActor, name: img } ] } } ] } }
			""".replace("@", "JalneTor.IObject.");

	@Test
	public void lineComponentsStretchImagesBetweenActors() {
		EngineTestScene.setUp();
		IGroup root = JsonHelper.readObject(LINES);
		root.Refresh();
		// One act call lets the ILine place img: its length is √(30²+40²) = 50 and its angle is
		// atan2(40, 30) ≈ 53.13°.
		root.GetActor().act(0);
		Actor img = root.FindActor("img");
		assertEquals(50, img.getWidth(), 1e-4f);
		assertEquals(53.13f, img.getRotation(), 0.01f);

		IGroup lines = root.FindIGroup("lines");
		// The path a, b, c gives two segments: a to b is 50 long at 53.13°, and b to c runs
		// straight down, 40 long at 270°.
		lines.iParam.XPut("list", Array.with(root.FindIActor("a"), root.FindIActor("b"), root.FindIActor("c")));
		lines.iParam.Run("init_line");
		Array<IActor> drawn = lines.iParam.Get("lines");
		assertEquals(2, lines.GetChildrenSize());
		assertEquals(50, drawn.get(0).GetActor().getWidth(), 1e-4f);
		assertEquals(40, drawn.get(1).GetActor().getWidth(), 1e-4f);
		assertEquals(270, drawn.get(1).GetActor().getRotation(), 1e-3f);
		IActor first = drawn.first();
		lines.iParam.Run("reset_line");
		// reset_line takes every line actor off the group.
		assertEquals(0, lines.GetChildrenSize());
		lines.iParam.Run("init_line");
		// The first line actor is in the list again after the next init_line, so reset lines are
		// reused.
		assertTrue(drawn.contains(first, true));
	}

	@Test
	public void stageShapesFollowTheTreeAndOverlap() throws Throwable {
		EngineTestScene.setUp();
		GlApp app = new GlApp();
		app.run(() -> {
			IGroup root = JsonHelper.readObject(JSON);
			root.Refresh();
			// Scaling is about the root's bottom-left origin, so each local unit becomes two stage
			// units added to (100, 100).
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
			// The disc centre (10, 10) maps to 100+2·10 = 120 on each axis, and the radius 10
			// doubles to 20.
			assertEquals(new Circle(120, 120, 20), onStage);
			// plate sits at (0, 40) with 20-wide sides, so it maps to x 100..140 and y 180..220.
			assertArrayEquals(new float[] {100, 180, 140, 180, 140, 220, 100, 220}, plate.GetStageShape().getTransformedVertices(), 1e-4f);

			// ring's centre starts at 100+2·(40+10) = 200, which is 80 from the disc's 120 and
			// more than the radii sum of 40. tile spans x 150..190, clear of plate's 140.
			assertFalse(onStage.overlaps(ring.GetStageShape()));
			assertFalse(Intersector.overlapConvexPolygons(plate.GetStageShape(), (Polygon) tile.GetStageShape()));
			// Moving both to x 15 puts ring's centre at 150, 30 from the disc, and puts tile at
			// 130..170, over plate. GetStageShape reflects the new x on the next read.
			root.FindIActor("ring").GetActor().setX(15);
			root.FindIActor("tile").GetActor().setX(15);
			assertTrue(onStage.overlaps(ring.GetStageShape()));
			assertTrue(Intersector.overlapConvexPolygons(plate.GetStageShape(), (Polygon) tile.GetStageShape()));

			// A scaled circle is drawn as GetShape gives it.
			Circle drawn = new Circle();
			ShapeRenderer shape = new ShapeRenderer() {
				@Override
				public void circle(float x, float y, float radius) {
					drawn.set(x, y, radius);
				}
			};
			// Scaling disc itself checks that DrawShape passes the same circle that GetShape
			// returns.
			root.FindActor("disc").setScale(2);
			disc.DrawShape(shape);
			assertEquals(disc.GetShape(), drawn);
			shape.dispose();
			stage.dispose();
		});
		app.exit();
	}
}
