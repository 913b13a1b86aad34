import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

/** Campaign, quick battle, stage intro and stage end (issue 9 jobs 5, 6, 7, 16). */
public class CampaignTest {
    private GameHarness h;
    private GameCanvas2 c;

    @After
    public void tearDown() throws Exception {
        stop();
    }

    private void stop() throws InterruptedException {
        GameHarness.stop(c);
        c = null;
    }

    /**
     * Starts behind the splash (gate 1, runGame()'s two calls) on a fresh record store that holds
     * save (stage, chapter flag bits) when given, then presses the title's "any key".
     */
    private void start(byte[] save) throws Exception {
        stop();
        h = GameHarness.start(save);
        c = h.canvas;
        key(53);
        assertEquals(0, c.state);
        assertEquals(0, c.menuPage);
    }

    private void key(int... codes) throws Exception {
        for (int k : codes) {
            h.key(k);
        }
    }

    /** Polls cond between two ticks of the game loop (which holds c.thread's monitor in a tick). */
    private boolean waitFor(long ms, GameHarness.Cond cond) throws Exception {
        return h.waitFor(ms, () -> {
            synchronized (c.thread) {
                return cond.holds();
            }
        });
    }

    private void paint() {
        h.paint();
    }

    /** Waits until the loading screen has handed over to a stage (state 2). */
    private GameCanvas loaded(int stage) throws Exception {
        assertTrue("stage loads", waitFor(5000, () -> c.state == 2 && c.level != null));
        assertEquals(stage, c.currentStage);
        return c.level;
    }

    /**
     * Waits for a campaign stage (1-9) to load: it opens on its intro, held (no play tick) while
     * the intro fades in.
     */
    private GameCanvas intro(int stage) throws Exception {
        GameCanvas l = loaded(stage);
        assertTrue("stage " + stage + " opens on its intro", l.introShown);
        assertNotNull(l.introPager);
        assertNotNull(c.pagerBackdrop);
        assertTrue(waitFor(2000, () -> l.introTicks >= 20));
        assertEquals("no economy tick during the intro", 1000, l.enemyCoins);
        paint();
        return l;
    }

    /** The left soft key closes the intro and play begins (the AI economy runs from stage 2 on). */
    private void play(GameCanvas l, int stage) throws Exception {
        key(6);
        assertFalse(l.introShown);
        assertNull(l.introPager);
        assertNull(c.pagerBackdrop);
        assertEquals(0, l.introTicks);
        assertEquals(stage != 1, l.aiEnabled);
        if (stage != 1) {
            assertTrue("stage " + stage + " plays", waitFor(1000, () -> l.enemyCoins == 500));
        }
        paint();
    }

