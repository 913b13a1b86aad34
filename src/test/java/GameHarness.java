import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/** Starts the game behind the splash, as a finished splash leaves it, and drives it by keys. */
final class GameHarness {
    final GameMain main;
    final GameCanvas2 canvas;

    private GameHarness(GameMain main) {
        this.main = main;
        this.canvas = main.canvas;
    }

    /** Fresh emulator state, then the shown gate at 1 and runGame()'s two calls. */
    static GameHarness start() throws Exception {
        return start(null);
    }

    /** As start(), on a record store that holds save (stage, chapter flag bits) when given. */
    static GameHarness start(byte[] save) throws Exception {
        MicroEmuHost.boot();
        MicroEmuHost.resetRms();
        MicroEmuHost.loadAppProperties("src/main/jad/MANIFEST.MF");
        if (save != null) {
            RecordStore rs = RecordStore.openRecordStore("aaa", true);
            rs.addRecord(save, 0, save.length);
            rs.closeRecordStore();
        }
        GameMain m = MicroEmuHost.create(GameMain.class);
        setGate(1);
        m.reinitialize();
        m.resumeMain();
        MicroEmuHost.waitIdle(m);
        return new GameHarness(m);
    }

    static void setGate(int value) throws Exception {
        Field f = GameCanvas.class.getDeclaredField("enabled");
        f.setAccessible(true);
        f.setInt(null, value);
    }

    /** Title menu, item 1 (quick battle), until stage 0 plays; returns the board. */
    GameCanvas quickBattle() throws Exception {
        key(53); // the first key only clears the title picture
        key(56);
        key(53);
        if (!waitFor(8000, () -> canvas.state == 2 && canvas.level != null && canvas.level.playerTiles != null)) {
            throw new AssertionError("quick battle did not start");
        }
        return canvas.level;
    }

    /**
     * Ends the game loop (it outlives destroyApp and would go on writing the static board grids), the
     * music and the MIDlet, and lets the next startApp run the splash again.
     */
    static void stop(GameCanvas2 c) throws InterruptedException {
        MicroEmuHost.boot(); // GameMain's static Commands need the emulator
        if (c != null) {
            c.running = false;
            c.thread.join(2000);
            if (c.midiPlayer != null) {
                c.midiPlayer.stop();
            }
        }
        MicroEmuHost.destroyCurrent();
        GameMain.launchCount = 0;
    }

    void key(int code) throws Exception {
        MicroEmuHost.key(main, code);
    }

    /** Polls cond every 20 ms for up to ms milliseconds; true when it held. */
    boolean waitFor(long ms, Cond cond) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            if (cond.holds()) {
                return true;
            }
            Thread.sleep(20);
        }
        return cond.holds();
    }

    interface Cond {
        boolean holds() throws Exception;
    }

    /** Paints the game screen into a 240x320 image (throws what paint throws). */
    Image paint() {
        Image img = Image.createImage(240, 320);
        canvas.paint(img.getGraphics());
        return img;
    }
}
