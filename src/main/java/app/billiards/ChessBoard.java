/*
 * Binds a chess model to a scene-graph board. The board group holds the Position under "model",
 * each square slot under its key such as "A1", and each slot its piece actor under "piece".
 * Pressing a piece of the side to move marks its legal target slots; dropping on one of them goes
 * through selectSquare. selectSquare either applies the single matching move or opens the
 * promotion picker with the candidates. applyMove updates the model first and then moves piece
 * actors slot by slot, highlights the move, plays a sound, and then shows the result or runs
 * "nextTurn". In "bot" mode, a search engine is built during board preparation and its best move
 * is applied after a short delay.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IComponent.IComponent;

import app.core.AppData;
import app.core.AudioManager;
import app.core.Callbacks;
import app.core.SceneRouter;

import app.search.ChessSearch;
import app.search.TranspositionTable;

import chess.evaluation.PieceSquareEvaluator;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import kotlin.Unit;

import chess.MoveRecord;
import chess.Piece;
import chess.Position;
import chess.Side;
import chess.Square;

import chess.move.Move;

import ai.BotSearch;
import ai.SearchInfo;

import engine.BotCommander;

import java.util.Iterator;

@SuppressWarnings("unchecked")
public class ChessBoard extends BaseScene{
    /**
     * Registers "prepare" to build the board, attaches the drag listener, and binds each promotion
     * choice in the promotion table.
     */
    public ChessBoard(IGroup root){
        super(root);
        IGroup board=root.FindIGroup("board");
        board.iParam.SetRun1("prepare",(Callbacks.Callback<IGroup>) b->{
            initBoard(b);
        });
        setupInput(board);
        IGroup promotion=board.FindIGroup("promotion");
        promotion.FindITable("table").ForIChild(actor -> bindPromotion(actor));
    }

    /**
     * On mate the winner is "turnID" + 1 (turnID 0 gives winID 1); otherwise, as for a draw, winID
     * is 0. Either way board input is switched off before the end screen.
     */
    private static void showResult(Position pos,IGroup root) {
        if (pos.isMated()) {
            int winner=root.iParam.Get("turnID",0)+1;
            root.iParam.XPut("winID",winner);
        }
        else {
            root.iParam.XPut("winID",0);
        }
        root.FindActor("board").setTouchable(Touchable.disabled);
        root.FindIActor("end").Run("show_end");
    }
    /**
     * Creates the Position the whole board shares as "model". The board listener only drags an
     * already selected piece.
     */
    private static void setupInput(IGroup board){
        Position pos = new Position();
        board.iParam.XPut("model",pos);
        ITable table = board.FindITable("table");
        Actor promotion = board.FindActor("promotion");

        board.GetActor().addListener(new ClickListener() {
            private IActor select;
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drags, and only while a piece is selected and the
                // promotion picker is not on stage. Returning true is what routes the drag and
                // release here.
                if (pointer != 0) return false;
                select=(IActor)board.iParam.Get("select");
                return select != null && !promotion.hasParent();
            }

            @Override public void touchDragged(InputEvent event,float x, float y, int pointer){
                select.GetActor().setPosition(x, y, Align.center);
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                Actor actor =table.GetActor().hit(x,y,true);
                // The piece snaps back to its slot first. A legal drop then moves it properly
                // through selectSquare.
                select.Run("locate");
                if (actor != null){
                    // The hit actor's parent is taken as the slot. Only slots in "legal_list",
                    // filled when the piece was pressed, are accepted.
                    IActor slot = IActor.GetIActor(actor.getParent());
                    if (((Array)table.iParam.Get("legal_list")).contains(slot,true)) {
                        selectSquare(slot);
                    }
                }
                select = null;
            }
        });
    }
    /**
     * Builds a piece actor whose press lists its legal moves. Each listed target slot gets its
     * Move stored under "move", which selectSquare later reads back.
     */
    private static IActor createPiece(String name,IGroup board){
        IActor piece=board.FindIGroup("group").Obtain("piece");
        piece.iParam.XPut_RunEvent("texture",name.toLowerCase());
        Position pos = (Position)board.iParam.Get("model");
        ITable table = board.FindITable("table");
        piece.GetActor().clearActions();
        piece.GetActor().addListener(new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                // Pieces whose name does not start with the side-to-move value ignore the press,
                // so only the mover's pieces can be picked.
                if (!name.startsWith(pos.getSideToMove().value())) return false;
                IActor slot = (IActor)piece.iParam.Get("slot");
                String key = (String)slot.iParam.Get("key");
                table.Run("legal_clear");
                Array list=((Array)table.iParam.Get("legal_list"));
                for (Move move:pos.legalMoves()){
                    if (move.getFrom().value().equals(key)){
                        String to = move.getTo().value();
                        IActor targetActor = (IActor)board.iParam.Get(to);
                        targetActor.iParam.XPut("move", move);
                        list.add(targetActor);
                    }
                }
                table.Run("legal_show");
                IActor select = (IActor)board.iParam.Get("select");
                if (select!=null){
                    IActor slot_select = (IActor)select.iParam.Get("slot");
                    // Unglows the previously selected piece's slot before glowing the new one.
                    slot_select.RunAction("reset");
                }
                slot.RunAction("glow");
                board.iParam.XPut("select",piece);
                piece.GetActor().toFront();
                return true;
            }
        });
        return piece;
    }

    /**
     * Gives every slot its key and select callback, and places a piece actor for each occupied
     * square. j is advanced before the key is built, so table index (0,0) gets key "A1" (65 is
     * 'A'). Because the increment comes before continue, empty squares still advance.
     */
    private static void initBoard(IGroup board) {
        Position pos = (Position)board.iParam.Get("model");
        for (int i=0; i<8; i++) {
            for (int j=0; j<8; ) {
                IGroup slot=(IGroup) board.FindITable("table").Get(i, j);
                slot.iParam.SetRun1("select",(Callbacks.Callback<IActor>) square->{
                    selectSquare(square);
                });
                slot.FindIActor("dot").Run("toShow");
                slot.RunAction("reset");
                j++;
                String key = ""+(char)(i+65)+j;
                slot.iParam.XPut("key",key);
                board.iParam.XPut(key,slot);

                Piece piece = pos.getPiece(Square.valueOf(key));
                if (piece.value().equals("NONE")) continue;
                IActor pieceActor = createPiece(piece.value(),board);
                attachPiece(pieceActor,slot);
            }
        }
        // Pieces are positioned once, after all of them are attached to slots.
        board.FindIGroup("group").Run("locate");
        String mode = (String)AppData.instance.Get("game_mode");
        if (mode.equals("bot")){
            SceneRouter.get("Option").hide();
            try {
                startBot(board);
            }
            catch (OutOfMemoryError e){
                board.GetIRoot().Run("close");
                AppData.logEvent("chess_crash");
            }
        }
        else {
            board.IRootFind("countdown").Run("count");
        }
    }
    private static void bindPromotion(IActor pro){
        pro.iParam.SetRun1("promotion",(Callbacks.Callback<IActor>) choice->{
            choosePromotion(choice);
        });
    }
    /**
     * Applies the move from "pro_list" whose lowercase promotion symbol begins the chosen actor's
     * name.
     */
    private static void choosePromotion(IActor pro){
            IGroup board = (IGroup) pro.IParentFind("root:board");
            Array list = (Array) board.iParam.Get("pro_list");
            for (Iterator iter = list.iterator(); iter.hasNext(); ) {
                Move move = (Move) iter.next();
                String type = move.getPromotion().getSymbol().toLowerCase();
                if (!pro.name.startsWith(type)) continue;
                applyMove(move, board);
            }
        }
    /**
     * Collects every legal move with the same from and to squares as the Move stored on the slot.
     * Exactly one is applied directly. Otherwise, as with the several promotion choices of one
     * pawn move, the list is stored and the picker opens for the side to move.
     */
    private static void selectSquare(IActor square){
            IGroup board = (IGroup) square.IParentFind("root:board");
            Position pos = (Position) board.iParam.Get("model");
            ITable table=board.FindITable("table");

            table.Run("legal_clear");
            Move raw = (Move)square.iParam.Get("move");
            Array list = new Array<Move>();
            for (Move mov:pos.legalMoves()){
                if (mov.getFrom() == raw.getFrom() && mov.getTo() == raw.getTo()){
                    list.add(mov);
                }
            }
            if (list.size==1) {
                applyMove(raw, board);
            }
            else{
                board.iParam.XPut("pro_list",list);
                board.FindIGroup("promotion").Run("on");
                board.FindIGroup("promotion").Run(pos.getSideToMove().toString().toLowerCase());
            }
        }
    private static void startBot(IGroup board){
            // 动态计算 Hash 大小：剩余可用内存（MB），最大封顶 256MB
            Runtime runtime = Runtime.getRuntime();
            long usedMem = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
            long maxMem = runtime.maxMemory() / (1024 * 1024);
            // For example, with 512 MB max and 100 MB used, the table gets min(412, 256) = 256 MB.
            int maxMemory = Math.min((int)(maxMem-usedMem), 256);

            Position pos = (Position)board.iParam.Get("model");
            ChessSearch search = new ChessSearch(new PieceSquareEvaluator(), new TranspositionTable(maxMemory));
            BotSearch bot = new BotSearch(pos, search);
            // Search results come back through onBotMove. "bot_fight" starts a search, and the
            // component stops the bot when the board is disposed.
            bot.setListener(info->onBotMove(board,info));
            BotCommander commander = new BotCommander(bot);

            board.iParam.SetRun("bot_fight",()->{
                requestBotSearch(board, commander);
            });

            board.iComponents.Add(new IComponent("bot_Search"){
                @Override public void Dispose(){
                    bot.stop();
                }
            });
        }
    private static Unit onBotMove(IGroup board,SearchInfo info){
        // Only the first move reported is played, 0.6 after the result arrives.
        Move move = info.getMoves()[0];
        board.Run(()->applyMoveNow(move, board), 0.6f);
        return null;
    }
    private static void applyMoveNow(Move move, IGroup board){
        applyMove(move, board);
    }
    private static void requestBotSearch(IGroup board, BotCommander commander){
        // The root's "level" sets the search depth, defaulting to 1. For example, level 3 sends
        // "go depth 3".
        int depth = (int)board.GetIRoot().iParam.Get("level",1);
        commander.sendCommand("go depth " + depth);
    }
    private static void applyMove(Move move, IGroup board){
        IActor source=(IActor) board.iParam.Get(move.getFrom().value()),
                target=(IActor)board.iParam.Get(move.getTo().value());
        // Source, target and piece are read before doMove changes the model.
        IActor piece=(IActor) source.iParam.Get("piece");
        Position pos = (Position)board.iParam.Get("model");
        ITable table=board.FindITable("table");

        table.Run("legal_clear");

        piece.iParam.XPut("slot",target);
        if (move.getPromotion() != Piece.NONE){
            piece.iParam.XPut_RunEvent("texture",move.getPromotion().value().toLowerCase());
        }
        // Read before doMove, so this is the mover's side: white plays "hit_ball" and black
        // "drop_ball".
        String sound = (pos.getSideToMove()==Side.WHITE)? "hit_ball":"drop_ball";
        piece.iParam.XPut("moveSound",sound);

        pos.doMove(move);
        MoveRecord rec = pos.getHistory().getLast();
        if (rec.isCastleMove()){
            // For castling, the rook's actor is moved as well, using the rook move kept in the
            // history record.
            movePieceSlots(rec.getRookCastleMove(), board);
        }
        // En passant takes a pawn beside the target: it is put on the target first, so the move captures it there.
        if (rec.getCapturedSquare() != move.getTo()) movePieceSlots(new Move(rec.getCapturedSquare(), move.getTo()), board);
        movePieceSlots(move, board);

        // The previous move's two squares are unglowed before the new pair glows.
        Move lastMove = (Move)board.iParam.Get("move");
        if (lastMove!=null) {
            IActor lastSource=(IActor)board.iParam.Get(lastMove.getFrom().value());
            IActor lastTarget=(IActor)board.iParam.Get(lastMove.getTo().value());
            lastSource.RunAction("reset");
            lastTarget.RunAction("reset");
        }
        source.RunAction("glow");
        target.RunAction("glow");
        board.iParam.XPut("move",move);
        board.iParam.XPut("select",null);
        playMoveSound(pos,piece);

        if (pos.isMated()||pos.isDraw()){
            showResult(pos,(IGroup)board.GetIRoot());
        }
        else{
            String mode = (String)AppData.instance.Get("game_mode");
            if (!mode.equals("bot")) {
                // Only two-player games run the side-named action on the piece group.
                board.FindIGroup("group").Run(pos.getSideToMove().toString().toLowerCase());
            }
            board.Run("nextTurn");
        }
    }
    /**
     * Runs after doMove, so the king checked is the one of the side now to move. Check plays its
     * own sound and places "eff" on that king's slot. Otherwise "eff" is reset and the sound
     * depends on the "state" left by attachPiece.
     */
    private static void playMoveSound(Position pos,IActor piece) {
        IGroup board=(IGroup)piece.IRootFind("board");
        if (pos.isKingAttacked()) {
            AudioManager.instance.playSound("balloon_pop");
            String key = pos.getKingSquare(pos.getSideToMove()).value();
            IActor slot=(IActor)board.iParam.Get(key);
            board.FindIActor("eff").iParam.XPut("slot",slot);
            board.FindIActor("eff").Run("eff");
        }
        else {
            board.FindIActor("eff").Run("reset");
            String state = (String) piece.iParam.Get("state");
            if (state.equals("capture")) {
                AudioManager.instance.playSound("chop_tree");
            } else {
                String moveSound=(String)piece.iParam.Get("moveSound");
                AudioManager.instance.playSound(moveSound);
            }
        }
    }
    /**
     * Clears the source's "piece" before attaching, so one actor is never held by two slots.
     */
    private static void movePieceSlots(Move move, IGroup board) {
        IActor source=(IActor) board.iParam.Get(move.getFrom().value());
        IActor target=(IActor) board.iParam.Get(move.getTo().value());
        IActor piece = (IActor)source.iParam.Get("piece");
        source.iParam.XPut("piece",null);
        attachPiece(piece, target);
        piece.Run("locate");
    }
    /**
     * An occupant already on the slot is destroyed and the arriving piece marked "capture". For en
     * passant, the captured pawn moved onto the target first is removed here.
     */
    private static void attachPiece(IActor piece, IActor slot) {
        IActor former=(IActor) slot.iParam.Get("piece");
        if (former!=null){
            former.Run("destroy");
            piece.iParam.XPut("state","capture");
        }
        else{
            piece.iParam.XPut("state","none");
        }
        piece.iParam.XPut("slot",slot);
        slot.iParam.XPut("piece",piece);
    }
}
