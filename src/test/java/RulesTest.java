import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: path search, grid stepping, paging, packs and maps, the save record. */
public class RulesTest {

    @BeforeClass
    public static void bootWithGateOpen() throws Exception {
        MicroEmuHost.boot();
        MicroEmuHost.create(GameMain.class); // Image.createImage resolves through the current MIDlet
        GameHarness.setGate(1); // openResource reads nothing while the splash gate is shut
    }

    /** A board with the stage's map loaded (map 0: 81 lines x 35 columns, edge ring 17). */
    private static GameCanvas board(int stage) {
        GameCanvas board = new GameCanvas((GameCanvas2) null);
        board.loadMap(stage);
        return board;
    }

    /** Walker for the cell (line, col): its column is the line (17 px down), its row the map column (68 px). */
    private static Walker walkerAt(int line, int col) {
        Walker w = new Walker(null, col, line, 0);
        w.queue = new Vector();
        return w;
    }

    /** The eight cells next to (x, y) on the staggered grid: odd lines sit half a cell to the right. */
    private static boolean adjacent(Block a, Block b) {
        int dx = b.x - a.x, dy = b.y - a.y;
        if (dy == 0 && (Math.abs(dx) == 1 || Math.abs(dx) == 2)) {
            return true;
        }
        if (dx == 0 && Math.abs(dy) == 1) {
            return true;
        }
        return Math.abs(dx) == 1 && dy == (a.x % 2 == 0 ? -1 : 1);
    }

    private static Vector path(int fromX, int fromY, int toX, int toY) {
        Vector result = new Vector();
        new PathFinder().findPath(fromX, fromY, toX, toY, result,
                new Block[GameCanvas.cellWidth][GameCanvas.cellHeight]);
        return result;
    }

    /** Walks w along the queued cells until it stops; fails if it never does. */
    private static void walk(Walker w) {
        w.moving = true;
        for (int i = 0; i < 1000 && w.moving; i++) {
            w.advance();
        }
        assertFalse("walker stops at the end of its path", w.moving);
    }

    private static void assertAtCell(Walker w, int line, int col) {
        Walker there = walkerAt(line, col);
        assertEquals("line", line, w.column);
        assertEquals("column", col, w.row);
        assertEquals("pixel x of the cell", there.pixelX, w.pixelX);
        assertEquals("pixel y of the cell", there.pixelY, w.pixelY);
    }

    @Test
    public void pathFinderFindsWalkableRoutesAroundWallsWithinItsLimits() {
        board(0);
        int[][] map = GameCanvas.terrainMap;

        // open ground: shortest route, start first, target last, each step to a neighbour the walker can take
        Vector straight = path(40, 10, 40, 16);
        assertEquals("6 steps across 6 columns, plus the start", 7, straight.size());
        Vector route = path(40, 10, 47, 13);
        Block first = (Block) route.firstElement(), last = (Block) route.lastElement();
        assertTrue(first.x == 40 && first.y == 10 && last.x == 47 && last.y == 13);
        for (int i = 1; i < route.size(); i++) {
            assertTrue("step " + i + " goes to a neighbour",
                    adjacent((Block) route.elementAt(i - 1), (Block) route.elementAt(i)));
        }
        Walker w = walkerAt(40, 10);
        w.queue = route; // the leading start cell is dropped, not stepped onto
        walk(w);
        assertAtCell(w, 47, 13);

        // a wall across the way is walked around, never through
        for (int line = 36; line <= 44; line++) {
            map[line][13] = 1;
        }
        route = path(40, 10, 40, 16);
        assertFalse(route.isEmpty());
        for (int i = 0; i < route.size(); i++) {
            Block b = (Block) route.elementAt(i);
            assertTrue("cell " + b.x + "," + b.y + " is open", GameCanvas.isOpen(b.x, b.y));
        }

        // no route: own cell, a blocked target, a walled-in target
        assertTrue(path(40, 10, 40, 10).isEmpty());
        assertTrue(path(40, 10, 40, 13).isEmpty());
        for (int line = 58; line <= 66; line++) {
            for (int col = 18; col <= 22; col++) {
                map[line][col] = (line == 62 && col == 20) ? 0 : 1;
            }
        }
        assertTrue(path(40, 10, 62, 20).isEmpty());

        // the search gives up after 100 expansions, even though this target can be reached round the wall's end
        for (int line = 4; line <= 76; line++) {
            map[line][13] = 1;
        }
        assertTrue(path(40, 10, 40, 16).isEmpty());
        map[40][13] = 0; // a gap in the wall: found again
        assertEquals(7, path(40, 10, 40, 16).size());
    }

