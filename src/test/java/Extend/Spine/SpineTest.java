/*
 * Checks the Spine parts against the hero package: the ISpine actor, the IBone component and the
 * IBoneAction. Every test goes through run, which makes its own GlApp, does the set-up on that
 * app's thread, fills the shared fields and runs the test body there, then exits the app. frame
 * acts and draws the whole scene once, so tests read bone and actor positions after both an update
 * and a render.
 */
package Extend.Spine;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.AssetStore;
import app.core.AssetStoreTest;
import app.core.GlApp;
import app.core.JsonHelper;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.Bone;

import org.junit.Test;

/** The test package "hero": a skeleton (bones root and hand, skins default and big, animations wave and idle) in Spine 4.0 JSON, its atlas and image. */
public class SpineTest {
	/**
	 * hero plays wave and has grab, which puts its hand bone on ball at (30, 40); hat, 2 by 2, has
	 * follow, which places its centre on hero's hand.
	 */
	private static final String SCENE = """
			{ class: JalneTor.IObject.IActor.IGroup, name: root, iMap: { list: [
			  { class: Extend.Spine.ISpine, name: hero, spine: hero, animation: wave,
			    iAction: { iMap: { list: [ { class: Extend.Spine.IBoneAction, name: grab, bone: hand, targetActor: ball, type: ActorToBone } ] } } },
			  { class: JalneTor.IObject.IActor.IActor, name: hat, iSize: { width: 2, height: 2 },
			    iComponents: { iMap: { list: [ { class: Extend.Spine.IBone, name: follow, spineActor: hero, boneName: hand, align: center } ] } } },
			  { class: JalneTor.IObject.IActor.IActor, name: ball, iPos: { x: 30, y: 40 } } ] } }
			""";

	private IGroup root;
	private ISpine hero;
	private Bone hand;
	private SpriteBatch batch;

	/** Runs the step on the GL thread after the start path's set-up: the store, the spine loader (as GameRegistry.setupLoaders), package "hero", the scene. */
	private void run(Runnable step) throws Throwable {
		GlApp app = new GlApp();
		// Everything touching assets or GL runs inside this call, including the test body.
		app.run(() -> {
			AssetStoreTest.start();
			ISpine.SetLoader();
			AssetStore.instance.load("hero");
			root = JsonHelper.readObject(SCENE);
			root.Refresh();
			hero = root.FindIActor("hero");
			// hand is looked up after Refresh from the skeleton of hero's Spine actor, so later
			// checks read its world position directly.
			hand = ((Spine) hero.GetActor()).getSkeleton().findBone("hand");
			batch = new SpriteBatch();
			step.run();
		});
		app.exit();
	}

	private void frame(float delta) {
		// Acting before drawing means each frame both advances and renders the skeleton; a delta
		// of 0 repeats both without moving time on.
		root.GetActor().act(delta);
		batch.begin();
		root.GetActor().draw(batch, 1);
		batch.end();
	}

	@Test
	public void spineActorLoadsItsSkeletonAndPlaysAnimation() throws Throwable {
		run(() -> {
			Spine actor = hero.GetActor();
			// Skins, animations and bone names come back as lists whose text is checked in order.
			assertEquals("[default, big]", hero.skinData().toString());
			assertEquals("[wave, idle]", hero.animationData().toString());
			assertEquals("[hand, root]", actor.GetBoneNames().toString());
			// The Spine actor is 20 wide and 40 high.
			assertEquals(20, actor.getWidth(), 0);
			assertEquals(40, actor.getHeight(), 0);

			// Half a second into wave, the hand is at (15, 20) in world space.
			frame(0.5f);
			assertTrue(actor.IsCurrentAnimation("wave"));
			assertEquals(15, hand.getWorldX(), 1e-3f);
			assertEquals(20, hand.getWorldY(), 1e-3f);

			// XPut_RunEvent sets the param and fires its event, and the skin changes with no frame
			// in between.
			hero.iParam.XPut_RunEvent("skin", "big");
			assertEquals("big", actor.getSkeleton().getSkin().getName());

			// Another skeleton takes its own skin and animation.
			hero.iParam.XPut_RunEvent("spine", "imp");
			assertEquals("plain", actor.getSkeleton().getSkin().getName());
			assertTrue(actor.IsCurrentAnimation("jump"));
		});
	}

	@Test
	public void boneComponentFollowsItsBone() throws Throwable {
		run(() -> {
			// After these two frames the hat's centre must be at the hand's (15, 20).
			frame(0.5f);
			frame(0);
			IActor hat = root.FindIActor("hat");
			assertEquals(15, hat.GetActor().getX(Align.center), 1e-3f);
			assertEquals(20, hat.GetActor().getY(Align.center), 1e-3f);
		});
	}

	@Test
	public void boneActionMovesTheBoneToAnActor() throws Throwable {
		run(() -> {
			// grab is run before the frames, and by the end the hand sits on ball's position (30,
			// 40).
			hero.Run("grab");
			frame(0.5f);
			frame(0);
			assertEquals(30, hand.getWorldX(), 1e-3f);
			assertEquals(40, hand.getWorldY(), 1e-3f);
		});
	}

	@Test
	public void boneComponentMovesTheRootBoneToAnActor() throws Throwable {
		run(() -> {
			// An IBone made in code, aimed at the root bone with ActorToBone and ball as its
			// target; it is added after the scene's Refresh, so it is refreshed by hand.
			IBone pin = new IBone();
			pin.spineActor = "hero";
			pin.boneName = "root";
			pin.targetActor = "ball";
			pin.boneType = IBone.BoneType.ActorToBone;
			root.FindIActor("hat").iComponents.Add("pin", pin);
			pin.Refresh();
			frame(0.5f);
			frame(0);
			// The root bone is read after the frames and must sit on ball's (30, 40).
			Bone rootBone = ((Spine) hero.GetActor()).getSkeleton().getRootBone();
			assertEquals(30, rootBone.getWorldX(), 1e-3f);
			assertEquals(40, rootBone.getWorldY(), 1e-3f);
		});
	}
}
