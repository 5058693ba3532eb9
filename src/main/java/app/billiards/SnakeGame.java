/*
 * Runs a two-player snake match on a board whose edges wrap. Each head moves through its "update"
 * component and leaves a chain of body segments linked by "tail". The constructor registers
 * "newRound" and "start", binds both joysticks and removes joy2 in bot mode. startRound builds a
 * SnakePlayer per head and, in bot mode, sets up a steering component, side probes and random
 * retargeting on head 2 first. A head hitting a body segment gives the other player 1 point, while
 * head-on-head scores nothing. Either way endRound stops updates and, after a delay of 1, shows
 * the end screen at 3 points or resets the round.
 */
package app.billiards;

import Extend.Box2D.IBody;
import Extend.Box2D.IBodyListener;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;
import JalneTor.IObject.IObject;

import app.core.AppData;
import app.core.Callbacks;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

// 贪吃蛇对弈
public class SnakeGame extends BaseScene {

    /**
     * 创建贪吃蛇对弈场景，并绑定两个控制头和回合事件。
     */
    public SnakeGame(IGroup group) {
        super(group);
        IGroup board = group.FindIGroup("board");
        // Each callback receives the board group, which the round functions use to find heads,
        // effects and the root.
        board.iParam.SetRun1("newRound", (Callbacks.Run1<IGroup>) SnakeGame::resetRound);
        board.iParam.SetRun1("start", (Callbacks.Run1<IGroup>) SnakeGame::startRound);

        bindJoystick(1, board);
        bindJoystick(2, board);

        // joy2 was already bound above; taking it off the stage leaves head 2 without human
        // steering.
        if (((String) AppData.instance.Get("game_mode")).equals("bot")) {
            Actor joy = board.FindActor("joy2");
            joy.remove();
        }
    }

    /**
     * 按摇杆方向转动蛇头。
     */
    private static void rotateHead(Actor head, Vector2 offset) {
        // angleDeg counts counterclockwise from +x, so subtracting 90 turns an upward push (90°)
        // into a target rotation of 0. turnToward then limits each step.
        turnToward(head, offset.angleDeg() - 90);
    }

    /**
     * Each segment, head or body, gets a tracker that keeps its last positions newest-first and
     * feeds the oldest one to the next segment, making the chain follow the same path.
     */
    static class TailTracker {
        private final Array<Vector2> spots = new Array<Vector2>();
        private final IActor trunk;

        /**
         * 每当更新行动位置，让其拖尾 重绘拖尾位置
         */
        public TailTracker(IActor trunk) {
            this.trunk = trunk;

            // The callbacks are stored by name on the segment's params, so other segments reach
            // them through "update" and "addTail".
            trunk.iParam.SetRun1("update", (Callbacks.Run1<Vector2>) this::recordPosition);
            trunk.iParam.SetRun("addTail", this::addTail);
            // A null "tail" marks the last segment, where recordPosition stops forwarding.
            trunk.iParam.XPut("tail", null);
        }

        /**
         * Runs on the head's "final_tail" segment. It obtains a "body" actor, styles it for the
         * owner's number, links it as this segment's "tail" and places it at this segment's oldest
         * recorded position.
         */
        public void addTail() {
            var current = trunk;
            var root = current.GetIParent();
            var head = (IActor) current.iParam.Get("head");

            int id = (int) head.iParam.Get("number");
            var tail_new = root.Obtain("body");
            tail_new.Run("player" + id);
            tail_new.Run("reset");

            current.iParam.XPut("tail", tail_new);
            tail_new.iParam.XPut("head", head);

            // The new tracker registers "update" on the new segment, which the next line then
            // calls. spots must hold at least one position, because Array.peek throws on an empty
            // array.
            new TailTracker(tail_new);
            tail_new.iParam.Run1("update", spots.peek());

            /// 加在最后一段尾上
            head.iParam.XPut("final_tail", tail_new); // 下次加尾时从这一段继续
        }

        /**
         * Once eight positions are stored, each call drops the oldest. For example, after updates
         * p1 to p9 the list holds p9 down to p2, and the tail receives p2, seven updates behind.
         */
        public void recordPosition(Vector2 pos) {
            var current = trunk;
            current.SetPosition(pos, Align.center);

            spots.insert(0, pos);
            if (spots.size > 8)
                spots.pop();

            Vector2 oldest = spots.peek();
            var tail = (IActor) current.iParam.Get("tail");
            if (tail == null)
                return;

            tail.iParam.Run1("update", oldest);
        }
    }

