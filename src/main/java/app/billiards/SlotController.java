/*
 * Base of the slot-board games whose players place pieces on the slots of a shape and then move
 * them (LudoSlotController, the Morris game). The board's start hook registers the shape's slots
 * and lines in the SlotBoard once and resets the shape; a pieces group's onTurn hook selects the
 * player's next piece off the board, or shows the pieces to pick from; a touched slot takes the
 * selected piece; the bot_fight hook plays the SlotBoard's best placement. Subclasses give the
 * rules, the shape, the piece binding and what follows a move. Scene names as in
 * BoardGameController: slots "slot*" with number and connect ("2,5"), shape param matches
 * ("1,2,3_4,5,6"), pieces groups pieces1/pieces2 with number and list.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import app.core.AppData;
import game.board.SlotBoard;

public abstract class SlotController extends BaseScene {
    public SlotController(IGroup scene) {
        super(scene);
        IGroup board = scene.FindIGroup("board");
        board.iParam.XPut("model", createSlotRules(board));
        board.iParam.SetRun1("start", this::resetMen);
        board.iParam.SetRun1("bot_fight", this::botMove);
        bindPieces(board);
    }

    protected abstract SlotBoard createSlotRules(IGroup board);

    protected abstract IGroup findMenGroup(IGroup board);

    protected abstract void bindPieceTouch(IGroup pieces);

    /** Runs when a piece's move has ended (its onMove hook). */
    protected abstract void afterMove(IActor piece);

    protected void bindPieces(IGroup board) {
        for (int id = 1; id <= 2; id++) {
            IGroup pieces = board.FindIGroup("pieces" + id);
            bindPieceTouch(pieces);
            pieces.iParam.SetRun1("onTurn", this::onTurn);
        }
    }

    protected void setupPiece(IGroup piece) {
        piece.iParam.SetRun1("touch", this::clearPiece);
        piece.iParam.SetRun1("onMove", this::afterMove);
    }

    /** A touched piece becomes the selected one; on a human's turn its free slots light up. */
    protected void clearPiece(IActor piece) {
        IGroup board = piece.IRootFind("board");
        IActor old = board.iParam.Get("selected");
        if (old != null) old.RunAction("glow_off");
        piece.RunAction("glow");
        board.iParam.XPut("selected", piece);
        ((IActor) board.iParam.Get("shape")).RunAction("xoff");
        if (isBotTurn(piece.GetIRoot())) return;
        SlotBoard model = board.iParam.Get("model");
        for (String key : model.freeSlotsFor(piece)) ((IActor) board.iParam.Get(key)).RunAction("xon");
    }

    /** True on the bot's turn: in bot mode the bot is player 2. */
    protected boolean isBotTurn(IGroup root) {
        return AppData.instance.Get("game_mode").equals("bot") && (int) root.iParam.Get("turnID", 0) == 1;
    }

    /** The player to move wins. */
    protected void finishGame(IGroup root) {
        int winID = (int) root.iParam.Get("turnID", 0) + 1;
        root.iParam.XPut("winID", winID);
        root.iParam.XAdd_RunEvent("score" + winID, 1);
        root.FindIActor("end").Run("show_end");
        recordResult(winID);
    }

    private void resetMen(IGroup board) {
        IGroup men = board.iParam.Get("shape");
        if (men == null) men = buildMen(board);
        men.RunAction("reset");
    }

    private IGroup buildMen(IGroup board) {
        IGroup men = findMenGroup(board);
        men.Run("on");
        board.iParam.XPut("shape", men);
        SlotBoard model = board.iParam.Get("model");
        men.ForIChild((IActor slot) -> {
            if (!slot.name.startsWith("slot")) return;
            String key = "" + slot.iParam.Get("number");
            slot.iParam.XPut("key", key);
            slot.iParam.SetRun1("touch", this::placePiece);
            board.iParam.XPut(key, slot);
            model.keys.add(key);
            model.keyGroups.put(key, Array.with(((String) slot.iParam.Get("connect")).split(",")));
        });
        for (String line : ((String) men.iParam.Get("matches")).split("_")) model.groups.add(Array.with(line.split(",")));
        return men;
    }

    private void onTurn(IGroup pieces) {
        int id = pieces.iParam.Get("number");
        IGroup board = pieces.GetIParent();
        pieces.Run("off");
        IActor men = board.iParam.Get("shape");
        men.iParam.XPut("playerID", id);
        men.Run("sync");
        IActor free = null;
        for (IActor piece : (Array<IActor>) pieces.iParam.Get("list"))
            if (free == null && !(boolean) piece.iParam.Get("destroy", false) && piece.iParam.Get("slot") == null) free = piece;
        if (free != null) clearPiece(free);
        else pieces.Run("on");
        board.GetActor().setTouchable(isBotTurn(board.GetIRoot()) ? Touchable.disabled : Touchable.enabled);
    }

    private void placePiece(IActor slot) {
        IGroup root = slot.GetIRoot();
        IGroup board = root.FindIGroup("board");
        SlotBoard model = board.iParam.Get("model");
        IActor piece = board.iParam.Get("selected");
        if (piece == null || !model.isFree(piece, slot)) return;
        board.FindIActor("pieces" + ((int) root.iParam.Get("turnID", 0) + 1)).Run("off");
        ((IActor) board.iParam.Get("shape")).RunAction("xoff");
        model.place(piece, slot);
        piece.RunAction("move");
        board.iParam.XPut("selected", null);
        board.GetActor().setTouchable(Touchable.disabled);
    }

    /** The bot places its piece off the board (selected on its turn), else moves its best piece. */
    private void botMove(IGroup board) {
        SlotBoard model = board.iParam.Get("model");
        SlotBoard.Placement best = model.bestPlacement((int) board.GetIRoot().iParam.Get("turnID", 0) + 1);
        board.Run(() -> {
            if (board.iParam.Get("selected") == null) board.iParam.XPut("selected", best.piece);
            placePiece(best.slot);
        }, 0.6f);
    }
}
