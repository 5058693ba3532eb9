package game.board;

import JalneTor.IObject.IActor.IActor;
import JalneTor.IObject.IActor.IGroup;
import JalneTor.IObject.IComponent.IComponent;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import app.core.AssetStore;
import com.badlogic.gdx.math.GridPoint2;

public class BlockBoard {
    //type of block and the list of blocks of that type
    private final ObjectMap<Integer, Array<IActor>> blocksById = new ObjectMap<>();
    public final Array<IActor> blocks = new Array<>();

    //board
    private IGroup boardGroup;
    private final int columns;
    private final int rows;

    private final Array<MovePattern> moves = new Array<>();

    /**
     * The grid table is read once here, so columns and rows stay fixed for the life of the board;
     * the grid must have at least one column or the division throws.
     */
    public BlockBoard(IGroup boardGroup) {
        this.boardGroup = boardGroup;
        columns = boardGroup.FindITable("grid").column;
        rows = boardGroup.FindITable("grid").GetChildrenSize() / columns;
        // Clearing on the group's dispose drops all block and move references together with the
        // board group.
        boardGroup.iComponents.Add(new IComponent("dispose") {
            @Override
            public void Dispose() {
                BlockBoard.this.clear();
            }
        });
    }


    /**
     * remove this block from board and kind list
     */
    private void releaseBlock(IActor block, IActor slot) {
        // The id is read before any reset, so the block leaves the list it was grouped under; the
        // "destroy" run set by placeBlock calls this.
        blocksOfId((Integer) block.iParam.Get("id")).removeValue(block, true);
        blocks.removeValue(block, true);
        slot.iParam.XPut("block", null);
        block.iParam.XPut("slot", null);
    }

    /**
     * whether nothing is in the vertical or horizontal line between 2 points (without 2 points)
     *
     * @param min      min x or y of 2 points
     * @param max      max x or y of 2 points
     * @param constant y or x of those points depend on horizontal or vertical line
     * @param vertical vertical or horizontal
     */
    private boolean isLineClear(int min, int max, int constant, boolean vertical) {
        // Bounds are inclusive; when min is greater than max (adjacent points) the loop does not
        // run and the line counts as clear.
        for (int i = min; i <= max; i++)
            if ((vertical ? blockAt(constant, i) : blockAt(i, constant)) != null)
                return false;
        return true;
    }

    /**
     * find a horizontal path from 2 given points
     */
    private GridPoint2[] horizontalPath(GridPoint2 point1, GridPoint2 point2) {
        // Ordering by y lets the vertical segment run from point1's row down to point2's row.
        if (point1.y > point2.y) {
            GridPoint2 p = point1;
            point1 = point2;
            point2 = p;
        }

        //slide to horizontal edge
        GridPoint2 left1 = slide(new GridPoint2(point1), new GridPoint2(-1, 0));
        GridPoint2 right1 = slide(new GridPoint2(point1), new GridPoint2(1, 0));
        GridPoint2 left2 = slide(new GridPoint2(point2), new GridPoint2(-1, 0));
        GridPoint2 right2 = slide(new GridPoint2(point2), new GridPoint2(1, 0));

        // Only columns reachable from both points can hold the vertical segment, so the range is
        // the overlap of the two slides.
        int min = Math.max(left1.x, left2.x);//intersection of edge
        int max = Math.min(right1.x, right2.x);
        int min_Y = Math.min(point1.y, point2.y);//min y of 2 points
        int max_Y = Math.max(point1.y, point2.y);

        GridPoint2[] path = null;
        for (int i = min; i <= max; i++) {
            // Column -1 lies outside the grid and is always clear, so it is taken without a line
            // check.
            if (i == -1)
                path = new GridPoint2[]{point1, new GridPoint2(i, min_Y), new GridPoint2(i, max_Y), point2};
            else if (i == columns || isLineClear(min_Y + 1, max_Y - 1, i, true))
                if (path == null || point1.dst(new GridPoint2(i, min_Y)) < path[0].dst(path[1]))
                    path = new GridPoint2[]{point1, new GridPoint2(i, min_Y), new GridPoint2(i, max_Y), point2};
        }
        return path;
    }

