/*
 * Drives a loaded quick battle with key presses through GameHarness and checks the board object b
 * (GameCanvas) and the static grids after each step. Each game test begins with quickBattle(), and
 * tearDown always ends the game loop and the MIDlet, so no leftover thread keeps writing
 * terrainMap or fogGrid into the next test. Several tests set board fields directly (food, levels,
 * fogGrid) to reach a case quickly. The Walker fields are crossed against the cursor's:
 * Walker.column holds the board row and Walker.row the column, as general.column == 62 after a
 * move to cursor row 62 shows. pathFinderKeepsToOpenNeighbours runs PathFinder alone on a
 * hand-built map placed into GameCanvas's statics.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Play in a loaded quick battle (issue 9 jobs 8-12): cursor, units, building, army, system menu. */
public class PlayTest {
    /**
     * Stays null when a test never starts the game; tearDown then passes null, and stop only ends
     * the MIDlet.
     */
    private GameHarness h;
    /**
     * The board that h.quickBattle() returned, the same object as h.canvas.level when play begins.
     */
    private GameCanvas b;

    @After
    public void tearDown() throws Exception {
        GameHarness.stop(h == null ? null : h.canvas);
    }

    /** Title, item 1 (quick battle), until stage 0 plays. */
    private void quickBattle() throws Exception {
        h = GameHarness.start();
        b = h.quickBattle();
        // A terrainMap value of 1 marks an occupied cell; the units take their cells on the game
        // thread, so this polls instead of checking once.
        assertTrue("the units hold their cells", h.waitFor(2000, () -> GameCanvas.terrainMap[66][13] == 1));
        h.paint(); // drawing marks the units on screen (onScreen)
        // The cursor starts on the general's cell, row 66, column 13.
        assertEquals(66, b.cursorRow);
        assertEquals(13, b.cursorColumn);
    }

    private void keys(int... codes) throws Exception {
        for (int c : codes) {
            h.key(c);
        }
    }

    /** Steps the cursor diagonally (50 up-right, 52 up-left, 54 down-right, 56 down-left) to a cell. */
    private void goTo(int row, int col) throws Exception {
        // Horizontal position in half-cells, because odd rows are shifted half a cell: row 62,
        // column 13 gives 26, and row 63, column 13 gives 27.
        int tx = 2 * col + (row & 1);
        // The 200-step cap ends the loop if the target can't be reached, for example next to an
        // edge cell of 17; the asserts below then report the failure.
        for (int step = 0; step < 200 && (b.cursorRow != row || b.cursorColumn != col); step++) {
            int y = b.cursorRow;
            int x = 2 * b.cursorColumn + (y & 1);
            int dy = Integer.signum(row - y);
            int dx = Integer.signum(tx - x);
            // On the target row, up and down alternate (up on even steps), so each pair of steps
            // returns to the row while moving sideways. Both deltas are never zero together,
            // because the loop has already ended on the target.
            if (dy == 0) {
                dy = step % 2 == 0 ? -1 : 1;
            }
            if (dx == 0) {
                dx = step % 2 == 0 ? 1 : -1;
            }
            // Each key steps one row diagonally, so the row parity and x both change by one.
            h.key(dy < 0 ? (dx > 0 ? 50 : 52) : (dx > 0 ? 54 : 56));
        }
        assertEquals(row, b.cursorRow);
        assertEquals(col, b.cursorColumn);
    }

    private Walker piece(int i) {
        // Index 0 is the general and index 1 the officer; units produced later follow them.
        return (Walker) b.pieces.elementAt(i);
    }

