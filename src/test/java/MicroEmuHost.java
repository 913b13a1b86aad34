import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Boots MicroEmulator 2.0.4 once per JVM without a window (like org.microemu.app.Headless)
 * so MIDlet code can run in plain JUnit: Display, Canvas, Image, Font, RecordStore,
 * getAppProperty. Needs -Djava.awt.headless=true (or a DISPLAY).
 */
public final class MicroEmuHost {

    /** Common subclass: gives access to the protected JAD properties. */
    static final class Emu extends Common {
        Emu(EmulatorContext c) {
            super(c);
        }

        void setAppProperties(Map<String, String> props) {
            jad.clear();
            for (Map.Entry<String, String> e : props.entrySet()) {
                jad.getMainAttributes().putValue(e.getKey(), e.getValue());
            }
        }

        void loadAppProperties(InputStream manifestOrJad) throws IOException {
            jad.clear();
            jad.read(manifestOrJad);
        }
    }

    private static Emu emu;
    private static NoUiDisplayComponent screen;
    private static MIDlet current;

    private MicroEmuHost() {
    }

    /** The project's 240x320 device (src/test/resources/dev240). */
    public static final String DEVICE = "dev240/device.xml";

    /** Idempotent: first call boots the emulator (the 240x320 device, memory RMS). */
    public static synchronized void boot() {
        boot(System.getProperty("microemu.device", DEVICE));
    }

    /**
     * descriptor: classpath resource of a device.xml, e.g. "org/microemu/device/default/device.xml"
     * (176x220, canvas 176x176) or a custom one under src/test/resources. Only the first call counts.
     */
    public static synchronized void boot(String descriptor) {
        if (emu != null) {
            return;
        }
        screen = new NoUiDisplayComponent();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return screen;
            }

            public InputMethod getDeviceInputMethod() {
                return inputMethod;
            }

            public DeviceDisplay getDeviceDisplay() {
                return deviceDisplay;
            }

            public FontManager getDeviceFontManager() {
                return fontManager;
            }

            public InputStream getResourceAsStream(String name) {
                MIDlet m = MIDletBridge.getCurrentMIDlet();
                return (m != null ? m.getClass() : MicroEmuHost.class).getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                platformRequests.add(url);
                return false;
            }
        };
        emu = new Emu(context);
        List<String> params = new ArrayList<String>();
        params.add("--rms");
        params.add("memory");
        DeviceEntry device = new DeviceEntry("Test device", null, descriptor, true, false);
        emu.initParams(params, device, J2SEDevice.class);
        // Image.createImage(String) loads through the *current* MIDlet's class; make the
        // emulator's Launcher current so it also works before any test MIDlet exists.
        MIDletBridge.setCurrentMIDlet(emu.getLauncher());
    }

    /** URLs passed to MIDlet.platformRequest (which returns false). */
    public static final List<String> platformRequests = new ArrayList<String>();

    /** Replaces getAppProperty values (JAD/manifest attributes). */
    public static void setAppProperties(Map<String, String> props) {
        boot();
        emu.setAppProperties(props);
    }

    /** Loads getAppProperty values from a manifest or .jad file ("Key: value" lines). */
    public static void loadAppProperties(String path) throws IOException {
        boot();
        InputStream in = new FileInputStream(path);
        try {
            emu.loadAppProperties(in);
        } finally {
            in.close();
        }
    }

    /** Fresh, empty in-memory RMS. */
    public static void resetRms() {
        boot();
        MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
        emu.setRecordStoreManager(rms);
        rms.init(emu);
    }

    /** Constructs a MIDlet the way the emulator does (own MIDletContext), without starting it. */
    public static <M extends MIDlet> M create(Class<M> cls) throws Exception {
        boot();
        destroyCurrent();
        MIDletContext ctx = new MIDletContext();
        MIDletBridge.setThreadMIDletContext(ctx);
        try {
            M m = cls.newInstance();
            current = m;
            MIDletBridge.setCurrentMIDlet(m);
            return m;
        } finally {
            MIDletBridge.setThreadMIDletContext(null);
        }
    }

    /** MIDlet.startApp() through the emulator (makes it the current MIDlet). */
    public static void startApp(MIDlet m) throws Exception {
        access(m).startApp();
        waitIdle(m);
    }

    /** destroyApp(true) of the current MIDlet, closes its Display, players and threads' context. */
    public static void destroyCurrent() {
        if (current == null) {
            return;
        }
        MIDletContext ctx = MIDletBridge.getMIDletContext(current);
        if (ctx != null && ctx.getMIDletAccess() != null) { // null after notifyDestroyed()
            try {
                ctx.getMIDletAccess().destroyApp(true);
            } catch (Exception e) {
                // ignore: test cleanup
            }
        }
        current = null;
    }

    public static MIDletAccess access(MIDlet m) {
        return MIDletBridge.getMIDletAccess(m);
    }

    public static DisplayAccess displayAccess(MIDlet m) {
        Display.getDisplay(m); // creates the DisplayAccess if needed
        return access(m).getDisplayAccess();
    }

    /** Waits until the MIDlet's event thread has handled all queued events and repaints. */
    public static void waitIdle(MIDlet m) throws InterruptedException {
        Display d = Display.getDisplay(m);
        for (int i = 0; i < 2; i++) {
            final CountDownLatch latch = new CountDownLatch(1);
            d.callSerially(new Runnable() {
                public void run() {
                    latch.countDown();
                }
            });
            if (!latch.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("event thread busy");
            }
        }
        displayAccess(m).serviceRepaints();
    }

    /** Key press + release as the device would send them (lcdui key code, e.g. -1 UP, -5 FIRE, 53 '5'). */
    public static void key(MIDlet m, int keyCode) throws InterruptedException {
        DisplayAccess da = displayAccess(m);
        da.keyPressed(keyCode);
        da.keyReleased(keyCode);
        waitIdle(m);
    }

    /**
     * Presses and releases a device button the way a keyboard key in the Swing window does
     * (soft keys fire the Command shown above them; FIRE/UP/... send -5/-1/...).
     * name (default device.xml): SOFT1 SOFT2 SELECT UP DOWN LEFT RIGHT 0..9 ASTERISK POUND.
     */
    public static void button(MIDlet m, String name) throws InterruptedException {
        J2SEButton b = null;
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton x = (J2SEButton) o;
            if (x.getName().equals(name)) {
                b = x;
            }
        }
        if (b == null) {
            throw new IllegalArgumentException("no button " + name);
        }
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        im.buttonPressed(b, '\0');
        im.buttonReleased(b, '\0');
        Thread.sleep(100); // keyReleased is delivered 50 ms later by a timer
        waitIdle(m);
    }

    /** The emulated screen (full device display incl. title/soft-key bars), or null before the first paint. */
    public static J2SEMutableImage screen() {
        return (J2SEMutableImage) screen.getDisplayImage();
    }

    /** 0xRRGGBB of a pixel of an lcdui Image. */
    public static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    /** 0xRRGGBB of a pixel of the emulated screen. */
    public static int screenRgb(int x, int y) {
        int[] px = new int[1];
        screen().getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }
}
