/*
 * Registers an endGame callback on the root group that first forwards endGame to the board. It
 * then ends the match at 3 points or, after a delay of 1, starts the board's next round.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.Callbacks;

public class ScoreLimitRule extends BaseScene {
    public ScoreLimitRule(IGroup group) {
        super(group);
        group.iParam.SetRun1("endGame", (Callbacks.Consumer<IGroup>) (IGroup c)-> checkScoreLimit(c));
    }
    private static void checkScoreLimit(IGroup self) {

        self.FindIActor("board").Run("endGame");
        int s1 = self.iParam.Get("score1");
        int s2 = self.iParam.Get("score2");
        // A 3–1 score gives winID 1; equal scores of 3 or more would give 2.
        if (s1>= 3 || s2 >= 3) {
            // 仅更新胜利id 然后结束 不修改分数
            self.iParam.XPut("winID",s1 > s2 ? 1 : 2);
            IActor end = self.FindIActor("end");
            end.Run("show_end");
        } else {
            self.Run(()-> startNextRound(self),1);
        }

    }
    private static void startNextRound(IGroup self) {
        IActor board = self.FindIActor("board");
        board.Do("start");
    }
}