    /**
     * find vertical path from 2 points
     */
    private GridPoint2[] verticalPath(GridPoint2 point1, GridPoint2 point2) {
        // Same search turned sideways: points are ordered by x and the shared lane is a row, with
        // -1 and rows as border lanes.
        if (point1.x > point2.x) {
            GridPoint2 p = point1;
            point1 = point2;
            point2 = p;
        }

        //slide to vertical edge
        GridPoint2 up1 = slide(new GridPoint2(point1), new GridPoint2(0, -1));
        GridPoint2 down1 = slide(new GridPoint2(point1), new GridPoint2(0, 1));
        GridPoint2 up2 = slide(new GridPoint2(point2), new GridPoint2(0, -1));
        GridPoint2 down2 = slide(new GridPoint2(point2), new GridPoint2(0, 1));

        int min = Math.max(up1.y, up2.y);
        int max = Math.min(down1.y, down2.y);
        int min_X = Math.min(point1.x, point2.x);
        int max_X = Math.max(point1.x, point2.x);

        GridPoint2[] path = null;
        for (int i = min; i <= max; i++) {
            if (i == -1)
                path = new GridPoint2[]{point1, new GridPoint2(min_X, i), new GridPoint2(max_X, i), point2};
            else if (i == rows || isLineClear(min_X + 1, max_X - 1, i, false))
                if (path == null || point1.dst(new GridPoint2(min_X, i)) < path[0].dst(path[1]))
                    path = new GridPoint2[]{point1, new GridPoint2(min_X, i), new GridPoint2(max_X, i), point2};
        }
        return path;
    }

    /**
     * create specify amount of blocks, put to boards and save to array
     */
    private void createBlocks(IActor setting) {
        IGroup blocksBase = boardGroup.FindIGroup("blocks");
        // Width and height default to 17 and 8 only when the setting holds no value; numOfType has
        // no default and must be positive.
        int width = (int) setting.iParam.Get("width", 17);
        int height = (int) setting.iParam.Get("height", 8);
        int numOfType = (int) setting.iParam.Get("numOfType");
        int kind = 0;
        // Blocks are made in pairs, so every kind appears an even number of times; 17x8 gives 68
        // pairs, and with an odd area the last cell stays empty.
        for (int i = 0; i < (width * height) / 2; i++) {
            // kind cycles 1..numOfType: with numOfType 3 it runs 1,2,3,1,2,3 because the modulo
            // turns 3 into 0 before the next increment.
            kind++;
            IActor block = obtainBlock(kind, blocksBase);
            IActor block2 = obtainBlock(kind, blocksBase);
            kind = kind % numOfType;
            blocks.add(block, block2);
        }
        //put blocks to board
        blocks.shuffle();
        for (int i = 0; i < blocks.size; i++) {
            // Placement starts at (1,1), leaving row 0 and column 0 empty; the setting's width and
            // height must be at least two less than the grid's or slotAt leaves the grid.
            placeBlock(blocks.get(i), new GridPoint2(i % width + 1, i / width + 1));
        }
    }

    /**
     * return block at x,y position
     */
    private IActor blockAt(int x, int y) {
        return (IActor) slotAt(x, y).iParam.Get("block");
    }

    private IActor blockAtCell(GridPoint2 cell) {
        return (IActor) slotAt(cell).iParam.Get("block");
    }

    /**
     * from list of pathCellPoint, find the list of slot represent them
     */
    private Array<IActor> slotsOf(GridPoint2[] pathPoses) {
        Array<IActor> path = new Array<>();
        for (GridPoint2 pos : pathPoses)
            path.add(slotAt(pos));
        return path;
    }

    /**
     * get a list of blocks of an id
     */
    private Array<IActor> blocksOfId(int id) {
        // Lists are made on first use, so asking for an unknown id returns an empty list rather
        // than null.
        if (!blocksById.containsKey(id))
            blocksById.put(id, new Array<>());
        return blocksById.get(id);
    }

