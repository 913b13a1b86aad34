import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Sprite state for ten unit types, numbered 0 to 9. Each type has eight direction Animations. Each
 * Animation has a Frames array read from /SP/ and an AltFrames array read from /sp1/. A few effect
 * animations sit beside them. The class is a Canvas and also a Runnable.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Font font;
    /**
     * Every unit-type .ani file is opened through engineA. The effect animations (huoqiu, leidian,
     * addhp) are opened through subMenu instead.
     */
    public ResourceLoader engineA;
    public ResourceLoader subMenu;
    int step;
    int index;
    static int globalState;
    /**
     * loadSprites rebuilds this as the identity table 0..9, and its loop takes the unit type from
     * it. The order of the entries is the order in which the types are loaded.
     */
    int[] indexBuffer;
    /**
     * Each unit type has eight Animations in this order: right-up, left-up, right-down, left-down,
     * up, right, left, down. They are read from the files ending _ru, _lu, _rd, _ld, _up, _ri, _le
     * and _do. loadSprites replaces each of them with a new instance on every call.
     */
    Animation falRightUpAni;
    Animation falLeftUpAni;
    Animation falRightDownAni;
    Animation falLeftDownAni;
    Animation falUpAni;
    Animation falRightAni;
    Animation falLeftAni;
    Animation falDownAni;
    Animation speRightUpAni;
    Animation speLeftUpAni;
    Animation speRightDownAni;
    Animation speLeftDownAni;
    Animation speUpAni;
    Animation speRightAni;
    Animation speLeftAni;
    Animation speDownAni;
    Animation bowRightUpAni;
    Animation bowLeftUpAni;
    Animation bowRightDownAni;
    Animation bowLeftDownAni;
    Animation bowUpAni;
    Animation bowRightAni;
    Animation bowLeftAni;
    Animation bowDownAni;
    Animation cavARightUpAni;
    Animation cavALeftUpAni;
    Animation cavARightDownAni;
    Animation cavALeftDownAni;
    Animation cavAUpAni;
    Animation cavARightAni;
    Animation cavALeftAni;
    Animation cavADownAni;
    Animation farRightUpAni;
    Animation farLeftUpAni;
    Animation farRightDownAni;
    Animation farLeftDownAni;
    Animation farUpAni;
    Animation farRightAni;
    Animation farLeftAni;
    Animation farDownAni;
    /**
     * The cavB group is loaded from the same cav_*.ani files as the cavA group. The two groups
     * therefore list the same frame names, but they are held in separate Animation objects and
     * arrays.
     */
    Animation cavBRightUpAni;
    Animation cavBLeftUpAni;
    Animation cavBRightDownAni;
    Animation cavBLeftDownAni;
    Animation cavBUpAni;
    Animation cavBRightAni;
    Animation cavBLeftAni;
    Animation cavBDownAni;
    Animation turRightUpAni;
    Animation turLeftUpAni;
    Animation turRightDownAni;
    Animation turLeftDownAni;
    Animation turUpAni;
    Animation turRightAni;
    Animation turLeftAni;
    Animation turDownAni;
    Animation manRightUpAni;
    Animation manLeftUpAni;
    Animation manRightDownAni;
    Animation manLeftDownAni;
    Animation manUpAni;
    Animation manRightAni;
    Animation manLeftAni;
    Animation manDownAni;
    Animation genRightUpAni;
    Animation genLeftUpAni;
    Animation genRightDownAni;
    Animation genLeftDownAni;
    Animation genUpAni;
    Animation genRightAni;
    Animation genLeftAni;
    Animation genDownAni;
    Animation rabRightUpAni;
    Animation rabLeftUpAni;
    Animation rabRightDownAni;
    Animation rabLeftDownAni;
    Animation rabUpAni;
    Animation rabRightAni;
    Animation rabLeftAni;
    Animation rabDownAni;
    /**
     * leidianAni is loaded only in type 9's branch and huoqiuAni only in type 8's. Neither has an
     * /sp1/ frame set.
     */
    Animation leidianAni;
    Animation huoqiuAni;
    /**
     * loadSprites creates addHpAni only when it is null. An instance that is still set when a
     * later call begins is reused rather than read again.
     */
    Animation addHpAni;
    /**
     * These arrays are public, and loadSprites assigns a new array to each one on every call. Code
     * that kept a reference to an earlier array still sees the earlier images.
     */
    public Image[] falRightUpFrames;
    public Image[] falLeftUpFrames;
    public Image[] falRightDownFrames;
    public Image[] falLeftDownFrames;
    public Image[] falUpFrames;
    public Image[] falRightFrames;
    public Image[] falLeftFrames;
    public Image[] falDownFrames;
    public Image[] speRightUpFrames;
    public Image[] speLeftUpFrames;
    public Image[] speRightDownFrames;
    public Image[] speLeftDownFrames;
    public Image[] speUpFrames;
    public Image[] speRightFrames;
    public Image[] speLeftFrames;
    public Image[] speDownFrames;
    public Image[] bowRightUpFrames;
    public Image[] bowLeftUpFrames;
    public Image[] bowRightDownFrames;
    public Image[] bowLeftDownFrames;
    public Image[] bowUpFrames;
    public Image[] bowRightFrames;
    public Image[] bowLeftFrames;
    public Image[] bowDownFrames;
    public Image[] cavARightUpFrames;
    public Image[] cavALeftUpFrames;
    public Image[] cavARightDownFrames;
    public Image[] cavALeftDownFrames;
    public Image[] cavAUpFrames;
    public Image[] cavARightFrames;
    public Image[] cavALeftFrames;
    public Image[] cavADownFrames;
    public Image[] farRightUpFrames;
    public Image[] farLeftUpFrames;
    public Image[] farRightDownFrames;
    public Image[] farLeftDownFrames;
    public Image[] farUpFrames;
    public Image[] farRightFrames;
    public Image[] farLeftFrames;
    public Image[] farDownFrames;
    public Image[] cavBRightUpFrames;
    public Image[] cavBLeftUpFrames;
    public Image[] cavBRightDownFrames;
    public Image[] cavBLeftDownFrames;
    public Image[] cavBUpFrames;
    public Image[] cavBRightFrames;
    public Image[] cavBLeftFrames;
    public Image[] cavBDownFrames;
    public Image[] turRightUpFrames;
    public Image[] turLeftUpFrames;
    public Image[] turRightDownFrames;
    public Image[] turLeftDownFrames;
    public Image[] turUpFrames;
    public Image[] turRightFrames;
    public Image[] turLeftFrames;
    public Image[] turDownFrames;
    public Image[] manRightUpFrames;
    public Image[] manLeftUpFrames;
    public Image[] manRightDownFrames;
    public Image[] manLeftDownFrames;
    public Image[] manUpFrames;
    public Image[] manRightFrames;
    public Image[] manLeftFrames;
    public Image[] manDownFrames;
    public Image[] genRightUpFrames;
    public Image[] genLeftUpFrames;
    public Image[] genRightDownFrames;
    public Image[] genLeftDownFrames;
    public Image[] genUpFrames;
    public Image[] genRightFrames;
    public Image[] genLeftFrames;
    public Image[] genDownFrames;
    public Image[] rabRightUpFrames;
    public Image[] rabLeftUpFrames;
    public Image[] rabRightDownFrames;
    public Image[] rabLeftDownFrames;
    public Image[] rabUpFrames;
    public Image[] rabRightFrames;
    public Image[] rabLeftFrames;
    public Image[] rabDownFrames;
    public Image[] leidianFrames;
    public Image[] huoqiuFrames;
    /**
     * Both heal arrays are built from addHpAni's frame names under /SP/. addHpFramesA is filled in
     * type 8's branch and addHpFramesB in type 9's.
     */
    public Image[] addHpFramesB;
    public Image[] addHpFramesA;
    /**
     * Each AltFrames array has the same length and indexing as its Frames counterpart: index j in
     * both is the same frame name. The folder /sp1/ must hold a file for every name that /SP/ has.
     */
    public Image[] falRightUpAltFrames;
    public Image[] falLeftUpAltFrames;
    public Image[] falRightDownAltFrames;
    public Image[] falLeftDownAltFrames;
    public Image[] falUpAltFrames;
    public Image[] falRightAltFrames;
    public Image[] falLeftAltFrames;
    public Image[] falDownAltFrames;
    public Image[] speRightUpAltFrames;
    public Image[] speLeftUpAltFrames;
    public Image[] speRightDownAltFrames;
    public Image[] speLeftDownAltFrames;
    public Image[] speUpAltFrames;
    public Image[] speRightAltFrames;
    public Image[] speLeftAltFrames;
    public Image[] speDownAltFrames;
    public Image[] bowRightUpAltFrames;
    public Image[] bowLeftUpAltFrames;
    public Image[] bowRightDownAltFrames;
    public Image[] bowLeftDownAltFrames;
    public Image[] bowUpAltFrames;
    public Image[] bowRightAltFrames;
    public Image[] bowLeftAltFrames;
    public Image[] bowDownAltFrames;
    public Image[] cavARightUpAltFrames;
    public Image[] cavALeftUpAltFrames;
    public Image[] cavARightDownAltFrames;
    public Image[] cavALeftDownAltFrames;
    public Image[] cavAUpAltFrames;
    public Image[] cavARightAltFrames;
    public Image[] cavALeftAltFrames;
    public Image[] cavADownAltFrames;
    public Image[] farRightUpAltFrames;
    public Image[] farLeftUpAltFrames;
    public Image[] farRightDownAltFrames;
    public Image[] farLeftDownAltFrames;
    public Image[] farUpAltFrames;
    public Image[] farRightAltFrames;
    public Image[] farLeftAltFrames;
    public Image[] farDownAltFrames;
    public Image[] cavBRightUpAltFrames;
    public Image[] cavBLeftUpAltFrames;
    public Image[] cavBRightDownAltFrames;
    public Image[] cavBLeftDownAltFrames;
    public Image[] cavBUpAltFrames;
    public Image[] cavBRightAltFrames;
    public Image[] cavBLeftAltFrames;
    public Image[] cavBDownAltFrames;
    public Image[] turRightUpAltFrames;
    public Image[] turLeftUpAltFrames;
    public Image[] turRightDownAltFrames;
    public Image[] turLeftDownAltFrames;
    public Image[] turUpAltFrames;
    public Image[] turRightAltFrames;
    public Image[] turLeftAltFrames;
    public Image[] turDownAltFrames;
    public Image[] manRightUpAltFrames;
    public Image[] manLeftUpAltFrames;
    public Image[] manRightDownAltFrames;
    public Image[] manLeftDownAltFrames;
    public Image[] manUpAltFrames;
    public Image[] manRightAltFrames;

    // Loads the eight direction animations of every unit type, each with /SP/ and /sp1/ frame sets.
    public final void loadSprites() {
        // This call must stay ahead of every assignment below, or anything it clears would wipe
        // what this method has just loaded. Whether addHpAni is read again further down depends on
        // what this call leaves in that field.
        releaseResources();
        // Identity table: iteration i handles unit type i, so type 0 loads first and type 9 last.
        // Reordering the entries changes the load order. If 9 came before 8, type 9's branch would
        // be the one that creates addHpAni.
        indexBuffer = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Ten pairs, one per entry of indexBuffer. They are set here on every load, so any change
        // made to them elsewhere is undone by the next call.
        dirOffsetsR = new int[][]{{34, 15}, {34, 15}, {34, 15}, {34, 15}, {32, 12}, {32, 12}, {34, 17}, {33, 17},
                {34, 15}, {32, 12}};
        // Ten values, matching the ten unit-type indices, and reset on every load.
        barOffsets = new int[]{0, 0, 0, 0, 10, 10, 8, 10, 10, 2};
        // All eight flags are reset to false on every load.
        armyAttacked = new boolean[]{false, false, false, false, false, false, false, false};
        // Each iteration runs exactly one branch. A table value outside 0..9 would match none and
        // load nothing for that slot. Worked example: if every direction file lists 6 frames, one
        // branch makes 8 .ani opens and 8 × 6 × 2 = 96 loadImage calls. All ten types together
        // make 960, plus the effect frames of types 8 and 9.
        for (int i = 0; i < 10; i++) {
            if (indexBuffer[i] == 1) {
                // Type 1, reached at i = 1: the fal_* files, filling the fal* fields.
                falRightUpAni = new Animation();
                // load must complete before the next line reads frameCount, because the arrays are
                // sized from it. A frameCount of 0 gives empty arrays rather than null, and the
                // loops then do nothing.
                falRightUpAni.load(engineA.open("fal_ru.ani"));
                falRightUpFrames = new Image[falRightUpAni.frameCount];
                for (int j = 0; j < falRightUpAni.frameCount; j++) {
                    // Each frame name is appended to a folder prefix. For example, a frame name
                    // "a.png" is read from "/SP/a.png" here and from "/sp1/a.png" for the Alt set.
                    falRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + falRightUpAni.frameNames[j]);
                }
                // The same frameNames are reused for the Alt set, so both arrays stay the same
                // length and index-aligned.
                falRightUpAltFrames = new Image[falRightUpAni.frameCount];
                for (int j = 0; j < falRightUpAni.frameCount; j++) {
                    falRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightUpAni.frameNames[j]);
                }
                falLeftUpAni = new Animation();
                falLeftUpAni.load(engineA.open("fal_lu.ani"));
                falLeftUpFrames = new Image[falLeftUpAni.frameCount];
                for (int j = 0; j < falLeftUpAni.frameCount; j++) {
                    falLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftUpAni.frameNames[j]);
                }
                falLeftUpAltFrames = new Image[falLeftUpAni.frameCount];
                for (int j = 0; j < falLeftUpAni.frameCount; j++) {
                    falLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftUpAni.frameNames[j]);
                }
                falRightDownAni = new Animation();
                falRightDownAni.load(engineA.open("fal_rd.ani"));
                falRightDownFrames = new Image[falRightDownAni.frameCount];
                for (int j = 0; j < falRightDownAni.frameCount; j++) {
                    falRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + falRightDownAni.frameNames[j]);
                }
                falRightDownAltFrames = new Image[falRightDownAni.frameCount];
                for (int j = 0; j < falRightDownAni.frameCount; j++) {
                    falRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightDownAni.frameNames[j]);
                }
                falLeftDownAni = new Animation();
                falLeftDownAni.load(engineA.open("fal_ld.ani"));
                falLeftDownFrames = new Image[falLeftDownAni.frameCount];
                for (int j = 0; j < falLeftDownAni.frameCount; j++) {
                    falLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftDownAni.frameNames[j]);
                }
                falLeftDownAltFrames = new Image[falLeftDownAni.frameCount];
                for (int j = 0; j < falLeftDownAni.frameCount; j++) {
                    falLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftDownAni.frameNames[j]);
                }
                falUpAni = new Animation();
                falUpAni.load(engineA.open("fal_up.ani"));
                falUpFrames = new Image[falUpAni.frameCount];
                for (int j = 0; j < falUpAni.frameCount; j++) {
                    falUpFrames[j] = GameCanvas2.loadImage("/SP/" + falUpAni.frameNames[j]);
                }
                falUpAltFrames = new Image[falUpAni.frameCount];
                for (int j = 0; j < falUpAni.frameCount; j++) {
                    falUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falUpAni.frameNames[j]);
                }
                falRightAni = new Animation();
                falRightAni.load(engineA.open("fal_ri.ani"));
                falRightFrames = new Image[falRightAni.frameCount];
                for (int j = 0; j < falRightAni.frameCount; j++) {
                    falRightFrames[j] = GameCanvas2.loadImage("/SP/" + falRightAni.frameNames[j]);
                }
                falRightAltFrames = new Image[falRightAni.frameCount];
                for (int j = 0; j < falRightAni.frameCount; j++) {
                    falRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightAni.frameNames[j]);
                }
                falLeftAni = new Animation();
                falLeftAni.load(engineA.open("fal_le.ani"));
                falLeftFrames = new Image[falLeftAni.frameCount];
                for (int j = 0; j < falLeftAni.frameCount; j++) {
                    falLeftFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftAni.frameNames[j]);
                }
                falLeftAltFrames = new Image[falLeftAni.frameCount];
                for (int j = 0; j < falLeftAni.frameCount; j++) {
                    falLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftAni.frameNames[j]);
                }
                falDownAni = new Animation();
                falDownAni.load(engineA.open("fal_do.ani"));
                falDownFrames = new Image[falDownAni.frameCount];
                for (int j = 0; j < falDownAni.frameCount; j++) {
                    falDownFrames[j] = GameCanvas2.loadImage("/SP/" + falDownAni.frameNames[j]);
                }
                falDownAltFrames = new Image[falDownAni.frameCount];
                for (int j = 0; j < falDownAni.frameCount; j++) {
                    falDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 2) {
                // Type 2, reached at i = 2: the spe_* files, filling the spe* fields.
                speRightUpAni = new Animation();
                speRightUpAni.load(engineA.open("spe_ru.ani"));
                speRightUpFrames = new Image[speRightUpAni.frameCount];
                for (int j = 0; j < speRightUpAni.frameCount; j++) {
                    speRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + speRightUpAni.frameNames[j]);
                }
                speRightUpAltFrames = new Image[speRightUpAni.frameCount];
                for (int j = 0; j < speRightUpAni.frameCount; j++) {
                    speRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightUpAni.frameNames[j]);
                }
                speLeftUpAni = new Animation();
                speLeftUpAni.load(engineA.open("spe_lu.ani"));
                speLeftUpFrames = new Image[speLeftUpAni.frameCount];
                for (int j = 0; j < speLeftUpAni.frameCount; j++) {
                    speLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftUpAni.frameNames[j]);
                }
                speLeftUpAltFrames = new Image[speLeftUpAni.frameCount];
                for (int j = 0; j < speLeftUpAni.frameCount; j++) {
                    speLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftUpAni.frameNames[j]);
                }
                speRightDownAni = new Animation();
                speRightDownAni.load(engineA.open("spe_rd.ani"));
                speRightDownFrames = new Image[speRightDownAni.frameCount];
                for (int j = 0; j < speRightDownAni.frameCount; j++) {
                    speRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + speRightDownAni.frameNames[j]);
                }
                speRightDownAltFrames = new Image[speRightDownAni.frameCount];
                for (int j = 0; j < speRightDownAni.frameCount; j++) {
                    speRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightDownAni.frameNames[j]);
                }
                speLeftDownAni = new Animation();
                speLeftDownAni.load(engineA.open("spe_ld.ani"));
                speLeftDownFrames = new Image[speLeftDownAni.frameCount];
                for (int j = 0; j < speLeftDownAni.frameCount; j++) {
                    speLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftDownAni.frameNames[j]);
                }
                speLeftDownAltFrames = new Image[speLeftDownAni.frameCount];
                for (int j = 0; j < speLeftDownAni.frameCount; j++) {
                    speLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftDownAni.frameNames[j]);
                }
                speUpAni = new Animation();
                speUpAni.load(engineA.open("spe_up.ani"));
                speUpFrames = new Image[speUpAni.frameCount];
                for (int j = 0; j < speUpAni.frameCount; j++) {
                    speUpFrames[j] = GameCanvas2.loadImage("/SP/" + speUpAni.frameNames[j]);
                }
                speUpAltFrames = new Image[speUpAni.frameCount];
                for (int j = 0; j < speUpAni.frameCount; j++) {
                    speUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speUpAni.frameNames[j]);
                }
                speRightAni = new Animation();
                speRightAni.load(engineA.open("spe_ri.ani"));
                speRightFrames = new Image[speRightAni.frameCount];
                for (int j = 0; j < speRightAni.frameCount; j++) {
                    speRightFrames[j] = GameCanvas2.loadImage("/SP/" + speRightAni.frameNames[j]);
                }
                speRightAltFrames = new Image[speRightAni.frameCount];
                for (int j = 0; j < speRightAni.frameCount; j++) {
                    speRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightAni.frameNames[j]);
                }
                speLeftAni = new Animation();
                speLeftAni.load(engineA.open("spe_le.ani"));
                speLeftFrames = new Image[speLeftAni.frameCount];
                for (int j = 0; j < speLeftAni.frameCount; j++) {
                    speLeftFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftAni.frameNames[j]);
                }
                speLeftAltFrames = new Image[speLeftAni.frameCount];
                for (int j = 0; j < speLeftAni.frameCount; j++) {
                    speLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftAni.frameNames[j]);
                }
                speDownAni = new Animation();
                speDownAni.load(engineA.open("spe_do.ani"));
                speDownFrames = new Image[speDownAni.frameCount];
                for (int j = 0; j < speDownAni.frameCount; j++) {
                    speDownFrames[j] = GameCanvas2.loadImage("/SP/" + speDownAni.frameNames[j]);
                }
                speDownAltFrames = new Image[speDownAni.frameCount];
                for (int j = 0; j < speDownAni.frameCount; j++) {
                    speDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 3) {
                // Type 3, reached at i = 3: the bow_* files, filling the bow* fields.
                bowRightUpAni = new Animation();
                bowRightUpAni.load(engineA.open("bow_ru.ani"));
                bowRightUpFrames = new Image[bowRightUpAni.frameCount];
                for (int j = 0; j < bowRightUpAni.frameCount; j++) {
                    bowRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightUpAni.frameNames[j]);
                }
                bowRightUpAltFrames = new Image[bowRightUpAni.frameCount];
                for (int j = 0; j < bowRightUpAni.frameCount; j++) {
                    bowRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightUpAni.frameNames[j]);
                }
                bowLeftUpAni = new Animation();
                bowLeftUpAni.load(engineA.open("bow_lu.ani"));
                bowLeftUpFrames = new Image[bowLeftUpAni.frameCount];
                for (int j = 0; j < bowLeftUpAni.frameCount; j++) {
                    bowLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftUpAni.frameNames[j]);
                }
                bowLeftUpAltFrames = new Image[bowLeftUpAni.frameCount];
                for (int j = 0; j < bowLeftUpAni.frameCount; j++) {
                    bowLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftUpAni.frameNames[j]);
                }
                bowRightDownAni = new Animation();
                bowRightDownAni.load(engineA.open("bow_rd.ani"));
                bowRightDownFrames = new Image[bowRightDownAni.frameCount];
                for (int j = 0; j < bowRightDownAni.frameCount; j++) {
                    bowRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightDownAni.frameNames[j]);
                }
                bowRightDownAltFrames = new Image[bowRightDownAni.frameCount];
                for (int j = 0; j < bowRightDownAni.frameCount; j++) {
                    bowRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightDownAni.frameNames[j]);
                }
                bowLeftDownAni = new Animation();
                bowLeftDownAni.load(engineA.open("bow_ld.ani"));
                bowLeftDownFrames = new Image[bowLeftDownAni.frameCount];
                for (int j = 0; j < bowLeftDownAni.frameCount; j++) {
                    bowLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftDownAni.frameNames[j]);
                }
                bowLeftDownAltFrames = new Image[bowLeftDownAni.frameCount];
                for (int j = 0; j < bowLeftDownAni.frameCount; j++) {
                    bowLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftDownAni.frameNames[j]);
                }
                bowUpAni = new Animation();
                bowUpAni.load(engineA.open("bow_up.ani"));
                bowUpFrames = new Image[bowUpAni.frameCount];
                for (int j = 0; j < bowUpAni.frameCount; j++) {
                    bowUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowUpAni.frameNames[j]);
                }
                bowUpAltFrames = new Image[bowUpAni.frameCount];
                for (int j = 0; j < bowUpAni.frameCount; j++) {
                    bowUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowUpAni.frameNames[j]);
                }
                bowRightAni = new Animation();
                bowRightAni.load(engineA.open("bow_ri.ani"));
                bowRightFrames = new Image[bowRightAni.frameCount];
                for (int j = 0; j < bowRightAni.frameCount; j++) {
                    bowRightFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightAni.frameNames[j]);
                }
                bowRightAltFrames = new Image[bowRightAni.frameCount];
                for (int j = 0; j < bowRightAni.frameCount; j++) {
                    bowRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightAni.frameNames[j]);
                }
                bowLeftAni = new Animation();
                bowLeftAni.load(engineA.open("bow_le.ani"));
                bowLeftFrames = new Image[bowLeftAni.frameCount];
                for (int j = 0; j < bowLeftAni.frameCount; j++) {
                    bowLeftFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftAni.frameNames[j]);
                }
                bowLeftAltFrames = new Image[bowLeftAni.frameCount];
                for (int j = 0; j < bowLeftAni.frameCount; j++) {
                    bowLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftAni.frameNames[j]);
                }
                bowDownAni = new Animation();
                bowDownAni.load(engineA.open("bow_do.ani"));
                bowDownFrames = new Image[bowDownAni.frameCount];
                for (int j = 0; j < bowDownAni.frameCount; j++) {
                    bowDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowDownAni.frameNames[j]);
                }
                bowDownAltFrames = new Image[bowDownAni.frameCount];
                for (int j = 0; j < bowDownAni.frameCount; j++) {
                    bowDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 4) {
                // Type 4, reached at i = 4: the cav_* files, filling the cavA* fields. Type 5
                // opens these same files again for the cavB* fields.
                cavARightUpAni = new Animation();
                cavARightUpAni.load(engineA.open("cav_ru.ani"));
                cavARightUpFrames = new Image[cavARightUpAni.frameCount];
                for (int j = 0; j < cavARightUpAni.frameCount; j++) {
                    cavARightUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightUpAni.frameNames[j]);
                }
                cavARightUpAltFrames = new Image[cavARightUpAni.frameCount];
                for (int j = 0; j < cavARightUpAni.frameCount; j++) {
                    cavARightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightUpAni.frameNames[j]);
                }
                cavALeftUpAni = new Animation();
                cavALeftUpAni.load(engineA.open("cav_lu.ani"));
                cavALeftUpFrames = new Image[cavALeftUpAni.frameCount];
                for (int j = 0; j < cavALeftUpAni.frameCount; j++) {
                    cavALeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftUpAni.frameNames[j]);
                }
                cavALeftUpAltFrames = new Image[cavALeftUpAni.frameCount];
                for (int j = 0; j < cavALeftUpAni.frameCount; j++) {
                    cavALeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftUpAni.frameNames[j]);
                }
                cavARightDownAni = new Animation();
                cavARightDownAni.load(engineA.open("cav_rd.ani"));
                cavARightDownFrames = new Image[cavARightDownAni.frameCount];
                for (int j = 0; j < cavARightDownAni.frameCount; j++) {
                    cavARightDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightDownAni.frameNames[j]);
                }
                cavARightDownAltFrames = new Image[cavARightDownAni.frameCount];
                for (int j = 0; j < cavARightDownAni.frameCount; j++) {
                    cavARightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightDownAni.frameNames[j]);
                }
                cavALeftDownAni = new Animation();
                cavALeftDownAni.load(engineA.open("cav_ld.ani"));
                cavALeftDownFrames = new Image[cavALeftDownAni.frameCount];
                for (int j = 0; j < cavALeftDownAni.frameCount; j++) {
                    cavALeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftDownAni.frameNames[j]);
                }
                cavALeftDownAltFrames = new Image[cavALeftDownAni.frameCount];
                for (int j = 0; j < cavALeftDownAni.frameCount; j++) {
                    cavALeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftDownAni.frameNames[j]);
                }
                cavAUpAni = new Animation();
                cavAUpAni.load(engineA.open("cav_up.ani"));
                cavAUpFrames = new Image[cavAUpAni.frameCount];
                for (int j = 0; j < cavAUpAni.frameCount; j++) {
                    cavAUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavAUpAni.frameNames[j]);
                }
                cavAUpAltFrames = new Image[cavAUpAni.frameCount];
                for (int j = 0; j < cavAUpAni.frameCount; j++) {
                    cavAUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavAUpAni.frameNames[j]);
                }
                cavARightAni = new Animation();
                cavARightAni.load(engineA.open("cav_ri.ani"));
                cavARightFrames = new Image[cavARightAni.frameCount];
                for (int j = 0; j < cavARightAni.frameCount; j++) {
                    cavARightFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightAni.frameNames[j]);
                }
                cavARightAltFrames = new Image[cavARightAni.frameCount];
                for (int j = 0; j < cavARightAni.frameCount; j++) {
                    cavARightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightAni.frameNames[j]);
                }
                cavALeftAni = new Animation();
                cavALeftAni.load(engineA.open("cav_le.ani"));
                cavALeftFrames = new Image[cavALeftAni.frameCount];
                for (int j = 0; j < cavALeftAni.frameCount; j++) {
                    cavALeftFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftAni.frameNames[j]);
                }
                cavALeftAltFrames = new Image[cavALeftAni.frameCount];
                for (int j = 0; j < cavALeftAni.frameCount; j++) {
                    cavALeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftAni.frameNames[j]);
                }
                cavADownAni = new Animation();
                cavADownAni.load(engineA.open("cav_do.ani"));
                cavADownFrames = new Image[cavADownAni.frameCount];
                for (int j = 0; j < cavADownAni.frameCount; j++) {
                    cavADownFrames[j] = GameCanvas2.loadImage("/SP/" + cavADownAni.frameNames[j]);
                }
                cavADownAltFrames = new Image[cavADownAni.frameCount];
                for (int j = 0; j < cavADownAni.frameCount; j++) {
                    cavADownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavADownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 0) {
                // Type 0 is tested fifth in this chain. Because indexBuffer[0] is 0, its far_*
                // files are still the first ones opened in each call.
                farRightUpAni = new Animation();
                farRightUpAni.load(engineA.open("far_ru.ani"));
                farRightUpFrames = new Image[farRightUpAni.frameCount];
                for (int j = 0; j < farRightUpAni.frameCount; j++) {
                    farRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + farRightUpAni.frameNames[j]);
                }
                farRightUpAltFrames = new Image[farRightUpAni.frameCount];
                for (int j = 0; j < farRightUpAni.frameCount; j++) {
                    farRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightUpAni.frameNames[j]);
                }
                farLeftUpAni = new Animation();
                farLeftUpAni.load(engineA.open("far_lu.ani"));
                farLeftUpFrames = new Image[farLeftUpAni.frameCount];
                for (int j = 0; j < farLeftUpAni.frameCount; j++) {
                    farLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftUpAni.frameNames[j]);
                }
                farLeftUpAltFrames = new Image[farLeftUpAni.frameCount];
                for (int j = 0; j < farLeftUpAni.frameCount; j++) {
                    farLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftUpAni.frameNames[j]);
                }
                farRightDownAni = new Animation();
                farRightDownAni.load(engineA.open("far_rd.ani"));
                farRightDownFrames = new Image[farRightDownAni.frameCount];
                for (int j = 0; j < farRightDownAni.frameCount; j++) {
                    farRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + farRightDownAni.frameNames[j]);
                }
                farRightDownAltFrames = new Image[farRightDownAni.frameCount];
                for (int j = 0; j < farRightDownAni.frameCount; j++) {
                    farRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightDownAni.frameNames[j]);
                }
                farLeftDownAni = new Animation();
                farLeftDownAni.load(engineA.open("far_ld.ani"));
                farLeftDownFrames = new Image[farLeftDownAni.frameCount];
                for (int j = 0; j < farLeftDownAni.frameCount; j++) {
                    farLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftDownAni.frameNames[j]);
                }
                farLeftDownAltFrames = new Image[farLeftDownAni.frameCount];
                for (int j = 0; j < farLeftDownAni.frameCount; j++) {
                    farLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftDownAni.frameNames[j]);
                }
                farUpAni = new Animation();
                farUpAni.load(engineA.open("far_up.ani"));
                farUpFrames = new Image[farUpAni.frameCount];
                for (int j = 0; j < farUpAni.frameCount; j++) {
                    farUpFrames[j] = GameCanvas2.loadImage("/SP/" + farUpAni.frameNames[j]);
                }
                farUpAltFrames = new Image[farUpAni.frameCount];
                for (int j = 0; j < farUpAni.frameCount; j++) {
                    farUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farUpAni.frameNames[j]);
                }
                farRightAni = new Animation();
                farRightAni.load(engineA.open("far_ri.ani"));
                farRightFrames = new Image[farRightAni.frameCount];
                for (int j = 0; j < farRightAni.frameCount; j++) {
                    farRightFrames[j] = GameCanvas2.loadImage("/SP/" + farRightAni.frameNames[j]);
                }
                farRightAltFrames = new Image[farRightAni.frameCount];
                for (int j = 0; j < farRightAni.frameCount; j++) {
                    farRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightAni.frameNames[j]);
                }
                farLeftAni = new Animation();
                farLeftAni.load(engineA.open("far_le.ani"));
                farLeftFrames = new Image[farLeftAni.frameCount];
                for (int j = 0; j < farLeftAni.frameCount; j++) {
                    farLeftFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftAni.frameNames[j]);
                }
                farLeftAltFrames = new Image[farLeftAni.frameCount];
                for (int j = 0; j < farLeftAni.frameCount; j++) {
                    farLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftAni.frameNames[j]);
                }
                farDownAni = new Animation();
                farDownAni.load(engineA.open("far_do.ani"));
                farDownFrames = new Image[farDownAni.frameCount];
                for (int j = 0; j < farDownAni.frameCount; j++) {
                    farDownFrames[j] = GameCanvas2.loadImage("/SP/" + farDownAni.frameNames[j]);
                }
                farDownAltFrames = new Image[farDownAni.frameCount];
                for (int j = 0; j < farDownAni.frameCount; j++) {
                    farDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 5) {
                // Type 5 reads the same cav_*.ani names as type 4, then loads their frames again
                // into its own cavB* arrays.
                cavBRightUpAni = new Animation();
                cavBRightUpAni.load(engineA.open("cav_ru.ani"));
                cavBRightUpFrames = new Image[cavBRightUpAni.frameCount];
                for (int j = 0; j < cavBRightUpAni.frameCount; j++) {
                    cavBRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightUpAni.frameNames[j]);
                }
                cavBRightUpAltFrames = new Image[cavBRightUpAni.frameCount];
                for (int j = 0; j < cavBRightUpAni.frameCount; j++) {
                    cavBRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightUpAni.frameNames[j]);
                }
                cavBLeftUpAni = new Animation();
                cavBLeftUpAni.load(engineA.open("cav_lu.ani"));
                cavBLeftUpFrames = new Image[cavBLeftUpAni.frameCount];
                for (int j = 0; j < cavBLeftUpAni.frameCount; j++) {
                    cavBLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftUpAni.frameNames[j]);
                }
                cavBLeftUpAltFrames = new Image[cavBLeftUpAni.frameCount];
                for (int j = 0; j < cavBLeftUpAni.frameCount; j++) {
                    cavBLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftUpAni.frameNames[j]);
                }
                cavBRightDownAni = new Animation();
                cavBRightDownAni.load(engineA.open("cav_rd.ani"));
                cavBRightDownFrames = new Image[cavBRightDownAni.frameCount];
                for (int j = 0; j < cavBRightDownAni.frameCount; j++) {
                    cavBRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightDownAni.frameNames[j]);
                }
                cavBRightDownAltFrames = new Image[cavBRightDownAni.frameCount];
                for (int j = 0; j < cavBRightDownAni.frameCount; j++) {
                    cavBRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightDownAni.frameNames[j]);
                }
                cavBLeftDownAni = new Animation();
                cavBLeftDownAni.load(engineA.open("cav_ld.ani"));
                cavBLeftDownFrames = new Image[cavBLeftDownAni.frameCount];
                for (int j = 0; j < cavBLeftDownAni.frameCount; j++) {
                    cavBLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftDownAni.frameNames[j]);
                }
                cavBLeftDownAltFrames = new Image[cavBLeftDownAni.frameCount];
                for (int j = 0; j < cavBLeftDownAni.frameCount; j++) {
                    cavBLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftDownAni.frameNames[j]);
                }
                cavBUpAni = new Animation();
                cavBUpAni.load(engineA.open("cav_up.ani"));
                cavBUpFrames = new Image[cavBUpAni.frameCount];
                for (int j = 0; j < cavBUpAni.frameCount; j++) {
                    cavBUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBUpAni.frameNames[j]);
                }
                cavBUpAltFrames = new Image[cavBUpAni.frameCount];
                for (int j = 0; j < cavBUpAni.frameCount; j++) {
                    cavBUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBUpAni.frameNames[j]);
                }
                cavBRightAni = new Animation();
                cavBRightAni.load(engineA.open("cav_ri.ani"));
                cavBRightFrames = new Image[cavBRightAni.frameCount];
                for (int j = 0; j < cavBRightAni.frameCount; j++) {
                    cavBRightFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightAni.frameNames[j]);
                }
                cavBRightAltFrames = new Image[cavBRightAni.frameCount];
                for (int j = 0; j < cavBRightAni.frameCount; j++) {
                    cavBRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightAni.frameNames[j]);
                }
                cavBLeftAni = new Animation();
                cavBLeftAni.load(engineA.open("cav_le.ani"));
                cavBLeftFrames = new Image[cavBLeftAni.frameCount];
                for (int j = 0; j < cavBLeftAni.frameCount; j++) {
                    cavBLeftFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftAni.frameNames[j]);
                }
                cavBLeftAltFrames = new Image[cavBLeftAni.frameCount];
                for (int j = 0; j < cavBLeftAni.frameCount; j++) {
                    cavBLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftAni.frameNames[j]);
                }
                cavBDownAni = new Animation();
                cavBDownAni.load(engineA.open("cav_do.ani"));
                cavBDownFrames = new Image[cavBDownAni.frameCount];
                for (int j = 0; j < cavBDownAni.frameCount; j++) {
                    cavBDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBDownAni.frameNames[j]);
                }
                cavBDownAltFrames = new Image[cavBDownAni.frameCount];
                for (int j = 0; j < cavBDownAni.frameCount; j++) {
                    cavBDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 6) {
                // Type 6, reached at i = 6: the tur_* files, filling the tur* fields.
                turRightUpAni = new Animation();
                turRightUpAni.load(engineA.open("tur_ru.ani"));
                turRightUpFrames = new Image[turRightUpAni.frameCount];
                for (int j = 0; j < turRightUpAni.frameCount; j++) {
                    turRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + turRightUpAni.frameNames[j]);
                }
                turRightUpAltFrames = new Image[turRightUpAni.frameCount];
                for (int j = 0; j < turRightUpAni.frameCount; j++) {
                    turRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightUpAni.frameNames[j]);
                }
                turLeftUpAni = new Animation();
                turLeftUpAni.load(engineA.open("tur_lu.ani"));
                turLeftUpFrames = new Image[turLeftUpAni.frameCount];
                for (int j = 0; j < turLeftUpAni.frameCount; j++) {
                    turLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftUpAni.frameNames[j]);
                }
                turLeftUpAltFrames = new Image[turLeftUpAni.frameCount];
                for (int j = 0; j < turLeftUpAni.frameCount; j++) {
                    turLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftUpAni.frameNames[j]);
                }
                turRightDownAni = new Animation();
                turRightDownAni.load(engineA.open("tur_rd.ani"));
                turRightDownFrames = new Image[turRightDownAni.frameCount];
                for (int j = 0; j < turRightDownAni.frameCount; j++) {
                    turRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + turRightDownAni.frameNames[j]);
                }
                turRightDownAltFrames = new Image[turRightDownAni.frameCount];
                for (int j = 0; j < turRightDownAni.frameCount; j++) {
                    turRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightDownAni.frameNames[j]);
                }
                turLeftDownAni = new Animation();
                turLeftDownAni.load(engineA.open("tur_ld.ani"));
                turLeftDownFrames = new Image[turLeftDownAni.frameCount];
                for (int j = 0; j < turLeftDownAni.frameCount; j++) {
                    turLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftDownAni.frameNames[j]);
                }
                turLeftDownAltFrames = new Image[turLeftDownAni.frameCount];
                for (int j = 0; j < turLeftDownAni.frameCount; j++) {
                    turLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftDownAni.frameNames[j]);
                }
                turUpAni = new Animation();
                turUpAni.load(engineA.open("tur_up.ani"));
                turUpFrames = new Image[turUpAni.frameCount];
                for (int j = 0; j < turUpAni.frameCount; j++) {
                    turUpFrames[j] = GameCanvas2.loadImage("/SP/" + turUpAni.frameNames[j]);
                }
                turUpAltFrames = new Image[turUpAni.frameCount];
                for (int j = 0; j < turUpAni.frameCount; j++) {
                    turUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turUpAni.frameNames[j]);
                }
                turRightAni = new Animation();
                turRightAni.load(engineA.open("tur_ri.ani"));
                turRightFrames = new Image[turRightAni.frameCount];
                for (int j = 0; j < turRightAni.frameCount; j++) {
                    turRightFrames[j] = GameCanvas2.loadImage("/SP/" + turRightAni.frameNames[j]);
                }
                turRightAltFrames = new Image[turRightAni.frameCount];
                for (int j = 0; j < turRightAni.frameCount; j++) {
                    turRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightAni.frameNames[j]);
                }
                turLeftAni = new Animation();
                turLeftAni.load(engineA.open("tur_le.ani"));
                turLeftFrames = new Image[turLeftAni.frameCount];
                for (int j = 0; j < turLeftAni.frameCount; j++) {
                    turLeftFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftAni.frameNames[j]);
                }
                turLeftAltFrames = new Image[turLeftAni.frameCount];
                for (int j = 0; j < turLeftAni.frameCount; j++) {
                    turLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftAni.frameNames[j]);
                }
                turDownAni = new Animation();
                turDownAni.load(engineA.open("tur_do.ani"));
                turDownFrames = new Image[turDownAni.frameCount];
                for (int j = 0; j < turDownAni.frameCount; j++) {
                    turDownFrames[j] = GameCanvas2.loadImage("/SP/" + turDownAni.frameNames[j]);
                }
                turDownAltFrames = new Image[turDownAni.frameCount];
                for (int j = 0; j < turDownAni.frameCount; j++) {
                    turDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 7) {
                // Type 7, reached at i = 7: the man_* files, filling the man* fields.
                manRightUpAni = new Animation();
                manRightUpAni.load(engineA.open("man_ru.ani"));
                manRightUpFrames = new Image[manRightUpAni.frameCount];
                for (int j = 0; j < manRightUpAni.frameCount; j++) {
                    manRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + manRightUpAni.frameNames[j]);
                }
                manRightUpAltFrames = new Image[manRightUpAni.frameCount];
                for (int j = 0; j < manRightUpAni.frameCount; j++) {
                    manRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightUpAni.frameNames[j]);
                }
                manLeftUpAni = new Animation();
                manLeftUpAni.load(engineA.open("man_lu.ani"));
                manLeftUpFrames = new Image[manLeftUpAni.frameCount];
                for (int j = 0; j < manLeftUpAni.frameCount; j++) {
                    manLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftUpAni.frameNames[j]);
                }
                manLeftUpAltFrames = new Image[manLeftUpAni.frameCount];
                for (int j = 0; j < manLeftUpAni.frameCount; j++) {
                    manLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftUpAni.frameNames[j]);
                }
                manRightDownAni = new Animation();
                manRightDownAni.load(engineA.open("man_rd.ani"));
                manRightDownFrames = new Image[manRightDownAni.frameCount];
                for (int j = 0; j < manRightDownAni.frameCount; j++) {
                    manRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + manRightDownAni.frameNames[j]);
                }
                manRightDownAltFrames = new Image[manRightDownAni.frameCount];
                for (int j = 0; j < manRightDownAni.frameCount; j++) {
                    manRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightDownAni.frameNames[j]);
                }
                manLeftDownAni = new Animation();
                manLeftDownAni.load(engineA.open("man_ld.ani"));
                manLeftDownFrames = new Image[manLeftDownAni.frameCount];
                for (int j = 0; j < manLeftDownAni.frameCount; j++) {
                    manLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftDownAni.frameNames[j]);
                }
                manLeftDownAltFrames = new Image[manLeftDownAni.frameCount];
                for (int j = 0; j < manLeftDownAni.frameCount; j++) {
                    manLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftDownAni.frameNames[j]);
                }
                manUpAni = new Animation();
                manUpAni.load(engineA.open("man_up.ani"));
                manUpFrames = new Image[manUpAni.frameCount];
                for (int j = 0; j < manUpAni.frameCount; j++) {
                    manUpFrames[j] = GameCanvas2.loadImage("/SP/" + manUpAni.frameNames[j]);
                }
                manUpAltFrames = new Image[manUpAni.frameCount];
                for (int j = 0; j < manUpAni.frameCount; j++) {
                    manUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manUpAni.frameNames[j]);
                }
                manRightAni = new Animation();
                manRightAni.load(engineA.open("man_ri.ani"));
                manRightFrames = new Image[manRightAni.frameCount];
                for (int j = 0; j < manRightAni.frameCount; j++) {
                    manRightFrames[j] = GameCanvas2.loadImage("/SP/" + manRightAni.frameNames[j]);
                }
                manRightAltFrames = new Image[manRightAni.frameCount];
                for (int j = 0; j < manRightAni.frameCount; j++) {
                    manRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightAni.frameNames[j]);
                }
                manLeftAni = new Animation();
                manLeftAni.load(engineA.open("man_le.ani"));
                manLeftFrames = new Image[manLeftAni.frameCount];
                for (int j = 0; j < manLeftAni.frameCount; j++) {
                    manLeftFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftAni.frameNames[j]);
                }
                manLeftAltFrames = new Image[manLeftAni.frameCount];
                for (int j = 0; j < manLeftAni.frameCount; j++) {
                    manLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftAni.frameNames[j]);
                }
                manDownAni = new Animation();
                manDownAni.load(engineA.open("man_do.ani"));
                manDownFrames = new Image[manDownAni.frameCount];
                for (int j = 0; j < manDownAni.frameCount; j++) {
                    manDownFrames[j] = GameCanvas2.loadImage("/SP/" + manDownAni.frameNames[j]);
                }
                manDownAltFrames = new Image[manDownAni.frameCount];
                for (int j = 0; j < manDownAni.frameCount; j++) {
                    manDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manDownAni.frameNames[j]);
                }
            } else if (indexBuffer[i] == 8) {
                // Type 8 loads its eight directions plus three extras: the huoqiu effect,
                // frameImage and the heal frames in addHpFramesA.
                genRightUpAni = new Animation();
                genRightUpAni.load(engineA.open("gen_ru.ani"));
                genRightUpFrames = new Image[genRightUpAni.frameCount];
                for (int j = 0; j < genRightUpAni.frameCount; j++) {
                    genRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + genRightUpAni.frameNames[j]);
                }
                genRightUpAltFrames = new Image[genRightUpAni.frameCount];
                for (int j = 0; j < genRightUpAni.frameCount; j++) {
                    genRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightUpAni.frameNames[j]);
                }
                genLeftUpAni = new Animation();
                genLeftUpAni.load(engineA.open("gen_lu.ani"));
                genLeftUpFrames = new Image[genLeftUpAni.frameCount];
                for (int j = 0; j < genLeftUpAni.frameCount; j++) {
                    genLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftUpAni.frameNames[j]);
                }
                genLeftUpAltFrames = new Image[genLeftUpAni.frameCount];
                for (int j = 0; j < genLeftUpAni.frameCount; j++) {
                    genLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftUpAni.frameNames[j]);
                }
                genRightDownAni = new Animation();
                genRightDownAni.load(engineA.open("gen_rd.ani"));
                genRightDownFrames = new Image[genRightDownAni.frameCount];
                for (int j = 0; j < genRightDownAni.frameCount; j++) {
                    genRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + genRightDownAni.frameNames[j]);
                }
                genRightDownAltFrames = new Image[genRightDownAni.frameCount];
                for (int j = 0; j < genRightDownAni.frameCount; j++) {
                    genRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightDownAni.frameNames[j]);
                }
                genLeftDownAni = new Animation();
                genLeftDownAni.load(engineA.open("gen_ld.ani"));
                genLeftDownFrames = new Image[genLeftDownAni.frameCount];
                for (int j = 0; j < genLeftDownAni.frameCount; j++) {
                    genLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftDownAni.frameNames[j]);
                }
                genLeftDownAltFrames = new Image[genLeftDownAni.frameCount];
                for (int j = 0; j < genLeftDownAni.frameCount; j++) {
                    genLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftDownAni.frameNames[j]);
                }
                genUpAni = new Animation();
                genUpAni.load(engineA.open("gen_up.ani"));
                genUpFrames = new Image[genUpAni.frameCount];
                for (int j = 0; j < genUpAni.frameCount; j++) {
                    genUpFrames[j] = GameCanvas2.loadImage("/SP/" + genUpAni.frameNames[j]);
                }
                genUpAltFrames = new Image[genUpAni.frameCount];
                for (int j = 0; j < genUpAni.frameCount; j++) {
                    genUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genUpAni.frameNames[j]);
                }
                genRightAni = new Animation();
                genRightAni.load(engineA.open("gen_ri.ani"));
                genRightFrames = new Image[genRightAni.frameCount];
                for (int j = 0; j < genRightAni.frameCount; j++) {
                    genRightFrames[j] = GameCanvas2.loadImage("/SP/" + genRightAni.frameNames[j]);
                }
                genRightAltFrames = new Image[genRightAni.frameCount];
                for (int j = 0; j < genRightAni.frameCount; j++) {
                    genRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightAni.frameNames[j]);
                }
                genLeftAni = new Animation();
                genLeftAni.load(engineA.open("gen_le.ani"));
                genLeftFrames = new Image[genLeftAni.frameCount];
                for (int j = 0; j < genLeftAni.frameCount; j++) {
                    genLeftFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftAni.frameNames[j]);
                }
                genLeftAltFrames = new Image[genLeftAni.frameCount];
                for (int j = 0; j < genLeftAni.frameCount; j++) {
                    genLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftAni.frameNames[j]);
                }
                genDownAni = new Animation();
                genDownAni.load(engineA.open("gen_do.ani"));
                genDownFrames = new Image[genDownAni.frameCount];
                for (int j = 0; j < genDownAni.frameCount; j++) {
                    genDownFrames[j] = GameCanvas2.loadImage("/SP/" + genDownAni.frameNames[j]);
                }
                genDownAltFrames = new Image[genDownAni.frameCount];
                for (int j = 0; j < genDownAni.frameCount; j++) {
                    genDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genDownAni.frameNames[j]);
                }
                huoqiuAni = new Animation();
                // This effect is opened through subMenu, not engineA, and gets only an /SP/ frame
                // set.
                huoqiuAni.load(subMenu.open("huoqiu.ani"));
                huoqiuFrames = new Image[huoqiuAni.frameCount];
                for (int j = 0; j < huoqiuAni.frameCount; j++) {
                    huoqiuFrames[j] = GameCanvas2.loadImage("/SP/" + huoqiuAni.frameNames[j]);
                }
                // frameImage is assigned only in this branch and is read again on every call.
                frameImage = GameCanvas2.loadImage("/SP/upa.png");
                // The heal animation is shared by unit types 8 and 9.
                if (addHpAni == null) {
                    // In a single pass this is the first place addHpAni can be created, because
                    // type 8 is visited before type 9.
                    addHpAni = new Animation();
                    addHpAni.load(subMenu.open("addhp.ani"));
                }
                // This array is rebuilt on every call, even when addHpAni was kept from before,
                // because it is filled outside the null check.
                addHpFramesA = new Image[addHpAni.frameCount];
                for (int i2 = 0; i2 < addHpAni.frameCount; i2++) {
                    addHpFramesA[i2] = GameCanvas2.loadImage("/SP/" + addHpAni.frameNames[i2]);
                }
            } else if (indexBuffer[i] == 9) {
                // Type 9, the last one visited: the rab_* files, plus the leidian effect and
                // addHpFramesB.
                rabRightUpAni = new Animation();
                rabRightUpAni.load(engineA.open("rab_ru.ani"));
                rabRightUpFrames = new Image[rabRightUpAni.frameCount];
                for (int j = 0; j < rabRightUpAni.frameCount; j++) {
                    rabRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightUpAni.frameNames[j]);
                }
                rabRightUpAltFrames = new Image[rabRightUpAni.frameCount];
                for (int j = 0; j < rabRightUpAni.frameCount; j++) {
                    rabRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightUpAni.frameNames[j]);
                }
                rabLeftUpAni = new Animation();
                rabLeftUpAni.load(engineA.open("rab_lu.ani"));
                rabLeftUpFrames = new Image[rabLeftUpAni.frameCount];
                for (int j = 0; j < rabLeftUpAni.frameCount; j++) {
                    rabLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftUpAni.frameNames[j]);
                }
                rabLeftUpAltFrames = new Image[rabLeftUpAni.frameCount];
                for (int j = 0; j < rabLeftUpAni.frameCount; j++) {
                    rabLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftUpAni.frameNames[j]);
                }
                rabRightDownAni = new Animation();
                rabRightDownAni.load(engineA.open("rab_rd.ani"));
                rabRightDownFrames = new Image[rabRightDownAni.frameCount];
                for (int j = 0; j < rabRightDownAni.frameCount; j++) {
                    rabRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightDownAni.frameNames[j]);
                }
                rabRightDownAltFrames = new Image[rabRightDownAni.frameCount];
                for (int j = 0; j < rabRightDownAni.frameCount; j++) {
                    rabRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightDownAni.frameNames[j]);
                }
                rabLeftDownAni = new Animation();
                rabLeftDownAni.load(engineA.open("rab_ld.ani"));
                rabLeftDownFrames = new Image[rabLeftDownAni.frameCount];
                for (int j = 0; j < rabLeftDownAni.frameCount; j++) {
                    rabLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftDownAni.frameNames[j]);
                }
                rabLeftDownAltFrames = new Image[rabLeftDownAni.frameCount];
                for (int j = 0; j < rabLeftDownAni.frameCount; j++) {
                    rabLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftDownAni.frameNames[j]);
                }
                rabUpAni = new Animation();
                rabUpAni.load(engineA.open("rab_up.ani"));
                rabUpFrames = new Image[rabUpAni.frameCount];
                for (int j = 0; j < rabUpAni.frameCount; j++) {
                    rabUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabUpAni.frameNames[j]);
                }
                rabUpAltFrames = new Image[rabUpAni.frameCount];
                for (int j = 0; j < rabUpAni.frameCount; j++) {
                    rabUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabUpAni.frameNames[j]);
                }
                rabRightAni = new Animation();
                rabRightAni.load(engineA.open("rab_ri.ani"));
                rabRightFrames = new Image[rabRightAni.frameCount];
                for (int j = 0; j < rabRightAni.frameCount; j++) {
                    rabRightFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightAni.frameNames[j]);
                }
                rabRightAltFrames = new Image[rabRightAni.frameCount];
                for (int j = 0; j < rabRightAni.frameCount; j++) {
                    rabRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightAni.frameNames[j]);
                }
                rabLeftAni = new Animation();
                rabLeftAni.load(engineA.open("rab_le.ani"));
                rabLeftFrames = new Image[rabLeftAni.frameCount];
                for (int j = 0; j < rabLeftAni.frameCount; j++) {
                    rabLeftFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftAni.frameNames[j]);
                }
                rabLeftAltFrames = new Image[rabLeftAni.frameCount];
                for (int j = 0; j < rabLeftAni.frameCount; j++) {
                    rabLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftAni.frameNames[j]);
                }
                rabDownAni = new Animation();
                rabDownAni.load(engineA.open("rab_do.ani"));
                rabDownFrames = new Image[rabDownAni.frameCount];
                for (int j = 0; j < rabDownAni.frameCount; j++) {
                    rabDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabDownAni.frameNames[j]);
                }
                rabDownAltFrames = new Image[rabDownAni.frameCount];
                for (int j = 0; j < rabDownAni.frameCount; j++) {
                    rabDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabDownAni.frameNames[j]);
                }
                // Like huoqiu, this effect comes through subMenu and has no /sp1/ set.
                leidianAni = new Animation();
                leidianAni.load(subMenu.open("leidian.ani"));
                leidianFrames = new Image[leidianAni.frameCount];
                for (int j = 0; j < leidianAni.frameCount; j++) {
                    leidianFrames[j] = GameCanvas2.loadImage("/SP/" + leidianAni.frameNames[j]);
                }
                // Type 8 ran earlier in this same loop and left addHpAni non-null, so this check
                // finds it set. It would create the animation only if the table put 9 ahead of 8.
                if (addHpAni == null) {
                    addHpAni = new Animation();
                    addHpAni.load(subMenu.open("addhp.ani"));
                }
                // Built from the same frame names and the same /SP/ folder as addHpFramesA, but
                // into a separate array that type 9's branch fills.
                addHpFramesB = new Image[addHpAni.frameCount];
                for (int i3 = 0; i3 < addHpAni.frameCount; i3++) {
                    addHpFramesB[i3] = GameCanvas2.loadImage("/SP/" + addHpAni.frameNames[i3]);
                }
            }
        }
    }
}
