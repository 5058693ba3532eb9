/*
 * Runs a tic-tac-toe variant on a 3×3 table where pieces carry levels, and a piece may take an
 * empty slot or cover an enemy piece of lower level. A SlotBoard subclass, stored as the board's
 * "model", holds the rules, the slot keys and the eight winning lines. A piece is chosen by
 * tapping it (stored as "selected") and placed by tapping a slot or by dragging and releasing over
 * one. After each placement the mover (turnID + 1) is checked for a line, then the other player
 * for any legal move, and the game ends, restarts or passes the turn. In bot mode the bot plays
 * the model's best placement after a delay.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;

import game.board.SlotBoard;

import app.core.AppData;

public class TicTacToeScene extends BaseScene {
	
	public TicTacToeScene(IGroup root) {
		super(root);
		
		// The scene is stored as the root's "model" so the static showWin can reach recordResult.
		root.iParam.XPut("model", this);
		
		var boardGroup = root.FindIGroup("board");
		setupBoard(boardGroup);
		boardGroup.iParam.SetRun1("bot_fight", (IGroup p) -> botMove(p));
		
		if(AppData.data.Get("game_mode").equals("bot")) {
			//choose the starting player
			var turn = roll() > .5f ? 0 : 1;
			root.iParam.XPut("turnID", turn);
		}
	}
	
	private static void botMove(IGroup boardGroup) {
		var board_model = (SlotBoard)boardGroup.iParam.Get("model");
		var turn = boardGroup.GetIRoot().iParam.Get("turnID", 0);
		// turnID is zero-based while the model's players are 1 and 2, hence the + 1.
		var bestMove = board_model.bestPlacement(turn + 1);
		// The placement is applied 0.6 s later, so the bot's move is not instant.
		boardGroup.Run(() -> {
			applyBotMove(boardGroup, bestMove);
		}, .6f);
	}
	
	private static void showWin(Array<IActor> winningGroup, IGroup boardGroup) {
		//highlight 3 matching
		boardGroup.iParam.XPut("list", winningGroup);
		boardGroup.iParam.Run("init_line");
		boardGroup.Run("show_lines");
		
		//update score
		var root = (IGroup) boardGroup.GetIRoot();
		var turn = root.iParam.Get("turnID", 0);
		var playerID = turn + 1;
		root.iParam.XPut("winID", playerID);
		root.iParam.XAdd_RunEvent("score" + playerID, 1);
		var end = root.FindIActor("end");
		end.Run("show_end");
		
		// The root's "model" is this scene, set in the constructor, not the board's SlotBoard.
		var model = (BaseScene) root.iParam.Get("model");
		model.recordResult(playerID);
	}
	
	private static void setupBoard(IGroup boardGroup) {
		var boardModel = new SlotBoard(boardGroup) {
			@Override
			protected boolean allows(IActor piece, IActor slot) {
				//a placed piece can't move again
				if(piece.iParam.Get("slot") != null) return false; 
				return super.allows(piece, slot);
			}
			@Override
			public Array<String> freeSlotsFor(IActor piece) {
				//a placed piece can't move again
				if(piece.iParam.Get("slot") != null) return Array.with(new String[0]); 
				return super.freeSlotsFor(piece);
			}
			@Override
			public boolean isFree(IActor piece, IActor slot) {
				// A slot is free when it is empty. A slot held by the same player never is. An
				// enemy piece can be covered only by a strictly higher level: level 2 onto enemy
				// level 1 passes, but level 1 onto level 1 fails.
				if(piece == null) return false;
				var old = (IActor) slot.iParam.Get("piece");
				if(old == null) return true;
				if(piece.iParam.Get("playerID", 0) == old.iParam.Get("playerID", 0)) return false;
				//check enemy
				int level = piece.iParam.Get("level", 0);
				var oldLevel = old.iParam.Get("level", 0);
				return level > oldLevel;
			}
			@Override
			protected int scoreForCount(int playerCount) {
				// A count of 0 or 1 scores nothing; higher counts use the base scoring.
				if(playerCount <= 1) return 0;
				return super.scoreForCount(playerCount);
			}
		};
		
		boardGroup.iParam.XPut("model", boardModel);
		
		//init slots
		var table = (ITable) boardGroup.FindIActor("table");
		var grid = table.GetTable();
		var slots = grid.getChildren();
		for(var ac : slots) {
			var actor = IActor.GetIActor(ac);
			actor.iParam.SetRun1("touch", (IActor p) -> tryMove(p));
			// Each slot is keyed by its z-index as a string, which is its index among the table's
			// children. The eight groups below (rows, columns and diagonals of a row-major grid
			// numbered 0 to 8) refer to these keys.
			String key = ac.getZIndex() + "";
			boardGroup.iParam.XPut(key, actor);
			boardModel.keys.add(key);
		}
		
		//Add all possible combo to win
		boardModel.groups.add(Array.with("0","1","2"));
		boardModel.groups.add(Array.with("3","4","5"));
		boardModel.groups.add(Array.with("6","7","8"));
		boardModel.groups.add(Array.with("0","3","6"));
		boardModel.groups.add(Array.with("1","4","7"));
		boardModel.groups.add(Array.with("2","5","8"));
		boardModel.groups.add(Array.with("0","4","8"));
		boardModel.groups.add(Array.with("2","4","6"));
		
		//Setup pieces
		boardGroup.FindIGroup("pieces1").ForIChild((IGroup p) -> setupPiece(p));
		boardGroup.FindIGroup("pieces2").ForIChild((IGroup p) -> setupPiece(p));
		
		//Setup moving piece
		var group = boardGroup.GetActor();
		group.addListener(new ClickListener() {
			
			// Holds the piece that was selected when the touch began. Null means this gesture
			// moves nothing.
			IActor dragging;
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer drags, so a second finger cannot move the selected piece.
				if(pointer != 0) return false;
				dragging = boardGroup.iParam.Get("selected");
                if(dragging == null) return false;
				return true;
			}
			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if(dragging == null) return;
				Vector2 localPos = new Vector2(x, y);
				// The touch point is in board coordinates. It is converted into the piece's parent
				// space before the piece's bottom centre is placed there.
				var newLocal = boardGroup.GetLocalToActor(dragging.GetActor().getParent(), localPos);
				dragging.SetPosition(newLocal, Align.bottom);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(dragging == null) return;
				var table = boardGroup.FindActor("table");
				// A successful tryMove leaves the piece in its new slot. A release over no slot,
				// or over a refused one, runs "back" to return the piece.
				var hit = table.hit(x, y, false);
                if(hit != null) {
					var target = IActor.GetIActor(hit);
					if(target.name.startsWith("slot")){
						if(tryMove(target)) return;
					}
				}
				//undo pos
				dragging.Run("back");
			}
		});
	}
	
	private static void afterMove(IActor piece) {
		//check win for the player
		IActor slot = (IActor) piece.iParam.Get("slot");
		var root = (IGroup) slot.GetIRoot();
		var turn = (int) root.iParam.Get("turnID", 0);
		var player = turn + 1;
		//check win
		var model = (SlotBoard) root.FindIGroup("board").iParam.Get("model");
		// A non-null list is the mover's completed line and ends the game through showWin.
		var list = model.winningGroup(player);
		var board = root.FindIGroup("board");
		if(list != null) {
			showWin(list, board);
		}
		else {
			//check no more moves
			player = player == 1 ? 2 : 1;
			// With no line, the next player (2 for 1, 1 for 2) is checked. If they cannot move,
			// the board's "start" runs after 1 s instead of passing the turn.
			if(model.noMoves(player)) {
				board.Run(() -> {
					startGame(board);
				}, 1);
				
			}
			else board.Run("nextTurn");
		}
	}
	
	private static void setupPiece(IGroup piece) {
		piece.iParam.SetRun1("onMove", (IActor a) -> afterMove(a));
		var board = (IGroup) piece.IRootFind("board");
		piece.GetActor().addListener(new ClickListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if(pointer != 0) return false;
				var selected = (IActor)board.iParam.Get("selected");
				if(selected != null) {
					// Tapping a new piece turns off the previous piece's glow, so only one piece
					// is highlighted and stored as "selected".
					selected.RunAction("off");
				}
				piece.RunAction("glow");
				board.iParam.XPut("selected", piece);
				return true;
			}
		});
	}

	//===[ESSENTIALS]===
	
	private static boolean tryMove(IActor slot) {
		var root = (IGroup) slot.GetIRoot();
		var board_model = (SlotBoard)root.FindIGroup("board").iParam.Get("model");
		var piece = (IActor)root.FindIGroup("board").iParam.Get("selected");
		// With nothing selected or the slot not free, nothing changes, and false lets the drag
		// handler send the piece back.
		if(piece != null && board_model.isFree(piece, slot)) {
			board_model.place(piece, slot);
			piece.Run("move");
			// Clearing "selected" after a placement means the next move needs a fresh tap on a
			// piece.
			root.FindIGroup("board").iParam.XPut("selected", null);
			return true;
		}
		return false;
	}

	private static void applyBotMove(IGroup boardGroup, SlotBoard.Placement bestMove) {
		// The bot reuses the player path: selecting the piece first makes tryMove place it exactly
		// as a tap would.
		boardGroup.iParam.XPut("selected", bestMove.piece);
		tryMove(bestMove.slot);
	}

	private static void startGame(IGroup boardGroup) {
		boardGroup.Run("start");
	}
}
