/*
 * Runs a two-button tug of war. Taps on "tap1" pull the "head" count one step toward player 1
 * (-1), and taps on "tap2" pull it toward player 2 (+1); the "leg" follows once it trails by two.
 * Reaching ±5 wins the round and adds to that side's score. checkEnd ends the match when either
 * score reaches 5, or else starts a new round. In bot mode the bot takes the tap2 side and pulls
 * at random intervals.
 */
package app.billiards;

import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.AppData;

public class TugOfWarScene extends BaseScene {
	
	public TugOfWarScene(IGroup root) {
		super(root);
		var board = root.FindIGroup("board");
		setupTap("tap1", -1, board);
		setupTap("tap2", 1, board);
		
		board.iParam.SetRun("checkEnd", () -> checkEnd(root, board));
		board.iParam.XPut("game", this);
		board.iParam.SetRun("start", () -> startBotGame(board));
	}
	
	private static void scheduleBotPull(IGroup board) {
		var game = (BaseScene)board.iParam.Get("game");
		var value = game.roll();
		board.Run(() -> botRound(board), pullDelay(value));
	}
	
	private static float pullDelay(float value) {
		// Higher rolls make the bot faster: a roll of 0.3 waits 0.1–0.3 s between pulls, while a
		// roll of 0.85 waits only 0.03–0.07 s.
		if(value < 0.5) return MathUtils.random(0.1f, 0.3f);
		if(value < 0.6) return MathUtils.random(0.1f, 0.2f);
		if(value < 0.7) return MathUtils.random(0.07f, 0.15f);
		if(value < 0.8) return MathUtils.random(0.03f, 0.15f);
		return MathUtils.random(0.03f, 0.07f);
	}
	
	private static void setupTap(String tapName, int val, IGroup board) {
		var tap = board.FindActor(tapName);
		tap.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pull(val, board);
				return true;
			}
		});
	}
	
	private static void pull(int val, IGroup board) {
		var head = (IGroup)board.FindIActor("head");
		var leg = board.FindIActor("leg");
		
		//moving head
		head.iParam.XAdd("count", val);
		head.Run("pull");
		
		//add eff
		var head_ac = head.FindIActor(val < 0 ? "head1" : "head2");
		head_ac.Run("eff");
		
		int count_head = head.iParam.Get("count");
		int count_leg = leg.iParam.Get("count");

		//keep inside
		if(Math.abs(count_head - count_leg) >= 2) {
			leg.iParam.XPut("count", count_leg + val);
			leg.Run("pull");
		}
		
		//check win
		int abs = Math.abs(count_head);
		// The round ends at 5 steps either way. A negative count scores for player 1, a positive
		// one for player 2.
		if(abs >= 5) {
			// Disabling touch stops further taps, and clearing the board's actions below cancels
			// the bot's pending pull.
			board.GetActor().setTouchable(Touchable.disabled);
			board.GetIRoot().iParam.XAdd_RunEvent(count_head < 0 ? "score1" : "score2", 1);
			//stop action
			board.GetActor().clearActions();
			
			//highlight
			var line = board.FindIActor(count_head < 0 ? "line1" : "line2");
			line.Do("win");
			
			var game = (BaseScene) board.iParam.Get("game");
			game.recordResult(count_head < 0 ? 1 : 2);
		}
	}

	//==========
	
	private static void botRound(IGroup board) {
		// The next pull is scheduled before this one, so a winning pull's clearActions also
		// cancels it and ends the bot loop.
		scheduleBotPull(board);
		pull(1, board);
	}

	private static void checkEnd(IGroup root, IGroup board) {
		int score1 = root.iParam.Get("score1");
		int score2 = root.iParam.Get("score2");
		// The match goes to the first side with 5 round wins. Otherwise the board's "newRound"
		// action plays.
		if (score1 >= 5 || score2 >= 5) {
			root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
			var end = root.FindIActor("end");
			end.Run("show_end");
		}
		else board.RunAction("newRound");
	}
	
	private static void startBotGame(IGroup board) {
		if(!AppData.data.Get("game_mode").equals("bot")) return;
		
		// Disabling tap2 hands player 2's side to the bot.
		board.FindActor("tap2").setTouchable(Touchable.disabled);
		scheduleBotPull(board);
		
	}
}
