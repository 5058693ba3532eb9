/*
 * Runs a two-board ship-placement and shooting game on a grid of 9 columns by 7 rows, whose cells
 * are the children of a Table at index row*9+col. During deployment, ships are dragged, tapped to
 * rotate or placed at random. updateSlots keeps a count of ships on each cell and the board's
 * greenSlot and redSlot sets, and Save is shown only when redSlot is empty. Saving copies each
 * ship's parameters onto the matching board of the Game screen. There, cell clicks and bot shots
 * go through fireAtCell to the gun, whose shoot_done callback enters resolveShot and then hitShip,
 * which ends the game once every ship of a board is marked showed.
 */
package app.billiards;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import app.core.AppData;
import app.core.Callbacks;
import app.core.CollectionUtil;
import app.core.SceneRouter;

import java.util.Comparator;

public class BattleshipScreen extends BaseScene {
    public BattleshipScreen(IGroup iroot) {
        super(iroot);

        // setupBoard is registered as the "newBoard" handler on the shared AppData instance.
        AppData.instance.setChangeHandler("newBoard", (Callbacks.Consumer<IGroup>) BattleshipScreen::setupBoard);
        SceneRouter.getScreen("DeployShips1");
        SceneRouter.getScreen("DeployShips2");

        SceneRouter.getScreen("DeployShips1").show();

        IGroup board = (IGroup) iroot.FindIActor("board");
        // The board's "bot_fight" entry fires one bot shot after a 0.4 second delay.
        board.iParam.SetRun("bot_fight", () -> scheduleBotFire(board));
    }

    /**
     * Resolves the shot whose target cell fireAtCell stored as the gun's "slot". A hit lets the
     * same side shoot again, and a miss passes the turn.
     */
    private static void resolveShot(IGroup group) {
        IActor gun = (IActor) group.FindIActor("gun").iParam.Get("slot");
        ObjectSet greenSlot = (ObjectSet) group.iParam.Get("greenSlot");

        // On the game board, greenSlot is rebuilt in startBattle from the copied ship positions,
        // so it holds exactly the cells a ship covers.
        boolean success = greenSlot.contains(gun.GetActor());

        gun.Run(success ? "hit" : "miss");
        IGroup board = group.GetIParent();

        if (success) {
            ObjectSet<Actor> hit_slots =
                (ObjectSet) group.iParam.Get("hit_slots");
            hit_slots.add(gun.GetActor());

            // fireAtCell disabled the whole board, so re-enabling it here gives the shooter
            // another shot after a hit.
            board.GetActor().setTouchable(Touchable.enabled);
            group.Run("eff_fire");

            // Every ship in the group is checked, but hitShip counts the hit only for the ship
            // whose cells include the gun's cell.
            for (Object ship : group.FindIGroup("ships").iMap.list) hitShip((IActor) ship, gun, hit_slots);

            // end_game is set by hitShip when the last ship sinks, and checkMode is skipped then.
            boolean endGame = (boolean) board.GetIRoot().iParam.Get("end_game", false);
            if (!endGame) board.Run("checkMode");

        } else {
            // After a miss, the next turn starts after 1 second.
            group.Run(() -> startNextTurn(board), 1f);
        }

        ((ObjectSet) group.iParam.Get("left_slots")).remove(gun.GetActor());
    }

    /**
     * Adds delta (+1 or -1) to the occupancy count of each cell the ship covers and recolours those
     * cells. A count of 0 resets the cell, 1 is green, and more than 1 is red (an overlap).
     * Callers remove a ship with -1 before moving it, then add it back with +1.
     */
    private static void updateSlots(IActor ship, int delta) {
        Table table = (Table) ship.iParam.Get("table");
        IGroup grBoard = (IGroup) IActor.GetIActor(table.getParent());
        ObjectSet redSlot = (ObjectSet) grBoard.iParam.Get("redSlot");
        ObjectSet greenSlot = (ObjectSet) grBoard.iParam.Get("greenSlot");

        int r0 = (int) ship.iParam.Get("row");
        int c0 = (int) ship.iParam.Get("col");
        boolean hor = (boolean) ship.iParam.Get("hor");

        // A new list replaces the previous one on each call, so "slots" always matches the current
        // row, col and hor. hitShip uses it to match the fired cell.
        Array slots = new Array();
        ship.iParam.XPut("slots", slots);

        // len defaults to 2. For example, a horizontal ship with len 3 at row 2, col 3 covers
        // child indices 21, 22 and 23.
        for (int i = 0; i < (int) ship.iParam.Get("len", 2); i++) {
            int row = hor ? r0 : r0 + i;
            int col = hor ? c0 + i : c0;
            IActor cell = IActor.GetIActor(table.getChild(row * 9 + col));

            int n = (int) cell.iParam.Get("count", 0);
            cell.iParam.XPut("count", n + delta);
            slots.add(cell);
            // The cell is removed from both sets before recolouring, so it ends up in at most one
            // of them.
            redSlot.remove(cell.GetActor());
            greenSlot.remove(cell.GetActor());

            if (n + delta == 0) cell.Run("reset");
            if (n + delta == 1) {
                cell.Run("green");
                greenSlot.add(cell.GetActor());
            }
            if (n + delta > 1) {
                cell.Run("red");
                redSlot.add(cell.GetActor());
            }
        }
    }