    /** The one record of "aaa": stage, then the chapter flag bits. */
    private static byte[] saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("aaa", true);
        try {
            assertEquals(1, rs.getNumRecords());
            RecordEnumeration e = rs.enumerateRecords(null, null, false);
            return rs.getRecord(e.nextRecordId());
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The general (level 8) of one side, removed by the board's own method as a lost fight does. */
    private void removeGeneral(boolean enemy) {
        synchronized (c.thread) { // the loop holds this monitor during a tick
            GameCanvas l = c.level;
            java.util.Vector units = enemy ? l.enemies : l.pieces;
            for (int i = 0; i < units.size(); i++) {
                Walker w = (Walker) units.elementAt(i);
                if (w.level == 8) {
                    if (enemy) {
                        l.removeEnemyUnit(w, (AnimationSet) l.enemyViews.elementAt(i));
                    } else {
                        l.removePlayerUnit(w, (AnimationSet) l.unitViews.elementAt(i));
                    }
                    return;
                }
            }
            throw new AssertionError("no general");
        }
    }

    // job 5: New opens the chapter list; chapter 1 starts stage 1; chapters 2 and 3 stay locked
    // (notice until the next confirm) until stages 3 and 6 are cleared; Continue loads the save
    // and does nothing without one
    @Test
    public void campaignChaptersUnlockAndContinueLoadsSave() throws Exception {
        start(null);
        key(53);
        assertEquals("item 0 opens New/Continue", 3, c.menuPage);
        key(56, 53);
        assertEquals("Continue without a save does nothing", 3, c.menuPage);
        assertEquals(0, c.state);
        key(50, 53);
        assertEquals("New opens the chapter list", 4, c.menuPage);
        assertNotNull(c.chapterImages);
        paint();
        for (int chapter = 1; chapter <= 2; chapter++) {
            key(56, 53);
            assertEquals(chapter, c.selectedItem);
            assertEquals("locked notice", 1, c.blinkCounter);
            paint();
            key(56);
            assertEquals("cursor held while the notice shows", chapter, c.selectedItem);
            key(53);
            assertEquals(0, c.blinkCounter);
            assertEquals(0, c.state);
        }
        key(56, 53);
        assertEquals(1, c.state);
        assertEquals("chapter 1 starts stage 1", 1, c.currentStage);

        // stages 3 and 4 cleared: chapter 2 opens at stage 4, chapter 3 stays locked
        start(new byte[] {5, 1});
        assertTrue(c.chapterUnlocked[0]);
        assertFalse(c.chapterUnlocked[1]);
        key(53, 53, 56, 56, 53);
        assertEquals(1, c.blinkCounter);
        key(53, 50, 53);
        assertEquals(1, c.state);
        assertEquals(4, c.currentStage);

        // stage 6 cleared too: chapter 3 opens at stage 7
        start(new byte[] {7, 3});
        key(53, 53, 56, 56, 53);
        assertEquals(1, c.state);
        assertEquals(7, c.currentStage);

        // Continue loads the saved stage
        start(new byte[] {5, 1});
        key(53, 56, 53);
        assertEquals(1, c.state);
        GameCanvas l = intro(5);
        assertEquals("Stage 5 intro.", l.introPager.lines.elementAt(0));
        play(l, 5);
    }

    // job 6: item 1 loads stage 0 through the loading screen and play begins with the AI economy
    @Test
    public void quickBattleLoadsAndAiEconomyRuns() throws Exception {
        start(null);
        key(56, 53);
        assertEquals("loading screen", 1, c.state);
        assertEquals(0, c.currentStage);
        paint();
        GameCanvas l = loaded(0);
        assertTrue(c.myCountry != c.npcCountry);
        assertEquals("map", l.mapHeight, GameCanvas.terrainGrid.length);
        assertEquals(l.mapWidth, GameCanvas.terrainMap[0].length);
        assertNotNull(GameCanvas.fogGrid);
        assertTrue("board markers", l.markerList.size() > 0);
        assertNotNull("sprites", l.genRightUpAni);
        assertNotNull("images", l.cursorImage);
        assertEquals("units", 2, l.pieces.size());
        assertEquals(2, l.unitViews.size());
        assertNotNull("menus", l.buildTimeAni);
        assertNotNull(l.buildingImages[7]);
        assertFalse("stage 0 has no intro", l.introShown);
        paint();

        // first economy tick: the AI places its kind-0 building for 500 coins and 500 food
        assertTrue(waitFor(2000, () -> l.enemyKindBuilt[0]));
        assertEquals(500, l.enemyCoins);
        assertEquals(500, l.enemyFood);
        assertEquals(2, l.enemies.size());
        int tiles = l.enemyTiles.size();
        // skip to the next build ticks (every 401 ticks) under the loop's monitor
        synchronized (c.thread) {
            l.buildTimer = 400;
        }
        assertTrue(waitFor(1000, () -> l.enemyKindBuilt[3]));
        assertEquals(400, l.enemyCoins);
        assertEquals(450, l.enemyFood);
        assertEquals(tiles + 1, l.enemyTiles.size());
        synchronized (c.thread) {
            l.buildTimer = 400;
        }
        assertTrue("kind 2 and a kind-1 house", waitFor(1000, () -> l.enemyKindBuilt[2] && l.enemyKindBuilt[1]));
        assertEquals(300, l.enemyCoins);
        assertEquals(300, l.enemyFood);
        assertTrue("the finished house raises the cap", waitFor(8000, () -> l.enemyPopulationCap == 10));
        synchronized (c.thread) {
            l.unitTimer = 200;
        }
        assertTrue("a farmer is trained", waitFor(1000, () -> l.enemyPopulation == 1));
        assertEquals(3, l.enemies.size());
        assertEquals(250, l.enemyCoins);
        paint();
    }

    // job 7: stages 1-9 open on their paged intro; left/right turn pages, the left soft key plays
    // (stages 2, 3, 5 and 8 open through intro()/play() in the jobs 5 and 16 tests)
    @Test
    public void stageIntroPagesAndLeftSoftKeyStartsPlay() throws Exception {
        String shortText = ImageBank.stageTexts[0];
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            longText.append("Line ").append(i).append('\n');
        }
        ImageBank.stageTexts[0] = longText.toString(); // the shipped placeholder fits one page
        GameCanvas l;
        try {
            start(null);
            key(53, 53, 53); // campaign, New, chapter 1
            l = intro(1);
        } finally {
            ImageBank.stageTexts[0] = shortText;
        }
        TextPager p = l.introPager;
        assertTrue(p.pageCount > 1);
        assertEquals(1, p.currentPage);
        int row = l.cursorRow;
        key(52, 56, 53);
        assertEquals("left stops at page 1", 1, p.currentPage);
        assertEquals("no play during the intro", row, l.cursorRow);
        assertTrue(l.introShown);
        key(54);
        assertEquals(2, p.currentPage);
        assertEquals(p.lines.elementAt(p.linesPerPage), p.pageLines[0]);
        for (int i = 0; i < p.pageCount; i++) {
            key(-4);
        }
        assertEquals("right stops at the last page", p.pageCount, p.currentPage);
        key(-3);
        assertEquals(p.pageCount - 1, p.currentPage);
        paint();
        play(l, 1);
        key(56);
        assertEquals("the cursor answers keys now", row + 1, l.cursorRow);

        for (int stage : new int[] {4, 6, 7, 9}) {
            start(new byte[] {(byte) stage, 3});
            key(53, 56, 53); // campaign, Continue
            GameCanvas s = intro(stage);
            assertEquals("Stage " + stage + " intro.", s.introPager.lines.elementAt(0));
            play(s, stage);
        }
    }

