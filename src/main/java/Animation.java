import java.io.DataInputStream;
import java.io.IOException;

/**
 * One animation file (.ani) as read from a DataPack entry: the names of its images and, per action,
 * the frames that Sprite draws.
 *
 * Byte layout (big-endian, as DataInputStream reads it):
 * <pre>
 *   short frameCount            number of images
 *   frameCount x UTF (readUTF)  image name with extension, e.g. "far_ru0.png"; callers put the folder in front
 *   short actionCount
 *   actionCount x {                actions are numbered from 0 in file order
 *     short length
 *     length x { short imageIndex, short dx, short dy }
 *   }
 * </pre>
 * A frame draws images[imageIndex] with its top-left corner at (x + dx, y + dy) of the draw point;
 * imageIndex -1 draws nothing. A null stream (DataPack.open found no such entry) or a short one
 * leaves what was read so far: no images, no actions.
 */
public final class Animation {
    int frameCount;
    String[] frameNames = new String[0];
    /** frameImage[action][frame] = image index; frameDx, frameDy = offsets from the draw point. */
    short[][] frameImage = new short[0][];
    short[][] frameDx = new short[0][];
    short[][] frameDy = new short[0][];

    public Animation() {
    }

    public final void load(DataInputStream in) {
        frameCount = 0;
        frameNames = new String[0];
        frameImage = new short[0][];
        frameDx = new short[0][];
        frameDy = new short[0][];
        if (in == null) {
            return;
        }
        try {
            int count = in.readShort();
            if (count < 0) {
                count = 0;
            }
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                names[i] = in.readUTF();
            }
            frameNames = names;
            frameCount = count;
            int actions = in.readShort();
            if (actions < 0) {
                actions = 0;
            }
            short[][] img = new short[actions][];
            short[][] dx = new short[actions][];
            short[][] dy = new short[actions][];
            for (int a = 0; a < actions; a++) {
                int frames = in.readShort();
                if (frames < 0) {
                    frames = 0;
                }
                img[a] = new short[frames];
                dx[a] = new short[frames];
                dy[a] = new short[frames];
                for (int f = 0; f < frames; f++) {
                    img[a][f] = in.readShort();
                    dx[a][f] = in.readShort();
                    dy[a][f] = in.readShort();
                }
            }
            frameImage = img;
            frameDx = dx;
            frameDy = dy;
        } catch (IOException e) {
            System.out.println("Animation.load: " + e);
        }
    }

    /** Number of actions. */
    public final int actionCount() {
        return frameImage.length;
    }

    /** Number of frames of an action; 0 for an action id out of range. */
    public final int actionLength(int action) {
        if (action < 0 || action >= frameImage.length) {
            return 0;
        }
        return frameImage[action].length;
    }
}
