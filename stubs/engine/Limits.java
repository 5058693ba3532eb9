package engine;

/** Stand-in for the chess bot layer's search limits: a depth and a time budget from the start time. */
public final class Limits {
	private final int depth;
	private final long moveTime;
	private final long startTime = System.currentTimeMillis();

	/** @param moveTime milliseconds the search may take, 0 for no limit. */
	public Limits(int depth, long moveTime) {
		this.depth = depth;
		this.moveTime = moveTime;
	}

	public int getDepth() {
		return depth;
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean isTimeUp() {
		return moveTime > 0 && System.currentTimeMillis() - startTime >= moveTime;
	}
}
