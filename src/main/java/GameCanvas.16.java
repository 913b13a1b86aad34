import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

    public Font font;
    int mode;
    Animation animation;
    private int counterA = 0;
    private int fieldA;
    private long duration;
    private static long elapsed;
    private static MIDlet midlet;
    private Image bufferImage;

    private byte byteFlag = (byte) 2;
    private final byte[] byteBuffer = new byte[256];
    private int fieldH;
    private int fieldI;
    private int fieldJ;
    private int fieldK;
    private int fieldL;
    private int fieldM;
    private int fieldN;
    private long byteCount;
    private int bufferedLen;
    private byte[] block;
    private int[] fieldR;
    private static int enabled;
    private static byte[] data;
    private static String[] decodedStrings;
    private static long checksum5 = 2041371898;
    private static int checksum8 = -380046988;
    private static int checksum18 = 183730398;

    /**
     * SHA-1 compression of the 64 bytes at inOff, read big-endian. fieldR needs at least 80
     * entries for the expanded schedule.
     */
    private void processBlock(byte inp[], int inOff) {
        int i;
        for (i = 0; i < 16; i++) {
            fieldR[i] = (inp[inOff++] << 24 | (inp[inOff++] & 0xff) << 16 | (inp[inOff++] & 0xff) << 8 | inp[inOff++] & 0xff);
        }

        for (i = 16; i < 80; i++) {
            int j = fieldR[i - 3] ^ fieldR[i - 8] ^ fieldR[i - 14] ^ fieldR[i - 16];
            fieldR[i] = j << 1 | j >>> 31;
        }

        int j = fieldJ;
        int k = fieldK;
        int m = fieldL;
        int n = fieldM;
        int i1 = fieldN;

        for (i = 0; i < 20; i++) {
            int k1 = (j << 5 | j >>> 27) + (k & m | ~k & n) + i1 + fieldR[i] + 1518500249;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 40; i++) {
            int k1 = (j << 5 | j >>> 27) + (k ^ m ^ n) + i1 + fieldR[i] + 1859775393;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 60; i++) {
            int k1 = (j << 5 | j >>> 27) + (k & m | k & n | m & n) + i1 + fieldR[i] - 1894007588;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 80; i++) {
            int k1 = (j << 5 | j >>> 27) + (k ^ m ^ n) + i1 + fieldR[i] - 899497514;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        fieldJ += j;
        fieldK += k;
        fieldL += m;
        fieldM += n;
        fieldN += i1;
        // byteCount counts bits, so each 64-byte block adds 512.
        byteCount += 512L;
    }

    /**
     * Finishing is done once: block and fieldR are dropped afterwards, so a later call only
     * rewrites the same 20-byte state.
     */
    private final void padAndDigest(byte buffer[], int offset) {
        int byte0 = 0;
        if (block != null) {
            byte0 = bufferedLen;
            // Total message length in bits, including the bytes still waiting in block.
            long l = byteCount + (byte0 << 3);
            block[byte0++] = -128;
            // With no room left for the 8-byte length, an extra block is needed. For example, with
            // bufferedLen 60 the 0x80 marker goes at 60, 61..63 are zeroed, that block is
            // processed, and the length then goes into a fresh all-zero block.
            if (byte0 > 56) {
                for (; byte0 < 64; byte0++) {
                    block[byte0] = 0;
                }

                processBlock(block, 0);
                byte0 = 0;
            }

            for (; byte0 < 56; byte0++) {
                block[byte0] = 0;
            }

            writeIntBigEndian(block, 56, (int) (l >> 32));
            writeIntBigEndian(block, 60, (int) l);
            processBlock(block, 0);
            block = null;
            fieldR = null;
        }

        writeIntBigEndian(buffer, offset, fieldJ);
        writeIntBigEndian(buffer, offset + 4, fieldK);
        writeIntBigEndian(buffer, offset + 8, fieldL);
        writeIntBigEndian(buffer, offset + 12, fieldM);
        writeIntBigEndian(buffer, offset + 16, fieldN);
    }

    private final byte[] digest() {
        byte abyte0[] = new byte[20];
        padAndDigest(abyte0, 0);
        return abyte0;
    }

    /**
     * Appends to the pending block, processes every full 64 bytes directly from buffer, and keeps
     * the remainder (under 64 bytes) in block.
     */
    private final void update(byte buffer[], int offset, int length) {
        if (bufferedLen > 0) {
            int len = 64 - bufferedLen;
            if (length >= len) {
                System.arraycopy(buffer, offset, block, bufferedLen, len);
                processBlock(block, 0);
                bufferedLen = 0;
                offset += len;
                length -= len;
            }
        }

        for (; length >= 64; length -= 64) {
            processBlock(buffer, offset);
            offset += 64;
        }

        System.arraycopy(buffer, offset, block, bufferedLen, length);
        bufferedLen += length;
    }

    public static Displayable currentDisplayable() {
        // Returns null until run() has finished the splash and called markShown().
        return (Display.getDisplay(midlet).getCurrent() == null ? null
                : enabled < 1 ? null : Display.getDisplay(midlet).getCurrent());
    }

    private void markShown() {
        enabled++;
    }

    private static int readInt(byte buffer[], int offset) {
        return ((buffer[offset] & 0xff) << 24 | (buffer[offset + 1] & 0xff) << 16 | (buffer[offset + 2] & 0xff) << 8
                | buffer[offset + 3] & 0xff);
    }

    /**
     * Layout: byte 0 is the tag, bytes 1..7 together with key give the cipher key, and the rest is
     * encrypted. The 36-byte minimum is those 8 bytes, 8 bytes of length and marker, and a 20-byte
     * trailing digest.
     */
    private byte[] decryptData(byte key[], byte payload[]) {
        int totalLen = payload.length;
        if (totalLen < 36 || payload[0] != byteFlag) // 0x2 is a fixed tag
            throw new IllegalArgumentException();

        initDigest();
        update(payload, 1, 7);
        update(key, 0, key.length);

        // derive the cipher key from the header and @key, then decrypt the rest

        initKey(digest());
        byte[] data1 = new byte[totalLen - 8];
        crypt(payload, 8, data1, 0, totalLen - 8);

        // integrity check

        initDigest();
        update(payload, 0, 8);
        // The digest covers the 8 clear header bytes plus the decrypted data up to the final 20
        // bytes, which hold the expected digest.
        update(data1, 0, totalLen - 28);
        byte sig[] = digest();
        for (int i = 0; i < 20; i++)
            if (sig[i] != data1[totalLen - 28 + i])
                throw new IllegalArgumentException();

        // clear length and end marker

        int clearLen = readInt(data1, 0);
        int mask = readInt(data1, 4);
        // A negative clearLen throws here. A clearLen shorter than the body makes the copy below
        // throw. A longer one leaves zero bytes at the end.
        byte[] clear = new byte[clearLen];

        if (mask != 0xffffffff)
            throw new IllegalArgumentException();

        System.arraycopy(data1, 8, clear, 0, totalLen - 36);

        return clear;
    }

    private byte[] loadPayload() {
        try {
            byte str_c[] = new byte[16];
            System.arraycopy(decodeString("6a5ac>5e").getBytes(), 0, str_c, 0, 8);
            System.arraycopy(decodeString("3c41>>c5").getBytes(), 0, str_c, 8, 8);
            // Any failure, such as a bad tag, digest or marker, comes back as null.
            return decryptData(str_c, data);
        } catch (Exception ex) {
            return null;
        }
    }

    private void initResources() {
        try {
            data = loadPayload();
            int a = 0;

            // Each entry gets the decimal text of one 4-byte big-endian int. A null payload throws
            // here and ends the MIDlet through the catch.
            for (int i = 0; i < decodedStrings.length; i++, a += 4) {
                int len = (data[a] & 0xff) << 24 | (data[a + 1] & 0xff) << 16 | (data[a + 2] & 0xff) << 8
                        | data[a + 3] & 0xff;
                decodedStrings[i] = new StringBuffer().append("").append(len).toString();
            }

            // Image bytes start at offset 80, after twenty 4-byte ints, matching the 20 entries
            // paint() walks.
            bufferImage = Image.createImage((byte[]) data, 80, data.length - 80);
            data = null;

            if (bufferImage == null)
                midlet.notifyDestroyed();

        } catch (Exception ex) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws a 1-pixel black outline, then the white text on top. 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics g, String s, int x, int y) {
        g.setColor(0);
        g.drawString(s, x, y - 1, 20);
        g.drawString(s, x - 1, y, 20);
        g.drawString(s, x + 1, y, 20);
        g.drawString(s, x, y + 1, 20);
        g.setColor(0xffffff);
        g.drawString(s, x, y, 20);
    }

    public void runGame() throws Exception {
        ((GameMain) (midlet)).reinitialize();
        ((GameMain) (midlet)).resumeMain();
    }
    
    
    private void tick() {
    }

    public GameCanvas(MIDlet midlet, int reserve) {
        fieldA = 64;
        duration = 2048L;
        elapsed = 0L;
        GameCanvas.midlet = midlet;
        initResources();
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run() {
        long end;
        int delay;
        boolean shown;

        // Only frames drawn while shown count. At 64 ms each, 32 frames make elapsed exactly 2048.
        while (elapsed < duration) {
            shown = isShown();
            if (shown) {
                end = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                delay = (int) (System.currentTimeMillis() - end);
                if (delay < fieldA)
                    try {
                        Thread.sleep(fieldA - delay);
                    } catch (Exception e) {
                    }
                if (delay < fieldA)
                    elapsed += fieldA;
                else
                    elapsed += fieldA;
            }
        }

        markShown();

        try {
            runGame();
        } catch (Exception e) {
        }
    }

    public void start2() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void paint(Graphics g) {
        if (enabled < 1) {
            if (counterA < 20) {
                // Decodes one entry per frame until all 20 are done. The 32 splash frames cover
                // them.
                decodedStrings[counterA] = decodeString(decodedStrings[counterA]);
                counterA++;
            }

            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            if (bufferImage != null)
                g.drawImage(bufferImage, getWidth() / 2, getHeight() / 2, 3);

            return;
        }
    }

    public static boolean checkIntegrity5() {
        // True on mismatch. elapsed is subtracted, so the stored value only matches once the
        // splash has brought elapsed to 2048.
        return checksum5 != (hashString(decodedStrings[5]) - elapsed);
    }

    public static boolean checkIntegrity8() {
        return checksum8 != (hashString(decodedStrings[8]) - elapsed);
    }

    public static boolean checkIntegrity18() {
        return checksum18 != (hashString(decodedStrings[18]) - elapsed);
    }

}