    /** Cell centre of the cursor on screen, as drawCursor places it. */
    private void assertCursorInView() {
        // 68 px per column, 34 px shift on odd rows, 17 px per row, plus half a cell to reach the
        // centre. With origin 0,0 the start cell 66,13 lands at 918,1139, so the view must already
        // have scrolled for the asserts to hold.
        int x = b.cursorColumn * 68 + (b.cursorRow % 2) * 34 - b.boardOriginX + 34;
        int y = b.cursorRow * 17 - b.boardOriginY + 17;
        // The bounds are inclusive and match the 240x320 image that GameHarness.paint uses.
        assertTrue("cursor x " + x, x >= 0 && x <= 240);
        assertTrue("cursor y " + y, y >= 0 && y <= 320);
    }

    // job 8: the cursor steps over the staggered grid, the view follows, the edge (17) stops it
    @Test
    public void cursorMovesScrollsAndStopsAtMapEdge() throws Exception {
        quickBattle();
        // Each run is a key, then the expected row and column. Sixty presses is more than any edge
        // needs, so the extra presses show that the cursor stays put.
        int[][] runs = { // key, cell where it stops (the next step would enter 17)
            {52, 42, 1}, {50, 2, 21}, {54, 27, 33}, {56, 78, 8}
        };
        // The flags are ORed over all four runs, so each direction only needs to scroll somewhere.
        boolean[] scrolled = new boolean[4]; // left, up, right, down
        for (int[] run : runs) {
            for (int i = 0; i < 60; i++) {
                int ox = b.boardOriginX;
                int oy = b.boardOriginY;
                h.key(run[0]);
                // The cursor never rests on an edge cell, even while the key keeps pressing toward
                // it.
                assertTrue(GameCanvas.terrainMap[b.cursorRow][b.cursorColumn] != 17);
                assertCursorInView();
                scrolled[0] |= b.boardOriginX < ox;
                scrolled[1] |= b.boardOriginY < oy;
                scrolled[2] |= b.boardOriginX > ox;
                scrolled[3] |= b.boardOriginY > oy;
            }
            assertEquals("key " + run[0], run[1], b.cursorRow);
            assertEquals("key " + run[0], run[2], b.cursorColumn);
            h.paint();
        }
        assertTrue("view scrolled every way", scrolled[0] && scrolled[1] && scrolled[2] && scrolled[3]);
    }

    /** Neighbours on the staggered grid, as PathFinder and Walker step (x row, y column). */
    private static boolean adjacent(int x, int y, int nx, int ny) {
        // The first coordinate is the row. Two rows apart keeps the same column; the same row
        // allows a column step of 1; one row apart allows the same column or one column over, -1
        // from an even row and +1 from an odd one. From 62,13 that gives 63,13 and 63,12.
        int dx = nx - x;
        int dy = ny - y;
        return (Math.abs(dx) == 2 && dy == 0) || (dx == 0 && Math.abs(dy) == 1)
                || (Math.abs(dx) == 1 && (dy == 0 || dy == (x % 2 == 0 ? -1 : 1)));
    }