    /**
     * Starts a head's per-update movement, tail growth, collision scoring and "destroy" handling.
     * It is built anew on each round start.
     */
    static class SnakePlayer {
        public SnakePlayer(IGroup head) {
            var actor = head.GetActor();

            // The wrap area is the parent's size plus 50 on each axis.
            float map_w = actor.getParent().getWidth() + 50;
            float map_h = actor.getParent().getHeight() + 50;

            head.iParam.XPut("head", head); // 生成尾巴时需要从 head 读取编号
            head.iParam.XPut("final_tail", head); // 尾巴插入的必要索引

            var trail = new TailTracker(head);

            var head_body = (IBody) head.iComponents.Get("body");
            head.iComponents.Add(new IComponent("update") {
                float stopWatch = 0; // 距上次加尾经过的时间

                @Override
                public void Update(float e) {
                    // The next point is the head's origin offset 5 along its local y, in parent
                    // coordinates. recordPosition then centres the head there.
                    Vector2 spawn_point = head.GetOrigin().add(0, 5);
                    spawn_point = actor.localToParentCoordinates(spawn_point);
                    var place = new Vector2(spawn_point);

                    // 地图边界循环
                    float margin = 50;
                    // The wrap adjusts only the copy. For example, with map_w 850, x = -60 becomes
                    // 840 and x = 860 becomes -40.
                    if (place.x < -margin)
                        place.x += map_w + margin; // 左边流出，右边流入
                    if (place.x > map_w)
                        place.x -= map_w + margin;
                    if (place.y < -margin)
                        place.y += map_h + margin;
                    if (place.y > map_h)
                        place.y -= map_h + margin;

                    // The body's Reset runs only on an update where the wrap moved the point.
                    if (!place.epsilonEquals(spawn_point))
                        head_body.Reset();
                    spawn_point = place;
                    trail.recordPosition(spawn_point);

                    // stopWatch accumulates e, and one segment is added each time the total
                    // reaches 1; for example, e of 0.25 adds one every fourth update.
                    stopWatch += e;
                    float buildTime = 1;
                    if (stopWatch < buildTime)
                        return;

                    stopWatch = 0;

                    // Growth always starts from the last segment, which addTail then replaces in
                    // "final_tail".
                    var far = (IActor) head.iParam.Get("final_tail");
                    far.iParam.Run("addTail");
                }
            });

            // --------------------------------------
            // 碰撞检测
            // --------------------------------------
            IGroup parent = head.GetIParent();

            head_body.AddEvent("snake", new IBodyListener() {
                @Override
                public void OnBeginContact(IBody body, Fixture fixture, Contact manifold) {
                    // Once the board's "end_round" is set, further contacts are ignored until
                    // resetRound clears it.
                    if ((boolean) parent.iParam.Get("end_round", false))
                        return; // 避免重复碰撞

                    IObject other = body.GetIActor();

                    // 撞到身体 对方得分
                    if (other.name.equals("body")) {
                        var firstTail = (IActor) head.iParam.Get("tail");
                        if (firstTail == other) // 紧跟蛇头的第一节尾巴不算
                            return;

                        int tag = (int) head.iParam.Get("number");
                        // Head 1 hitting a segment scores for player 2, and head 2 hitting one
                        // scores for player 1. Any segment except the hitter's own first one
                        // counts, including its own later segments.
                        parent.GetIRoot().iParam.XAdd_RunEvent("score" + (tag == 1 ? 2 : 1), 1);
                    } else if (!other.name.startsWith("head"))
                    // 其他物体不算
                    {
                        return;
                    }

                    // Reached for scoring segment hits and for head-on-head contact, which ends
                    // the round without a point.
                    attackHead(head, parent);
                }
            });

            // "destroy" removes only the tail segments, starting from the head's first "tail"; the
            // head itself stays.
            head.iParam.SetRun("destroy", () -> destroySnake(head));

        }

