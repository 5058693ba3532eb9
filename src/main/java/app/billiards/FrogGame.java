/*
 * Runs a two-player frog match in which frogs hop between rotating leaves and score by touching
 * bugs. The constructor stores the scene in the root's "base_game" and registers the board's
 * "newRound" and "start" callbacks. It also wires each input area's touch to jumpFrog. jumpFrog
 * picks the slot the frog faces; the frog's "check" callback (landFrog) then takes over the target
 * leaf and bumps off any frog already on it. Contacts add to the root's "score1"/"score2", and 15
 * points triggers endGame, which sets "end_game" so later contacts are ignored. In bot mode, frog
 * 2 is driven by a self-rescheduling botHop chain.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

// 青蛙对弈
public class FrogGame extends BaseScene {

    /**
     * 创建青蛙对弈场景，绑定点击入口并把当前实例暴露给其他组件查询。
     */
    public FrogGame(IGroup root) {
        super(root);
        // Saved so static helpers can reach getWinRate and recordResult through the root.
        root.iParam.XPut("base_game", this);

        IGroup board = root.FindIGroup("board");
        // Each callback receives the board group, so the static handlers find frogs, inputs and
        // the root from it.
        board.iParam.SetRun1("newRound", (Callbacks.Run1<IGroup>) FrogGame::newRound);
        board.iParam.SetRun1("start", (Callbacks.Run1<IGroup>) FrogGame::startRound);

        // Each input actor's int "number" selects its frog, so input1/input2 must carry the
        // numbers of frog1/frog2.
        setupFrog(board.FindIActor("input1"));
        setupFrog(board.FindIActor("input2"));
    }

    /**
     * 准备本回合状态，恢复输入并开始倒计时。
     */
    private static void newRound(IGroup board) {
        // Touch is switched back on here because endGame disables it on the board.
        board.GetActor().setTouchable(Touchable.enabled);
        var root = (IGroup) board.GetIRoot();
        // The board's own "newRound" runs before the countdown starts.
        board.Run("newRound");
        root.FindIActor("countdown").Run("count");
    }

    /**
     * 倒计时结束后启动两只青蛙，并在机器人模式下由机器人控制第二只青蛙。
     */
    private static void startRound(IGroup board) {
        board.FindIActor("frog1").Run("start");
        board.FindIActor("frog2").Run("start");
        // Any mode other than "bot" leaves both frogs to touch input.
        if (!((String) AppData.instance.Get("game_mode")).equals("bot"))
            return;

        Actor input = board.FindActor("input2");
        // Frog 2's input area stops taking touches, so only the bot can make it jump.
        input.setTouchable(Touchable.disabled);
        scheduleBotHop(board);
    }

    /**
     * 绑定点击跳跃，并处理青蛙吃到虫子后的加分。
     */
    private static void setupFrog(IActor input) {
        int id = (int) input.iParam.Get("number");
        var eventArea = input.GetActor();
        eventArea.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                var board = input.GetIParent();
                jumpFrog(id, board);
                // Returning true claims the touch, so the jump fires on touch-down rather than on
                // release.
                return true;
            }
        });

        var board = input.GetIParent();
        var frog = board.FindIActor("frog" + id);
        // landFrog is registered as the frog's "check" callback.
        Callbacks.Run1<IActor> update = f -> landFrog(f);

        frog.iParam.SetRun1("check", update);
        var body = (IBody) frog.iComponents.Get("body");

        var root = (IGroup) board.GetIRoot();

        body.AddEvent(new IBodyListener() {
            private static void spawnBug(IGroup group) {
                group.Run("newBug");
            }

            @Override
            public void OnBeginContact(IBody other, Fixture fixture, Contact contact) {
                // Once endGame has set "end_game", later contacts change nothing.
                if ((boolean) root.iParam.Get("end_game", false))
                    return; // 避免重复碰撞

                // The touched body's actor must hold an int "score"; for example, frog 1 at 4
                // touching a bug worth 3 makes "score1" 7.
                int score = (int) other.GetIActor().iParam.Get("score");
                root.iParam.XAdd_RunEvent("score" + id, score);
                other.GetIActor().Run("destroy");

                // 3 秒后生成新的虫子
                board.Run(() -> spawnBug(board), 3);

                // The threshold is checked after the add, so the frog that reaches 15 wins; for
                // example, 13 plus 3 gives 16 and ends the game.
                if ((int) root.iParam.Get("score" + id) >= 15) {
                    endGame(id, root);
                }
            }
        });

    }

    /**
     * Difficulty is the scene's current win rate and is read again for each hop, so the bot's pace
     * follows the latest value.
     */
    private static void scheduleBotHop(final IGroup board) {
        var root = board.GetIRoot();
        var base_game = (BaseScene) root.iParam.Get("base_game");
        float difficult = base_game.getWinRate();
        board.Run(() -> botHop(board, difficult), botDelay(difficult));
    }

    private static void endGame(int winID, IGroup root) {
        // Clearing the board actor's pending actions comes first, before the end flag and winner
        // are set.
        root.FindActor("board").clearActions();
        root.iParam.XPut("end_game", true);
        root.FindActor("board").setTouchable(Touchable.disabled);
        root.iParam.XPut("winID", winID);
        root.FindIActor("end").Run("show_end");
        var base_game = (BaseScene) root.iParam.Get("base_game");
        base_game.recordResult(winID);
    }

    // ============================== 机器人 ==============================

    private static int hopCountFor(float difficulty) {
        if (difficulty < 0.5f)
            return 1;
        if (difficulty < 0.6f)
            return 3;
        if (difficulty < 0.7f)
            return 5;
        return 10;
    }

    /**
     * Sets the random delay between bot checks, shorter for higher difficulty; for example, 0.55
     * gives a value between 0.5 and 0.9.
     */
    private static float botDelay(float difficulty) {
        if (difficulty < 0.5f)
            return MathUtils.random(1f, 2f);
        if (difficulty < 0.6f)
            return MathUtils.random(0.5f, 0.9f);
        if (difficulty < 0.7f)
            return MathUtils.random(0.3f, 0.7f);
        return MathUtils.random(0.2f, 0.4f);
    }

    private static void jumpFrog(int which, IGroup board) {
        var frog = board.FindIActor("frog" + which);
        // A frog already in mid-jump ignores new jump requests.
        if ((boolean) frog.iParam.Get("jumping", false))
            return;

        // The current leaf is read before "leaf" is overwritten, so it is the leaf being left.
        var leaf = (IGroup) frog.iParam.Get("leaf");
        var slot = slotAt(frog);
        int index = (int) slot.iParam.Get("leaf", -1);
        String action;
        // A slot with no "leaf" index means a miss; the slot is kept on the frog for the
        // "jump_miss" action.
        if (index == -1) {
            frog.iParam.XPut("slot", slot);
            action = "jump_miss";
        }else{
            frog.iParam.XPut("leaf", board.FindIActor("leaf" + index));
            action = "jump";
        }

        frog.Run(action);
        // The leaf the frog leaves stops rotating and no longer holds the frog.
        leaf.RunAction("stop");
        leaf.iParam.XPut("frog", null);
    }

    /**
     * Maps the frog's rotation to one of eight 45° slots on its leaf, "i0" to "i7", after turning
     * the angle 180° and adding 22.5° so that each slot is centred on a multiple of 45°. For
     * example, rotation 100 gives 122.5 - 180 = -57.5, then 302.5 after wrapping, and 302.5 / 45 =
     * 6.7, so slot "i6".
     */
    private static IActor slotAt(IActor frog) {
        var leaf = (IGroup) frog.iParam.Get("leaf");
        float curr_deg = frog.GetActor().getRotation() + 22.5f;
        float toward_deg = curr_deg - 180;
        // Java's % keeps the sign of the dividend, so negative angles still need the wrap below.
        toward_deg %= 360; // 範圍 -360～360
        if (toward_deg < 0)
            toward_deg += 360; // 範圍 0～360
        return leaf.FindIActor("i" + (int) (toward_deg / 45f));
    }

    private static void botHop(IGroup board, float difficulty) {
        var frog2 = board.FindIActor("frog2");
        // While frog 2 is mid-jump, the check is skipped and does not count toward the hop limit.
        if ((boolean) frog2.iParam.Get("jumping", false)) {
            scheduleBotHop(board);
            return;
        }

        // The count is read before it is incremented. With a limit of 5, the sixth check without a
        // leaf ahead forces a jump.
        int check = (int) board.iParam.Get("bot_check", 0);
        board.iParam.XPut("bot_check", check + 1);

        var slot = slotAt(frog2);
        int leaf = (int) slot.iParam.Get("leaf", -1);
        // 前方有叶子，或已等待足够次数时起跳
        if (leaf >= 0 || check >= hopCountFor(difficulty)) {
            board.iParam.XPut("bot_check", 0);
            jumpFrog(2, board);
        }
        // Rescheduling happens after every check, so the bot keeps running for as long as the
        // board runs its scheduled tasks.
        scheduleBotHop(board);
    }

    private static void landFrog(IActor frog) {
        var board = frog.GetIParent();
        var leaf = (IActor) frog.iParam.Get("leaf");
        // The leaf may already hold a frog; that frog is forced to jump away by its own "number".
        var before = (IActor) leaf.iParam.Get("frog");
        if (before != null) {
            int before_id = (int) before.iParam.Get("number");
            jumpFrog(before_id, board);
        }

        // This must come after the forced jump, because jumpFrog clears the leaf's "frog" and
        // would otherwise drop the frog that just landed.
        leaf.iParam.XPut("frog", frog);
        // The frog's "dir" is handed to the leaf through an event put before "rotate" starts.
        leaf.iParam.XPut_RunEvent("dir", frog.iParam.Get("dir"));
        leaf.DoAction("rotate");
    }

}