    /**
     * Both human clicks and bot shots arrive here. The cell is disabled so it cannot be fired at
     * twice, and the board stays untouchable until resolveShot or the next turn enables it again.
     */
    private static void fireAtCell(Actor slot) {
        IActor actor = IActor.GetIActor(slot);
        IGroup iRoot = (IGroup) actor.GetIRoot();
        slot.setTouchable(Touchable.disabled);

        IGroup board = (IGroup) iRoot.iParam.Get("gameBoard");
        board.FindIActor("gun").iParam.XPut("slot", actor);
        board.FindIActor("gun").DoAction("shoot");

        iRoot.FindActor("board").setTouchable(Touchable.disabled);
    }

    /**
     * Only the axis the ship extends along is clamped, so the last segment stays inside the grid.
     * For example, a horizontal ship with len 4 aimed at col 7 on 9 columns gets col min(5, 7) =
     * 5. The result is stored as the ship's col and row.
     */
    private static void clampShipToGrid(GridPoint2 g, IActor ship) {
        Table table = (Table) ship.iParam.Get("table");
        int len = (int) ship.iParam.Get("len");
        boolean hor = (boolean) ship.iParam.Get("hor");

        if (hor) g.x = Math.min(table.getColumns() - len, g.x);
        else g.y = Math.min(table.getRows() - len, g.y);

        ship.iParam.XPut("col", g.x);
        ship.iParam.XPut("row", g.y);
    }

    private static void showEndScreen(IGroup parent) {
        parent.FindIActor("end").Run("show_end");
    }

    private static int compareScore(
        Actor o1,
        Actor o2) {
        // o2 and o1 are passed in swapped order, so the sort in chooseTarget runs in the reverse
        // of IActor.Comparator's order on "score".
        return IActor.Comparator(o2, o1, "score");
    }

    private static void randomizeShips(IGroup group) {
        // tryPlaceShip first removes each ship from its old cells, so running placement again on a
        // filled board leaves no stale counts.
        autoPlaceShips(group);
    }

    private static void saveShips(IGroup group) {
        startBattle(group);
    }

    private static void onShotDone(IGroup group) {
        resolveShot(group);
    }

    private static void onCellClicked(Actor slot) {
        fireAtCell(slot);
    }

    private static void startNextTurn(IGroup group) {
        group.Run("nextTurn");
    }

    private static void botFire(IGroup parent) {
        IGroup board1 = parent.FindIGroup("board1");
        // The bot always fires at board1.
        Actor targetCell = chooseTarget(board1);
        fireAtCell(targetCell);
    }

    private static void scheduleBotFire(IGroup parent) {
        parent.Run(() -> botFire(parent), 0.4f);
    }

