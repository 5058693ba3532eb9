/*
 * Drives a tic-tac-toe board through a ComputerPlayer. A cell touch records the move for the
 * current turn and looks for a winning line. After 0.4 seconds it passes the turn, resets on a
 * draw, or draws the line and shows the end screen. The bot_fight callback asks the evaluator for
 * a move and selects that tik cell after a delay.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import game.board.ComputerPlayer;

public class TicTacToeGame extends BaseScene {

    private final ComputerPlayer game = new ComputerPlayer();

    public TicTacToeGame(IGroup group) {
        super(group);

        group = group.FindIGroup("board");
        group.FindITable("table").ForIChild(this::bindCell);

        // The cells are numbered 1 to 9 row by row, and the eight strings are the three rows,
        // three columns and two diagonals.
        game.load(Array.with(new String[]{"1,2,3", "4,5,6", "7,8,9", "1,4,7", "2,5,8", "3,6,9", "1,5,9", "3,5,7"}));
        game.evaluator.setDepth(3);
        // The stored win rate becomes threshold here and is refreshed after every finished game.
        game.threshold = getWinRate();
        IGroup finalGroup = group;
        group.iParam.SetRun("bot_fight", () -> this.botMove(finalGroup));
    }

    private void bindCell(final IGroup cell) {
        final int number = (int) cell.iParam.Get("number");
        final IGroup root = (IGroup) cell.GetIRoot();
        final IGroup board = (IGroup) root.FindIActor("board");
        cell.iParam.SetRun("touch", () -> this.playMove(board, root, number, cell));
    }

    private void playMove(IGroup board, IGroup root, int number, IGroup cell) {
        board.GetActor().setTouchable(Touchable.disabled);
        // A missing turnID counts as 0, so turn is 1 or 2. The same value is used as the player
        // number for scoring and recordResult.
        int turn = (int) root.iParam.Get("turnID", 0) + 1;
        game.evaluator.record(turn, null, "" + number);
        Array<String> lines = game.evaluator.getWinningLine(turn);
        cell.Run(() -> this.finishTurn(lines, board, root, turn), 0.4f);
    }

    private void finishTurn(Array<String> lines, IGroup board, IGroup root, int turn) {
        if (lines == null) {
            // No winning line and no free cells means a draw: the evaluator and board reset, and
            // recordResult(0) records nothing.
            if (!this.game.evaluator.getAvailable().isEmpty()) {
                board.Run("nextTurn");
                return;
            } else {
                this.game.evaluator.reset();
                board.DoAction("reset");
                recordResult(0);
            }
        } else {
            Array<IActor> list = new Array<>();
            // Each winning cell number maps to a tikN actor, and the collected list lets init_line
            // draw through them.
            for (String s : lines) {
                list.add(board.FindIActor("tik" + s));
            }
            board.iParam.XPut("list", list);
            board.iParam.Run("init_line");
            board.Run("show_lines");
            this.game.evaluator.reset();
            root.iParam.XPut("winID", turn);
            root.iParam.XAdd_RunEvent("score" + turn, 1);
            root.FindIActor("end").Run("show_end");
            recordResult(turn);
        }
        game.threshold = getWinRate();
    }

    private static void selectTile(IActor tile) {
        tile.Run("select");
    }

    private void botMove(IGroup board) {
        final int turnID = (int) board.GetIRoot().iParam.Get("turnID", 0) + 1;
        final IActor bot = board.FindIActor("tik" + this.game.evaluator.getMove(turnID));
        board.Run(() -> selectTile(bot), 0.4f);
    }
}
