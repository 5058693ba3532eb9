package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IShape.ICircle;

import math.MathUtil;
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

/**
 * Two-player chop game: a chop scores when its circle overlaps a sushi still on the table, and the
 * first player to 10 points wins.
 */
public class SushiChopGame extends BaseScene {

    public SushiChopGame(IGroup group) {
        super(group);
        group.iParam.XPut("base_game",this);

        IGroup  board = group.FindIGroup("board");
        board.iParam.SetRun1("newRound", (Callbacks.Consumer<IGroup>) (IGroup c)-> startNewRound(c));
        board.iParam.SetRun1("start", (Callbacks.Consumer<IGroup>) (IGroup c)-> startGame(c));
        bindPlayer(1, board);
        bindPlayer(2, board);

    }
    private void bindPlayer(int id, IGroup board) {
        IActor playerActor = board.FindIActor("player" + id);
        playerActor.iParam.SetRun1("check", (Callbacks.Consumer<IGroup>) (IGroup c)-> resolveChop(c));
        Actor board2  = board.FindActor("input" + id);
        board2.addListener(new ClickListener() {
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
    private static void startNewRound(IGroup table) {

        IGroup  board = (IGroup) table.GetIRoot();
        Array<IActor> cache = new Array<>(table.FindIGroup("table").iMap.list);
        // Snapshots the current table contents into a new list that is kept as "list"; resolveChop
        // removes chopped sushi from it until it is empty.
        cache.removeIndex(0);
        table.FindIGroup("table").Run("makeNew");
        table.iParam.XPut("list", cache);

        // 倒计时
        IActor check = board.FindIActor("countdown");
        check.Run("count");


        // 开启输入
        table.GetActor().setTouchable(Touchable.enabled);
        // 表现 旋转
        IActor check2 = table.FindIActor("table");
        check2.Run("rotate");
    }
    private static void startGame(IGroup table) {
        // Only bot mode hands player 2 to the bot; in any other mode both inputs stay human.
        if (!AppData.instance.<String>Get("game_mode").equals("bot")) {
            return;
        }

        // Bot 接管 2 号玩家
        Actor board2  = table.FindActor("input" + 2);
        board2.setTouchable(Touchable.disabled);
        scheduleBotTurn(table);
    }
    private static void resolveChop(IGroup round) {
        int    id   = round.iParam.Get("number");
        IGroup  a     = round.GetIParent();

        IActor chop  = findSushiAt(round.FindIActor("chop1"));
        IActor eff   = a.FindIActor("add" + id);

        if (chop != null) {
            int score = chop.iParam.Get("score");
            eff.iParam.XPut("value", score);
            eff.RunAction("add");
            eff.Run("eff");

            chop.Run("take" + id);
            // 清除数据
            Array list = (Array) a.iParam.Get("list");
            // Removes the chopped sushi by identity, and once the list is empty the round stops
            // and input is turned off.
            list.removeValue(chop, true);

            if (list.size <= 0) {
                a.GetActor().clearActions();
                a.GetActor().setTouchable(Touchable.disabled);
                a.FindIActor("table").Run("stop");
            }
            checkWinner((IGroup) a.GetIRoot());
        } else {
            a.FindIActor("table").Do("shake");
            eff.RunAction("sub");
            eff.Run("eff");

            IActor check2 = a.FindIActor("eff" + id);
            check2.Run("miss");
        }
    }
    private static void checkWinner(IGroup root) {
        int score1 = root.iParam.Get("score1");
        int score2 = root.iParam.Get("score2");
        // Either player reaching 10 ends the game; a 10-10 tie gives the win to player 2 because
        // the comparison is strict.
        if (score1 >= 10 || score2 >= 10) {
            Actor check = root.FindActor("board");
            check.setTouchable(Touchable.disabled);
            root.iParam.XPut("winID", score1 > score2 ? 1 : 2);
            IActor check3 = root.FindIActor("end");
            check3.Run("show_end");
        }


    }

    private static void tryChop(int id, IGroup  boardGroup) {

        IActor player = boardGroup.FindIActor("player" + id);
        // Ignores new taps while a chop animation is running, so holding or spamming input cannot
        // score twice.
        if (player.iParam.Get("chopping", false)) {
            return;
        }
        AudioManager.instance.playSoundDelayed("quick1");
        player.iParam.XPut("chopping", true);
        player.DoAction("chop");
    }

    private static IActor findSushiAt(IActor chop) {
        IGroup  root     = (IGroup) chop.GetIRoot();
        ICircle ICircle  = chop.iComponents.Get("shape", ICircle.class);
        Circle              chopShape = ICircle.GetStageShape();

        IGroup     buffer   = (IGroup) root.FindIGroup("board").FindIActor("table");
        Array<IActor> sushiList = buffer.iMap.list;
        for (IActor s : sushiList) {
            // Skips table children that are not sushi and sushi that have been taken off the
            // stage.
            if (!s.name.startsWith("sushi")) continue;
            if (!s.GetActor().hasParent()) continue;
            ICircle ICircle1 = s.iComponents.Get("shape", ICircle.class);
            Circle sushiShape = ICircle1.GetStageShape();
            if (Intersector.overlaps(sushiShape, chopShape)) return s;
        }
        return null;
    }
    private static void botCheck(IGroup round, float skill) {

        IActor       chop2 = findSushiAt(round.FindIActor("check"));
        // Counts the bot's checks that found no sushi; after botScoreFor(skill) checks it chops
        // anyway, which lets a weak bot miss.
        Integer checkTime = round.iParam.Get("bot_check", 0);
        round.iParam.XPut("bot_check", checkTime + 1);

        if (chop2 != null || checkTime >= botScoreFor(skill)) {
            round.iParam.XPut("bot_check", 0);
            tryChop(2, round);
        }

        // Always schedules itself again, so the bot keeps polling for the rest of the scene's
        // life.
        scheduleBotTurn(round);
    }

    /**
     * A higher skill means a shorter polling delay, e.g. skill 0.65 waits 0.13 to 0.3 seconds.
     */
    private static float botDelay(float skill) {
        if (skill < 0.5) return MathUtil.randomFloat(0.7f, 1);
        if (skill < 0.6) return MathUtil.randomFloat(0.3f, 0.7f);
        if (skill < 0.7) return MathUtil.randomFloat(0.13f, 0.3f);
        if (skill < 0.8) return MathUtil.randomFloat(0.07f, 0.13f);
        return MathUtil.randomFloat(0.03f, 0.07f);
    }
    /**
     * The number of empty checks allowed before a forced chop; a higher skill makes blind chops
     * rarer.
     */
    private static int botScoreFor(float skill) {
        if (skill < 0.5) return 1;
        if (skill < 0.6) return 5;
        if (skill < 0.7) return 10;
        if (skill < 0.8) return 20;
        return 30;
    }

}
