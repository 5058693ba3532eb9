/*
 * Picks moves for a two-player line game over named keys. load turns comma-separated lines into
 * key groups, and an Evaluator tracks which player owns each key, with 0 meaning unused. To choose
 * a move, the Evaluator tries each pool key on its own copy, scores the groups for both players,
 * and sorts the candidates; choose then takes one, and threshold sets how often it takes the top
 * one.
 */
package game.board;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;

public class ComputerPlayer {
	public final Array<Array<String>> wordGroups = new Array<>();

	public final ObjectSet<String> words = new ObjectSet<>();

	private final ObjectMap<String, Array<String>> groupsByKey = new ObjectMap<>();
	public final Evaluator evaluator = new Evaluator();
	public float threshold = 0;

	public class Evaluator {
		private final ObjectMap<String, Integer> owners = new ObjectMap<>();
		private final Array<String> firstPlayerKeys = new Array<>();
		private final Array<String> secondPlayerKeys = new Array<>();
		private int depth = 3;

		public Evaluator() {
		}

		public Evaluator(Evaluator other) {
			this.depth = other.depth;
			this.firstPlayerKeys.addAll(other.firstPlayerKeys);
			this.secondPlayerKeys.addAll(other.secondPlayerKeys);
			this.owners.putAll(other.owners);
		}

		private Array<String> listFor(int value) {
			// Value 1 maps to firstPlayerKeys and every other value maps to secondPlayerKeys.
			return value == 1 ? firstPlayerKeys : secondPlayerKeys;
		}

		public Array<String> unusedKeys() {
			Array<String> result = new Array<>();
			for (String key : owners.keys())
				if (owners.get(key) == 0) result.add(key);
			return result;
		}

		public int ownerOf(String key) {
			// Unboxes the stored Integer, so a key that clear or reset has not entered throws
			// instead of returning 0.
			return owners.get(key);
		}

		/**
		 * Marks to as value's key and, when from is not null, frees from and removes it from
		 * value's list.
		 */
		public void record(int value, String from, String to) {
			if (from != null) {
				owners.put(from, 0);
				listFor(value).removeValue(from, false);
			}
			owners.put(to, value);
			listFor(value).add(to);
		}

		private int opponentOf(int value) {
			return value == 1 ? 2 : 1;
		}

		private float sumScores(int value, float bias, String pivotKey) {
			float total = bias;
			for (Array<String> group : wordGroups)
				total += countRun(value, group, bias, pivotKey);
			return total;
		}

		// a group scores only when all its marked keys belong to the same value
		private int countRun(int value, Array<String> group, float bias, String pivotKey) {
			int runLength = 0;
			for (String key : group) {
				if (owners.get(key) == 0) continue;
				if (owners.get(key) != value) return 0;
				runLength++;
			}
			// Runs of at least depth keys count only in groups that contain the pivot. Example
			// with depth 3 and bias 0: two own keys and one free key give 10^1 = 10, and three own
			// keys in a group holding the pivot give 100.
			if (runLength >= depth && !group.contains(pivotKey, false)) return 0;
			return runLength == 0 ? 0 : (int) Math.pow(10, runLength - 1 + bias);
		}

		public Array<String> findGroup(int value) {
			for (Array<String> group : wordGroups)
				if (listFor(value).containsAll(group, false)) return group;
			return null;
		}

		/**
		 * Unlike reset(), also empties the firstPlayerKeys and secondPlayerKeys lists.
		 */
		public void clear() {
			for (String key : words)
				owners.put(key, 0);
			firstPlayerKeys.clear();
			secondPlayerKeys.clear();
		}

		public void reset(int newDepth) {
			depth = newDepth;
			for (String key : words)
				owners.put(key, 0);
		}

		public String bestWord(int value) {
			return bestWordFrom(value, unusedKeys());
		}

		public String bestWordFrom(int value, Array<String> pool) {
			Array<Candidate> candidates = buildCandidates(value, pool);
			return choose(candidates).to;
		}

