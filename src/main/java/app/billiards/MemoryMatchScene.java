/*
 * Runs a two-player memory game over 22 card actors on the "board" group. The constructor deals 11
 * random ids, two cards each, and wires each card's "push" and "check" hooks. Opening a card
 * records it in a short list of recent cards and fills the board's "card1" or "card2" slot; once
 * both are set the board stops taking touches, and the second card's "check" compares the ids. A
 * match scores for the player at turnID + 1 and removes both cards, while a miss turns them back
 * down and passes the turn. The bot replays a pair it has seen or opens two cards at random.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

public class MemoryMatchScene extends BaseScene {
	
	public MemoryMatchScene(IGroup root) {
		super(root);
		var board = root.FindIGroup("board");
		
		//prepare pairs
		var pairs = new Array<Integer>();
		var cardActors = new Array<IActor>();
		// Card actors must be named card1 through card22. The ids 1..22 go into pairs only to be
		// shuffled, and just the first 11 are handed out.
		for(int i = 1; i <= 22; i++) {
			pairs.add(i);
			
			var ac = board.FindIActor("card" + i);
			ac.iParam.SetRun1("push", (IActor c) -> onCardPush(c));
			ac.iParam.SetRun("check", () -> onCardCheck(ac, board));
			
			cardActors.add(ac);
		}
		cardActors.shuffle();
		pairs.shuffle();
		
		// Pairs card i with card 11 + i of the shuffled list, so each id lands on exactly two
		// cards. Example: with pairs[0] = 15, cardActors[0] and cardActors[11] both get id 15.
		for(int i = 0; i < 11; i++) {
			var ac1 = cardActors.get(i);
			ac1.iParam.XPut("id", pairs.get(i));
			var ac2 = cardActors.get(11 + i);
			ac2.iParam.XPut("id", pairs.get(i));
		}
		
		//cards still on the board
		board.iParam.XPut("cards", cardActors);
		
		//recently opened cards, used by the bot
		var savedCards = new Array<IActor>();
		board.iParam.XPut("save", savedCards);
		
		// These are the same arrays stored under "cards" and "save", so the removals made in
		// checkPair are seen by the bot.
		board.iParam.SetRun("bot_fight", () -> botFight(savedCards, cardActors));
	}
	
	private static void revealPair(IActor c1, IActor c2) {
		// The first card is selected after 0.2 s and the second after 0.6 s, so the first is open
		// before the second.
		c1.Run(() -> selectFirstCard(c1), .2f);
		c2.Run(() -> selectSecondCard(c2), .6f);
	}
	
	private static void checkPair(IActor card, IGroup board) {
		var c1 = (IActor) board.iParam.Get("card1");
		var c2 = (IActor) board.iParam.Get("card2");
		
		// Nothing is checked until two cards are open; c1 == card skips the check when it is
		// triggered by the first card.
		if(c1 == null || c2 == null) return;
		if(c1 == card) return;
		
		// Both slots are cleared before either branch, so the next pair starts empty even when the
		// game ends here.
		board.iParam.XPut("card1", null);
		board.iParam.XPut("card2", null);
		
		String func;
		
		var id1 = (int)c1.iParam.Get("id");
		var id2 = (int)c2.iParam.Get("id");
		if(id1 == id2) {
			var root = (IGroup) board.GetIRoot();
			var turn = root.iParam.Get("turnID", 0);
			var playerID = turn + 1;
			
			// playerID is 1 or 2, derived from the zero-based turnID, and selects the
			// "push1"/"push2" hook and the "score1"/"score2" event.
			c1.Do("push" + playerID);
			c2.Do("push" + playerID);
			root.iParam.XAdd_RunEvent("score" + playerID, 1);
			
			//remove card
			var cards = (Array<IActor>)board.iParam.Get("cards");
			var save = (Array<IActor>)board.iParam.Get("save");
			cards.removeValue(c1, true);
			cards.removeValue(c2, true);
			save.removeValue(c1, true);
			save.removeValue(c2, true);
			
			//check win
			if(cards.isEmpty()) {
				// Reached only once the last pair is gone. A tied score sets winID to 2, since
				// only score1 > score2 gives 1.
				var score1 = (int)root.iParam.Get("score1");
				var score2 = (int)root.iParam.Get("score2");
				root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
				var end = root.FindIActor("end");
				end.Run("show_end");
				return;
			}
			// After a match the board's "checkMode" hook runs instead of "nextTurn", so the turn
			// is not handed over here.
			func = "checkMode";
		}
		else {
			c1.DoAction("down");
			c2.DoAction("down");
			func = "nextTurn";
		}
		
		board.Run(func);
	}
	
	private static void onCardPush(IActor c) {
		//remember the card for the bot
		recordCard(c);
		
		//bring to front
		c.GetActor().toFront();
		var host = c.GetIParent();
		var c1 = (IActor) host.iParam.Get("card1");
		if(c1 == null) host.iParam.XPut("card1", c);
		else {
			host.iParam.XPut("card2", c);
			// Disabling touch after the second card stops a third card from being opened while the
			// pair waits for its check.
			host.GetActor().setTouchable(Touchable.disabled);
		}
	}
	
	private static void recordCard(IActor c) {
		var host = c.GetIParent();
		var save = (Array<IActor>)host.iParam.Get("save");
		boolean found = save.contains(c, true);
		if(found) return;
		
		// Keeps at most five cards, with the newest at index 0. With five saved, the oldest is
		// popped before the insert, and a card that is already saved keeps its place.
		if(save.size > 4) save.pop();
		save.insert(0, c);
	}
	
	//===[EFFECTS]===
	
	private static void selectFirstCard(IActor c1) {
		c1.Run("select");
	}
	private static void selectSecondCard(IActor c2) {
		c2.Run("select");
	}
	
	//===[ESSENTIALS]===
	
	private static void onCardCheck(IActor c, IGroup board) {
		checkPair(c, board);
	}

	private static void botFight(Array<IActor> save, Array<IActor> cards) {
		//reveal pair
		for(int i = 0; i < save.size - 1; i++) {
			for(int j = i + 1; j < save.size; j++) {
				int id1 = save.get(i).iParam.Get("id");
				int id2 = save.get(j).iParam.Get("id");
				if(id1 == id2) {
					revealPair(save.get(i), save.get(j));
					return;
				}
			}
		}
		
		// With no known pair, the remaining cards are shuffled in place and the first two are
		// opened. This may still be a match by chance.
		cards.shuffle();
		revealPair(cards.get(0), cards.get(1));
	}
}