    // job 9: confirm marks the unit under the cursor (again: its kind, again: all), confirm on a
    // free cell sends the marked units there along PathFinder's path, 7 clears the marks
    @Test
    public void confirmMarksUnitsAndSendsThemAlongThePath() throws Exception {
        quickBattle();
        Walker general = piece(0);
        Walker officer = piece(1);
        // The first confirm marks only the unit under the cursor; paused is the flag read here as
        // "marked".
        h.key(53);
        assertTrue(general.paused);
        assertFalse(officer.paused);
        assertEquals(1, b.selectionStage);
        assertEquals(1, b.markedCount);
        h.key(53);
        assertEquals("same kind only", 1, b.markedCount);
        assertFalse(officer.paused);
        // Key 5 widens the mark to every unit.
        h.key(5);
        assertEquals("every unit", 2, b.markedCount);
        assertTrue(officer.paused);
        goTo(62, 13);
        h.key(53);
        Vector path;
        // The target checks and the queue clone are done under the thread object's monitor; the
        // later checks then run on the copy.
        synchronized (h.canvas.thread) {
            assertTrue(general.moving && officer.moving);
            // targetColumn holds the row, in the same crossed order as column.
            assertEquals(62, general.targetColumn);
            assertEquals(13, general.targetRow);
            assertTrue("the officer goes next to the target",
                    adjacent(62, 13, officer.targetColumn, officer.targetRow));
            path = (Vector) general.queue.clone();
        }
        assertFalse(path.isEmpty());
        Block end = (Block) path.lastElement();
        assertEquals(62, end.x);
        assertEquals(13, end.y);
        int x = general.column;
        int y = general.row;
        // A step that repeats the previous cell is skipped; every other step must be a grid
        // neighbour.
        for (Object o : path) {
            Block s = (Block) o;
            if (s.x != x || s.y != y) {
                assertTrue("step " + x + "," + y + " -> " + s.x + "," + s.y, adjacent(x, y, s.x, s.y));
            }
            x = s.x;
            y = s.y;
        }
        // Holds the last seen position across polls; any change to a non-adjacent cell sets
        // jumped.
        final int[] last = {general.column, general.row};
        final boolean[] jumped = {false};
        assertTrue("both arrive", h.waitFor(6000, () -> {
            if (general.column != last[0] || general.row != last[1]) {
                jumped[0] |= !adjacent(last[0], last[1], general.column, general.row);
                last[0] = general.column;
                last[1] = general.row;
            }
            return !general.moving && !officer.moving && general.column == 62 && general.row == 13
                    && officer.column == officer.targetColumn && officer.row == officer.targetRow;
        }));
        assertFalse("moved cell by cell", jumped[0]);
        // On an even row (62) there is no shift: 13 * 68 = 884 and 62 * 17 = 1054. The officer's
        // line below adds 34 when its row is odd.
        assertEquals("drawn where its cell is", 13 * 68, general.pixelX);
        assertEquals(62 * 17, general.pixelY);
        assertEquals(officer.row * 68 + (officer.column % 2) * 34, officer.pixelX);
        assertEquals(officer.column * 17, officer.pixelY);
        assertEquals(1, GameCanvas.terrainMap[62][13]);
        assertEquals("the old cell is free again", 0, GameCanvas.terrainMap[66][13]);
        h.paint();
        h.key(7);
        assertEquals(0, b.selectionStage);
        assertEquals(0, b.markedCount);
        assertFalse(general.paused || officer.paused);
        // The marks were cleared, so this confirm starts a fresh selection instead of sending the
        // general anywhere.
        h.key(53); // on the general's new cell: marks it alone again
        assertTrue(general.paused);
        // Arguments in crossed order: the officer's column field is the row.
        goTo(officer.column, officer.row);
        h.key(53);
        assertTrue("another unit takes over the mark", officer.paused);
        assertFalse(general.paused);
        assertEquals(1, b.markedCount);
    }

    /** `*`, the building at menu index, select, build; then the cursor to the cell and confirm. */
    private Tile build(int rightSteps, int row, int col) throws Exception {
        // The count before building; a successful build adds exactly one tile.
        int n = b.playerTiles.size();
        // '*' opens the build menu, each 54 moves one item right, and the two confirms select and
        // build; rightSteps 0 is the town and 1 the house.
        h.key(42);
        for (int i = 0; i < rightSteps; i++) {
            h.key(54);
        }
        keys(53, 53);
        assertTrue(b.buyMode);
        goTo(row, col);
        h.key(53);
        assertFalse(b.buyMode || b.buildMenuOpen);
        assertEquals(n + 1, b.playerTiles.size());
        for (Object o : b.playerTiles) {
            Tile t = (Tile) o;
            if (t.row == row && t.col == col) {
                return t;
            }
        }
        throw new AssertionError("no building at " + row + "," + col);
    }

