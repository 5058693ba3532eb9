package app.billiards;

import static org.junit.Assert.*;

import JalneTor.IObject.IAction.XAction;
import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import app.core.SceneRouter;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * Battleship (new_seabattle) with its screens DeployShips1/2 and Game, each board a 9x7 table with a
 * ship of 2 and one of 3. A deploy screen's preShow hands its board to "newBoard", as the scene data
 * does; the gun's shoot ends with its shoot_done hook; a sunk ship shows (showed); nextTurn passes
 * the turn, points gameBoard at the other player's board and lets the board be touched again.
 */
public class BattleshipScreenTest {
	@ClassRule
	public static final GameScene.Gl gl = new GameScene.Gl();
	private GameScene game;
	private GameScene deploy1, deploy2;
	/** The ships' lengths; the scene stacks them all at row 0, col 0. */
	private int[] fleet = { 2, 3 };

	private IGroup sea(String name) {
		IActor[] cells = new IActor[63];
		for (int i = 0; i < 63; i++) cells[i] = GameScene.actor("c" + i);
		IActor[] ships = new IActor[fleet.length];
		for (int i = 0; i < ships.length; i++) ships[i] = ship("ship" + (i + 1), fleet[i]);
		return GameScene.group(name, GameScene.table("table", 9, cells), GameScene.group("ships", ships), GameScene.actor("gun"),
				GameScene.actor("btRandom"), GameScene.actor("btSave"));
	}

	private static IActor ship(String name, int len) {
		return GameScene.param(GameScene.actor(name), "len", len, "row", 0, "col", 0, "hor", true);
	}

	private IGroup deploy(int number) {
		IGroup root = GameScene.param(GameScene.group("DeployShips" + number, sea("board")), "number", number);
		XAction newBoard = new XAction();
		newBoard.name = "preShow";
		newBoard.xName = "newBoard";
		newBoard.coordActor = "board";
		root.iAction.iMap.list.add(newBoard);
		return root;
	}

	/** Builds the screens, adds the scene's actions and starts the game as new_seabattle does. */
	private void start() {
		IGroup root = GameScene.root("seabattle", sea("board1"), sea("board2"));
		root.name = "Game";
		GameScene.screens(root, deploy(1), deploy(2));
		game = new GameScene(SceneRouter.getScreen("Game").group);
		deploy1 = new GameScene(SceneRouter.getScreen("DeployShips1").group);
		deploy2 = new GameScene(SceneRouter.getScreen("DeployShips2").group);
		for (GameScene scene : new GameScene[] { deploy1, deploy2 }) {
			actions(scene, scene.board);
			scene.action(scene.board, "game");
		}
		for (int n = 1; n <= 2; n++) {
			IGroup board = game.board.FindIGroup("board" + n);
			actions(game, board);
			IActor gun = board.FindIActor("gun");
			game.action(gun, "shoot", () -> gun.iParam.Run("shoot_done"));
			game.action(board, "eff_fire").action(board.FindIActor("table"), "reset").action(board.FindIActor("ships"), "up");
		}
		game.action(game.board, "checkMode").action(game.board, "nextTurn", () -> {
			game.nextTurn().run();
			game.root.iParam.XPut("gameBoard", board(2 - game.rootInt("turnID")));
			game.board.GetActor().setTouchable(Touchable.enabled);
		});
		game.root.iParam.XPut("gameBoard", board(2));
		new BattleshipScreen(game.root);
	}

	private static void actions(GameScene scene, IGroup sea) {
		sea.FindIGroup("table").ForIChild((IActor cell) -> scene.action(cell, "reset", "green", "red", "hit", "miss", "destroy"));
		sea.FindIGroup("ships").ForIChild((IActor ship) -> {
			scene.action(ship, "locate", "reset");
			scene.action(ship, "destroy", () -> ship.iParam.XPut("showed", true));
		});
	}

	private IGroup board(int n) {
		return game.board.FindIGroup("board" + n);
	}

