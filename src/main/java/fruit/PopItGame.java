/*
 * Pop-it (new_popit) for two players or against the bot. The bubbles stand in rows; a turn pops one
 * or more bubbles of one row and ends with the done button; whoever pops the last bubble loses the
 * round. The bot plays a winning turn where it finds one, else one bubble of the longest row.
 * Scene: root turnID, score1/score2, winID, child end (action show_end); board children
 * row1..rowN (groups of bubbles; each bubble has action pop, the code sets its touch hook), an
 * actor btDone (the code sets its touch hook), board action nextTurn; the code sets the board's
 * bot_fight hook.
 */
package fruit;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.billiards.BaseScene;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

public class PopItGame extends BaseScene {
    private final IGroup root;
    private final IGroup board;
    private final Array<IGroup> rows = new Array<>();
    private final ObjectSet<IActor> popped = new ObjectSet<>();
    /** The row popped from this turn; null until the turn's first pop. */
    private IGroup turnRow;

    public PopItGame(IGroup group) {
        super(group);
        root = group;
        board = group.FindIGroup("board");
        for (int i = 1; board.FindIActor("row" + i) != null; i++) {
            IGroup row = board.FindIGroup("row" + i);
            rows.add(row);
            row.ForIChild((IActor bubble) -> bubble.iParam.SetRun("touch", () -> pop(bubble)));
        }
        group.FindIActor("btDone").iParam.SetRun("touch", this::endTurn);
        board.iParam.SetRun("bot_fight", this::botMove);
    }

    private void pop(IActor bubble) {
        if (popped.contains(bubble) || turnRow != null && turnRow != bubble.GetIParent()) return;
        turnRow = bubble.GetIParent();
        popped.add(bubble);
        bubble.Run("pop");
        for (IGroup row : rows) {
            if (left(row) > 0) return;
        }
        // The current player popped the last bubble and loses the round.
        int winner = 2 - (int) root.iParam.Get("turnID", 0);
        popped.clear();
        turnRow = null;
        root.iParam.XPut("winID", winner);
        root.iParam.XAdd_RunEvent("score" + winner, 1);
        root.FindIActor("end").Run("show_end");
        recordResult(winner);
    }

    private void endTurn() {
        if (turnRow == null) return;
        turnRow = null;
        board.Run("nextTurn");
    }

    private int left(IGroup row) {
        int n = 0;
        for (IActor bubble : row.iMap.list) {
            if (!popped.contains(bubble)) n++;
        }
        return n;
    }

    private void botMove() {
        int[] counts = new int[rows.size];
        int pick = 0, take = 1;
        for (int i = 0; i < counts.length; i++) {
            counts[i] = left(rows.get(i));
            if (counts[i] > counts[pick]) pick = i;
        }
        for (int i = 0; i < counts.length; i++) {
            for (int k = 1; k <= counts[i]; k++) {
                counts[i] -= k;
                if (losing(counts)) {
                    pick = i;
                    take = k;
                }
                counts[i] += k;
            }
        }
        Array<IActor> bubbles = new Array<>();
        for (IActor bubble : rows.get(pick).iMap.list) {
            if (!popped.contains(bubble)) bubbles.add(bubble);
        }
        for (int j = 0; j < take; j++) {
            IActor bubble = bubbles.get(j);
            board.Run(() -> pop(bubble), 0.4f * (j + 1));
        }
        board.Run(this::endTurn, 0.4f * (take + 1));
    }

    /** Whether the player to move loses with best play: with no row above one bubble, when an odd number of rows hold one; else when the counts xor to 0. */
    private static boolean losing(int[] counts) {
        int xor = 0, ones = 0;
        boolean big = false;
        for (int n : counts) {
            xor ^= n;
            big |= n > 1;
            if (n == 1) ones++;
        }
        return big ? xor == 0 : ones % 2 == 1;
    }
}