    // job 10: `*` opens the build menu; a town is refused without the resources, placed with the
    // cursor (refused on a unit's or a fogged cell), builds up to buildtime frame 58 and upgrades
    @Test
    public void buildMenuPlacesBuildsUpAndUpgrades() throws Exception {
        quickBattle();
        int coins = b.coins;
        int food = b.food;
        h.key(42);
        assertTrue(b.buildMenuOpen);
        // 4 marks an unexplored cell; it is set while the menu is open, so the board does not
        // change it before goTo reaches it.
        GameCanvas.fogGrid[60][13] = 4; // unexplored (the board stands still while the menu is open)
        h.paint();
        // One food short of the town's 500.
        b.food = 499;
        keys(53, 53);
        assertTrue("town costs 500 food", b.buildFailed);
        assertFalse(b.buyMode);
        // Moving in the menu clears the failure flag.
        h.key(56);
        assertFalse(b.buildFailed);
        b.food = food;
        h.key(53);
        assertTrue(b.buyMode);
        assertNotNull(b.cursor);
        h.paint();
        // The cursor still stands on the general's cell, which must be refused.
        h.key(53);
        assertTrue("the general's cell is refused", b.buyMode);
        goTo(60, 13);
        // cursor.action is 1 for the red cursor on a refused cell, and 0 on a free one.
        assertEquals("red cursor on fog", 1, b.cursor.action);
        h.key(53);
        assertTrue("the fogged cell is refused", b.buyMode);
        goTo(66, 13);
        assertEquals("red cursor on the general", 1, b.cursor.action);
        goTo(62, 13);
        assertEquals(0, b.cursor.action);
        assertEquals(0, b.playerTiles.size());
        h.key(53);
        assertFalse(b.buyMode || b.buildMenuOpen);
        assertNull(b.cursor);
        assertEquals(coins - 500, b.coins);
        assertEquals(food - 500, b.food);
        assertEquals(1, b.playerTiles.size());
        final Tile town = (Tile) b.playerTiles.elementAt(0);
        assertEquals(0, town.kind);
        assertEquals(62, town.row);
        assertEquals(13, town.col);
        final int[] maxFrame = {0};
        // Records the highest sprite frame while building; mode 1 means finished, after which the
        // sprite is cleared.
        assertTrue("builds up and completes", h.waitFor(6000, () -> {
            Sprite s = town.sprite;
            if (s != null) {
                maxFrame[0] = Math.max(maxFrame[0], s.frame);
            }
            return town.mode == 1;
        }));
        assertNull(town.sprite);
        assertTrue("ran through the buildtime frames", maxFrame[0] > 40);
        assertEquals(1, GameCanvas.terrainMap[62][13]);
        h.paint();

        h.key(53); // the cursor still stands on the town: its upgrade menu
        assertTrue(b.upgradeMenuOpen);
        assertTrue(b.upgradeAllowed);
        h.paint();
        h.key(53);
        assertFalse(b.upgradeMenuOpen);
        assertEquals(1, town.upgrades);
        assertEquals(2, b.levels[0]);
        assertEquals(10, town.defence);
        // 1300 in all means the upgrade itself costs 800 coins and 800 food on top of the town's
        // 500.
        assertEquals(coins - 1300, b.coins);
        assertEquals(food - 1300, b.food);
        assertNotNull(town.upgradeSprite);
        assertTrue("the upgrade plays out", h.waitFor(3000, () -> town.upgradeSprite == null));
        // A second confirm on the town no longer opens the upgrade menu.
        h.key(53);
        assertFalse("upgraded once", b.upgradeMenuOpen);

        // Set directly so the menu has an upgraded stable; buying a second town must still be
        // refused.
        b.levels[5] = 2; // an upgraded stable
        keys(42, 53, 53);
        assertFalse("one town only", b.buyMode);
        assertEquals("the menu keeps the upgrade", 2, b.levels[5]);
        // The first back leaves the submenu, the second closes the build menu.
        keys(7, 7);
        assertFalse(b.buildMenuOpen);
    }