    /**
     * find 2 matched blocks with any group of the same kind
     */
    private Array<IActor> findMatchIn(Array<IActor> links) {
        // Every ordered pair is tried, so a group of n blocks costs about n*n path searches; the
        // first match found is returned.
        for (IActor block : links)
            for (IActor pairBlock : links)
                if (block != pairBlock)
                    if (findPath(block, pairBlock) != null)
                        return Array.with(new IActor[]{block, pairBlock});
        return null;
    }

    /**
     * slide this grid point from another direction until meet barrier or edge
     */
    private GridPoint2 slide(GridPoint2 start, GridPoint2 direction) {
        // The start cell is moved in place and returned; callers pass a copy so the block's own
        // grid cell is not changed.
        while (true) {
            start.add(direction);
            // Stepping stops one cell beyond the border, giving -1 or the size as the coordinate.
            if (outside(start)) return start; //if mey edge
            else if (blockAtCell(start) != null) {
                // Stepping back leaves the result on the last empty cell before the block.
                start.sub(direction);
                return start;//if meet obstacle
            }
        }
    }

    /**
     * return slot actor at x,y position
     */
    private IActor slotAt(int x, int y) {
        return boardGroup.FindITable("grid").Get(x, y);
    }

    private IActor slotAt(GridPoint2 point) {
        return boardGroup.FindITable("grid").Get(point);
    }

    /**
     * create a list of blocks group by their type ID
     */
    private void rebuildIdGroups() {
        // The groups are rebuilt from the block list, so blocks already released stay out.
        blocksById.clear();
        for (IActor block : blocks) {
            blocksOfId((Integer) block.iParam.Get("id")).add(block);
        }
    }

    /**
     * get an IActor block and set it ID
     */
    private IActor obtainBlock(int kind, IGroup obtainFrom) {
        IActor block = obtainFrom.Obtain("block");
        // The id is set with its event before reset so the reset action sees the new kind.
        block.iParam.XPut_RunEvent("id", kind);
        block.RunAction("reset");
        return block;
    }

    /**
     * create a MovePattern from the settings of an IActor
     */
    private MovePattern createMove(IActor aSetting) {
        // Every setting must hold the type and all four bounds; an unknown type returns null,
        // which loadMoves then dereferences.
        String type = (String) aSetting.iParam.Get("type");
        int minX = (int) aSetting.iParam.Get("x1");
        int maxX = (int) aSetting.iParam.Get("x2");
        int minY = (int) aSetting.iParam.Get("y1");
        int maxY = (int) aSetting.iParam.Get("y2");

        switch (type) {
            case "Random":
                return new RandomMove(minX, maxX, minY, maxY);
            case "ZigZag":
                return new ZigZagMove(minX, maxX, minY, maxY);
            case "Push":
                return new PushMove(minX, maxX, minY, maxY);
            case "Roll":
                return new RollMove(minX, maxX, minY, maxY);
            case "Around":
                return new AroundMove(minX, maxX, minY, maxY);
            default:
                return null;
        }
    }

    /**
     * check if this point is outside border
     */
    private boolean outside(GridPoint2 p) {
        // Valid cells are 0..columns-1 and 0..rows-1.
        return p.x < 0 || p.x >= columns || p.y < 0 || p.y >= rows;
    }

    /**
     * release the board group and clear all lists
     */
    public void clear() {
        boardGroup = null;
        blocksById.clear();
        blocks.clear();
        moves.clear();
    }

    /**
     * find a pair of blocks from a group of distinct blocks
     */
    public Array<IActor> findMatch() {
        for (Array<IActor> iActors : blocksById.values()) {
            Array<IActor> match = findMatchIn(iActors);
            if (match != null) return match;
        }
        return null;
    }

