import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** The title menu (issue 9 jobs 1-4, 17, 18): splash, cursor, help/about, music, exit, resume. */
public class MenuTest {
    private GameHarness h;

    @Before
    public void setUp() {
        MicroEmuHost.boot(); // GameMain's static Commands need the emulator
    }

    @After
    public void tearDown() throws Exception {
        GameHarness.stop(h == null ? null : h.canvas);
    }

    private static int gate() throws Exception {
        Field f = GameCanvas.class.getDeclaredField("enabled");
        f.setAccessible(true);
        return f.getInt(null);
    }

    /** Starts behind the splash and presses the "any key" of the title screen. */
    private GameHarness title() throws Exception {
        h = GameHarness.start();
        h.key(53);
        assertFalse("any key leaves the title picture", h.canvas.pressAnyKeyShown);
        assertEquals(0, h.canvas.state);
        assertEquals(0, h.canvas.menuPage);
        assertEquals(0, h.canvas.selectedItem);
        return h;
    }

    private void keys(int... codes) throws Exception {
        for (int c : codes) {
            h.key(c);
        }
    }

    private int playerState() {
        Player p = h.canvas.midiPlayer.player;
        return p == null ? -1 : p.getState();
    }

    // job 1: without /_bb the splash ends the MIDlet; behind it the title menu shows and animates
    @Test
    public void startEndsAtSplashAndTitleAnimatesBehindIt() throws Exception {
        MicroEmuHost.resetRms();
        MicroEmuHost.loadAppProperties("src/main/jad/MANIFEST.MF");
        GameHarness.setGate(0);
        GameMain m = MicroEmuHost.create(GameMain.class);
        assertNotNull(MIDletBridge.getMIDletContext(m));
        try {
            MicroEmuHost.access(m).startApp();
        } catch (RuntimeException expected) {
            // the emulator's Display.getDisplay fails once notifyDestroyed has dropped the context
        }
        assertNull("splash without payload ends the MIDlet", MIDletBridge.getMIDletContext(m));
        assertEquals("gate stays shut", 0, gate());
        assertNull(GameCanvas.openResource(MenuTest.class, "/Gmenu.mid"));

        title();
        assertSame(h.canvas, Display.getDisplay(h.main).getCurrent());
        assertTrue(h.canvas.isShown());
        final Set<Integer> seen = new HashSet<Integer>();
        final boolean[] wrapped = {false};
        final int[] last = {h.canvas.animTick};
        assertTrue("animTick runs 0..8 and wraps", h.waitFor(5000, () -> {
            int t = h.canvas.animTick;
            h.paint(); // every animation frame of the menu paints
            if (last[0] == 8 && t == 0) {
                wrapped[0] = true;
            }
            last[0] = t;
            seen.add(t);
            return wrapped[0] && seen.size() == 9;
        }));
        assertEquals(0, h.canvas.menuPage);
    }

    // job 2: the cursor moves over the five items both ways (up/down and left/right) and wraps
    @Test
    public void titleCursorWrapsBothWays() throws Exception {
        title();
        int[][] steps = {
            {-1, 4}, {50, 3}, {1, 2}, {56, 3}, {-2, 4}, {2, 0}, {52, 4}, {-4, 0}, {54, 1}, {-3, 0}, {3, 4}, {4, 0}
        };
        for (int[] s : steps) {
            h.key(s[0]);
            assertEquals("after key " + s[0], s[1], h.canvas.selectedItem);
            h.paint();
        }
        assertEquals(0, h.canvas.menuPage);
    }