    private static void hitShip(
        IActor ship,
        IActor gun,
        ObjectSet<Actor> hit_slots) {
        boolean showed = (boolean) ship.iParam.Get("showed", false);
        // A ship already marked showed ignores further hits.
        if (showed) return;

        // if current cell is not in ship cells list
        Array<IActor> slots = (Array<IActor>) ship.iParam.Get("slots");
        // The identity check works because "slots" holds the same cell IActor objects that the
        // gun's "slot" refers to.
        if (!slots.contains(gun, true)) return;

        // Remaining hit count starts at the ship's segment count, stored in slots.size.
        int count = (int) ship.iParam.Get("count", slots.size);
        // The ship's own "count" is separate from the cells' counts. A 3-cell ship goes 3, 2, 1, 0
        // and sinks on the third hit.
        ship.iParam.XPut("count", --count);

        if (count > 0) return;

        for (IActor actor : slots) {
            actor.Run("destroy");
            // Sunk cells leave hit_slots, so the bot stops hunting next to a finished ship.
            hit_slots.remove(actor.GetActor());
        }
        
        ship.RunAction("destroy");

        // The ship's parent is its "ships" group, so this asks whether every ship on that board is
        // showed.
        if (!allShipsSunk(ship.GetIParent())) return;

        final IGroup iroot = (IGroup) ship.GetIRoot();
        // The winner number is turnID + 1. For example, turnID 0 gives winner 1 and the loser
        // "board2".
        int won = (int) iroot.iParam.Get("turnID", 0) + 1;
        iroot.iParam.XPut("winID", won);
        iroot.iParam.XPut("end_game", true);

        iroot.FindActor("board").setTouchable(Touchable.disabled);
        iroot.FindIGroup("board").FindIGroup("board" + won).FindIGroup("ships").Run("up");

        IGroup loser = iroot.FindIGroup("board").FindIGroup(won == 1 ? "board2" : "board1");
        loser.FindActor("gun").setVisible(false);

        // The end screen is shown 3 seconds after the last ship sinks.
        iroot.Run(() -> showEndScreen(iroot), 3f);
    }

    // after a hit, prefer untried neighbours of hit cells; otherwise pick a random untried cell
    private static Actor chooseTarget(IGroup board) {
        ObjectSet<Actor> hit_slots =
            (ObjectSet) board.iParam.Get("hit_slots");

        ObjectSet<Actor> left_slots =
            (ObjectSet) board.iParam.Get("left_slots");

        if (!hit_slots.isEmpty()) {
            // These count how many hit cells lie in each column and each row.
            int[] cols = new int[9];
            int[] rows = new int[7];

            ObjectSet<Actor> left = new ObjectSet<>();
            Group table = (Table) board.FindActor("table");

            for (Actor slot : hit_slots) {
                // A cell's z-index is its position among the table's children, read here as
                // row*9+col.
                int col = slot.getZIndex() % 9;
                int row = slot.getZIndex() / 9;
                cols[col]++;
                rows[row]++;

                for (GridPoint2 cell : neighborCells(slot)) {
                    if (!inBounds(cell)) continue;
                    Actor cur = table.getChild(cell.x + cell.y * 9);
                    // Only in-bounds neighbours that are still untried are gathered, each one
                    // once.
                    if (left_slots.contains(cur) && !left.contains(cur)) left.add(cur);
                }
            }

            for (Actor slot : left) {
                int col = slot.getZIndex() % 9;
                int row = slot.getZIndex() / 9;
                // For example, with hits at (col 3, row 2) and (col 4, row 2), rows[2] is 2.
                // Neighbour (5, 2) then scores max(0, 2) = 2, while (3, 1) scores max(1, 0) = 1,
                // so the cell that extends the line is tried first.
                float score = Math.max(cols[col], rows[row]);

                IActor actor = IActor.GetIActor(slot);
                actor.iParam.XPut("score", score);
            }

            if (!left.isEmpty()) {
                Array<Actor> all_list = CollectionUtil.toArray(left);
                all_list.sort(
                    (Comparator<Actor>)(o1, o2) ->
                        compareScore(o1, o2)
                );

                return all_list.first();
            } else {
                // When every neighbour of a hit has been tried, any untried cell is picked at
                // random.
                return CollectionUtil.toArray(left_slots).random();
            }

        } else {
            return CollectionUtil.toArray(left_slots).random();
        }
    }

    /**
     * Returns the four orthogonal neighbours, which may lie outside the grid. chooseTarget filters
     * them with inBounds.
     */
    private static Array<GridPoint2> neighborCells(Actor slot) {
        int col = slot.getZIndex() % 9;
        int row = slot.getZIndex() / 9;
        return Array.with(new GridPoint2[]{
            new GridPoint2(col - 1, row),
            new GridPoint2(col + 1, row),
            new GridPoint2(col, row - 1),
            new GridPoint2(col, row + 1)
        });
    }

