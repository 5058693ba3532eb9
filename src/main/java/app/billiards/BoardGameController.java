/*
 * Runs a two-player slot board game in which pieces from pieces1 and pieces2 are chosen by touch
 * or by the bot and placed on slots of one board shape, while a SlotBoard model decides which
 * slots are free and whether a player holds a winning group. State is kept in iParam entries
 * rather than fields: the root holds turnID (0 or 1, so the player number is turnID+1), and the
 * board holds model, shape, selected and every slot under its key. Control goes from selectPiece
 * to placePiece and then to advanceTurn (each piece's onMove), which either ends the game or
 * passes the turn. resetShape must run through the board's start before any selection, because it
 * builds the shape and registers the slot keys.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import game.board.SlotBoard;

import app.core.AppData;

public class BoardGameController extends BaseScene{

    /**
     * Registers this controller as the group's model, hooks up the board's start and bot_fight
     * handlers, then wires the pieces and input. game_mode must be a non-null String.
     */
    public BoardGameController(IGroup group)
    {
        super(group);

        group.iParam.XPut("model", this);

        var board = group.FindIGroup("board");
        board.iParam.SetRun1("start",this::resetShape);
        board.iParam.SetRun1("bot_fight", (IGroup me)-> botMove(me) );

        setupBoard(board);

        // In bot mode roll() picks who starts: a value above 0.5 gives turnID 0 (player 1 starts),
        // otherwise turnID 1 (player 2, the bot).
        if (((String) AppData.params.Get("game_mode")).equals("bot")) {
            group.iParam.XPut("turnID", roll() > 0.5f ? 0 : 1);
        }
    }

    /**
     * An existing selection is kept, so the placement's piece is used only when nothing is
     * selected, and placePiece then moves whatever is selected.
     */
    private static void pickMove(IGroup board, SlotBoard.Placement placement) {
        if (((IActor)board.iParam.Get("selected"))==null)
            board.iParam.XPut("selected",placement.piece);

        placePiece(placement.slot);
    }

    static private void initSlot(IGroup group, SlotBoard model, IActor slot) {

        // Only children whose names start with slot are registered, and other shape children are
        // skipped.
        if (!slot.name.startsWith("slot"))  return;

        slot.iParam.SetRun1("touch", (IActor target)->{ placePiece( target);});

        // The number param is turned into a string to form the key shared by the board lookup,
        // model.keys and keyGroups.
        var number = ""+slot.iParam.Get("number");
        slot.iParam.XPut("key",number);

        group.iParam.XPut(number,slot);
        model.keys.add(number);
        String link = slot.iParam.Get("connect");
        // connect must be present as a comma-separated key list. For example, "2,4" gives the
        // neighbour array ["2","4"].
        model.keyGroups.put(number,Array.with(link.split(",")));
    }


    static private void startGame(IGroup board)
    {
        board.Run("start");
    }

    private void botMove(IGroup board) {
        var model = (SlotBoard)board.iParam.Get("model");
        // turnID 0 or 1 maps to player number 1 or 2 for the model.
        var turn_id = (int)board.GetIRoot().iParam.Get("turnID",0)+1;
        var placement  = model.bestPlacement(turn_id);
        // The chosen move is applied after a 0.6 delay rather than at once.
        board.Run(()-> pickMove(board,placement),0.6f);
    }

    private void showLineChoices(Array<IActor> cell_keys, IGroup board) {
        board.iParam.XPut("list", cell_keys);
        board.iParam.Run("init_line");
        board.Run("show_lines");

        // Showing the lines also ends the game, with the player on turn as the winner.
        var game = (IGroup) board.GetIRoot();
        endGame(game);
    }

    private void setupBoard(IGroup board) {

        var model = createModel(board);
        board.iParam.XPut("model",model);

        // 对 pieces1 和 pieces2 应用相同的逻辑
        bindPieces(board.FindIGroup("pieces1"));
        bindPieces(board.FindIGroup("pieces2"));

        // Each side's onTurn handler receives its own pieces group.
        board.FindIGroup("pieces1").iParam.SetRun1("onTurn",(IGroup g)->onPlayerTurn(g));
        board.FindIGroup("pieces2").iParam.SetRun1("onTurn",(IGroup g)->onPlayerTurn(g));

        board.GetActor().addListener(new ClickListener(){

            IActor dragged;
            final Vector2 start = new Vector2();
            boolean isDragging = false;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A drag starts only for the first pointer and only when a piece is selected.
                // Returning false means this listener does not follow the rest of the touch.
                if (pointer != 0)
                    return false;

                isDragging = false;
                dragged = (IActor) board.iParam.Get("selected");
                if (dragged == null)
                    return false;

                // The start position is kept to measure how far the piece has been dragged.
                start.set(dragged.GetPosition());

                return true;
            }


            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (dragged==null)  return;
                isDragging = true;
                var point = new Vector2(x,y);
                // Converts the touch point from board coordinates into the piece's parent space,
                // so the piece centres under the finger.
                var pos = board.GetLocalToActor(dragged.GetActor().getParent(),point);
                dragged.SetPosition(pos,Align.center);

                var dis = start.dst(dragged.GetPosition());

                IActor slot = findNearestSlot(dragged);
                // A slot counts as a drop target only when the touch is over the board image and
                // the piece has moved more than 30 units. For example, a 20-unit wobble clears
                // nearest, so release sends the piece back.
                if (slot!=null && board.FindActor("img").hit(x,y,true)!=null && dis>30){
                    slot.Run("glow");
                } else {
                    slot = null;
                }
                dragged.iParam.XPut("nearest",slot);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                dragged = (IActor)board.iParam.Get("selected");
                // A tap with no drag does nothing here and leaves the selection made by the
                // piece's own listener.
                if (dragged==null || !isDragging)  return;
                IActor slot = dragged.iParam.Get("nearest");
                if (slot==null){
                    dragged.Run("back");
                }else{
                    placePiece(slot);
                }
            }

        });
    }

    private IGroup createShape(IGroup board) {
        var shape = findShape(board);
        shape.Run("on");

        board.iParam.XPut("shape",shape);

        var model = (SlotBoard)board.iParam.Get("model");

        shape.ForIChild((slot)->
            initSlot(board, model, slot)
        );

        // Groups in matches are separated by _ and keys by commas. For example, "1,2,3_4,5,6" adds
        // [1,2,3] and [4,5,6] to model.groups.
        var matches = ((String)shape.iParam.Get("matches")).split("_");
        for (var g:matches){
            model.groups.add( Array.with(g.split(",")) );
        }

        return shape;
    }

    private static IActor findNearestSlot(IActor piece){
        Array<String> slots = piece.iParam.Get("validSlots");
        var board = (IGroup)piece.IRootFind("board");
        
        var pos = piece.GetStagePosition(Align.center);

        // The large starting value lets the first slot always win. An empty validSlots list
        // returns null.
        float min_dis =100000000;
        IActor nearest = null;
        for(var key:slots){
            var slot = (IActor)board.iParam.Get(key);
            // Every valid slot is marked again during the scan, not only the nearest one.
            slot.Run("xon");
            var dis = slot.GetStagePosition(Align.center).dst(pos);
            if (dis<min_dis) {
                nearest = slot;
                min_dis = dis;
            }
        }

        return nearest;
    }

    private void onPlayerTurn(IGroup pieces) {
        int playerID = (int)pieces.iParam.Get("number");

        var board = pieces.GetIParent();
        // Hides the group whose turn it is, then syncs the shape to this player.
        pieces.Run("off");

        var shape = (IActor)board.iParam.Get("shape");
        shape.iParam.XPut("playerID",playerID);
        shape.Run("sync");

        // 有未落子的棋子则自动选中，否则显示对应的 pieces
        IActor free_piece = findFreePiece(pieces);
        // A piece that is not destroyed and not yet on a slot is selected automatically. Once
        // every piece is placed, the player's pieces are shown so one can be picked to move.
        if (free_piece!=null){
            selectPiece(free_piece) ;
        } else {
            board.FindIActor("pieces" + playerID).Run("on");
        }

        // Touch is turned back on here because placePiece disables it after each move. It is then
        // disabled again on the bot's turn, so only botMove acts.
        board.GetActor().setTouchable(Touchable.enabled);

        var game = (IGroup)board.GetIRoot();

        if (isBotTurn(game)) board.GetActor().setTouchable(Touchable.disabled);

    }

    private static void placePiece(IActor slot) {
        var game = (IGroup)slot.GetIRoot();
        var board = game.FindIGroup("board");
        var turn_id = (int)game.iParam.Get("turnID",0)+1;
        var model = (SlotBoard)board.iParam.Get("model");
        
        // For example, turnID 1 gives turn_id 2, so pieces2 is hidden.
        var players = board.FindIGroup("pieces"+turn_id);
        // 隐藏当前回合方的 pieces
        players.Run("off");

        var shape = (IActor)board.iParam.Get("shape");
        shape.RunAction("xoff");

        var piece = (IActor)board.iParam.Get("selected");

        // A slot the model rejects leaves selected and board touch unchanged.
        if (model.isFree(piece,slot)){
            model.place(piece,slot);
            piece.RunAction("move");
            board.iParam.XPut("selected",null);
            // Board input stays off until onPlayerTurn enables it for the next turn.
            game.FindActor("board").setTouchable(Touchable.disabled);
        }
    }

    protected void endGame(IGroup game) {
        // The winner is the player on turn when the game ends. For example, turnID 0 gives winID 1
        // and adds one to score1.
        int winID = (int)game.iParam.Get("turnID",0)+1;
        game.iParam.XPut("winID",winID);

        game.iParam.XAdd_RunEvent("score" + winID, 1);
        game.FindIActor("end").Run("show_end");

        // The model entry on the game root is the BaseScene that records the result. The
        // constructor stores this controller there on its group.
        var model = (BaseScene)game.iParam.Get("model");
        model.recordResult(winID);
    }

    protected IActor findFreePiece(IGroup pieces) {
        var list = (Array<IActor>)pieces.iParam.Get("list");

        // Returns the first match in list order and never a destroyed piece. Null means every
        // piece is placed or destroyed.
        for (IActor actor:list){
            boolean destroy = (boolean)actor.iParam.Get("destroy",false);
            if (destroy)    continue;
            if (actor.iParam.Get("slot")==null)
                return  actor;
        }
        return null;
    }

    protected IGroup findShape(IGroup board) {

        String board_mode = (String)board.GetIRoot().iParam.Get("board_mode");

        // Any mode other than square or circle, tri included, uses the tri shape. board_mode must
        // not be null.
        switch (board_mode){
            case "tri":
            default: return (IGroup) board.FindIActor("tri"); 
            case "square": return (IGroup) board.FindIActor("square"); 
            case "circle": return (IGroup) board.FindIActor("circle"); 
        }
    }

    protected void bindPieces(IGroup piece_group) {
        piece_group.ForIChild((IGroup piece)->bindPiece(piece));
    }

    protected boolean isBotTurn(IGroup game) {
        int playerID = (int)game.iParam.Get("turnID",0)+1;
        // The bot always plays as player 2. For example, turnID 1 in bot mode returns true.
        return ((String) AppData.params.Get("game_mode")).equals("bot") && playerID==2;
    }

    protected SlotBoard createModel(IGroup board) {
        return new SlotBoard(board){
            @Override
            public boolean isFree(IActor piece, IActor slot) {
                IActor oldslot = piece.iParam.Get("slot");

                // After the base check, a piece already on a slot may move only to a slot that
                // sameKey accepts together with its current one. A piece not yet placed may take
                // any free slot.
                if (!super.isFree(piece,slot)) return false;

                if (oldslot==null) return true;

                return sameKey(oldslot,slot);
            }
        };
    }

    protected void advanceTurn(IActor piece) {
        // The piece's slot param is used only to reach the game root, so it must already be set.
        var old_slot = (IActor)piece.iParam.Get("slot");
        var game = (IGroup)old_slot.GetIRoot();
        var turn_id = (int)game.iParam.Get("turnID",0)+1;
        var model = (SlotBoard) game.FindIGroup("board").iParam.Get("model");
        var cell_keys = model.winningGroup(turn_id);

        var board = game.FindIGroup("board");

        // A non-null winning group for the player who moved ends the game. Otherwise the opponent
        // is checked.
        if (cell_keys!=null){
            showLineChoices(cell_keys, board);
        } else {
            // Only this local number is flipped, and turnID itself is not changed here.
            turn_id = turn_id==1? 2 : 1; // 切换到对手
            if (model.noMoves(turn_id)){
                // If the opponent has no moves, the board restarts after a delay of 1 instead of
                // passing the turn.
                board.Run(()-> startGame(board),1);
            }else{
                board.Run("nextTurn");
            }
        }
    }

    protected void bindPiece(IGroup piece) {
        piece.iParam.SetRun1("touch",(IActor p)->selectPiece(p));
        piece.iParam.SetRun1("onMove",(IActor p)->advanceTurn(p));

        piece.GetActor().addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer!=0)  return false;
                // Touch events bubble from the piece up to the board, so this selection happens
                // before the board's listener reads selected to start a drag.
                selectPiece(piece);
                return true;
            }

        });
    }

    protected void selectPiece(IActor piece) {
        var board = (IGroup)piece.IRootFind("board");
        
        IActor old = (IActor)board.iParam.Get("selected");
        // Only one piece glows at a time, because the previous selection is turned off first.
        if (old!=null) old.RunAction("glow_off");
        
        piece.GetActor().toFront();
        piece.RunAction("glow");
        board.iParam.XPut("selected",piece);

        var shape = (IActor)board.iParam.Get("shape");
        shape.RunAction("xoff");
        
        // On the bot's turn no valid slots are computed or shown, so validSlots keeps its earlier
        // value.
        if (isBotTurn((IGroup) board.GetIRoot())) return;
        
        var model = (SlotBoard) board.iParam.Get("model");
        // These keys are the ones findNearestSlot searches while the piece is dragged.
        Array<String> keys = model.freeSlotsFor(piece);
        piece.iParam.XPut("validSlots",keys);
        for (String key:keys){
            var slot = (IActor)board.iParam.Get(key);
            slot.RunAction("xon");
        }
    }


    protected void resetShape(IGroup board) {
        var shape = (IGroup)board.iParam.Get("shape");
        // The shape is built only on the first start. Building it again would append its keys and
        // groups to the model a second time.
        if (shape==null)
            shape = createShape(board);
        shape.RunAction("reset");
    }

}
