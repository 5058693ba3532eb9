/*
 * Runs a seven-column, six-row drop game where four in a row wins. Cells are the mask table's
 * children in index order, index y*7+x with row 5 at the bottom, and the evaluator knows each cell
 * by that index as a string. The constructor lists every four-cell window and loads the list into
 * the computer player. A touch picks the nearest bottom cell, and a release or the bot_fight hook
 * drops the pending ball into the lowest free cell of that column. dropBall records the move and
 * looks for a line, then finishTurn runs after a delay of 1 to show the win, continue play or
 * record a draw.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.GridPoint2;

import game.board.ComputerPlayer;

public class BallBoard extends BaseScene {

    /**
     * Holds the line list and the evaluator, which stores cell owners, picks bot moves and finds
     * winning lines.
     */
    private final ComputerPlayer grid = new ComputerPlayer();

    private final IGroup     boardGroup;
    /**
     * Always a bottom-row cell (child 35 to 41). It is set on touch down and drag, and touchUp
     * climbs from it.
     */
    private       Actor selectedSlot;
    /**
     * Its children are used as cells 0 to 41, so a child's z-index doubles as its cell index when
     * a slot is turned back into an id.
     */
    private final Table slotMask;

    public BallBoard(IGroup group) {
        super(group);
        boardGroup = group.FindIGroup("board");

        Actor       glow  = boardGroup.FindActor("glow");
        this.slotMask = (Table) boardGroup.FindActor("mask");

        boardGroup.FindActor("table").addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer starts a drag. Returning true claims the touch, so
                // touchDragged and touchUp reach this listener.
                if (pointer != 0) return false;

                glow.setVisible(true);
                selectedSlot = findNearestSlot(x);
                glow.setX(selectedSlot.getX());
                IActor newBall = (IActor) boardGroup.iParam.Get("newBall");
                newBall.GetActor().setX(selectedSlot.getX(Align.center), Align.center);

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {

                selectedSlot = findNearestSlot(x);
                glow.setX(selectedSlot.getX());
                IActor newBall = (IActor) boardGroup.iParam.Get("newBall");
                newBall.GetActor().setX(selectedSlot.getX(Align.center), Align.center);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                glow.setVisible(false);
                IActor newBall = (IActor) boardGroup.iParam.Get("newBall");

                Actor to = findLowestFreeSlot(selectedSlot);
                // A full column gives null and the release does nothing; the glow is already
                // hidden.
                if (to == null) return;
                dropBall(to, newBall);

            }
        });

        // 1) 生成四种查找行的条件
        Array<String> lineList = new Array<>();
        // 横向扫描 6 行、每行从第一列开始
        for (int r = 0; r < 6; ++r)
            lineList.addAll(collectLines(new GridPoint2(0, r), new GridPoint2(1, 0)));
        // 纵向扫描 7 列、每列从最顶端开始
        for (int c = 0; c < 7; ++c)
            lineList.addAll(collectLines(new GridPoint2(c, 0), new GridPoint2(0, 1)));
        // 从左下到右上扫描 6 行、每行从最左列开始
        for (int r = 0; r < 6; ++r)
            lineList.addAll(collectLines(new GridPoint2(0, r), new GridPoint2(1, -1)));
        // 也是从左下到右上 但从底边开始
        for (int c = 1; c < 7; ++c)
            lineList.addAll(collectLines(new GridPoint2(c, 5), new GridPoint2(1, -1)));
        // 从左上到右下扫描 6 行、每行从最左列开始
        for (int r = 0; r < 6; ++r)
            lineList.addAll(collectLines(new GridPoint2(0, r), new GridPoint2(1, 1)));
        // 也是从左上到右下 但从顶边开始
        for (int c = 1; c < 7; ++c)
            lineList.addAll(collectLines(new GridPoint2(c, 0), new GridPoint2(1, 1)));

        // The list now holds every four-cell window: 4 horizontal ones per row (x 0 to 3), 3
        // vertical ones per column (y 0 to 2), and both diagonal directions. The diagonal second
        // passes start at column 1 because the diagonal through the corner cell was already walked
        // from the left edge.
        grid.load(lineList);
        grid.evaluator.setLineLength(4);
        grid.threshold = getWinRate();

        // Lets the computer's move be triggered by name through the board's params.
        boardGroup.iParam.SetRun("bot_fight", ()->playBotTurn());
    }
    /**
     * Offers the evaluator the lowest free cell of each non-full column, for example "38" for
     * column 3 on an empty board. It parses the returned string back into a child index.
     */
    private Actor findTargetSlot(int player) {
        Array<String> available = new Array<>();
        for (int i = 0; i < 7; ++i) {
            Actor slot = getSlot(i);
            if (slot == null) continue;
            available.add((slot.getZIndex()) + "");
        }
        int index = Integer.parseInt(grid.evaluator.chooseMove(player, available));

        return slotMask.getChild(index);
    }
    private Actor getSlot(int column) {
        // Starts at the bottom row (column + 35) and climbs; null means the column is full.
        return findLowestFreeSlot(slotMask.getChild(column + 7 * 5));
    }

    // 找到整个column最底下的空位
    private Actor findLowestFreeSlot(Actor fromCell) {
        int idx = fromCell.getZIndex();
        // An owner value of 0 counts as an empty cell.
        int cnt =grid.evaluator.getOwner(idx+ "");

        if (cnt == 0) {
            return fromCell;
        }

        // Steps one row up: idx 38 (row 5, column 3) gives 31. From row 0, for example idx 3, it
        // gives -4, so a full column returns null.
        int above = (idx / 7 - 1) * 7 + idx % 7;
        if (above < 0) return null;
        return findLowestFreeSlot(slotMask.getChild(above));
    }

    private int toIndex(GridPoint2 c) {
        return c.y * 7 + c.x;
    }

    /**
     * Gives ids like "35,36,37,38" for start (0,5) and direction (1,0), or null when any of the
     * three further cells is off the board. The start is copied, so the caller's point is left
     * unchanged.
     */
    private String buildLine(GridPoint2 start, GridPoint2 dir) {
        GridPoint2 now = new GridPoint2(start);
        String id = "" + toIndex(now);
        for (int t = 0; t < 3; ++t) {
            now.add(dir);
            if (!isInBounds(now)) return null;
            id += "," + toIndex(now);
        }
        return id;
    }

    /**
     * Moves start itself along dir and tries a window at each cell until it leaves the board;
     * windows that overrun are skipped.
     */
    private Array<String> collectLines(GridPoint2 start, GridPoint2 dir) {
        Array<String> lines = new Array<>();
        while (isInBounds(start)) {
            String id = buildLine(start, dir);
            if (id != null) lines.add(id);
            start.add(dir);
        }
        return lines;
    }

    private Actor findNearestSlot(float mouseX) {
        // Compares the touch x with each bottom cell's horizontal centre; because the test is
        // strict <, a tie keeps the leftmost. For example, x 100 against centres 40, 90 and 140
        // picks 90.
        Actor nearest = slotMask.getChild(7*5);
        float minDis = Math.abs(mouseX - nearest.getX(Align.center));
        for (int i = 1; i < 7; ++i) {
            Actor test = slotMask.getChild(i + 7 * 5);
            float d = Math.abs(mouseX - test.getX(Align.center));
            if (d < minDis) {
                minDis = d;
                nearest = test;
            }
        }
        return nearest;
    }

    private void dropBall(Actor slot, IActor ball) {

        ball.iParam.XPut("slot", IActor.GetIActor(slot));
        ball.GetActor().setX(slot.getX(Align.center), Align.center);
        ball.Do("drop");

        // Once a drop starts, the board stops taking touches.
        boardGroup.GetActor().setTouchable(Touchable.disabled);

        // turnID defaults to 0, which gives player 1.
        int player = boardGroup.GetIRoot().iParam.Get("turnID", 0) + 1;

        // The move is recorded before the win check, so the new ball counts toward any line found.
        grid.evaluator.placeMove(player, null,slot.getZIndex() + "");

        Array<String> result = grid.evaluator.findWinningLine(player);

        ball.Run(()->finishTurn(result,player), 1f);
    }
    private void showLines(Array<String> result) {
        Array list = new Array<>();
        for (String id : result) {
            list.add(IActor.GetIActor(slotMask.getChild(Integer.parseInt(id))));
        }
        boardGroup.iParam.XPut("list", list);
        boardGroup.iParam.Run("init_line");
        boardGroup.Run("show_lines");
    }
    private boolean isInBounds(GridPoint2 c) {
        return c.x >= 0 && c.x < 7 && c.y >= 0 && c.y < 6;
    }
    private void finishTurn(Array<String> line, int player) {
        // With no line, play continues while free cells remain; a full board is a draw, recorded
        // as 0.
        if (line == null) {
            if (!grid.evaluator.getFreeCells().isEmpty()) {
                boardGroup.Run("nextTurn");
                return;
            }

            grid.evaluator.reset();
            boardGroup.DoAction("reset");
            recordResult(0);

            grid.threshold = getWinRate();
            return;
        }
        showLines(line);
        // The evaluator is cleared right after showLines has turned the winning ids into actors.
        grid.evaluator.reset();

        IGroup root     = (IGroup) boardGroup.GetIRoot();
        root.iParam.XPut("winID", player);
        root.iParam.XAdd_RunEvent("score" + player, 1);

        root.FindIActor("end").Run("show_end");

        recordResult(player);

        // Refreshed after every result, as in the draw branch, so the next game uses the current
        // win rate.
        grid.threshold = getWinRate();
    }

    private void playBotTurn() {
        // Plays for the player whose turn it is, turnID+1, as dropBall also computes.
        int player = boardGroup.GetIRoot().iParam.Get("turnID", 0) + 1;

        Actor target = findTargetSlot(player);

        IActor newBall = (IActor) boardGroup.iParam.Get("newBall");
        dropBall(target, newBall);
    }


}
