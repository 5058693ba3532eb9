/*
 * Runs a whack-a-hole duel in which each hole's "id" names the player it scores for. A tap on a
 * hole, or the bot's pick, stuns the hole and adds a point to that player. The first player to
 * reach 30 ends the game: this clears the board's actions, disables touch and sets the root's
 * "end_game" flag, which both the tap listeners and the bot check. The scene is stored as the
 * root's "base_game" so the static helpers can reach roll and recordResult. In bot mode the bot
 * plays player 2, hitting touchable id-2 holes at intervals set by a roll.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.core.AppData;
import app.core.CollectionUtil;

public class WhackAHoleScene extends BaseScene {
	
	public WhackAHoleScene(IGroup root) {
		super(root);
		
		root.iParam.XPut("base_game", this);
		
		var board = root.FindIGroup("board");
		board.iParam.SetRun1("newRound", (IGroup p) -> onRoundStart(p));
		board.iParam.SetRun1("start", (IGroup p) -> onBoardStart(p));

		CollectionUtil.forRange(0, 11, i -> {
			addHoleListener(board, root, i);
		});
		
		board.DoAction("start");
	}
	
	private static void scheduleBotMove(IGroup board) {
		var base_game = (BaseScene) board.GetIRoot().iParam.Get("base_game");
		var rand = base_game.roll();
		var delay = botDelay(rand);
		board.Run(() -> botTurn(board), delay);
	}
	
	private static void hitHole(IActor hole) {
		var root = (IGroup) hole.GetIRoot();
		int playerID = hole.iParam.Get("id");
		hole.RunAction("stun");
		root.iParam.XAdd_RunEvent("score" + playerID, 1);
		int score = root.iParam.Get("score" + playerID);
		// The score is read back after XAdd_RunEvent, so it holds the new total, and the 30th
		// point ends the game.
		if(score >= 30) endGame(playerID, root);
	}
	
	private static void endGame(int playerID, IGroup root) {
		var board = root.FindActor("board");
		// Clearing actions cancels the bot's pending turn, and "end_game" then stops its
		// rescheduling and blocks further taps.
		board.clearActions();
		root.iParam.XPut("end_game", true);
		board.setTouchable(Touchable.disabled);
		root.iParam.XPut("winID", playerID);
		var end = root.FindIActor("end");
		end.Run("show_end");
		
		var baseGame = (BaseScene) root.iParam.Get("base_game");
		baseGame.recordResult(playerID);
	}
	
	//===ESSENTIALS===

	private static float botDelay(float rand) {
		// Higher rolls make the bot quicker: a roll of 0.2 waits 0.9–1.2 s, while a roll of 0.9
		// waits only 0.3–0.7 s.
		if(rand < 0.5) return MathUtils.random(0.9f, 1.2f);
		if(rand < 0.6) return MathUtils.random(0.8f, 1f);
		if(rand < 0.7) return MathUtils.random(0.7f, 0.9f);
		if(rand < 0.8) return MathUtils.random(0.5f, 0.8f);
		return MathUtils.random(0.3f, 0.7f);
	}
	
	private void addHoleListener(IGroup board, IGroup root, Integer i) {
		var hole = board.FindIActor("hole" + i);
		hole.GetActor().addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Taps after the game ends are refused with false, so they neither score nor
				// consume the touch.
				if(root.iParam.Get("end_game", false)) return false;
				tapHole(hole);
				return true;
			}
		});
	}

	static void tapHole(IActor hole) {
		hitHole(hole);
	}
	
	private static IActor findFreeHole(IGroup board) {
		// Scans hole0 to hole11 in order and returns the first touchable hole whose id is 2, the
		// bot's player. Returns null when no hole qualifies.
		for(int i = 0; i < 12; i++) {
			var hole = board.FindIActor("hole" + i);
			int id = hole.iParam.Get("id");
			if(hole.GetActor().isTouchable() && id == 2) return hole;
		}
		return null;
	}
	
	//=====[ESSENTIALS]
	
	private static void onRoundStart(IGroup boardGroup) {
		boardGroup.GetActor().setTouchable(Touchable.enabled);
		var root = (IGroup)boardGroup.GetIRoot();
		var countdown = root.FindIActor("countdown");
		countdown.Run("count");
	}

	private static void onBoardStart(IGroup boardGroup) {
		// The round starts in both modes; only bot mode goes on to schedule the first bot turn.
		boardGroup.Do("newRound");
		
		if(!AppData.data.Get("game_mode").equals("bot")) return;
		
		scheduleBotMove(boardGroup);
	}
	
	/**
	 * The bot keeps rescheduling even when no hole is free, and stops once the game has ended
	 * ("end_game").
	 */
	private static void botTurn(IGroup board) {
		var free = findFreeHole(board);
		if(free != null) WhackAHoleScene.hitHole(free);
		if(!board.GetIRoot().iParam.Get("end_game", false)) WhackAHoleScene.scheduleBotMove(board);
	}
}
