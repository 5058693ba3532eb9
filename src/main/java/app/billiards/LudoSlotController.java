/*
 * Adds capture rules to a two-player slot-placement game. afterMove asks the SlotBoard model
 * whether the mover completed a group. If so, prepareMoves lets the mover remove an opponent
 * piece, picked automatically for a bot or by tap for a human. The custom SlotBoard limits which
 * groups count and where pieces may move. removeFromSlot ends the game once the side that lost a
 * piece keeps two or fewer active pieces. Pieces and slots share state through the iParam entries
 * "slot", "piece", "list", "destroy" and "isShow".
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import app.core.AudioManager;
import game.board.SlotBoard;

public class LudoSlotController extends SlotController {
    public LudoSlotController(IGroup scene) {
        super(scene);
    }

    /**
     * Unlinking both sides first makes isFree and piecesOfPlayer see the slot as empty. While the
     * next turn is pending 0.2 seconds later, the board is untouchable.
     */
    private void removeFromSlot(IActor piece) {
        IActor slot = (IActor) piece.iParam.Get("slot");
        piece.iParam.XPut("slot", null);
        slot.iParam.XPut("piece", null);

        IGroup group = piece.GetIParent();
        group.Run("off");
        piece.RunAction("destroy");

        if (activePieces(group).size <= 2) {
            finishGame((IGroup) group.GetIRoot());
        } else {
            IGroup board = (IGroup) piece.IRootFind("board");
            board.GetActor().setTouchable(Touchable.disabled);
            board.Run(() -> runNextTurn(board), 0.2f);
        }
    }

    private Array<IActor> activePieces(IGroup group) {
        Array<IActor> pieces = new Array<>();
        for (IActor piece : ((Array<IActor>) group.iParam.Get("list"))) {
            if (!(boolean) piece.iParam.Get("destroy", false)) pieces.add(piece);
        }
        return pieces;
    }

    /**
     * Returns pieces only when every slot is filled by playerID. Example: slots holding pieces of
     * players 1, 1 and 2 give an empty array for playerID 1.
     */
    private Array<IActor> piecesOfPlayer(int playerID, Array<IActor> slots) {
        Array<IActor> pieces = new Array<>();
        for (IActor slot : slots) {
            IActor piece = (IActor) slot.iParam.Get("piece");
            if (piece == null) return Array.with();
            if ((int) piece.iParam.Get("playerID") != playerID) return Array.with();
            pieces.add(piece);
        }
        return pieces;
    }

    /**
     * Searches the pieces of the player in the group's "number" param. Placed, non-destroyed
     * pieces outside that player's complete groups are preferred. If every candidate sits in such
     * a group, the grouped pieces are offered instead.
     */
    private Array<IActor> movablePieces(IGroup scene) {
        int playerID = (int) scene.iParam.Get("number");
        SlotBoard slotBoard = (SlotBoard) scene.GetIParent().iParam.Get("model");

        Array<IActor> pieces = new Array<>();
        for (IActor piece : ((Array<IActor>) scene.iParam.Get("list"))) {
            if ((boolean) piece.iParam.Get("destroy", false)) continue;
            if (piece.iParam.Get("slot") == null) continue;
            pieces.add(piece);
        }

        Array<IActor> groupedPieces = new Array<>();
        for (Object itemsWithKey : slotBoard.groups) {
            groupedPieces.addAll(piecesOfPlayer(playerID, slotBoard.slotsOf((Array) itemsWithKey)));
        }
        pieces.removeAll(groupedPieces, true);

        return pieces.isEmpty() ? groupedPieces : pieces;
    }

    private void prepareMoves(IGroup piecesGroup) {
        Array<IActor> pieces = movablePieces(piecesGroup);
        IGroup boardGroup = (IGroup) piecesGroup.IRootFind("board");
        // On the bot's turn the capture is picked automatically after 0.6s; otherwise the board is
        // unlocked and the candidates are flagged for the user to choose.
        boolean botTurn = isBotTurn((IGroup) piecesGroup.GetIRoot());
        if (botTurn) {
            SlotBoard slotBoard = (SlotBoard) boardGroup.iParam.Get("model");
            boardGroup.Run(() -> removeCaptured(slotBoard, pieces), 0.6f);
        } else {
            boardGroup.GetActor().setTouchable(Touchable.enabled);
            for (IActor m : pieces) {
                m.RunAction("showToDestroy");
            }
        }
    }
    private static void runNextTurn(IGroup board) {
        board.Run("nextTurn");
    }
    private void bindPiece(Actor actor) {
        setupPiece((IGroup) IActor.GetIActor(actor));
    }

    private static void restartBoard(IGroup boardGroup) {
        boardGroup.FindActor("group").clear();
        boardGroup.Run("start");
    }

    /**
     * The bot's choice among the candidates is left to the model's pickPiece.
     */
    private void removeCaptured(SlotBoard slotBoard, Array<IActor> pieces) {
        removeFromSlot(slotBoard.pickPiece(2, pieces));
    }

    private void bindPieces1Piece(Actor actor) {
        setupPiece((IGroup) IActor.GetIActor(actor));
    }

    private void bindPieces2Piece(Actor actor) {
        setupPiece((IGroup) IActor.GetIActor(actor));
    }

    /**
     * Picks the child named "x" plus the root's "menSize", for example "x9" for a menSize of 9.
     */
    @Override
    protected IGroup findMenGroup(IGroup scene) {
        return (IGroup) scene.FindIActor("x" + (int) scene.GetIRoot().iParam.Get("menSize"));
    }

    @Override
    protected void bindPieceTouch(IGroup piecesGroup) {
        piecesGroup.ForActor(item -> bindPiece(item));
    }

    @Override
    protected SlotBoard createSlotRules(IGroup boardGroup) {
        return new SlotBoard(boardGroup) {
            // Scores 0 when validSlots returns null, or returns none while the tabs lack
            // "lastSlotID". Otherwise the score is scoreForCount(tabs outside the valid set), with
            // uniqueMove set for one valid slot and noMove for none. Example: three tabs with one
            // valid slot score scoreForCount(2).
            @Override
            protected int scoreMove(int playerID, Array<String> tabs) {
                String lastTab = (String) boardGroup.iParam.Get("lastSlotID");
                Array tabsLook = validSlots(playerID, tabs);
                if (tabsLook == null) return 0;
                if (tabsLook.isEmpty() && !tabs.contains(lastTab, false)) return 0;

                int l = tabsLook.size;
                if (l == 1) uniqueMove = true;
                if (l == 0) noMove = true;

                return scoreForCount(tabs.size - l);
            }

            // Only groups containing "lastSlotID" reach the base check, so groups the last move
            // did not touch never count.
            @Override
            protected boolean ownedBy(int playerID, Array<String> tabs) {
                if (tabs.contains((String) boardGroup.iParam.Get("lastSlotID"), false)) return super.ownedBy(playerID, tabs);
                return false;
            }

            // A placed piece whose side has more than three active pieces may only move where
            // sameKey with its current slot holds. With three or fewer active pieces, or before
            // the piece is placed, any empty slot is allowed.
            @Override
            public boolean isFree(IActor piece, IActor slot) {
                IActor pieceTab = (IActor) piece.iParam.Get("slot");
                if ((boolean) piece.iParam.Get("destroy", false)) return false;
                if (slot.iParam.Get("piece") != null) return false;
                if (pieceTab != null && (activePieces(piece.GetIParent()).size > 3)) return sameKey(pieceTab, slot);
                return true;
            }
        };
    }

    /**
     * The piece must be in a slot. "turnID" (default 0) plus one is the mover's ID: turnID 0 makes
     * player 1 the mover and player 2 the opponent. If the opponent is blocked, the board restarts
     * after one second.
     */
    @Override
    protected void afterMove(IActor piece) {
        IGroup root = (IGroup) ((IActor) piece.iParam.Get("slot")).GetIRoot();
        int playerID = (int) root.iParam.Get("turnID", 0);
        playerID++;

        int opponentID = playerID == 1 ? 2 : 1;
        SlotBoard slotBoard = (SlotBoard) root.FindIGroup("board").iParam.Get("model");
        if (slotBoard.winningGroup(playerID) != null) {
            AudioManager.instance.playSound("sgoal");
            prepareMoves((IGroup) root.FindIGroup("board").FindIActor("pieces" + opponentID));
        } else {
            boolean blocked = slotBoard.noMoves(opponentID);

            IGroup itemsGroup = root.FindIGroup("board");
            if (blocked) itemsGroup.Run(() -> restartBoard(itemsGroup), 1f);
            else itemsGroup.Run("nextTurn");
        }
    }

    /**
     * "isShow" must be set on every piece, because it is unboxed without a default.
     */
    @Override
    protected void clearPiece(IActor piece) {
        if ((boolean) piece.iParam.Get("isShow")) removeFromSlot(piece);
        else super.clearPiece(piece);
    }

    /**
     * Both sides' pieces are set up before the base binding, and both groups are reset afterwards.
     */
    @Override
    protected void bindPieces(IGroup itemsGroup) {
        itemsGroup.FindIGroup("pieces1").ForActor(item -> bindPieces1Piece(item));
        itemsGroup.FindIGroup("pieces2").ForActor(item -> bindPieces2Piece(item));
        super.bindPieces(itemsGroup);
        itemsGroup.FindIActor("pieces1").Run("reset");
        itemsGroup.FindIActor("pieces2").Run("reset");
    }
}