    /**
     * return the slots of the path between 2 blocks, or null if there is none
     */
    public Array<IActor> findPath(IActor block1, IActor block2) {
        // Blocks of different ids never match, before any path work is done.
        if ((int) block1.iParam.Get("id") != (int) block2.iParam.Get("id"))
            return null;

        GridPoint2 p1 = (GridPoint2) block1.iParam.Get("grid");
        GridPoint2 p2 = (GridPoint2) block2.iParam.Get("grid");
        // Horizontal lane routes are tried before vertical ones; the first found is returned even
        // if the other is shorter.
        GridPoint2[] path1 = horizontalPath(p1, p2);
        if (path1 != null) return slotsOf(path1);
        GridPoint2[] path2 = verticalPath(p1, p2);
        if (path2 != null) return slotsOf(path2);
        return null;
    }

    /**
     * load the move patterns of a move type from their settings
     */
    public void loadMoves(int moveType) {
        IGroup base = (IGroup) AssetStore.instance.getObject("moveTypes");
        moves.clear();
        // Move settings are looked up under "i" plus the move type number, and their order fixes
        // the order moves are applied.
        IGroup settings = base.FindIGroup("i" + moveType);
        for (IActor aSetting : settings.iMap.list) {
            MovePattern move = createMove(aSetting);
            move.direction.set((int) aSetting.iParam.Get("dirX"), (int) aSetting.iParam.Get("dirY"));
            moves.add(move);
        }
    }

    /**
     * load data for this board
     */
    public void load(IActor setting) {
        // Old blocks are dropped and the pool group is cleared before new blocks are obtained.
        blocks.clear();
        IGroup blocksBase = boardGroup.FindIGroup("blocks");
        blocksBase.Run("clear");
        JsonValue data = (JsonValue) setting.iParam.Get("data");
        // An empty data list means a generated board; otherwise each line is "kind:x:y".
        if (data.isEmpty())
            createBlocks(setting);
        else
            for (JsonValue line : data) {
                String[] infoLine = line.asString().split(":");
                int kind = Integer.parseInt(infoLine[0]);
                IActor block = obtainBlock(kind, blocksBase);
                placeBlock(block, new GridPoint2(Integer.parseInt(infoLine[1]), Integer.parseInt(infoLine[2])));
                blocks.add(block);
            }
        rebuildIdGroups();
        // A board with no possible pair is reshuffled so the player always has a move.
        if (findMatch() == null) shuffleIds();
        loadMoves((int) setting.iParam.Get("moveID"));
        blocksBase.Run("located");
    }

    /**
     * check if all blocks has been grabbed (empty board)
     */
    public boolean hasNoBlocks() {
        return blocks.isEmpty();
    }

    /**
     * apply each move in order, then relocate the blocks
     */
    public void applyMoves() {
        for (MovePattern move : moves) move.apply();
        // Moves only change slots and grid cells; running "located" afterwards moves the actors to
        // their new places.
        boardGroup.FindIActor("blocks").Run("located");
    }

    /**
     * put a block to a point on board
     */
    public void placeBlock(IActor block, GridPoint2 point) {
        // The old slot is emptied first so the block is never listed in two slots.
        IActor currentSlot = (IActor) block.iParam.Get("slot");
        if (currentSlot != null)
            currentSlot.iParam.XPut("block", null);

        IActor newSlot = slotAt(point);
        block.iParam.XPut("grid", point);
        block.iParam.XPut("slot", newSlot);
        // The destroy run captures newSlot, so it is replaced on every placement to free the
        // latest slot.
        block.iParam.SetRun("destroy", () -> releaseBlock(block, newSlot));
        IActor occupyBlock = (IActor) newSlot.iParam.Get("block");
        // A block already in the target slot loses its slot link; its grid value is left unchanged
        // and the new block takes the slot.
        if (occupyBlock != null) occupyBlock.iParam.XPut("slot", null);
        newSlot.iParam.XPut("block", block);
    }

    /**
     * shuffle the ids of the blocks until a match exists
     */
    public void shuffleIds() {
        Array<Integer> ids = new Array<>();
        for (IActor block : blocks) ids.add((int) block.iParam.Get("id"));
        // Shuffling the ids, not the blocks, keeps every position and the count of each kind
        // unchanged.
        ids.shuffle();
        for (IActor block : blocks) block.iParam.XPut_RunEvent("id", ids.pop());
        rebuildIdGroups();
        // Recursion repeats until a match appears; a board where no pair can ever connect never
        // ends.
        if (findMatch() == null) shuffleIds();
    }