    /**
     * Maps a point in table coordinates to a cell of 75-unit tiles, counting rows down from the
     * top edge of the first cell. For example, x = left + 160 gives 160 / 75 = 2.13, which becomes
     * col 2. Results are clamped to columns 0 to 8 and rows 0 to 6.
     */
    private static GridPoint2 toCell(Vector2 pos, Table table) {
        float left = table.getChild(0).getX();
        float top = table.getChild(0).getY(Align.top);
        float tile = 75;

        int ax = (int) ((pos.x - left) / tile);
        int ay = (int) ((top - pos.y) / tile);

        int col = Math.min(Math.max(ax, 0), 8);
        int row = Math.min(Math.max(ay, 0), 6);
        return new GridPoint2(col, row);
    }

    /**
     * Gives the board fresh redSlot and greenSlot sets, then places each ship at its stored row,
     * col and hor through bindShipDrag. "table" is stored first because placeShipOnBoard reads it.
     */
    private static void initBoard(IGroup board) {
        board.iParam.XPut("redSlot", new ObjectSet<>());
        board.iParam.XPut("greenSlot", new ObjectSet<>());

        Table table = (Table) board.FindActor("table");
        for (Object item : board.FindIGroup("ships").iMap.list) {
            IActor ship = (IActor) item;
            ship.iParam.XPut("table", table);
            bindShipDrag(ship);
        }
    }

    /**
     * Returns true for a group with no ships.
     */
    private static boolean allShipsSunk(IGroup iGroup) {
        for (Object ship : iGroup.iMap.list) {
            boolean showed = (boolean) ((IActor) ship).iParam.Get("showed", false);
            if (!showed) return false;
        }

        return true;
    }

    private static boolean inBounds(GridPoint2 g) {
        return g.x >= 0 && g.x < 9 && g.y >= 0 && g.y < 7;
    }

    /**
     * Requires "table", "row" and "col" to be set. It stores the head cell as "slot" and then adds
     * the ship to its cells.
     */
    private static void placeShipOnBoard(IActor ship) {
        Table table = (Table) ship.iParam.Get("table");
        int slot = (int) ship.iParam.Get("row") * 9 + (int) ship.iParam.Get("col");
        ship.iParam.XPut("slot", IActor.GetIActor(table.getChild(slot)));
        updateSlots(ship, 1);
    }

    private static void moveShip(GridPoint2 cell, IActor ship) {
        // The ship is removed from its old cells before clamping changes row and col. Otherwise
        // those cells would keep a raised count.
        updateSlots(ship, -1);
        clampShipToGrid(cell, ship);
        placeShipOnBoard(ship);
    }

    /**
     * Tries the ship at this cell with a random orientation. It succeeds only if no cell anywhere
     * on the board is then covered by two ships, which is read from the board's redSlot, found
     * through the table's parent.
     */
    private static boolean tryPlaceShip(Actor cell, IActor ship) {
        int index = cell.getZIndex();
        updateSlots(ship, -1);
        ship.iParam.XPut("hor", MathUtils.random(0, 1) == 0);

        clampShipToGrid(new GridPoint2(index % 9, index / 9), ship);
        placeShipOnBoard(ship);

        ObjectSet red = (ObjectSet) IActor.GetIActor(
            ((Table) ship.iParam.Get("table")).getParent()).iParam.Get("redSlot");

        return red.isEmpty();
    }