	/** The cells holding a ship on the board. */
	private static Array<Actor> shipCells(IGroup board) {
		Array<Actor> cells = new Array<>();
		for (Actor cell : (ObjectSet<Actor>) board.iParam.Get("greenSlot")) cells.add(cell);
		cells.sort((a, b) -> a.getZIndex() - b.getZIndex());
		return cells;
	}

	private void fire(Actor cell) {
		GameScene.click(cell);
		game.play(0.1f);
	}

	@Test
	public void shipsAreDeployedAtRandomThenAHitShootsAgainAndTheBotHuntsAroundIt() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("bot");
			start();
			// Deploying: both ships lie inside the 9x7 grid with no cell shared.
			assertEquals(5, shipCells(deploy1.board).size);
			assertTrue(((ObjectSet<?>) deploy1.board.iParam.Get("redSlot")).isEmpty());
			for (IActor ship : deploy1.board.FindIGroup("ships").iMap.list) {
				int len = ship.iParam.Get("len"), row = ship.iParam.Get("row"), col = ship.iParam.Get("col");
				assertTrue((boolean) ship.iParam.Get("hor") ? col + len <= 9 : row + len <= 7);
			}
			// Player 1 saves: the game board takes the ships; the bot's ships are saved at once.
			GameScene.click(deploy1.board.FindActor("btSave"));
			IActor ship2 = deploy1.board.FindIGroup("ships").FindIActor("ship2");
			assertEquals((int) ship2.iParam.Get("col"), (int) board(1).FindIActor("ship2").iParam.Get("col"));
			assertEquals(5, shipCells(board(1)).size);
			assertEquals(5, shipCells(board(2)).size);
			assertTrue(deploy2.log.contains("board.game", false));

			fire(shipCells(board(2)).first());
			assertEquals("board.checkMode", game.log.peek());
			Table table = (Table) board(2).FindActor("table");
			Actor water = table.getChild(0);
			for (int i = 0; shipCells(board(2)).contains(water, true); i++) water = table.getChild(i);
			fire(water);
			game.play(1.1f);
			assertEquals("board.nextTurn", game.log.peek());
			assertEquals(1, game.rootInt("turnID"));

			// The bot's turn: after its hit it tries a neighbour of that cell.
			Actor hit = shipCells(board(1)).first();
			fire(hit);
			game.board.iParam.Run("bot_fight");
			game.play(0.5f);
			Actor shot = ((IActor) board(1).FindIActor("gun").iParam.Get("slot")).GetActor();
			int dx = Math.abs(shot.getZIndex() % 9 - hit.getZIndex() % 9), dy = Math.abs(shot.getZIndex() / 9 - hit.getZIndex() / 9);
			assertEquals(1, dx + dy);
		});
	}

	@Test
	public void sinkingAllShipsWins() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("human");
			start();
			GameScene.click(deploy1.board.FindActor("btSave"));
			GameScene.click(deploy2.board.FindActor("btSave"));
			Array<Actor> cells = shipCells(board(2));
			for (Actor cell : cells) {
				assertNull(game.root.iParam.Get("winID"));
				fire(cell);
			}
			assertEquals(Integer.valueOf(1), game.root.iParam.Get("winID"));
			assertTrue((boolean) game.root.iParam.Get("end_game"));
			assertTrue(game.log.contains("ships.up", false));
			assertFalse(board(2).FindActor("gun").isVisible());
			assertFalse(game.log.contains("end.show_end", false));
			game.play(3.1f);
			assertEquals("end.show_end", game.log.peek());
		});
	}

	@Test
	public void aShipLeftOverlappingIsPlacedAgainBeforeTheShipsAreSaved() throws Throwable {
		gl.run(() -> {
			GameScene.setUp("bot");
			fleet = new int[] { 2, 3, 3, 4, 5 };
			// With this seed a ship of each deploy screen finds no free spot on its first placement.
			MathUtils.random.setSeed(4);
			start();
			GameScene.click(deploy1.board.FindActor("btSave"));
			for (int n = 1; n <= 2; n++) {
				assertEquals(17, shipCells(board(n)).size);
				assertTrue(((ObjectSet<?>) board(n).iParam.Get("redSlot")).isEmpty());
			}
		});
	}
}
