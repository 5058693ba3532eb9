/*
 * Runs a two-player arena where each player steers a Box2D body with its own joystick and loses a
 * point when struck by a pushing body. The constructor registers the board's "newRound" and
 * "start" hooks, adds a contact listener to every box and to both player bodies, and binds
 * "joy1"/"joy2" to "player1"/"player2". Each round resets both scores to 3. A player whose score
 * falls to 0 ends the game in the other player's favour, after which the root's "end_game" flag
 * makes further player contacts do nothing.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.core.AppData;

public class PushBoxesScene extends BaseScene {
	
	public PushBoxesScene(IGroup root) {
		super(root);
		var board = root.FindIGroup("board");
		board.iParam.SetRun1("newRound", (IGroup g) -> onNewRound(g));
		board.iParam.SetRun1("start", (IGroup g) -> onStart(g));
		
		board.FindIGroup("boxes").ForIChild((IActor p) -> setupBox(p));
		
		setupPlayer(1, board);
		setupPlayer(2, board);
	}
	
	private static void endGame(int playerID, IGroup root) {
		var board = root.FindActor("board");
		// Clearing the board's actions cancels anything still scheduled on it before the end
		// screen shows.
		board.clearActions();
		root.iParam.XPut("end_game", true);
		root.iParam.XPut("winID", playerID);
		var end = root.FindIActor("end");
		end.Run("show_end");
	}
	
	private static void setupBox(IActor actor) {
		var body = (IBody)actor.iComponents.Get("body");
		body.AddEvent(new IBodyListener() {
			@Override
			public void OnBeginContact(IBody b, Fixture fixture, Contact contact) {
				//hit
				if(!b.GetIActor().name.startsWith("i")) return;
				if(!(boolean)b.GetIActor().iParam.Get("pushing", false)) return;
				b.GetIActor().Run("hit");
			}
		});
	}
	
	private static void setupPlayer(int playerID, IGroup board) {
		var group = board.FindIGroup("player"+playerID);
		
		//move the player
		var body = (IBody)group.iComponents.Get("body");
		var joystick = board.FindIActor("joy"+playerID);
		joystick.iParam.SetRun1("onJoy", (Vector2 dir) -> onJoystickMove(body, group, dir));
		joystick.iParam.SetRun("onUp", () -> onJoystickUp(body, group));
		
		//hit by a pushing body
		var root = (IGroup) board.GetIRoot();
		body.AddEvent(new IBodyListener() {
			@Override
			public void OnBeginContact(IBody b, Fixture fixture, Contact contact) {
				//game already over
				if(root.iParam.Get("end_game", false)) return;
				
				if(!b.GetIActor().name.startsWith("i")) return;
				if(!(boolean)b.GetIActor().iParam.Get("pushing", false)) return;
				// Each valid hit takes one point. Starting from 3, the third hit brings the score
				// to 0, and the other player (2 for player 1, 1 for player 2) wins.
				group.RunAction("destroy");
				int score;
				root.iParam.XAdd_RunEvent("score"+playerID, -1);
				// The score is read back after XAdd_RunEvent, so the check sees the decremented
				// value.
				score = root.iParam.Get("score"+playerID);
				if(score <= 0) {
					int winID = playerID == 1 ? 2 : 1;
					endGame(winID, root);
				}
			}
		});
	}

	//===[ESSENTIALS]===
	
	private static void onNewRound(IGroup board) {
		board.iParam.XPut("end", false);
		board.GetActor().setTouchable(Touchable.enabled);
		var root = (IGroup) board.GetIRoot();
		board.Run("newRound");
		root.FindIActor("countdown").Run("count");
		
		// Both scores are reset through events each round, so anything listening on them is
		// refreshed.
		root.iParam.XPut_RunEvent("score1", 3);
		root.iParam.XPut_RunEvent("score2", 3);
	}
	
	private static void onStart(IGroup boardGroup) {
		boardGroup.Run("start");
		AppData.data.Get("game_mode").equals("bot");
	}

	//===[JOYSTICK]===
	
	private static void onJoystickMove(IBody body, IGroup player, Vector2 dir) {
		// Scaling to length 2 gives a constant speed whatever the joystick's deflection. The same
		// vector sets the rotation, where subtracting 90 turns straight up (90°) into rotation 0.
		dir.setLength(2f);
		body.body.setLinearVelocity(dir);
		var actor = player.GetActor();
		actor.setRotation(dir.angle() - 90);
		boolean stepping = player.iParam.Get("stepping", false);
		// The "stepping" flag keeps the step animation from restarting on every joystick event.
		if(!stepping) player.RunAction("step");
	}

	private static void onJoystickUp(IBody body, IGroup player) {
		// Zeroing the velocity on release stops the body at once instead of letting it drift.
		body.body.setLinearVelocity(0, 0);
		player.RunAction("stop");
	}
}