        /**
         * 撞击后在碰撞处播放特效并结束回合
         */
        private void attackHead(IActor head, IGroup group) {
            // The effect is placed at the top edge of the head, converted to the board's
            // coordinates.
            Vector2 position = head.GetLocalPosition(Align.top);
            position = head.GetActor().localToParentCoordinates(position);
            group.FindIActor("eff").Run("eff");
            group.FindIActor("eff").SetPosition(position, Align.center);
            endRound(group);
        }

        private void destroySnake(IGroup head) {
            destroyChain((IActor) head.iParam.Get("tail"));
        }

        /**
         * Recurses down the "tail" links, one call per segment. The link is read after "destroy"
         * runs, so the destroyed segment's params must still hold it.
         */
        public void destroyChain(IActor last) {
            if (last == null)
                return;
            last.Run("destroy");
            destroyChain((IActor) last.iParam.Get("tail"));
        }

    }

    // --------------------------------------------
    // 回合流程
    // --------------------------------------------
    /**
     * 新回合开始时重置特效和蛇头状态，恢复触控并开始倒计时。
     */
    private static void resetRound(IGroup board) {
        board.FindIActor("eff").Run("reset");
        // "end_round" is cleared before the heads reset and the countdown runs, so contacts count
        // again in the new round.
        board.iParam.XPut("end_round", false);
        board.GetActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        board.FindIActor("head1").Run("reset");
        board.FindIActor("head2").Run("reset");
        board.GetIParent().FindIActor("countdown").Run("count");
    }

    /**
     * 倒计时结束后启动贪吃蛇追身逻辑，并在机器人模式下接管第二个蛇头。
     */
    private static void startRound(IGroup board) {
        // The bot is set up before SnakePlayer is built. Each start adds new update components to the
        // heads and replaces their contact listeners.
        if (((String) AppData.instance.Get("game_mode")).equals("bot")) {
            var head2 = (IGroup) board.FindIActor("head2");
            setupBot(head2);
        }

        // The old "update" components were removed by endRound, so each round runs one fresh
        // movement component per head.
        new SnakePlayer((IGroup) board.FindIActor("head1"));
        new SnakePlayer((IGroup) board.FindIActor("head2"));
    }

    /**
     * 终止当前回合并停止蛇头更新，一秒后判定胜负或开始新回合。
     */
    private static void endRound(IGroup board) {
        // The flag is set first so contacts during the remaining steps return early.
        board.iParam.XPut("end_round", true);
        board.GetActor().setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        // cancelTouchFocus releases any joystick drag in progress, so input stops along with the
        // disabled touch.
        board.GetActor().getStage().cancelTouchFocus();
        board.FindIActor("head1").iComponents.Remove("update");
        board.FindIActor("head2").iComponents.Remove("update");
        board.FindIActor("head2").iComponents.Remove("bot");

        // The decision waits 1 on the board so the hit effect can play.
        board.Run(() -> finishRound(board), 1);
    }

    private static void finishRound(IGroup board) {
        // At game over the board stays disabled and no new round starts.
        if (checkGameOver(board))
            return;

        resetRound(board);
    }

    /**
     * 当任一方达到 3 分时判定胜者，记录 winID 并显示结束界面。
     */
    private static boolean checkGameOver(IGroup board) {
        var root = (IGroup) board.GetIRoot();
        int score1 = (int) root.iParam.Get("score1");
        int score2 = (int) root.iParam.Get("score2");
        if (score1 < 3 && score2 < 3)
            return false;

        // Ties go to player 2; for example, 3 to 1 gives winID 1, and 3 to 3 gives winID 2.
        int winID = score1 > score2 ? 1 : 2;
        root.iParam.XPut("winID", winID);
        root.FindIActor("end").Run("show_end");
        return true;
    }

    /**
     * 把摇杆输入绑定到对应蛇头的转向。
     */
    private static void bindJoystick(int which, IGroup board) {
        // The head actor is captured once, so the joystick keeps steering this actor.
        Actor head = board.FindActor("head" + which);
        IActor joy = board.FindIActor("joy" + which);

        Callbacks.Run1<Vector2> rotate = (Vector2 v) -> rotateHead(head, v);
        joy.iParam.SetRun1("onJoy", rotate);
    }

    // --------------------------------------------
    // 行为策略
    // --------------------------------------------