    @Test
    public void walkerStepsToEachNeighbourInFourStepsWithItsDirectionCode() {
        // {line change, column change, direction}; from an even line the diagonals lie one column left
        int[][] fromEven = {{0, 1, 2}, {0, -1, 4}, {2, 0, 3}, {-2, 0, 1},
                {-1, -1, 8}, {1, -1, 7}, {-1, 0, 5}, {1, 0, 6}};
        // from an odd line they lie one column right
        int[][] fromOdd = {{0, 1, 2}, {0, -1, 4}, {2, 0, 3}, {-2, 0, 1},
                {-1, 1, 9}, {1, 1, 10}, {1, 0, 11}, {-1, 0, 12}};
        int[][][] cases = {fromEven, fromOdd};
        for (int parity = 0; parity < 2; parity++) {
            int line = 40 + parity, col = 10;
            for (int[] c : cases[parity]) {
                Walker w = walkerAt(line, col);
                w.queue.addElement(new Block(line + c[0], col + c[1], null));
                w.moving = true;
                for (int step = 1; step < 4; step++) {
                    w.advance();
                    assertTrue("still on its cell after step " + step, w.column == line && w.row == col);
                }
                w.advance();
                String what = "line " + line + " to " + (line + c[0]) + "," + (col + c[1]);
                assertEquals(what, c[2], w.direction);
                assertAtCell(w, line + c[0], col + c[1]);
                assertFalse(what + ": stops with nothing queued", w.moving);
                w.advance(); // idle: nothing moves
                assertAtCell(w, line + c[0], col + c[1]);
            }
        }
    }

    @Test
    public void textPagerBreaksLinesAndPages() {
        Font font = Font.getDefaultFont();
        TextPager pager = new TextPager();
        // 4 chars a line, 3 lines a page; a newline ends a line, blank lines are dropped
        pager.layout("abcdefghij\n\nxy\nk", font, 240, 320, 19, 56, 3, 4);
        assertEquals(5, pager.lineCount);
        assertEquals(2, pager.pageCount);
        assertArrayEquals(new String[] {"abcd", "efgh", "ij"}, pager.pageLines);
        pager.showPage(2);
        assertArrayEquals("the last page holds the rest", new String[] {"xy", "k"}, pager.pageLines);
        assertEquals("showPage leaves currentPage alone", 1, pager.currentPage);

        pager.currentPage = 2;
        pager.layout("abcdefghijklmnopqrstuvwx", font, 240, 320, 19, 56, 3, 4); // exactly 2 full pages
        assertEquals("a new text starts on page 1", 1, pager.currentPage);
        assertEquals(2, pager.pageCount);
        pager.showPage(2);
        assertArrayEquals(new String[] {"mnop", "qrst", "uvwx"}, pager.pageLines);

        pager.layout("ab", font, 240, 320, 19, 56, 3, 4);
        assertEquals(1, pager.pageCount);
        assertArrayEquals(new String[] {"ab"}, pager.pageLines);
    }

    @Test
    public void dataPacksHandOutTheirEntriesAndMapsLoadWithAnEdgeRing() throws Exception {
        String[] types = {"far", "fal", "spe", "bow", "cav", "tur", "man", "gen", "rab"};
        String[] dirs = {"ru", "lu", "rd", "ld", "up", "ri", "le", "do"};
        DataPack units = new DataPack('c', 100);
        for (String t : types) {
            for (String d : dirs) {
                DataInputStream in = units.open(t + "_" + d + ".ani");
                assertNotNull(t + "_" + d, in);
                in.readShort();
                assertEquals("the entry's own bytes", t + "_" + d + ".png", in.readUTF());
            }
        }
        String[][] effects = {{"e", "whereBuild", "whereBuild0"}, {"e", "buildtime", "buildtime"},
                {"e", "uplv", "uplv"}, {"g", "huoqiu", "huoqiu"}, {"g", "addhp", "addhp"}, {"g", "leidian", "leidian"}};
        for (String[] e : effects) {
            DataInputStream in = new DataPack(e[0].charAt(0), 10).open(e[1] + ".ani");
            in.readShort();
            assertEquals(e[2] + ".png", in.readUTF());
        }
        assertNull("unknown name", units.open("nosuch.ani"));

        DataPack maps = new DataPack('b', 10);
        for (String m : new String[] {"0.m", "1.m", "2.m", "3.m", "5.m", "6.m", "9.m"}) {
            DataInputStream in = maps.open(m);
            int cols = in.readByte(), rows = in.readByte();
            assertEquals(m + " holds three planes and ends there", 3 * cols * rows, in.skip(1 << 20));
        }
        assertEquals("a second open reads the entry from its start", 35, maps.open("0.m").readByte());
        GameHarness.setGate(0);
        try {
            assertNull("shut gate: no pack loads", new DataPack('b', 10).open("0.m"));
        } finally {
            GameHarness.setGate(1);
        }

        GameCanvas board = board(0); // 35 columns, 81 lines
        assertEquals(81, GameCanvas.cellWidth);
        assertEquals(35, GameCanvas.cellHeight);
        assertEquals(80, GameCanvas.boardWidth);
        assertEquals(34, GameCanvas.boardHeight);
        int[][] map = GameCanvas.terrainMap, ground = GameCanvas.terrainGrid;
        assertEquals(81, map.length);
        assertEquals(35, map[0].length);
        for (int line = 0; line < 81; line++) {
            for (int col = 0; col < 35; col++) {
                boolean edge = line == 0 || line == 80 || col == 0 || col == 34;
                if (edge) {
                    assertEquals("edge " + line + "," + col, 17, map[line][col]);
                    assertEquals(0, ground[line][col]);
                }
            }
        }
        board.setStage(0);
        assertEquals("stage 0's cursor cell is open", 0, map[board.cursorRow][board.cursorColumn]);
        int tile = ground[board.cursorRow][board.cursorColumn];
        assertTrue("ground shows at the cursor", tile >= 1 && tile <= 31);
        for (int i = 0; i < 31; i++) {
            assertNotNull("tile image " + i, board.tileImages[i]);
        }

        board(4); // stages 4 and 7 play on map 2, 8 on map 5
        assertEquals(88, GameCanvas.cellWidth);
        assertEquals(32, GameCanvas.cellHeight);
        board(8);
        assertEquals(84, GameCanvas.cellWidth);
        assertEquals(35, GameCanvas.cellHeight);
    }