    // job 11: `#` offers what the buildings allow; a unit needs room from a completed house and
    // costs its price; it appears beside the town
    @Test
    public void armyMenuProducesUnitsTheBuildingsAllow() throws Exception {
        quickBattle();
        // '#' opens the army menu; unitUnlocked holds one flag for each of the 8 unit kinds.
        h.key(35);
        assertTrue(b.armyMenuOpen);
        for (int i = 0; i < 8; i++) {
            assertFalse("nothing built, nothing offered", b.unitUnlocked[i]);
        }
        keys(53, 7);
        assertFalse(b.armyMenuOpen);

        final Tile town = build(0, 62, 13);
        final Tile house = build(1, 62, 15);
        assertEquals(1, house.kind);
        h.key(35);
        assertTrue(b.unitUnlocked[0]);
        for (int i = 1; i < 8; i++) {
            assertFalse(b.unitUnlocked[i]);
        }
        h.paint();
        int coins = b.coins;
        // The house is placed but still building, so there is no room for a unit yet.
        keys(53, 53);
        assertTrue("no room before the house stands", b.buildFailed);
        keys(5, 7, 7);
        assertFalse(b.armyMenuOpen);
        assertTrue(h.waitFor(6000, () -> town.mode == 1 && house.mode == 1));
        // A finished house raises the population cap to 10.
        assertEquals(10, b.playerPopulationCap);

        // The farmer costs 50 coins and counts once toward the population.
        keys(35, 53, 53);
        assertFalse(b.armyMenuOpen);
        assertEquals(coins - 50, b.coins);
        assertEquals(1, b.playerPopulation);
        // General, officer and farmer; unitViews grows in step with pieces.
        assertEquals(3, b.pieces.size());
        assertEquals(3, b.unitViews.size());
        Walker farmer = piece(2);
        assertEquals(0, farmer.level);
        // In the crossed fields the farmer is within two rows and one column of the town at 62,13.
        assertTrue("beside the town", Math.abs(farmer.column - 62) <= 2 && Math.abs(farmer.row - 13) <= 1);
        assertTrue(h.waitFor(2000, () -> GameCanvas.terrainMap[farmer.column][farmer.row] == 1));
        h.paint();
    }

    // job 12: the left soft key opens the system menu; back, music, story, help and quit all work
    @Test
    public void cityMenuEntriesWork() throws Exception {
        quickBattle();
        // Key 6 is the left soft key here.
        h.key(6);
        assertTrue(b.systemMenuOpen);
        h.paint();
        h.key(53);
        assertFalse("back to play", b.systemMenuOpen);

        // Index 1 toggles music; the first confirm starts the player and the second stops it.
        keys(6, 56);
        assertEquals(1, b.systemMenuIndex);
        assertFalse(h.canvas.musicOn);
        h.key(53);
        assertTrue(h.canvas.musicOn);
        assertEquals(javax.microedition.media.Player.STARTED, h.canvas.midiPlayer.player.getState());
        h.paint();
        h.key(53);
        assertFalse(h.canvas.musicOn);
        assertTrue(h.canvas.midiPlayer.player == null
                || h.canvas.midiPlayer.player.getState() != javax.microedition.media.Player.STARTED);

        // Index 2 shows the story pages and index 3 the help pages.
        keys(56, 53);
        assertTrue("story pages", b.storyShown);
        assertNotNull(h.canvas.infoPager);
        assertNotNull(h.canvas.pagerBackdrop);
        h.paint();
        h.key(7);
        assertFalse(b.storyShown);
        assertNull(h.canvas.infoPager);

        keys(56, 53);
        assertTrue("help pages", b.helpShown);
        TextPager p = h.canvas.infoPager;
        assertTrue(p.pageCount > 1);
        // From page 1 two rights reach page 3; four lefts stop at page 1.
        keys(54, 54);
        assertEquals(3, p.currentPage);
        keys(52, 52, 52, 52);
        assertEquals(1, p.currentPage);
        h.paint();
        h.key(7);
        assertFalse(b.helpShown);
        assertTrue(b.systemMenuOpen);

        // From index 3 four ups go 2, 1, 0, then wrap to 4, the quit entry.
        keys(50, 50, 50, 50);
        assertEquals("up wraps from 0 to 4", 4, b.systemMenuIndex);
        h.key(53);
        assertTrue("quit to the title", h.waitFor(5000, () -> h.canvas.state == 0 && h.canvas.level == null));
        assertEquals(0, h.canvas.menuPage);
        h.paint();
    }