    abstract class MovePattern {
        final Array<GridPoint2> cells = new Array<>();
        GridPoint2 direction = new GridPoint2(1, 0);

        int minX, maxX, minY, maxY;
        int width, height;

        public MovePattern(int minX, int maxX, int minY, int maxY) {
            this.minX = minX;
            this.maxX = maxX;
            this.minY = minY;
            this.maxY = maxY;
            // Bounds are inclusive: x1 2 and x2 5 give width 4.
            this.width = maxX - minX + 1;
            this.height = maxY - minY + 1;
            // Runs from the base constructor, before any subclass field initializers.
            fillCells();
        }

        /**
         * add the cells of the affected area to the list
         */
        protected void fillCells() {
            for (int x = minX; x <= maxX; x++)
                for (int y = minY; y <= maxY; y++)
                    cells.add(new GridPoint2(x, y));
        }

        /**
         * check if cell is outside the area
         */
        public boolean outside(GridPoint2 cell) {
            return cell.x < minX || cell.x > maxX || cell.y < minY || cell.y > maxY;
        }

        public abstract void apply();
    }

    class RandomMove extends MovePattern {
        public RandomMove(int minX, int maxX, int minY, int maxY) {
            super(minX, maxX, minY, maxY);
        }

        private void moveBlock(int index, Array<IActor> cellBlocks) {
            // Each block takes the grid cell of the next shuffled block; the first cell is saved
            // beforehand because the first block's cell is overwritten by the time the loop ends.
            GridPoint2 nextCell = (GridPoint2) cellBlocks.get((index + 1) % cellBlocks.size).iParam.Get("grid");
            placeBlock(cellBlocks.get(index), nextCell);
        }

        @Override
        public void apply() {
            Array<IActor> cellBlocks = new Array<>();
            //find all exist block
            for (GridPoint2 p : cells) {
                IActor block = blockAtCell(p);
                if (block != null) cellBlocks.add(block);
            }
            if (cellBlocks.isEmpty()) return;
            cellBlocks.shuffle();
            //start put block to new point
            GridPoint2 firstPos = (GridPoint2) cellBlocks.get(0).iParam.Get("grid");
            for (int i = 0; i < cellBlocks.size - 1; i++)
                moveBlock(i, cellBlocks);
            // The last block closes the cycle by taking the first block's old cell.
            placeBlock(cellBlocks.peek(), firstPos);
        }
    }

    class ZigZagMove extends MovePattern {
        public ZigZagMove(int minX, int maxX, int minY, int maxY) {
            super(minX, maxX, minY, maxY);
        }

        private void moveZigZag(int index, Array<IActor> cellBlocks) {
            IActor block = cellBlocks.get(index);
            if (block == null) return;
            // Blocks step along the cell order, and the last cell wraps to the first.
            GridPoint2 nextCell = cells.get((index + 1) % cells.size);
            IActor blockAt = blockAtCell(nextCell);
            // The block about to be covered loses its slot link so placeBlock does not clear the
            // slot after another block took it.
            if (blockAt != null) {
                blockAt.iParam.XPut("slot", null);
            }
            placeBlock(block, new GridPoint2(nextCell));
        }

        @Override
        protected void fillCells() {
            for (int y = minY; y <= maxY; y++)
                if (y % 2 == 1) { //zig
                    for (int x = minX; x <= maxX; x++)
                        cells.add(new GridPoint2(x, y));
                } else { //zag
                    for (int x = maxX; x >= minX; x--)
                        cells.add(new GridPoint2(x, y));
                }
        }

        /*
        move each block to the next cell of the pattern,
        the block on the last cell goes to the first cell
         */
        @Override
        public void apply() {
            Array<IActor> cellBlocks = new Array<>();
            //find all exist block
            for (GridPoint2 p : cells)
                cellBlocks.add(blockAtCell(p));
            //start put block to new point
            for (int i = 0; i < cells.size; i++) {
                moveZigZag(i, cellBlocks);
            }
        }
    }