    @Test
    public void enemyPlanningPassesOverTakenCellsAndGivesUpWhenBoxedIn() throws Exception {
        GameCanvas board = board(0);
        board.setStage(0);
        board.pieces = new Vector();
        board.enemies = new Vector();
        Walker piece = walkerAt(40, 10);
        piece.startColumn = 46; // still holds the target it walked to
        piece.startRow = 12;
        board.pieces.addElement(piece);
        Walker w = walkerAt(44, 20);
        Walker other = walkerAt(60, 20);
        Walker claimer = walkerAt(50, 20);
        claimer.startColumn = 38; // headed for planSingle's first cell next to the piece
        claimer.startRow = 10;
        board.enemies.addElement(w);
        board.enemies.addElement(other);
        board.enemies.addElement(claimer);
        board.planSingle(w, 0, 0);
        assertTrue("a cell next to the piece", w.startColumn != 0);
        assertFalse("not the one another enemy is headed for", w.startColumn == 38 && w.startRow == 10);

        // findMove: direction 1 from an even line tries (column + 6, row) first; a locked enemy walks through it
        Walker locked = walkerAt(46, 10);
        locked.locked = true;
        board.enemies.setElementAt(locked, 1);
        w.frozen = true;
        w.direction = 1;
        board.findMove(w, 0, 0);
        assertTrue(w.startColumn != 0);
        assertFalse("not the locked enemy's cell", w.startColumn == 46 && w.startRow == 10);

        // the even-line tables are the odd-line ones with a line step of odd length one column left
        int[][][][] pairs = {{board.evenLineDown, board.oddLineDown}, {board.evenLineUp, board.oddLineUp},
                {board.evenLineLeft, board.oddLineLeft}, {board.evenLineRight, board.oddLineRight},
                {board.evenLineUpRight, board.oddLineUpRight}, {board.evenLineDownRight, board.oddLineDownRight},
                {board.evenLineUpLeft, board.oddLineUpLeft}, {board.evenLineDownLeft, board.oddLineDownLeft}};
        for (int[][][] pair : pairs) {
            for (int k = 0; k < 6; k++) {
                int[] odd = pair[1][k];
                assertArrayEquals(new int[] {odd[0] - Math.abs(odd[1] % 2), odd[1]}, pair[0][k]);
            }
        }

        // findStep widens its box round a walker with no free cell on the board, then gives up
        for (int[] line : GameCanvas.terrainMap) {
            java.util.Arrays.fill(line, 1);
        }
        Thread search = new Thread(() -> board.findStep(w, 0));
        search.setDaemon(true);
        search.start();
        search.join(10000);
        assertFalse("the search ends", search.isAlive());
        assertTrue(w.startColumn == 0 && w.startRow == 0);
    }

    @Test
    public void saveStoreKeepsOneRecordOfStageAndFlags() throws Exception {
        GameHarness h = GameHarness.start();
        try {
            GameCanvas2 owner = h.canvas;
            owner.currentStage = 4;
            owner.chapterUnlocked[0] = true;
            owner.chapterUnlocked[1] = false;
            SaveStore store = new SaveStore(owner);
            assertFalse(store.hasRecords());
            store.load(); // no record: nothing changes
            assertEquals(4, owner.currentStage);
            assertTrue(owner.chapterUnlocked[0]);
            RecordStore.deleteRecordStore("aaa"); // that load closed the store again, else this throws

            store.save();
            owner.currentStage = 7;
            owner.chapterUnlocked[0] = false;
            owner.chapterUnlocked[1] = true;
            store.save(); // replaces the first save
            owner.currentStage = 0;
            owner.chapterUnlocked[0] = true;
            owner.chapterUnlocked[1] = false;
            assertTrue(store.hasRecords());
            store.load();
            assertEquals(7, owner.currentStage);
            assertFalse(owner.chapterUnlocked[0]);
            assertTrue(owner.chapterUnlocked[1]);

            RecordStore rs = RecordStore.openRecordStore("aaa", false);
            try {
                assertEquals("one record", 1, rs.getNumRecords());
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                assertArrayEquals(new byte[] {7, 2}, rs.getRecord(e.nextRecordId()));
            } finally {
                rs.closeRecordStore();
            }
        } finally {
            MicroEmuHost.destroyCurrent();
        }
    }
}