    public static void setupBoard(IGroup board) {
        // will placement all ship on the board
        initBoard(board);
        autoPlaceShips(board);

        board.FindIActor("btRandom").Click(() -> randomizeShips(board));
        board.FindIActor("btSave").Click(() -> saveShips(board));

        Table table = (Table) board.FindActor("table");
        // Scene2d gives touchDown to the ship's listener before it bubbles up to this one, so
        // selected_ship is already set when a drag starts on a ship.
        board.GetActor().addListener(new ClickListener() {
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                return board.iParam.Get("selected_ship") != null;
            }

            @Override public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Save is hidden while dragging, because the new position may overlap another
                // ship.
                board.FindActor("btSave").setVisible(false);

                IActor ship = (IActor) board.iParam.Get("selected_ship");
                ship.GetActor().setPosition(x, y, Align.center);

                // The ship's left point is converted to table coordinates to find the cell the
                // ship snaps to.
                Vector2 pos = ship.GetActor().localToParentCoordinates(ship.GetLocalPosition(Align.left));
                moveShip(toCell(pos, table), ship);
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ((IActor) board.iParam.Get("selected_ship")).Do("locate");
                board.iParam.XPut("selected_ship", null);

                // After the drop, Save is shown only if no cell is covered by two ships.
                board.FindActor("btSave").setVisible(
                    ((ObjectSet) board.iParam.Get("redSlot")).isEmpty()
                );
            }
        });
    }

    /**
     * Places the ship and adds its listener. A press released within 300 ms rotates the ship,
     * while longer presses are drags handled by the board's listener.
     */
    private static void bindShipDrag(final IActor ship) {
        placeShipOnBoard(ship);
        ship.Run("locate");
        ship.GetActor().addListener(new ClickListener() {
            long time;

            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return false;
                ship.IRootFind("board").iParam.XPut("selected_ship", ship);
                ship.GetActor().toFront();
                time = System.currentTimeMillis();
                return true;
            }

            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (System.currentTimeMillis() - time < 300) rotateShip(ship);
            }
        });
    }

    private static void autoPlaceShips(IGroup board) {
        Group table = (Table) board.FindActor("table");

        Array<Actor> cells = new Array<>(table.getChildren());
        // Cells and ships are placed in shuffled order. Cells already used by a placed ship are
        // skipped. If a ship finds no free spot, it stays wherever its last try put it and all are placed again.
        cells.shuffle();

        Array<IActor> ships = new Array<>(board.FindIGroup("ships").iMap.list);
        // The ships' order is reversed from the ships group's list.
        ships.reverse();

        ObjectSet greenSlot = (ObjectSet) board.iParam.Get("greenSlot");

        for (IActor ship : ships) {
            for (Actor slot : cells) {
                // Cells already covered by exactly one ship are skipped as start cells.
                if (greenSlot.contains(slot)) continue;
                if (tryPlaceShip(slot, ship)) {
                    ship.Run("locate");
                    break;
                }
            }
        }

        // If any overlap is left after the pass, the whole placement runs again, and Save appears
        // only for an overlap-free result.
        if (!((ObjectSet) board.iParam.Get("redSlot")).isEmpty()) autoPlaceShips(board);
        else board.FindActor("btSave").setVisible(true);
    }

    /**
     * Removes the ship from its cells before flipping it, then clamps it on the new axis. For
     * example, a ship with len 3 at row 5 turning vertical on 7 rows moves to row min(4, 5) = 4.
     */
    private static void rotateShip(IActor ship) {
        updateSlots(ship, -1);
        boolean hor = (boolean) ship.iParam.Get("hor");
        ship.iParam.XPut("hor", !hor);

        int row = (int) ship.iParam.Get("row");
        int col = (int) ship.iParam.Get("col");
        clampShipToGrid(new GridPoint2(col, row), ship);

        placeShipOnBoard(ship);
    }

    private static void startBattle(IGroup deployBoard) {
        int number = (int) deployBoard.GetIRoot().iParam.Get("number");
        // "number" on the deployment root selects "board1" or "board2" of the Game screen.
        IGroup board = SceneRouter.getScreen("Game").FindIGroup("board" + number);

        for (Object item : deployBoard.FindIGroup("ships").iMap.list) {
            IActor ship = (IActor) item;
            IActor board_ship = board.FindIGroup("ships").FindIActor(ship.name);
            // Ships are matched by name, and their deployment parameters such as row, col and hor
            // are copied over before initBoard places them.
            board_ship.iParam.CopyFrom(ship.iParam);
            board_ship.RunAction("reset");
        }

        initBoard(board);
        board.FindIActor("table").Run("reset");
        // When the gun finishes a shot on this board, the result goes to resolveShot.
        board.FindIActor("gun").iParam.SetRun("shoot_done", () -> onShotDone(board));

        Group table = (Table) board.FindActor("table");
        board.iParam.XPut("hit_slots", new ObjectSet<Actor>());
        // hit_slots starts empty and left_slots holds every cell, which is the state chooseTarget
        // works from.
        board.iParam.XPut("left_slots", CollectionUtil.toSet(table.getChildren()));

        for (final Actor slot : table.getChildren()) {
            IActor.GetIActor(slot).Click(() -> onCellClicked(slot));
        }

        String game_mode = (String) AppData.instance.Get("game_mode");
        // Only the first player's save moves on to the second deployment screen.
        if (number > 1) return;
        SceneRouter.getScreen("DeployShips2").show();

        // In bot mode, the second deployment board is started at once with the placement it
        // already holds, and its view is removed, so no second player deploys.
        if (game_mode.equals("bot")) {
            IGroup items = SceneRouter.getScreen("DeployShips2").root.FindIGroup("board");
            startBattle(items);
            items.Run("game");

            SceneRouter.getScreen("DeployShips2").getView().remove();
        }
    }
}