    // PathFinder: steps to open neighbours only, through the one gap of a wall; no path to a
    // blocked or walled-in cell, nor to the start itself
    @Test
    public void pathFinderKeepsToOpenNeighbours() {
        // 16 rows by 8 columns with a border of 17 all round.
        int rows = 16;
        int cols = 8;
        int[][] map = new int[rows][cols];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                map[r][c] = r < 1 || c < 1 || r >= rows - 1 || c >= cols - 1 ? 17 : 0;
            }
        }
        // Two rows deep because a step of two rows keeps the column: from row 6 it lands on row 8,
        // so a one-row wall could be stepped over.
        for (int c = 1; c < cols - 1; c++) { // a wall two rows deep with a gap at column 5
            map[7][c] = c == 5 ? 0 : 1;
            map[8][c] = c == 5 ? 0 : 1;
        }
        map[12][2] = 1; // a blocked cell
        // These are exactly the eight neighbours of the even row 12, column 5: rows 10 and 14 in
        // the same column, columns 4 and 6 in row 12, and columns 4 and 5 in rows 11 and 13.
        for (int[] n : new int[][] {{10, 5}, {14, 5}, {11, 4}, {11, 5}, {13, 4}, {13, 5}, {12, 4}, {12, 6}}) {
            map[n[0]][n[1]] = 1; // (12,5) walled in
        }
        // No game runs in this test, so only PathFinder reads these statics here.
        GameCanvas.terrainMap = map;
        GameCanvas.boardWidth = rows - 1;
        GameCanvas.boardHeight = cols - 1;
        GameCanvas.cellWidth = rows;
        GameCanvas.cellHeight = cols;
        PathFinder finder = new PathFinder();
        Vector path = new Vector();
        // Arguments are start row and column, target row and column, the output Vector and a fresh
        // scratch grid; the same Vector is reused, so each later call must empty it when there is
        // no path.
        finder.findPath(3, 2, 11, 2, path, new Block[rows][cols]);
        assertFalse(path.isEmpty());
        Block first = (Block) path.firstElement();
        Block last = (Block) path.lastElement();
        // The path includes both the start cell and the target cell.
        assertTrue(first.x == 3 && first.y == 2 && last.x == 11 && last.y == 2);
        boolean gap = false;
        for (int i = 1; i < path.size(); i++) {
            Block a = (Block) path.elementAt(i - 1);
            Block n = (Block) path.elementAt(i);
            assertTrue("step " + a.x + "," + a.y + " -> " + n.x + "," + n.y, adjacent(a.x, a.y, n.x, n.y));
            assertTrue(map[n.x][n.y] != 1);
            // The path must pass through column 5 of wall row 7 or 8.
            gap |= n.y == 5 && (n.x == 7 || n.x == 8);
        }
        assertTrue("through the gap", gap);
        finder.findPath(3, 2, 12, 2, path, new Block[rows][cols]);
        assertTrue("blocked target", path.isEmpty());
        finder.findPath(3, 2, 12, 5, path, new Block[rows][cols]);
        assertTrue("walled-in target", path.isEmpty());
        // A target equal to the start also yields an empty path.
        finder.findPath(3, 2, 3, 2, path, new Block[rows][cols]);
        assertTrue(path.isEmpty());
    }
}
