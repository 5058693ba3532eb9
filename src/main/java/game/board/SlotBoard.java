/*
 * Scores and picks moves on a board of named slots grouped into lines. Pieces and slots point at
 * each other through their slot and piece params, and the root's params map each key to its slot
 * actor. A player's score adds 10 to the power of (own pieces minus one) for each group no
 * opponent blocks. bestPlacement tries each piece on each free slot, undoes each trial, and keeps
 * a random best one.
 */
package game.board;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class SlotBoard {
	protected boolean uniqueMove;
	protected boolean noMove;
	public final Array<String> keys = new Array<>();
	public final Array<Array<String>> groups = new Array<>();
	public final ObjectMap<String, Array<String>> keyGroups = new ObjectMap<>();

	private final IGroup root;

	public SlotBoard(IGroup root) {
		this.root = root;
	}

	/**
	 * Each piece must sit on a slot. It is lifted off, the player's score for the board without it
	 * is stored as its score, and it is put back; the pieces are then sorted by that score and the
	 * first is returned.
	 */
	public IActor assign(int id, Array<IActor> pieces) {
		for (IActor actor : pieces) {
			IActor slot = (IActor) actor.iParam.Get("slot");
			actor.iParam.XPut("slot", null);
			slot.iParam.XPut("piece", null);
			actor.iParam.XPut("score", scoreFor(id));
			actor.iParam.XPut("slot", slot);
			slot.iParam.XPut("piece", actor);
		}
		pieces.sort((a, b) -> compareByScore(a, b));
		return pieces.first();
	}

	/**
	 * isFree ignores the piece, so this is true when the board has no empty slot or the player has
	 * no pieces.
	 */
	public boolean noMoves(int id) {
		for (IActor piece : piecesOf(id))
			if (!freeSlotsFor(piece).isEmpty()) return false;
		return true;
	}

	public boolean isFree(IActor piece, IActor slot) {
		return slot.iParam.Get("piece") == null;
	}

	protected boolean allows(IActor piece, IActor slot) {
		return isFree(piece, slot);
	}

	/**
	 * In this class allows only checks that the slot is empty, so a slot held by the opponent
	 * never counts as takeable and validSlots returns null for its group; overrides of allows
	 * change that.
	 */
	protected boolean canOccupy(int id, IActor slot) {
		for (IActor piece : piecesOf(id))
			if (allows(piece, slot)) return true;
		return false;
	}

	protected Array<IActor> piecesOf(int id) {
		return (Array<IActor>) root.FindIGroup("pieces" + id).iParam.Get("list");
	}

	protected IActor actorNamed(String name) {
		return (IActor) root.iParam.Get(name);
	}

	public Array<IActor> actorsNamed(Array<String> names) {
		Array<IActor> result = new Array<>();
		for (String name : names)
			result.add(actorNamed(name));
		return result;
	}

	// LudoSlotController calls actorsNamed and assign under these names.
	public Array<IActor> slotsOf(Array<String> names) {
		return actorsNamed(names);
	}

	public IActor pickPiece(int id, Array<IActor> pieces) {
		return assign(id, pieces);
	}

	public Array<String> freeSlotsFor(IActor piece) {
		Array<String> result = new Array<>();
		for (String key : keys)
			if (isFree(piece, actorNamed(key))) result.add(key);
		return result;
	}

	protected boolean ownedBy(int id, Array<String> group) {
		for (String key : group) {
			IActor slot = actorNamed(key);
			IActor occupant = (IActor) slot.iParam.Get("piece");
			if (occupant == null) return false;
			if ((int) occupant.iParam.Get("playerID") != id) return false;
		}
		return true;
	}

	public Array<IActor> winningGroup(int id) {
		for (Array<String> group : groups)
			if (ownedBy(id, group)) return actorsNamed(group);
		return null;
	}

	protected boolean sameKey(IActor a, IActor b) {
		String keyA = (String) a.iParam.Get("key");
		String keyB = (String) b.iParam.Get("key");
		return keyGroups.get(keyA).contains(keyB, false);
	}

	// slots of the group still to be taken by the player; null when the group is lost
	protected Array<IActor> validSlots(int id, Array<String> slots) {
		Array<IActor> result = new Array<>();
		for (String key : slots) {
			IActor slot = actorNamed(key);
			IActor occupant = (IActor) slot.iParam.Get("piece");
			if (occupant != null) {
				if ((int) occupant.iParam.Get("playerID") == id) continue;
				if (!canOccupy(id, slot)) return null;
			}
			result.add(slot);
		}
		return result;
	}

	/**
	 * Example: a three-slot group with two of the player's pieces and one empty slot has one valid
	 * slot, which sets uniqueMove, and 3 - 1 = 2 occupied gives 10. A group the player already
	 * fills sets noMove and scores 100.
	 */
	protected int scoreMove(int id, Array<String> moveGroup) {
		Array<IActor> validSlots = validSlots(id, moveGroup);
		if (validSlots == null) return 0;
		final int validSize = validSlots.size;
		if (validSize == 1) uniqueMove = true;
		if (validSize == 0) noMove = true;
		int occupiedCount = moveGroup.size - validSize;
		return scoreForCount(occupiedCount);
	}

	protected int scoreForCount(int count) {
		return count == 0 ? 0 : (int) Math.pow(10, count - 1);
	}

	public void place(IActor piece, IActor slot) {
		IActor previousSlot = (IActor) piece.iParam.Get("slot");
		if (previousSlot != null) previousSlot.iParam.XPut("piece", null);
		slot.iParam.XPut("piece", piece);
		piece.iParam.XPut("slot", slot);
		// lastSlotID records the key of the slot placed on most recently; Placement.evaluate saves
		// and restores it.
		root.iParam.XPut("lastSlotID", slot.iParam.Get("key"));
	}

	public Placement bestPlacement(int id) {
		Array<Placement> placements = new Array<>();
		for (IActor piece : piecesOf(id))
			for (String slotKey : freeSlotsFor(piece)) {
				Placement placement = new Placement(piece, actorNamed(slotKey));
				placement.evaluate(this);
				placements.add(placement);
			}
		return pickBest(placements);
	}

	private Placement pickBest(Array<Placement> placements) {
		placements.sort((a, b) -> compareMoves(a, b));
		Array<Placement> best = new Array<>();
		for (Placement placement : placements)
			if (placement.sameScore(placements.get(0))) best.add(placement);
		// Placements sort by higher score, then by lower tiebreak; one of those tied with the
		// first is picked at random, and an empty list gives null.
		return best.size > 0 ? best.random() : null;
	}

	private static int compareMoves(Placement a, Placement b) {
		if (a.score < b.score) return 1;
		if (a.score > b.score) return -1;
		return Float.compare(a.tiebreak, b.tiebreak);
	}

	private int opponentOf(int id) {
		return id == 1 ? 2 : 1;
	}

	private float scoreFor(int value) {
		float total = 0;
		for (Array<String> group : groups) total += scoreMove(value, group);
		return total;
	}

	private static int compareByScore(IActor a, IActor b) {
		return IActor.Comparator(a, b, "score");
	}

	public static class Placement {
		public IActor piece;
		public IActor slot;
		public float score;
		public float tiebreak;

		public Placement(IActor piece, IActor slot) {
			this.slot = slot;
			this.piece = piece;
		}

		// tries the move on the board, scores it, then restores the previous state
		private void evaluate(SlotBoard board) {
			IActor oldSlot = (IActor) piece.iParam.Get("slot");
			IActor displaced = (IActor) slot.iParam.Get("piece");
			Object lastSlotID = board.root.iParam.Get("lastSlotID");
			board.place(piece, slot);
			int id = (int) piece.iParam.Get("playerID");
			// noMove is cleared first so that only this player's groups can set it; a completed
			// group keeps the score and sets tiebreak to 0.
			board.noMove = false;
			score = board.scoreFor(id);
			if (board.noMove) {
				tiebreak = 0;
			} else {
				// Otherwise the opponent's total becomes the tiebreak, and if the opponent has a
				// group with exactly one slot left to fill, this move's score drops to 0.
				board.uniqueMove = false;
				float opponentScore = board.scoreFor(board.opponentOf(id));
				tiebreak = opponentScore;
				if (board.uniqueMove) score = 0;
			}
			// Undoes the move in reverse order: the slot gets back its former occupant, the piece
			// gets its old slot, and the old slot gets back the piece that place had cleared.
			slot.iParam.XPut("piece", displaced);
			piece.iParam.XPut("slot", oldSlot);
			if (oldSlot != null) oldSlot.iParam.XPut("piece", piece);
			board.root.iParam.XPut("lastSlotID", lastSlotID);
		}

		private boolean sameScore(Placement other) {
			return score == other.score && tiebreak == other.tiebreak;
		}
	}
}