		private Array<Candidate> buildCandidates(int value, Array<String> pool) {
			Array<Candidate> candidates = new Array<>();
			for (String word : pool) {
				// Each candidate scores on a copy of this Evaluator, so its trial record leaves
				// the real owners and lists unchanged.
				Candidate candidate = new Candidate(value, null, word, new Evaluator(this));
				candidate.evaluate();
				candidates.add(candidate);
			}
			candidates.sort((a, b) -> compareCandidates(a, b));
			return candidates;
		}

		/**
		 * Higher primaryScore sorts first; on a tie, the lower secondaryScore (the opponent's
		 * total) comes first.
		 */
		private static int compareCandidates(Candidate a, Candidate b) {
			if (a.primaryScore < b.primaryScore) return 1;
			if (a.primaryScore > b.primaryScore) return -1;
			return Float.compare(a.secondaryScore, b.secondaryScore);
		}

		// The games call the members above under these names as well.
		public void setDepth(int newDepth) { reset(newDepth); }
		public void setLineLength(int newDepth) { reset(newDepth); }
		public Array<String> getWinningLine(int value) { return findGroup(value); }
		public Array<String> findWinningLine(int value) { return findGroup(value); }
		public Array<String> getAvailable() { return unusedKeys(); }
		public Array<String> getFreeCells() { return unusedKeys(); }
		public void reset() { clear(); }
		public String getMove(int value) { return bestWord(value); }
		public String chooseMove(int value, Array<String> pool) { return bestWordFrom(value, pool); }
		public int getOwner(String key) { return ownerOf(key); }
		public void placeMove(int value, String from, String to) { record(value, from, to); }
	}

	public static class Candidate {
		public int value;
		public String from;
		public String to;
		public float primaryScore;
		public float secondaryScore;
		private final Evaluator owner;

		public Candidate(int value, String from, String to, Evaluator owner) {
			this.value = value;
			this.from = from;
			this.to = to;
			this.owner = owner;
		}

		/**
		 * primaryScore is value's total after the trial move and secondaryScore is the opponent's,
		 * both with the moved-to key as pivot. With depth 3, a primary below 100 drops to 0 once
		 * the opponent reaches 10.
		 */
		public void evaluate() {
			owner.record(value, from, to);
			this.primaryScore = owner.sumScores(value, 0, to);
			this.secondaryScore = owner.sumScores(owner.opponentOf(value), 0, to);
			// drop the own score when the opponent is close to completing a group
			if (this.primaryScore < (int) Math.pow(10, owner.depth - 1) && this.secondaryScore >= (int) Math.pow(10,
				owner.depth - 2)) this.primaryScore = 0;
		}

		public boolean sameScore(Candidate other) {
			return primaryScore == other.primaryScore && secondaryScore == other.secondaryScore;
		}
	}

	// the higher the threshold, the stronger the choice
	private Candidate choose(Array<Candidate> candidates) {
		System.out.println(threshold);
		// Above 0.5, picks at random among the candidates tied with the best on both scores; from
		// 0.3 to 0.5, takes the first or second candidate; below 0.3, takes any candidate.
		if (threshold > 0.5f) {
			Array<Candidate> pool = new Array<>();
			for (Candidate candidate : candidates)
				if (candidate.sameScore(candidates.get(0))) pool.add(candidate);
			return pool.random();
		} else if (threshold >= 0.3f) {
			int index = MathUtils.random(0, Math.min(1, candidates.size - 1));
			return candidates.get(index);
		} else return candidates.random();
	}

	public void load(Array<String> source) {
		for (String line : source) {
			// Each line is split twice: one array becomes the group, and the other's keys join the
			// words set, which keeps a key shared by several groups only once. Example: "a,b,c"
			// adds the group [a, b, c] and the keys a, b and c.
			Array<String> wordGroup = Array.with(line.split(","));
			wordGroups.add(Array.with(line.split(",")));
			words.addAll(wordGroup);
		}
	}
}
