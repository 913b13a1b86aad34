import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Quick battle (stage 0) in play (issue 9 jobs 13-15): gathering, combat, the heroes' skills. */
public class BattleTest {
    private GameHarness h;
    private GameCanvas b;

    @After
    public void tearDown() throws Exception {
        GameHarness.stop(h == null ? null : h.canvas);
    }

    /** Title, down to item 1, confirm; returns once the first play tick has run (the AI placed its base). */
    private void quickBattle() throws Exception {
        h = GameHarness.start();
        b = h.quickBattle();
        assertTrue(h.waitFor(3000, () -> b.enemyTiles.size() == 4));
    }

    // ---- set-up through the game's own tables and methods; call these while holding the loop's monitor ----

    /** A player unit, built as setupPlayerUnits builds one: Walker(row, column, level), empty queue, its view. */
    private Walker piece(int column, int row, int level) throws Exception {
        Walker w = new Walker(b, row, column, level);
        w.queue = new Vector();
        b.pieces.addElement(w);
        b.unitViews.addElement(view(level == 0 ? "far" : level == 1 ? "fal" : "bow"));
        return w;
    }

    /** The 16-argument AnimationSet of one unit type, in setupPlayerUnits' order. */
    private AnimationSet view(String type) throws Exception {
        String[] dir = {"RightUp", "LeftUp", "RightDown", "LeftDown", "Up", "Right", "Left", "Down"};
        Object[] args = new Object[16];
        for (int i = 0; i < 8; i++) {
            args[2 * i] = GameCanvas.class.getDeclaredField(type + dir[i] + "Ani").get(b);
            args[2 * i + 1] = GameCanvas.class.getDeclaredField(type + dir[i] + "Frames").get(b);
        }
        Constructor<?> c = AnimationSet.class.getDeclaredConstructors()[0];
        return (AnimationSet) c.newInstance(args);
    }

    /** A player building as the build menu places one (handleBuildMenuKey): enabled kind, added to playerTiles. */
    private Tile building(int column, int row, int kind) {
        Tile t = new Tile(b, row, column, kind, 0);
        b.playerTiles.addElement(t);
        b.kindBuilt[kind] = true;
        return t;
    }

    /** The AI's spawnWalker(type, col, row): a walker on the first free cell near (column, row). */
    private Walker enemy(int level, int column, int row) throws Exception {
        call("spawnWalker", level, row, column);
        return (Walker) b.enemies.lastElement();
    }

    private Object call(String name, Object... args) throws Exception {
        return invoke(b, name, args);
    }