    // job 3: item 3 opens the about/help list; each text pages within bounds; back returns to its item
    @Test
    public void helpAndAboutPageWithinBoundsAndReturn() throws Exception {
        title();
        keys(56, 56, 56);
        assertEquals(3, h.canvas.selectedItem);
        h.key(53);
        assertEquals(1, h.canvas.menuPage);
        assertEquals(0, h.canvas.selectedItem);
        int[][] openings = {{0, 7}, {1, 6}}; // item 0: story and about, item 1: rules
        for (int[] o : openings) {
            if (o[0] == 1) {
                h.key(56);
            }
            assertEquals(o[0], h.canvas.selectedItem);
            h.key(53);
            assertEquals(o[1], h.canvas.menuPage);
            TextPager p = h.canvas.infoPager;
            assertNotNull(p);
            assertNotNull("paged backdrop", h.canvas.pagerBackdrop);
            assertTrue("text spans pages", p.pageCount > 1);
            assertEquals(1, p.currentPage);
            h.key(52);
            assertEquals("left stops at page 1", 1, p.currentPage);
            h.key(-4);
            assertEquals(2, p.currentPage);
            assertEquals(p.lines.elementAt(p.linesPerPage), p.pageLines[0]);
            h.paint();
            for (int i = 0; i < p.pageCount + 1; i++) {
                h.key(54);
            }
            assertEquals("right stops at the last page", p.pageCount, p.currentPage);
            assertEquals(p.lastPageLines, p.pageLines.length);
            h.key(-3);
            assertEquals(p.pageCount - 1, p.currentPage);
            h.paint();
            h.key(7);
            assertEquals(1, h.canvas.menuPage);
            assertEquals("back returns to the item that opened it", o[0], h.canvas.selectedItem);
            assertNull(h.canvas.infoPager);
            assertNull(h.canvas.pagerBackdrop);
        }
        h.key(-7);
        assertEquals(0, h.canvas.menuPage);
        assertEquals(3, h.canvas.selectedItem);
    }

    // job 4: item 2 toggles the menu music on and off (the in-game system menu half needs a loaded stage)
    @Test
    public void musicItemTogglesMenuMusic() throws Exception {
        title();
        assertFalse(h.canvas.musicOn);
        keys(56, 56, 53);
        assertEquals(2, h.canvas.menuPage);
        h.key(53);
        assertTrue(h.canvas.musicOn);
        assertEquals(Player.STARTED, playerState());
        h.paint();
        h.key(5);
        assertFalse(h.canvas.musicOn);
        assertTrue(playerState() != Player.STARTED);
        h.paint();
        h.key(6);
        assertTrue("on again", h.canvas.musicOn);
        assertEquals(Player.STARTED, playerState());
        h.key(7);
        assertEquals(0, h.canvas.menuPage);
        assertEquals(2, h.canvas.selectedItem);
        assertTrue("the setting outlives the sub menu", h.canvas.musicOn);
    }

    // job 17: item 4 stops the music and ends the MIDlet
    @Test
    public void exitStopsMusicAndEndsMidlet() throws Exception {
        title();
        keys(56, 56, 53, 53, 7);
        assertEquals(Player.STARTED, playerState());
        keys(56, 56);
        assertEquals(4, h.canvas.selectedItem);
        // out of the emulator's own clean-up (it closes a MIDlet's players when it ends), so the
        // state below is what exitApp left
        MIDletBridge.removeMediaPlayer(h.canvas.midiPlayer.player);
        DisplayAccess da = MicroEmuHost.displayAccess(h.main);
        da.keyPressed(53); // no waitIdle: the MIDlet's Display goes with it
        da.keyReleased(53);
        assertTrue("MIDlet ended", h.waitFor(2000, () -> MIDletBridge.getMIDletContext(h.main) == null));
        assertEquals("music stopped", Player.PREFETCHED, playerState());
    }

    // job 18: startApp after pauseApp shows the game screen again (launchCount is static: the
    // splash's startApp leaves it at 1)
    @Test
    public void resumeShowsGameScreenAgain() throws Exception {
        GameMain.launchCount = 1;
        title();
        keys(56);
        MicroEmuHost.access(h.main).pauseApp();
        Display d = Display.getDisplay(h.main);
        d.setCurrent(new Form("call"));
        MicroEmuHost.waitIdle(h.main);
        assertFalse(h.canvas.isShown());
        MicroEmuHost.startApp(h.main);
        assertSame(h.canvas, d.getCurrent());
        assertTrue(h.canvas.isShown());
        assertEquals("no second splash", 1, GameMain.launchCount);
        assertNotNull(MIDletBridge.getMIDletContext(h.main));
        h.key(56);
        assertEquals("same menu, still answering keys", 2, h.canvas.selectedItem);
    }
}
