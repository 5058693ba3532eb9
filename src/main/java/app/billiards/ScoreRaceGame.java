/*
 * Runs a first-to-3 match over repeated board games. The root's endGame callback shows the end
 * screen with the leader as winner once either score reaches 3. Otherwise it runs the board's
 * start action again after one second.
 */
package app.billiards;

import JalneTor.IObject.IActor.IGroup;

import app.core.Callbacks;

public class ScoreRaceGame extends BaseScene{
    public ScoreRaceGame(IGroup scene) {
        super(scene);
        scene.iParam.SetRun1("endGame", (Callbacks.Callback<IGroup>) ScoreRaceGame::checkEndGame);
    }

    private static void checkEndGame(IGroup root) {
        int score1 = (int)root.iParam.Get("score1");
        int score2 = (int)root.iParam.Get("score2");

        if (score1 >= 3 || score2 >= 3) {
            // The comparison is strict, so equal scores give winID 2.
            root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
            root.FindIActor("end").Run("show_end");
        } else {
            root.Run(() -> startBoard(root), 1);
        }
    }

    private static void startBoard(IGroup root) {
        root.FindIActor("board").Do("start");
    }
}