    private static Object invoke(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private int marker(int column, int row) {
        for (int i = 0; i < b.markerList.size(); i++) {
            Marker m = (Marker) b.markerList.elementAt(i);
            if (m.column == column && m.row == row) {
                return i;
            }
        }
        throw new AssertionError("no marker at " + column + "," + row);
    }

    /** Moves the cursor by the arrow keys; up/left/down/right step diagonally over the staggered grid. */
    private void cursorTo(int row, int col) throws Exception {
        for (int n = 0; n < 100; n++) {
            int r = b.cursorRow;
            int dx = (2 * col + row % 2) - (2 * b.cursorColumn + r % 2);
            int dy = row - r;
            if (dx == 0 && dy == 0) {
                return;
            }
            if (dy <= 0) {
                h.key(dx >= 0 ? 50 : 52);
            } else {
                h.key(dx <= 0 ? 56 : 54);
            }
        }
        fail("cursor stuck at " + b.cursorRow + "," + b.cursorColumn);
    }

    /** Cursor on the unit, confirm: the unit is marked. */
    private void select(Walker w) throws Exception {
        assertTrue(h.waitFor(1000, () -> GameCanvas.terrainMap[w.column][w.row] == 1)); // shown on the board
        cursorTo(w.column, w.row);
        h.key(53);
        assertTrue(w.paused);
    }

    // job 13: farmers on both sides harvest at a resource site and hand the load over at a depot
    @Test
    public void farmersHarvestAndBringTheLoadToADepot() throws Exception {
        quickBattle();
        Walker coinFarmer;
        Walker foodFarmer;
        Walker enemyFarmer;
        int coinSite = marker(74, 11); // kind 1: coinLoad, paid into coins at a kind-3 depot
        int foodSite = marker(69, 9); // kind 2: foodLoad, paid into food at a kind-2 depot
        synchronized (h.canvas.thread) {
            coinFarmer = piece(72, 12, 0);
            foodFarmer = piece(68, 11, 0);
            building(70, 12, 3);
            building(66, 10, 2);
            // the AI's depots and two farmers: even enemy index goes for level-1 sites, odd for level 2
            call("placeTile", 3, 30, 64);
            call("placeTile", 2, 27, 70);
            enemyFarmer = enemy(0, 64, 31);
            enemy(0, 66, 29);
        }
        int coins = b.coins;
        int food = b.food;
        int enemyCoins = b.enemyCoins;
        int enemyFood = b.enemyFood;
        select(coinFarmer);
        cursorTo(74, 11);
        h.key(53);
        select(foodFarmer);
        cursorTo(69, 9);
        h.key(53);
        assertTrue("ordered to the site", coinFarmer.harvesting && coinFarmer.targetIndex == coinSite);

        assertTrue(h.waitFor(10000, () -> b.coins >= coins + 10 && b.food >= food + 10));
        assertTrue(((Marker) b.markerList.elementAt(coinSite)).amount <= 990);
        assertTrue(((Marker) b.markerList.elementAt(foodSite)).amount <= 990);

        assertTrue("carries food", h.waitFor(8000, () -> enemyFarmer.cargoType == 1));
        assertTrue(h.waitFor(4000, () -> b.enemyCoins >= enemyCoins + 10));
        assertTrue(h.waitFor(6000, () -> b.enemyFood >= enemyFood + 10));
    }

    // job 14: melee both ways, a ranged line, towers on both sides; losers leave their lists
    @Test
    public void unitsAndTowersFightAndLosersAreRemoved() throws Exception {
        quickBattle();
        Walker soldier;
        Walker bowman;
        Walker underTower;
        Walker farmerA;
        Walker farmerB;
        Tile tower;
        synchronized (h.canvas.thread) {
            farmerA = enemy(0, 46, 14);
            soldier = piece(farmerA.column + 2, farmerA.row, 1);
            farmerB = enemy(0, 58, 14);
            tower = building(farmerB.column, farmerB.row - 2, 6);
            bowman = piece(50, 26, 3); // in range of the enemy general and officer
            underTower = piece(34, 25, 1); // in range of the stage's enemy tower at column 30, row 25
        }
        Walker general = (Walker) b.enemies.elementAt(0);
        Walker officer = (Walker) b.enemies.elementAt(1);

        assertTrue("the ranged unit fires a line",
            h.waitFor(3000, () -> bowman.offsets != null && b.whiteLines.contains(bowman.offsets)));
        assertTrue("melee loser removed", h.waitFor(5000, () -> !b.enemies.contains(farmerA)));
        assertTrue("the enemy struck back", soldier.health < 230);
        assertTrue(b.pieces.contains(soldier));
        assertTrue("tower kills", h.waitFor(4000, () -> !b.enemies.contains(farmerB)));
        assertNotNull(tower.offsets);
        assertTrue("ranged hits", general.health < 1000 || officer.health < 500);
        assertTrue("enemy tower hits", underTower.health < 230);
    }

    // job 15: general's `1` (area strike) and officer's `3` (heal), each for one skill point
    @Test
    public void heroSkillsPlayAndTakeEffect() throws Exception {
        quickBattle();
        Walker general = (Walker) b.pieces.elementAt(0);
        Walker officer = (Walker) b.pieces.elementAt(1);
        Walker target;
        synchronized (h.canvas.thread) {
            target = enemy(0, 66, 12); // lands at column 64, row 12: inside the strike box, not adjacent
            b.skillPoints = 2;
        }
        assertEquals(64, target.column);
        select(general);
        h.key(49);
        assertTrue(general.firstSkillCast && b.skillActive);
        assertEquals(1, b.skillPoints);
        assertTrue(h.waitFor(4000, () -> !general.firstSkillCast && !b.skillActive));
        assertFalse("struck", b.enemies.contains(target));

        select(officer);
        officer.health = 100;
        h.key(51);
        assertTrue(officer.secondSkillCast);
        assertEquals(0, b.skillPoints);
        assertTrue(h.waitFor(3000, () -> !officer.secondSkillCast && !b.skillActive));
        assertEquals(500, officer.health);
    }

    // the enemy's action selector: a lock on a player building (enemyTargetKind 2) and a ranged lock (updateFacing, enemyTargetKind 1) land
    @Test
    public void enemyAttacksLandOnBuildingsAndAtRange() throws Exception {
        quickBattle();
        Tile depot;
        synchronized (h.canvas.thread) {
            depot = building(52, 26, 3); // next to the enemy officer at column 54, row 26
        }
        assertTrue(h.waitFor(5000, () -> !b.playerTiles.contains(depot)));
        assertFalse(b.kindBuilt[3]);

        Walker target;
        synchronized (h.canvas.thread) {
            Walker archer = enemy(3, 64, 20);
            target = piece(archer.column - 4, archer.row, 1); // same row, out of melee reach
        }
        assertTrue(h.waitFor(5000, () -> !b.pieces.contains(target)));
    }

    // skill points: none without a point or a selected hero; every fifth kill by a hero earns one
    @Test
    public void skillPointsAreEarnedAndNeeded() throws Exception {
        quickBattle();
        Walker general = (Walker) b.pieces.elementAt(0);
        select(general);
        h.key(49);
        assertFalse("no point", general.firstSkillCast || b.skillActive);

        Walker prey;
        synchronized (h.canvas.thread) {
            b.skillProgress = 4;
            prey = enemy(0, 68, 13); // next to the general and the officer
        }
        assertTrue(h.waitFor(4000, () -> !b.enemies.contains(prey)));
        assertEquals(1, b.skillPoints);
        assertEquals(0, b.skillProgress);

        h.key(7); // right soft key clears the marks
        assertFalse(general.paused);
        h.key(49);
        assertFalse("no hero selected", general.firstSkillCast || b.skillActive);
        assertEquals(1, b.skillPoints);
    }

    // hand-over: a farmer beside its depot pays in from either line parity, the cursor's line aside
    @Test
    public void farmersPayInFromEveryCellBesideTheDepot() throws Exception {
        quickBattle();
        Walker enemyFarmer;
        int coins = b.coins;
        int enemyCoins = b.enemyCoins;
        synchronized (h.canvas.thread) {
            Walker farmer = piece(61, 13, 0); // odd line; the cursor stands on even line 66
            farmer.coinLoad = 10;
            building(60, 14, 3); // up and to the right: beside an odd line
            enemyFarmer = enemy(0, 40, 20);
            enemyFarmer.cargoType = 1;
            enemyFarmer.coinLoad = 10;
            int line = enemyFarmer.column;
            b.enemyTiles.addElement(new Tile(b, enemyFarmer.row + (line % 2 == 0 ? -1 : 1), line - 1, 3, 1));
            b.enemyKindDone[3] = true;
        }
        assertTrue(h.waitFor(2000, () -> b.coins == coins + 10));
        assertTrue(h.waitFor(2000, () -> b.enemyCoins >= enemyCoins + 10 && enemyFarmer.cargoType == 0));
    }

    // lock-on: a ranged unit takes the foe beside it, not one a line off and three columns away
    @Test
    public void rangedUnitsLockOnlyOnFoesInReach() throws Exception {
        quickBattle();
        synchronized (h.canvas.thread) {
            Walker bowman = new Walker(b, 10, 41, 3); // odd line 41, column 10
            bowman.visible = true;
            b.enemies.insertElementAt(new Walker(b, 7, 42, 0), 0);
            b.enemies.insertElementAt(new Walker(b, 10, 42, 0), 1);
            invoke(h.canvas, "lockOntoEnemyUnit", bowman);
            b.enemies.removeElementAt(0);
            b.enemies.removeElementAt(0);
            assertTrue(bowman.locked);
            assertEquals(1, bowman.targetIndex);

            Walker archer = new Walker(b, 10, 40, 3); // the enemy's, on even line 40
            archer.frozen = true;
            Walker off = new Walker(b, 13, 41, 0);
            Walker near = new Walker(b, 10, 41, 0);
            off.frozen = true;
            near.frozen = true;
            b.pieces.insertElementAt(off, 0);
            b.pieces.insertElementAt(near, 1);
            invoke(h.canvas, "updateFacing", archer);
            b.pieces.removeElementAt(0);
            b.pieces.removeElementAt(0);
            assertTrue(archer.locked);
            assertEquals(1, archer.targetIndex);
        }
    }

    // an enemy archer keeps off the wrap move when a player unit on an odd line is boxed in
    @Test
    public void boxedInUnitsLeaveEnemyArchersAlone() throws Exception {
        quickBattle();
        Walker boxed;
        Walker archer;
        synchronized (h.canvas.thread) {
            archer = enemy(3, 40, 30);
            boxed = piece(51, 20, 0);
            for (int[] n : new int[][] {{50, 21}, {52, 20}, {50, 20}, {52, 21}, {53, 20}, {49, 20}, {51, 21}, {51, 19}}) {
                GameCanvas.terrainMap[n[0]][n[1]] = 1;
            }
        }
        assertTrue(h.waitFor(2000, () -> boxed.enclosed));
        assertFalse(h.waitFor(500, () -> archer.enclosed));
    }

    // placing marked units round a site: later passes centre on a placed unit and count each once
    @Test
    public void markedUnitsAreAllPlacedRoundACrowdedSite() throws Exception {
        quickBattle();
        synchronized (h.canvas.thread) {
            b.pieces.removeAllElements();
            b.unitViews.removeAllElements();
            Walker beside = piece(72, 11, 0); // two lines above the site at (74, 11), where it walked to
            beside.targetColumn = 72;
            beside.targetRow = 11;
            Walker[] others = {piece(60, 10, 0), piece(60, 12, 0), piece(62, 11, 0)};
            int[][] blocked = {{72, 11}, {73, 11}, {73, 10}, {75, 11}, {75, 10}, {76, 11}, {74, 10},
                {71, 11}, {71, 10}, {70, 11}, {72, 12}, {72, 10}};
            for (int[] n : blocked) {
                GameCanvas.terrainMap[n[0]][n[1]] = 1;
            }
            for (int i = 0; i < 4; i++) {
                ((Walker) b.pieces.elementAt(i)).paused = true;
            }
            b.markedCount = 4;
            b.cursorRow = 74;
            b.cursorColumn = 11;
            invoke(h.canvas, "assignMarkerMoves");
            for (Walker w : others) {
                assertTrue("placed", w.startColumn != 0 || w.startRow != 0);
            }
        }
    }

    // an enemy building under the cursor: the search starts from the first marked unit
    @Test
    public void placingRoundAnEnemyBuildingStartsFromTheFirstMarkedUnit() throws Exception {
        quickBattle();
        synchronized (h.canvas.thread) {
            Tile base = (Tile) b.enemyTiles.elementAt(0);
            ((Walker) b.pieces.elementAt(1)).paused = true;
            b.markedCount = 1;
            b.anchorIndex = 0; // left from an earlier order
            b.cursorRow = base.row;
            b.cursorColumn = base.col;
            invoke(h.canvas, "updateAltChainMoves");
            assertEquals(1, b.anchorIndex);
        }
    }
}