    class AroundMove extends ZigZagMove {
        public AroundMove(int minX, int maxX, int minY, int maxY) {
            super(minX, maxX, minY, maxY);
        }

        /**
         * Turns the direction a quarter turn clockwise in screen coordinates where y grows
         * downward, and changes it in place.
         */
        private GridPoint2 turn(GridPoint2 direction) {
            //(1,0) -> (0,1) -> (-1,0) -> (0,-1)
            if (direction.x == 1 && direction.y == 0)
                return direction.set(0, 1);
            if (direction.x == 0 && direction.y == 1)
                return direction.set(-1, 0);
            if (direction.x == -1 && direction.y == 0)
                return direction.set(0, -1);
            return direction.set(1, 0);
        }

        @Override
        protected void fillCells() {
            //a point on border corner
            GridPoint2 lastCell = new GridPoint2(minX, minY);
            // The walk follows the border and stops when it reaches a cell already listed, closing
            // the ring.
            while (!cells.contains(lastCell, false)) {
                // On leaving the area the walk steps back, turns and continues along the next
                // side.
                if (outside(lastCell)) {
                    lastCell.sub(direction);
                    turn(direction);
                    lastCell.add(direction);
                }
                cells.add(new GridPoint2(lastCell));
                lastCell.add(direction);
            }
        }
    }

    class PushMove extends MovePattern {
        public PushMove(int minX, int maxX, int minY, int maxY) {
            super(minX, maxX, minY, maxY);
        }

        /**
         * move all block to the same direction to the edge avoid spaces
         */
        private Array<IActor> pushChain(IActor block) {
            GridPoint2 point = (GridPoint2) block.iParam.Get("grid");

            //find edge point
            GridPoint2 edge = new GridPoint2(point);
            while (!outside(edge)) edge.sub(direction);
            edge.add(direction);

            //replace from edge
            Array<IActor> toMoves = new Array<>();
            while (!outside(edge)) {
                IActor block2 = blockAtCell(edge);
                if (block2 != null)
                    toMoves.add(block2);
                edge.add(direction);
            }
            // Reversed so the block nearest the far edge moves first.
            toMoves.reverse();
            //place each a cell further edge
            for (IActor block2 : toMoves)
                placeBlock(block2, new GridPoint2(edge.sub(direction)));
            return toMoves;
        }

        @Override
        public void apply() {
            Array<IActor> cellBlocks = new Array<>();
            //find all exist block
            for (GridPoint2 p : cells) {
                IActor block = blockAtCell(p);
                if (block != null) cellBlocks.add(block);
            }
            while (cellBlocks.size > 0) {
                Array<IActor> pushedBlocks = pushChain(cellBlocks.first());
                // Blocks already pushed in this chain are removed so each line is pushed once.
                cellBlocks.removeAll(pushedBlocks, true);
            }
        }
    }

    class RollMove extends MovePattern {
        public RollMove(int minX, int maxX, int minY, int maxY) {
            super(minX, maxX, minY, maxY);
        }

        /**
         * move a block one step in the direction, wrapping around the area
         */
        private void wrapBlock(IActor block) {
            //find target place
            GridPoint2 point = (GridPoint2) block.iParam.Get("grid");
            point.add(direction);
            //wrap out of edge
            point.x = (point.x - minX + width) % width + minX;
            point.y = (point.y - minY + height) % height + minY;
            // The block's own grid cell is changed in place before being placed again.
            placeBlock(block, point);
        }

        @Override
        public void apply() {
            Array<IActor> cellBlocks = new Array<>();
            //find all exist block
            for (GridPoint2 p : cells) {
                IActor block = blockAtCell(p);
                if (block != null) cellBlocks.add(block);
            }
            //start wrap blocks to new point
            for (IActor block : cellBlocks) wrapBlock(block);
        }
    }
}
