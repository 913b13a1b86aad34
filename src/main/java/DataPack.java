/*
 * Loads one packed resource, named by a slash and the tag character, wholly into memory and serves
 * its entries by name as streams. The constructor reads a three-byte head, a short entry count,
 * one int length per entry and the length-prefixed names, then copies all entry bytes into one
 * array. open tries the cache first, then a linear name search, and wraps the matching slice of
 * that array. close empties only the cache.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class DataPack {
    private ByteCache cache;
    private int cacheCapacity;
    private int entryCount;
    private String[] names;
    private int[] lengths;
    private int[] offsets;
    private String fileHead;
    private byte[] data;
    private char tag;

    public DataPack(char tag, int cacheCapacity) {
        this.tag = tag;
        DataInputStream stream = null;

        try {
            String path = new StringBuffer().append("/").append(tag).toString();
            stream = new DataInputStream(GameCanvas.openResource("/".getClass(), path));
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.cacheCapacity = cacheCapacity;
        this.cache = new ByteCache(this.cacheCapacity);

        try {
            // header, entry lengths, entry names, then all entry data back to back
            byte[] header = new byte[3];
            // If the resource failed to open, stream is null and this throws into the catch below,
            // leaving entryCount 0 so open finds no name.
            stream.readFully(header);
            this.fileHead = new String(header);
            Logger.log(new StringBuffer().append("bin FileHead : ").append(this.fileHead).toString());
            this.entryCount = stream.readShort();
            this.lengths = new int[this.entryCount];
            this.offsets = new int[this.entryCount];
            this.names = new String[this.entryCount];
            int total = 0;

            int index;
            for (index = 0; index < this.entryCount; ++index) {
                this.lengths[index] = stream.readInt();
                total += this.lengths[index];
                // Each offset is the running total before its entry: lengths 5 and 3 give offsets
                // 0 and 5 and a total of 8.
                this.offsets[index] = total - this.lengths[index];
            }

            for (index = 0; index < this.entryCount; ++index) {
                byte[] nameBytes = new byte[stream.readByte()];
                stream.readFully(nameBytes);
                this.names[index] = new String(nameBytes);
            }

            this.data = new byte[total];
            stream.readFully(this.data);
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int indexOf(String name) {
        for (int index = 0; index < this.entryCount; ++index) {
            // The first match wins if a name repeats; -1 means absent.
            if (this.names[index].equals(name)) {
                return index;
            }
        }

        return -1;
    }

    public final DataInputStream open(String name) {
        DataInputStream stream;
        if ((stream = (DataInputStream)this.cache.get(name)) != null) {
            return stream;
        } else {
            int slot;
            if ((slot = this.indexOf(name)) >= 0) {
                // The stream reads straight from the shared array, bounded by this entry's offset
                // and length.
                stream = new DataInputStream(new ByteArrayInputStream(this.data, this.offsets[slot], this.lengths[slot]));
                this.cache.put(stream, new StringBuffer().append(this.tag).append(name).toString());
                return stream;
            } else {
                return null;
            }
        }
    }

    public final void close() {
        this.cache.clear();
    }
}