    private static float closerAngle(float angle1, float angle2, float curr_deg) {
        // Picks whichever candidate angle is closer to curr_deg. On a tie, angle2 wins.
        float efAngle_1 = Math.abs(angle1 - curr_deg);
        float efAngle_2 = Math.abs(angle2 - curr_deg);
        return efAngle_1 < efAngle_2 ? angle1 : angle2;
    }

    // --------------------------------------------
    // 机器人策略
    // --------------------------------------------

    // 机器人控制：每帧把蛇头转向目标方向
    private static void setupBot(final IGroup head) {
        // The same Vector2 is shared by the "bot" component, both probes (through the head's
        // "dir") and tick, which all mutate or read it in place.
        var dir = new Vector2(1, 0);
        head.iParam.XPut("dir", dir);

        var actor = head.GetActor();
        actor.clearActions();
        head.iComponents.Add(new IComponent("bot") {
            @Override
            public void Update(float e) {
                // dir's angle is used directly as the target rotation, and turnToward limits the
                // turn.
                turnToward(head.GetActor(), dir.angleDeg());
            }
        });

        scheduleTick(head, dir);
        attachBodyListener(head.FindIActor("left"));
        attachBodyListener(head.FindIActor("right"));

    }

    /**
     * Turns toward the target by at most 2° per call. It picks whichever of target, target + 360
     * or target - 360 lies closest to the current angle normalised to 0–360. For example, current
     * 350 and target 10 choose 370, so delta is 20, clamped to 2, and the new rotation is 352.
     */
    private static void turnToward(Actor head, float target_deg) {
        float curr_deg = head.getRotation() % 360;
        if (curr_deg < 0)
            curr_deg += 360;

        if (target_deg < 0)
            target_deg += 360;

        float tolerance = 2; // 每帧最多旋转的角度
        float bestAngle = closerAngle(target_deg, target_deg + 360, curr_deg);
        bestAngle = closerAngle(bestAngle, target_deg - 360, curr_deg);

        // 找出最理想的动向角度
        float deltaDeg = bestAngle - curr_deg;

        if (tolerance < Math.abs(deltaDeg)) {
            int sign = deltaDeg < 0 ? -1 : 1;
            deltaDeg = tolerance * sign;
        }

        head.setRotation(curr_deg + deltaDeg);
    }

    // 左右探测体碰撞时，把机器人的目标方向设为当前朝向偏转 30°
    public static void attachBodyListener(final IActor probe) {
        var body = (IBody) probe.iComponents.Get("body");
        var group = probe.GetIParent();
        var dir = (Vector2) group.iParam.Get("dir");
        // The left probe steers 30° one way and the right probe 30° the other, relative to the
        // head's rotation.
        float radComp = probe.name.equals("left") ? 30 : -30;

        body.SetActiveBody(true);
        body.AddEvent("probe", new IBodyListener() {
            @Override
            public void OnPostSolve(IBody other, Fixture fixture, Contact contact, ContactImpulse impulse) {
                var visiting = (IActor) group.iParam.Get("visiting");
                // The first probe in contact holds "visiting" until a contact ends. OnPostSolve
                // can fire every step, so dir keeps being reset 30° off the head's latest
                // rotation.
                if (visiting != null && visiting != probe)
                    return; // 另一侧正在接触时不处理

                group.iParam.XPut("visiting", probe);
                dir.setAngle(group.GetActor().getRotation() + radComp);
            }

            @Override
            public void OnEndContact(IBody other, Fixture fixture, Contact contact) {
                // Either probe's end of contact clears "visiting".
                group.iParam.XPut("visiting", null);
            }
        });
    }

    /**
     * The delay is random between 2 and 4. tick reschedules itself, so retargeting repeats for as
     * long as the head runs its scheduled tasks.
     */
    private static void scheduleTick(final IGroup head, final Vector2 dir) {
        float randTime = MathUtils.random(2f, 4f);
        head.Run(() -> tick(head, dir), randTime);
    }

    private static void tick(IGroup head, Vector2 dir) {
        // 没有探测体接触时随机换一个方向
        var visiting = (IActor) head.iParam.Get("visiting");
        boolean playing = visiting == null;
        if (playing) {
            // Only when neither probe is touching does the bot pick a fresh random unit direction.
            dir.setToRandomDirection();
        }
        scheduleTick(head, dir);
    }
}
