/*
 * Exercises the ChessBoard controller against the chess library's Position model, on a headless
 * scene of 64 slot groups that each hold a dot. start installs an asset store whose sounds log
 * "sound name", builds the scene, takes the promotion picker off the board, creates the controller
 * and runs prepare. It then registers locate and destroy on each pooled piece that has a slot.
 * Moves are made by calling the first input listener of the piece and of the board directly. The
 * tests compare the model, the slot-to-piece links and the action log for illegal and legal moves,
 * promotion, en passant, mate and the bot's reply.
 */
package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IActor.ITable;
import JalneTor.IObject.IObject;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.mock.audio.MockSound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;

import app.core.AssetStore;
import app.core.AudioManager;
import app.core.SceneRouter;

import chess.Piece;
import chess.Position;
import chess.Square;
import chess.move.Move;

import org.junit.ClassRule;
import org.junit.Test;

/** Chess (new_chess): an 8x8 table of 10-unit slots, a piece pool, a promotion picker, the check effect. */
public class ChessBoardTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene scene;
	private ITable table;
	private IActor promotion;

	private void start(String mode) {
		GameScene.setUp(mode);
		installStore();
		IActor[] slots = new IActor[64];
		// Each slot is a 10 x 10 group holding a 10 x 10 dot; with 8 columns the 64 slots make 8
		// rows.
		for (int i = 0; i < 64; i++) {
			IActor dot = GameScene.actor("dot");
			dot.iSize.width = dot.iSize.height = "10";
			slots[i] = GameScene.group("slot" + i, dot);
			slots[i].iSize.width = slots[i].iSize.height = "10";
		}
		table = GameScene.table("table", 8, slots);
		// The picker's table holds the four choices q, r, b and n in one row.
		promotion = GameScene.group("promotion", GameScene.table("table", 4,
				GameScene.actor("q"), GameScene.actor("r"), GameScene.actor("b"), GameScene.actor("n")));
		IActor eff = GameScene.actor("eff");
		IGroup pieces = GameScene.group("group", GameScene.actor("piece"));
		scene = new GameScene("chess_" + mode, table, pieces, promotion, eff);
		IActor countdown = GameScene.actor("countdown");
		scene.root.iMap.list.add(countdown);
		for (IActor slot : slots) scene.action(slot.IGroup().FindIActor("dot"), "toShow");
		// legal_clear really empties the table's legal_list, an array put on the table after
		// build.
		scene.action(table, "legal_show").action(table, "legal_clear", () -> ((Array<?>) table.iParam.Get("legal_list")).clear());
		scene.action(pieces, "locate", "white", "black").action(eff, "eff", "reset").action(countdown, "count");
		scene.action(promotion, "white", "black").action(promotion, "on", () -> scene.board.GetGroup().addActor(promotion.GetActor()));
		// nextTurn passes the turn and, in bot mode, runs bot_fight as soon as turnID becomes 1.
		scene.action(scene.board, "nextTurn", () -> {
			scene.nextTurn().run();
			if (mode.equals("bot") && scene.rootInt("turnID") == 1) scene.board.iParam.Run("bot_fight");
		});
		scene.build();
		table.iParam.XPut("legal_list", new Array<IActor>());
		// The picker is off screen until a promotion opens it.
		promotion.GetActor().remove();
		new ChessBoard(scene.root);
		scene.board.iParam.Run1("prepare", scene.board);
		// Piece actors are pool copies: their scene actions are added here.
		for (Actor a : pieces.GetGroup().getChildren()) {
			IActor piece = IActor.GetIActor(a);
			// Pool copies with no slot param are not on the board and get no actions.
			if (piece.iParam.Get("slot") == null) continue;
			scene.action(piece, "locate").action(piece, "destroy", () -> piece.GetActor().remove());
			piece.iAction.SetIActor(piece);
		}
	}

	/** Sounds are logged as "sound name"; the Option screen is an empty group. */
	private void installStore() {
		// Any object name yields an empty group of that name; every sound is a mock whose play
		// logs "sound " plus the name and returns 0.
		new AssetStore() {
			@Override
			@SuppressWarnings("unchecked")
			public <T extends IObject> T getObject(String name) {
				return (T) GameScene.group(name);
			}

			@Override
			public Sound getSound(String name) {
				return new MockSound() {
					@Override
					public long play(float volume) {
						scene.log.add("sound " + name);
						return 0;
					}
				};
			}
		};
		new AudioManager();
		SceneRouter.initScreens();
	}

	/**
	 * Slots are kept on the board's params under square names such as "E2".
	 */
	private IActor slot(String key) {
		return (IActor) scene.board.iParam.Get(key);
	}

	/**
	 * Null when the slot holds no piece.
	 */
	private IActor piece(String key) {
		return (IActor) slot(key).iParam.Get("piece");
	}

	private Position model() {
		return (Position) scene.board.iParam.Get("model");
	}

	private static InputListener listener(IActor a) {
		return (InputListener) a.GetActor().getListeners().first();
	}

	/** Touches the piece on from, drags it and lets go over the slot to, as a finger does. */
	private void drag(String from, String to) {
		// The piece's answer to a touch at (5, 5) is kept and asserted only at the end, after the
		// board has handled the gesture.
		boolean own = listener(piece(from)).touchDown(new InputEvent(), 5, 5, 0, 0);
		InputListener board = listener(scene.board);
		// If the board refuses the touch, nothing is dragged and the own-piece check is skipped.
		if (!board.touchDown(new InputEvent(), 0, 0, 0, 0)) return;
		// The drop point is the target slot's centre (5, 5), converted into table coordinates.
		Vector2 over = slot(to).GetActor().localToAscendantCoordinates(table.GetActor(), new Vector2(5, 5));
		board.touchDragged(new InputEvent(), over.x, over.y, 0);
		board.touchUp(new InputEvent(), over.x, over.y, 0, 0);
		assertTrue(own);
	}

	private void play(String... moves) {
		// "E2E4" splits into the squares E2 and E4.
		for (String move : moves) drag(move.substring(0, 2), move.substring(2));
	}

	@Test
	public void touchMakesALegalMoveAndRefusesAnIllegalOne() {
		start("human");
		assertTrue(scene.log.contains("countdown.count", false));
		IActor pawn = piece("E2");
		// Black's pieces do not react on White's turn.
		assertFalse(listener(piece("E7")).touchDown(new InputEvent(), 5, 5, 0, 0));
		// A pawn cannot go three squares, so the model, the pawn's slot and the turn stay as they
		// were.
		drag("E2", "E5");
		assertEquals(Piece.WHITE_PAWN, model().getPiece(Square.E2));
		assertSame(pawn, piece("E2"));
		assertFalse(scene.log.contains("board.nextTurn", false));
		drag("E2", "E4");
		assertEquals(Piece.NONE, model().getPiece(Square.E2));
		assertEquals(Piece.WHITE_PAWN, model().getPiece(Square.E4));
		assertNull(piece("E2"));
		assertSame(pawn, piece("E4"));
		assertSame(slot("E4"), pawn.iParam.Get("slot"));
		assertTrue(scene.log.contains("sound hit_ball", false));
		assertTrue(scene.log.contains("group.black", false));
		assertEquals("board.nextTurn", scene.log.peek());
		assertEquals(1, scene.rootInt("turnID"));
	}

	@Test
	public void promotionOffersItsPicker() {
		start("human");
		// These moves put a white pawn on B7 next to Black's rook on A8.
		play("B2B4", "A7A5", "B4A5", "B7B6", "A5B6", "C8A6", "B6B7", "B8C6");
		IActor pawn = piece("B7"), rook = piece("A8");
		// Taking on A8 only opens the picker; the model keeps the pawn on B7 until a piece is
		// chosen.
		drag("B7", "A8");
		assertTrue(scene.log.contains("promotion.on", false));
		assertEquals("promotion.white", scene.log.peek());
		assertEquals(Piece.WHITE_PAWN, model().getPiece(Square.B7));
		IActor knight = promotion.IGroup().FindIActor("n");
		// Choosing the knight puts a white knight on A8 in the model, retextures the pawn actor,
		// removes the rook and plays chop_tree.
		knight.iParam.Run1("promotion", knight);
		assertEquals(Piece.WHITE_KNIGHT, model().getPiece(Square.A8));
		assertEquals("white_knight", pawn.iParam.Get("texture"));
		assertSame(pawn, piece("A8"));
		assertFalse(rook.GetActor().hasParent());
		assertTrue(scene.log.contains("sound chop_tree", false));
	}

	@Test
	public void enPassantTakesThePawnOffTheBoard() {
		start("human");
		// After D7D5 Black's pawn stands beside the white pawn on E5, so E5 to D6 takes it en
		// passant.
		play("E2E4", "A7A6", "E4E5", "D7D5");
		IActor taken = piece("D5");
		drag("E5", "D6");
		assertEquals(Piece.NONE, model().getPiece(Square.D5));
		assertNull(piece("D5"));
		assertFalse(taken.GetActor().hasParent());
		assertTrue(scene.log.contains("sound chop_tree", false));
	}

	@Test
	public void mateEndsTheGameWithTheWinner() {
		start("human");
		// Queen to H4 after F3, E5 and G4 is mate for Black, so winID is 2 and the board stops
		// taking touches.
		play("F2F3", "E7E5", "G2G4", "D8H4");
		assertEquals(Integer.valueOf(2), scene.root.iParam.Get("winID"));
		assertEquals("end.show_end", scene.log.peek());
		assertTrue(scene.log.contains("eff.eff", false));
		assertTrue(scene.log.contains("sound balloon_pop", false));
		assertEquals(Touchable.disabled, scene.board.GetActor().getTouchable());
	}

	@Test
	public void botAnswersWithALegalMove() throws InterruptedException {
		start("bot");
		drag("E2", "E4");
		// The bot's move lands on the board as a delayed action: wait for it, then play it out.
		for (int i = 0; i < 600 && scene.board.GetActor().getActions().isEmpty(); i++) Thread.sleep(100);
		scene.play(1f);
		assertEquals(2, model().getHistory().size());
		Position afterE4 = new Position();
		afterE4.doMove(new Move(Square.E2, Square.E4));
		Move answer = null;
		// Tries each legal reply from the position after E4 and keeps the one whose FEN matches
		// the model; a match proves the bot played a legal move.
		for (Move m : afterE4.legalMoves()) {
			afterE4.doMove(m);
			if (afterE4.getFen().equals(model().getFen())) answer = m;
			afterE4.undoMove();
		}
		assertNotNull(answer);
		assertNull(piece(answer.getFrom().value()));
		assertNotNull(piece(answer.getTo().value()));
		assertEquals(0, scene.rootInt("turnID"));
	}
}
