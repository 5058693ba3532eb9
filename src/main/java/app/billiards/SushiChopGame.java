/*
 * Runs a two-player sushi-chopping round on a rotating table. Each round, startNewRound copies the
 * table's actors into the board's list, starts the countdown, opens input and spins the table. A
 * tap calls tryChop, which starts the player's chop action unless one is already running. The
 * player's check callback, resolveChop, tests chop1's circle against the sushi and either scores
 * and removes the hit sushi or plays miss effects. In bot mode player 2 is driven by a polling
 * loop whose speed and patience come from the scene's win rate.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Circle;

import app.core.AppData;
import app.core.AudioManager;
import app.core.Callbacks;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

public class SushiChopGame extends BaseScene {

    public SushiChopGame(IGroup group) {
        super(group);
        // Stored so scheduleBotTurn can reach this scene's getWinRate through the root params.
        group.iParam.XPut("base_game",this);

        IGroup  board = group.FindIGroup("board");
        board.iParam.SetRun1("newRound", (Callbacks.Consumer<IGroup>) (IGroup c)-> startNewRound(c));
        board.iParam.SetRun1("start", (Callbacks.Consumer<IGroup>) (IGroup c)-> startGame(c));
        bindPlayer(1, board);
        bindPlayer(2, board);

    }
    private void bindPlayer(int id, IGroup board) {
        IActor playerActor = board.FindIActor("player" + id);
        // check on each player runs resolveChop for that player; tryChop only starts the chop
        // action.
        playerActor.iParam.SetRun1("check", (Callbacks.Consumer<IGroup>) (IGroup c)-> resolveChop(c));
        Actor input  = board.FindActor("input" + id);
        input.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tryChop(id, board);
            }
        });
    }

    private static void scheduleBotTurn(IGroup group) {
        float skill = ((BaseScene) group.GetIRoot().iParam.Get("base_game")).getWinRate();
        Runnable check = () -> botCheck(group, skill);
        float    delay = botDelay(skill);
        group.Run(check, delay);
    }
    private static void startNewRound(IGroup board) {

        IGroup  root = (IGroup) board.GetIRoot();
        // The copy is taken before makeNew and drops the first entry. resolveChop empties this
        // copy as sushi are taken.
        Array<IActor> cache = new Array<>(board.FindIGroup("table").iMap.list);
        cache.removeIndex(0);
        board.FindIGroup("table").Run("makeNew");
        board.iParam.XPut("list", cache);

        // 倒计时
        IActor countdown = root.FindIActor("countdown");
        countdown.Run("count");


        // 开启输入
        board.GetActor().setTouchable(Touchable.enabled);
        // 表现 旋转
        IActor table = board.FindIActor("table");
        table.Run("rotate");
    }
    private static void startGame(IGroup board) {
        // Outside bot mode, start does nothing here. In bot mode input 2 is switched off and the
        // bot's polling loop begins.
        if (!AppData.instance.<String>Get("game_mode").equals("bot")) {
            return;
        }

        // Bot 接管 2 号玩家
        Actor input  = board.FindActor("input" + 2);
        input.setTouchable(Touchable.disabled);
        scheduleBotTurn(board);
    }
    private static void resolveChop(IGroup player) {
        int    id   = player.iParam.Get("number");
        IGroup  board     = player.GetIParent();

        // Only chop1's circle is tested, and the first overlapping sushi is taken.
        IActor chop  = findSushiAt(player.FindIActor("chop1"));
        IActor eff   = board.FindIActor("add" + id);

        if (chop != null) {
            int score = chop.iParam.Get("score");
            // value is set before the add action runs, so the effect shows this sushi's score.
            eff.iParam.XPut("value", score);
            eff.RunAction("add");
            eff.Run("eff");

            chop.Run("take" + id);
            // 清除数据
            Array list = (Array) board.iParam.Get("list");
            // Removal is by identity. Once the list is empty the table stops and the board takes
            // no more touches.
            list.removeValue(chop, true);

            if (list.size <= 0) {
                board.GetActor().clearActions();
                board.GetActor().setTouchable(Touchable.disabled);
                board.FindIActor("table").Run("stop");
            }
            // Runs after every hit but never after a miss.
            checkWinner((IGroup) board.GetIRoot());
        } else {
            board.FindIActor("table").Do("shake");
            eff.RunAction("sub");
            eff.Run("eff");

            IActor effect = board.FindIActor("eff" + id);
            effect.Run("miss");
        }
    }
    private static void checkWinner(IGroup root) {
        int score1 = root.iParam.Get("score1");
        int score2 = root.iParam.Get("score2");
        // First to 10 ends the game: 10–7 gives winID 1, and equal scores would give 2.
        if (score1 >= 10 || score2 >= 10) {
            Actor board = root.FindActor("board");
            board.setTouchable(Touchable.disabled);
            root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
            IActor end = root.FindIActor("end");
            end.Run("show_end");
        }


    }

    private static void tryChop(int id, IGroup  boardGroup) {

        IActor player = boardGroup.FindIActor("player" + id);
        // A chop in progress blocks another, and chopping is set before the action starts.
        if (player.iParam.Get("chopping", false)) {
            return;
        }
        AudioManager.instance.playSoundDelayed("quick1");
        player.iParam.XPut("chopping", true);
        player.DoAction("chop");
    }

    /**
     * Scans the table's actors in order and skips those not named sushi or no longer attached to a
     * parent. Returns the first whose stage circle overlaps the given one, or null if none does.
     */
    private static IActor findSushiAt(IActor chop) {
        IGroup  root     = (IGroup) chop.GetIRoot();
        ICircle chopCircle = chop.iComponents.Get("shape", ICircle.class);
        Circle              chopShape = chopCircle.GetStageShape();

        IGroup     buffer   = (IGroup) root.FindIGroup("board").FindIActor("table");
        Array<IActor> sushiList = buffer.iMap.list;
        for (IActor s : sushiList) {
            if (!s.name.startsWith("sushi")) continue;
            if (!s.GetActor().hasParent()) continue;
            ICircle sushiCircle = s.iComponents.Get("shape", ICircle.class);
            Circle sushiShape = sushiCircle.GetStageShape();
            if (Intersector.overlaps(sushiShape, chopShape)) return s;
        }
        return null;
    }
    private static void botCheck(IGroup board, float skill) {

        IActor       sushi = findSushiAt(board.FindIActor("check"));
        // Counts the polls since the bot last chopped.
        Integer checkTime = board.iParam.Get("bot_check", 0);
        board.iParam.XPut("bot_check", checkTime + 1);

        // Chops when sushi is under the probe or the count reaches the skill's limit. For example,
        // skill 0.55 gives limit 5, so with no sushi the sixth poll (count 5) chops anyway and the
        // count resets to 0.
        if (sushi != null || checkTime >= botScoreFor(skill)) {
            board.iParam.XPut("bot_check", 0);
            tryChop(2, board);
        }

        // Always reschedules, so the bot keeps polling.
        scheduleBotTurn(board);
    }

    private static float botDelay(float skill) {
        // Higher skill means faster polling: below 0.5 every 0.7 to 1, and from 0.8 up every 0.03
        // to 0.07.
        if (skill < 0.5) return MathUtils.random(0.7f, 1);
        if (skill < 0.6) return MathUtils.random(0.3f, 0.7f);
        if (skill < 0.7) return MathUtils.random(0.13f, 0.3f);
        if (skill < 0.8) return MathUtils.random(0.07f, 0.13f);
        return MathUtils.random(0.03f, 0.07f);
    }
    private static int botScoreFor(float skill) {
        // Higher skill waits for more polls before a blind chop. Below 0.5 the limit is 1, so the
        // second poll without sushi chops.
        if (skill < 0.5) return 1;
        if (skill < 0.6) return 5;
        if (skill < 0.7) return 10;
        if (skill < 0.8) return 20;
        return 30;
    }

}