    // job 16: a won stage saves (stage, chapter bits) and loads the next; keys wait meanwhile
    @Test
    public void wonStageSavesAndLoadsNext() throws Exception {
        start(new byte[] {1, 0});
        key(53, 56, 53);
        GameCanvas l = intro(1);
        play(l, 1);
        removeGeneral(true);
        assertTrue(l.playerWon);
        paint();
        int row = l.cursorRow;
        key(56);
        assertEquals("keys ignored under the result", row, l.cursorRow);
        assertTrue(waitFor(4000, () -> c.state == 1));
        assertEquals(2, c.currentStage);
        assertArrayEquals(new byte[] {2, 0}, saved());
        GameCanvas next = intro(2);
        assertTrue(next != l);
        assertFalse(next.playerWon);
        play(next, 2);
    }

    // job 16: clearing stage 3 sets chapter bit 0, saves, scrolls the ending, then chapter 2 opens
    @Test
    public void chapterEndSavesFlagScrollsEndingAndUnlocks() throws Exception {
        start(new byte[] {3, 0});
        key(53, 56, 53);
        play(intro(3), 3);
        removeGeneral(true);
        assertTrue(waitFor(8000, () -> c.state == 0));
        assertTrue(c.chapterUnlocked[0]);
        assertArrayEquals(new byte[] {3, 1}, saved());
        assertNull(c.level);
        assertEquals("ending text", 5, c.menuPage);
        assertEquals("Ending after stage 3.", c.storyPager.lines.elementAt(0));
        int y = c.storyPager.textY;
        assertTrue("it scrolls", waitFor(1000, () -> c.storyPager.textY < y - 3));
        paint();
        key(53);
        assertEquals(0, c.menuPage);
        assertNull(c.storyPager);
        key(50, 53, 53, 56, 53);
        assertEquals("chapter 2 is open", 1, c.state);
        assertEquals(4, c.currentStage);
    }

    // job 16: a lost stage returns to the title menu and saves nothing
    @Test
    public void lostStageReturnsToMenu() throws Exception {
        start(new byte[] {8, 1});
        key(53, 56, 53);
        GameCanvas l = intro(8);
        play(l, 8);
        removeGeneral(false);
        assertTrue(l.enemyWon);
        paint();
        assertTrue(waitFor(8000, () -> c.state == 0));
        assertEquals("title menu", 0, c.menuPage);
        assertNull(c.level);
        assertArrayEquals(new byte[] {8, 1}, saved());
        assertFalse(c.chapterUnlocked[1]);
        paint();
    }
}
