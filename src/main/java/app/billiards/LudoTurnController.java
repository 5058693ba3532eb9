/*
 * Runs turns of a dice race for up to four players. Sliders in the "Option" scene set the player,
 * bot and piece counts. "prepare" wires each player's callbacks, and "start" stores the counts and
 * marks the bots. A roll reaches rollAndMove through the player's "go" callback. When a piece
 * lands, onPieceArrived grants another roll, passes the turn or ends the game. Shared state lives
 * in iParam: "pieces" and "x6" (sixes in this turn) per player, and "num", "coord", "kicked" and
 * "isFinish" per piece.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import game.board.Slider;

import app.core.AppData;
import app.core.Callbacks;
import app.core.SceneRouter;

public class LudoTurnController extends BaseScene {
    public LudoTurnController(IGroup scene) {
        super(scene);

        SceneRouter gameOptionScene = SceneRouter.getScene("Option");
        gameOptionScene.load();
        Slider slider_player = (Slider) gameOptionScene.scene.FindIActor("player").iParam.Get("model");
        Slider slider_bot = (Slider) gameOptionScene.scene.FindIActor("bot").iParam.Get("model");
        Slider slider_piece = (Slider) gameOptionScene.scene.FindIActor("piece").iParam.Get("model");
        // The bot slider's maximum follows the player count minus one, so one player stays human.
        // For example, 3 players allow 0 to 2 bots.
        slider_player.listener = () -> limitBots(slider_bot, slider_player);

        IGroup boardScene = scene.FindIGroup("board");
        boardScene.FindIGroup("slots").ForIChild(item -> bindSlotFix(item));
        for (int i = 1; i <= 4; i++)
            boardScene.FindIGroup("end" + i).ForIChild(item -> bindEndFix(item));

        boardScene.iParam.SetRun1("prepare", (Callbacks.Callback<IGroup>) board -> bindPlayers(board));
        boardScene.iParam.SetRun("start", () -> startGame(scene, slider_player, slider_piece, slider_bot, boardScene));
    }

    /**
     * Callbacks are registered before "ready" runs. The nodes are then stored as "pieces", which
     * fitPiece and the turn logic read.
     */
    private static void initPieces(IGroup itemsScene) {
        int pieceAmount = (int) itemsScene.GetIRoot().iParam.Get("piece_amount");
        Array<IActor> nodes = new Array<>();
        for (int i = 0; i < pieceAmount; i++) {
            IActor node = itemsScene.FindIActor("node" + i);
            nodes.add(node);
            node.iParam.SetRun1("jump_done", (Callbacks.Callback<IActor>) item -> onPieceArrived(item));
            node.iParam.SetRun1("kick", (Callbacks.Callback<IActor>) item -> kickOpponent(item));
            node.iParam.SetRun1("fitSize", (Callbacks.Callback<IActor>) item -> fitPiece(item));
            node.Run("ready");
        }
        itemsScene.GetActor().setVisible(true);
        itemsScene.Run("reset");
        itemsScene.iParam.XPut("pieces", nodes);
    }

    /**
     * The arguments are swapped so sorting puts the highest "score" first.
     */
    private static int compareScore(IActor piece1, IActor piece2) {
        return IActor.Comparator(piece2, piece1, "score");
    }

    /**
     * Descending y means lower pieces come later in the group, so scene2d draws them over higher
     * ones.
     */
    private static int compareY(Actor o1, Actor o2) {
        return Float.compare(o2.getY(), o1.getY());
    }

    private static void endTurnAfterMove(IGroup root) {
        root.Run("reset");
        root.iParam.XPut("x6", 0);
        root.IRootFind("board").Run("nextTurn");
    }

    private static void endTurnAfterBlock(IGroup root) {
        root.Run("reset");
        root.iParam.XPut("x6", 0);
        root.IRootFind("board").Run("nextTurn");
    }
    private static void limitBots(Slider slider_bot, Slider slider_player) {
        slider_bot.setRange(0, slider_player.value - 1);
    }
    private static void bindSlotFix(IActor tileItem) {
        tileItem.iParam.SetRun1("fixSize", (Callbacks.Callback<IActor>) item -> fitPiece(item));
    }
    private static void bindEndFix(IActor tileItem) {
        tileItem.iParam.SetRun1("fixSize", (Callbacks.Callback<IActor>) item -> fitPiece(item));
    }
    /**
     * Bots take the highest seats: with 4 players and 2 bots, player4 and player3 run "setBot".
     */
    private static void startGame(IGroup scene, Slider slider_player, Slider slider_piece, Slider slider_bot, IGroup boardScene) {
        scene.iParam.XPut("player_amount", slider_player.value);
        scene.iParam.XPut("piece_amount", slider_piece.value);

        for (int i = 0; i < slider_bot.value; i++)
            boardScene.FindIGroup("player" + (slider_player.value - i)).Run("setBot");

        AppData.logEvent("ludo_" + slider_player.value + "_" + slider_bot.value + "_" + slider_piece.value);
    }
    /**
     * The candidate list is reordered in place, and the top-scoring piece jumps.
     */
    private static void moveBotPiece(int roll, Array<IActor> pieces) {
        for (IActor step : pieces)
            step.iParam.XPut("score", scoreMove(step, roll));
        pieces.sort((piece1, piece2) -> compareScore(piece1, piece2));
        pieces.first().Run("jump");
    }
    /**
     * A piece at 0 leaves only on a six, and a negative position never moves. Otherwise the move
     * must not pass 57: from 54, a 3 is allowed and a 4 is refused.
     */
    private static boolean canMovePiece(IActor step, int roll) {
        if ((boolean) step.iParam.Get("isFinish", false)) return false;

        int pos = (int) step.iParam.Get("num");
        if (pos == 0 && roll == 6) return true;
        if (pos <= 0) return false;
        return pos + roll <= 57;
    }
    /**
     * The tile is entry pos - 1 of this player's own path "list". Safe tiles never count.
     */
    private static boolean isOpponentOnTile(IActor step, int pos) {
        IActor tile = ((Array<IActor>) step.GetIParent().iParam.Get("list")).get(pos - 1);
        if ((boolean) tile.iParam.Get("safe", false)) return false;

        Group pieceGroup = (Group) step.IParentFind("root:board:group").GetActor();
        for (Actor object : pieceGroup.getChildren()) {
            IActor oppStep = IActor.GetIActor(object);
            if (oppStep.GetIParent() != step.GetIParent() && oppStep.iParam.Get("coord") == tile) return true;
        }
        return false;
    }
    /**
     * A lone piece on this tile runs "fit". Several run "fit0" to "fit3" in list order, so the
     * fourth and later share "fit3". Only visible players are scanned.
     */
    private static void fitPiece(IActor tile) {
        IGroup boardScene = (IGroup) tile.IRootFind("board");

        Array<IActor> array = new Array<>();
        for (int i = 1; i <= 4; i++) {
            IActor item = boardScene.FindIGroup("player" + i);
            if (!item.GetActor().isVisible()) continue;
            for (IActor step : (Array<IActor>) item.iParam.Get("pieces"))
                if (tile == (IActor) step.iParam.Get("coord")) array.add(step);
        }
        if (array.size == 1)
            array.first().Run("fit");
        else for (IActor step : array)
            step.Run("fit" + Math.min(3, array.indexOf(step, true)));
        ((Group) boardScene.FindActor("group")).getChildren().sort((o1, o2) -> compareY(o1, o2));
    }
    /**
     * Example with a roll of 6 and no captures: a piece at 0 scores 98 and a piece at 20 scores
     * 20, so leaving base wins. Otherwise the most advanced piece is preferred.
     */
    private static int scoreMove(IActor step, int roll) {
        int pos = (int) step.iParam.Get("num");
        int next = roll + pos;

        if (next == 57) return 100;
        if (isOpponentOnTile(step, next)) return 99;

        if (pos == 0) return 98;
        return pos;
    }
    private static void rollAndMove(IGroup playerScene) {
        IActor target = playerScene;
        Array<IActor> pieces = (Array<IActor>) playerScene.iParam.Get("pieces");

        // Two earlier sixes leave "x6" at 2, so a third six forfeits the turn after 0.6 seconds.
        int roll = (int) playerScene.FindIActor("dice").iParam.Get("num");
        int count = (int) playerScene.iParam.Get("x6", 0);
        if (roll == 6 && count >= 2) {
            playerScene.Run(() -> endTurnAfterMove(playerScene), 0.6f);
            return;
        }

        Array<IActor> movable = new Array<>();
        for (IActor step : pieces) {
            if (canMovePiece(step, roll)) movable.add(step);
        }
        String action;
        // With nothing movable, a six still counts toward "x6" and rolls again through "turn".
        if (movable.isEmpty()) {
            if (roll != 6) {
                playerScene.Run(() -> endTurnAfterBlock(playerScene), 0.6f);
                return;
            }
            playerScene.iParam.XPut("x6", count + 1);
            action = "turn";
        } else {
            // With several choices a bot picks at once, while a human sees glowing pieces and the
            // turn waits.
            if (movable.size != 1) {
                if ((boolean) playerScene.iParam.Get("bot", false)) {
                    moveBotPiece(roll, movable);
                    return;
                }

                for (IActor step : movable) step.RunAction("glow");
                return;
            }
            target = movable.first();
            action = "jump";
        }
        target.Run(action);
    }
    private static boolean hasFinishedPiece(IGroup itemsScene) {
        for (IActor step : (Array<IActor>) itemsScene.iParam.Get("pieces"))
            if ((boolean) step.iParam.Get("isFinish", false)) return true;
        return false;
    }
    /**
     * "kicked" is cleared before use so it applies to this landing only. A single finished piece
     * wins: the board locks and "end" shows with this player's "id" as winID.
     */
    private static void onPieceArrived(IActor piece) {
        boolean kicked = (boolean) piece.iParam.Get("kicked", false);
        piece.iParam.XPut("kicked", false);
        if ((int) piece.iParam.Get("num") >= 57) piece.Run("finish");

        IGroup board = (IGroup) piece.IRootFind("board");
        IGroup itemsScene = piece.GetIParent();
        itemsScene.Run("reset");

        if (hasFinishedPiece(itemsScene)) {
            itemsScene.Run("finish");

            IGroup root = (IGroup) itemsScene.GetIRoot();
            int playerID = (int) itemsScene.iParam.Get("id");
            root.iParam.XPut("winID", playerID);
            root.FindActor("board").setTouchable(Touchable.disabled);
            root.FindIActor("end").Run("show_end");
            return;
        }

        // "del" holds this move's roll. A capture also grants a roll, but it resets "x6" like a
        // normal pass.
        int roll = (int) piece.iParam.Get("del");
        int count = (int) itemsScene.iParam.Get("x6", 0);

        if (roll == 6 && count < 3) {
            itemsScene.iParam.XPut("x6", count + 1);
            itemsScene.Run("turn");
        } else {
            if (kicked) itemsScene.Run("turn");
            else board.Run("nextTurn");
            itemsScene.iParam.XPut("x6", 0);
        }
    }
    /**
     * The loop runs over a copy of the children so the "kick" actions cannot disturb it. Each
     * opponent piece on this unsafe tile is kicked.
     */
    private static void kickOpponent(IActor step) {
        IActor tile = (IActor) step.iParam.Get("coord");
        if ((boolean) tile.iParam.Get("safe", false)) return;

        Group pieceGroup = (Group) step.IParentFind("root:board:group").GetActor();
        for (Actor object : new Array<>(pieceGroup.getChildren())) {
            IActor oppStep = IActor.GetIActor(object);
            if (oppStep.GetIParent() == step.GetIParent()) continue;
            if (oppStep.iParam.Get("coord") != tile) continue;

            step.iParam.XPut("kicked", true);
            oppStep.Run("kick");
        }
    }
    /**
     * All four seats get their callbacks before "prepare" runs, whether or not they are in play.
     */
    private static void bindPlayers(IGroup boardScene) {
        for (int i = 1; i <= 4; i++) {
            IActor playerScene = boardScene.FindIGroup("player" + i);
            playerScene.iParam.SetRun1("go", (Callbacks.Callback<IGroup>) param -> rollAndMove(param));
            playerScene.iParam.SetRun1("ready", (Callbacks.Callback<IGroup>) param -> initPieces(param));
            playerScene.Run("prepare");
        }
    }
}
