import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image fields stay null until loadImages runs, and are null again after releaseImages. Any draw
 * path that uses them must run after loadImages.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public GameCanvas2 game;
    public Font font;
    public DataPack resources;
    int boardOriginX;
    int cellSize;
    int cursorY2;
    static int[][] terrainGrid;
    /**
     * This grid is static, so every instance shares it. It is indexed [y][x]. buildCells writes
     * into it but never allocates it.
     */
    static int[][] terrainMap;
    Image[] frames;
    Image cursorImage;
    Image backImage;
    Image digitImage;
    int coins;
    int food;
    int hoverX;
    int bombs;
    Image nameBgImage;
    Image infoIcon;
    Image infoIconAlt;
    Image[] itemImages;
    Image[] levelIcons;
    Image[] starImages;
    Image[] skillImages;
    Image skillNumImage;
    /**
     * Indexed [stage][entry][0..2]. It is rebuilt in full on every buildCells call.
     */
    int[][][] cellData;
    Marker[] cells;
    Vector cellList;
    Image bannerImage;
    Vector messageVector;
    Vector blackLines;

    /**
     * Builds the markers for one stage. stage must be 0 to 9, since ten stage tables are listed.
     * Any other value throws ArrayIndexOutOfBoundsException, but only after all the tables have
     * been built. terrainMap must already exist with at least 86 rows and 37 columns, because the
     * tables reach y = 85 and x = 36. Tables 2, 4 and 7 have the same contents, as do 5 and 8.
     * Each is its own literal, so editing one leaves the others unchanged. Only types 1 and 2
     * appear.
     */
    public final void buildCells(int stage) {
        // per stage: {x, y, type} of each marker cell
        cellData = new int[][][]{{
            {32, 68, 1}, {31, 69, 1}, {32, 69, 1}, {31, 70, 1}, 
            {32, 70, 1}, {33, 70, 1}, {31, 71, 1}, {32, 71, 1}, 
            {32, 72, 1}, {28, 72, 2}, {27, 73, 2}, {28, 73, 2}, 
            {27, 74, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {28, 76, 2}, {25, 68, 2}, {24, 69, 2}, 
            {25, 69, 2}, {24, 70, 2}, {25, 70, 2}, {26, 70, 2}, 
            {24, 71, 2}, {25, 71, 2}, {25, 72, 2}, {9, 74, 1}, 
            {9, 75, 1}, {10, 76, 1}, {11, 74, 1}, {11, 75, 1}, 
            {12, 76, 1}, {13, 78, 1}, {13, 77, 1}, {14, 76, 1}, 
            {15, 69, 2}, {15, 70, 2}, {16, 70, 2}, {14, 71, 2}, 
            {15, 71, 2}, {16, 71, 2}, {15, 72, 2}, {16, 72, 2}, 
            {15, 73, 2}, {8, 67, 2}, {8, 68, 2}, {9, 68, 2}, 
            {7, 69, 2}, {8, 69, 2}, {9, 69, 2}, {8, 70, 2}, 
            {9, 70, 2}, {8, 71, 2}
        }, {
            {8, 7, 1}, {8, 8, 1}, {9, 8, 1}, {7, 9, 1}, 
            {8, 9, 1}, {9, 9, 1}, {8, 10, 1}, {9, 10, 1}, 
            {8, 11, 1}, {6, 12, 2}, {5, 13, 2}, {6, 13, 2}, 
            {5, 14, 2}, {6, 14, 2}, {7, 14, 2}, {5, 15, 2}, 
            {6, 15, 2}, {6, 16, 2}, {4, 53, 1}, {5, 54, 1}, 
            {4, 55, 1}, {5, 55, 1}, {5, 56, 1}, {4, 57, 1}, 
            {10, 72, 2}, {9, 73, 2}, {10, 73, 2}, {9, 74, 2}, 
            {10, 74, 2}, {11, 74, 2}, {9, 75, 2}, {10, 75, 2}, 
            {10, 76, 2}, {15, 44, 1}, {14, 45, 1}, {15, 45, 1}, 
            {14, 46, 1}, {15, 46, 1}, {16, 46, 1}, {14, 47, 1}, 
            {15, 47, 1}, {15, 48, 1}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {28, 12, 1}, {28, 11, 1}, {28, 13, 1}, {29, 10, 1}, 
            {29, 12, 1}, {29, 14, 1}, {29, 11, 1}, {29, 13, 1}, 
            {30, 12, 1}, {30, 29, 1}, {31, 28, 1}, {31, 30, 1}, 
            {31, 27, 1}, {31, 29, 1}, {31, 31, 1}, {32, 28, 1}, 
            {32, 30, 1}, {32, 29, 1}, {25, 17, 2}, {25, 19, 2}, 
            {26, 16, 2}, {26, 18, 2}, {26, 20, 2}, {26, 17, 2}, 
            {26, 19, 2}, {27, 18, 2}, {29, 39, 2}, {30, 38, 2}, 
            {30, 40, 2}, {30, 37, 2}, {30, 39, 2}, {30, 41, 2}, 
            {31, 38, 2}, {31, 40, 2}, {31, 39, 2}, {34, 77, 1}, 
            {35, 76, 1}, {35, 78, 1}, {35, 75, 1}, {35, 77, 1}, 
            {35, 79, 1}, {36, 76, 1}, {36, 78, 1}, {36, 77, 1}, 
            {34, 66, 2}, {34, 65, 2}, {34, 67, 2}, {35, 64, 2}, 
            {35, 66, 2}, {35, 68, 2}, {35, 65, 2}, {35, 67, 2}, 
            {36, 66, 2}, {21, 78, 1}, {21, 80, 1}, {21, 79, 1}, 
            {22, 78, 1}, {22, 80, 1}, {17, 80, 2}, {17, 82, 2}, 
            {17, 81, 2}, {18, 80, 2}, {18, 82, 2}, {8, 66, 1}, 
            {8, 65, 1}, {8, 67, 1}, {9, 64, 1}, {9, 66, 1}, 
            {9, 68, 1}, {9, 65, 1}, {9, 67, 1}, {10, 66, 1}, 
            {12, 63, 2}, {13, 62, 2}, {13, 64, 2}, {13, 61, 2}, 
            {13, 63, 2}, {13, 65, 2}, {14, 62, 2}, {14, 64, 2}, 
            {14, 63, 2}, {10, 20, 1}, {10, 19, 1}, {10, 21, 1}, 
            {11, 18, 1}, {11, 20, 1}, {11, 22, 1}, {11, 19, 1}, 
            {11, 21, 1}, {12, 20, 1}, {14, 26, 2}, {14, 25, 2}, 
            {14, 27, 2}, {15, 24, 2}, {15, 26, 2}, {15, 28, 2}, 
            {15, 25, 2}, {15, 27, 2}, {16, 26, 2}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, {32, 71, 1}, 
            {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, {33, 74, 1}, 
            {33, 73, 1}, {28, 65, 2}, {29, 64, 2}, {29, 66, 2}, 
            {29, 63, 2}, {29, 65, 2}, {29, 67, 2}, {30, 64, 2}, 
            {30, 66, 2}, {30, 65, 2}, {27, 28, 1}, {27, 27, 1}, 
            {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, {28, 30, 1}, 
            {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, {31, 20, 2}, 
            {31, 19, 2}, {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, 
            {32, 22, 2}, {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, 
            {11, 69, 1}, {12, 68, 1}, {12, 70, 1}, {12, 67, 1}, 
            {12, 69, 1}, {12, 71, 1}, {13, 68, 1}, {13, 70, 1}, 
            {13, 69, 1}, {16, 66, 2}, {16, 65, 2}, {16, 67, 2}, 
            {17, 64, 2}, {17, 66, 2}, {17, 68, 2}, {17, 65, 2}, 
            {17, 67, 2}, {18, 66, 2}, {9, 36, 1}, {9, 35, 1}, 
            {9, 37, 1}, {10, 34, 1}, {10, 36, 1}, {10, 38, 1}, 
            {10, 35, 1}, {10, 37, 1}, {11, 36, 1}, {7, 29, 2}, 
            {8, 28, 2}, {8, 30, 2}, {8, 27, 2}, {8, 29, 2}, 
            {8, 31, 2}, {9, 28, 2}, {9, 30, 2}, {9, 29, 2}
        }, {
            {29, 80, 2}, {29, 79, 2}, {29, 81, 2}, {30, 78, 2}, 
            {30, 80, 2}, {30, 82, 2}, {30, 79, 2}, {30, 81, 2}, 
            {31, 80, 2}, {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, 
            {32, 71, 1}, {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, 
            {33, 74, 1}, {33, 73, 1}, {31, 20, 2}, {31, 19, 2}, 
            {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, {32, 22, 2}, 
            {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, {27, 28, 1}, 
            {27, 27, 1}, {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, 
            {28, 30, 1}, {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, 
            {9, 36, 1}, {9, 35, 1}, {9, 37, 1}, {10, 34, 1}, 
            {10, 36, 1}, {10, 38, 1}, {10, 35, 1}, {10, 37, 1}, 
            {11, 36, 1}, {7, 29, 2}, {8, 28, 2}, {8, 30, 2}, 
            {8, 27, 2}, {8, 29, 2}, {8, 31, 2}, {9, 28, 2}, 
            {9, 30, 2}, {9, 29, 2}, {11, 69, 1}, {12, 68, 1}, 
            {12, 70, 1}, {12, 67, 1}, {12, 69, 1}, {12, 71, 1}, 
            {13, 68, 1}, {13, 70, 1}, {13, 69, 1}, {6, 62, 2}, 
            {6, 61, 2}, {6, 63, 2}, {7, 60, 2}, {7, 62, 2}, 
            {7, 64, 2}, {7, 61, 2}, {7, 63, 2}, {8, 62, 2}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, {32, 71, 1}, 
            {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, {33, 74, 1}, 
            {33, 73, 1}, {28, 65, 2}, {29, 64, 2}, {29, 66, 2}, 
            {29, 63, 2}, {29, 65, 2}, {29, 67, 2}, {30, 64, 2}, 
            {30, 66, 2}, {30, 65, 2}, {27, 28, 1}, {27, 27, 1}, 
            {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, {28, 30, 1}, 
            {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, {31, 20, 2}, 
            {31, 19, 2}, {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, 
            {32, 22, 2}, {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, 
            {11, 69, 1}, {12, 68, 1}, {12, 70, 1}, {12, 67, 1}, 
            {12, 69, 1}, {12, 71, 1}, {13, 68, 1}, {13, 70, 1}, 
            {13, 69, 1}, {16, 66, 2}, {16, 65, 2}, {16, 67, 2}, 
            {17, 64, 2}, {17, 66, 2}, {17, 68, 2}, {17, 65, 2}, 
            {17, 67, 2}, {18, 66, 2}, {9, 36, 1}, {9, 35, 1}, 
            {9, 37, 1}, {10, 34, 1}, {10, 36, 1}, {10, 38, 1}, 
            {10, 35, 1}, {10, 37, 1}, {11, 36, 1}, {7, 29, 2}, 
            {8, 28, 2}, {8, 30, 2}, {8, 27, 2}, {8, 29, 2}, 
            {8, 31, 2}, {9, 28, 2}, {9, 30, 2}, {9, 29, 2}
        }, {
            {31, 70, 1}, {31, 69, 1}, {31, 71, 1}, {32, 68, 1}, 
            {32, 70, 1}, {32, 72, 1}, {32, 69, 1}, {32, 71, 1}, 
            {33, 70, 1}, {26, 61, 2}, {27, 60, 2}, {27, 62, 2}, 
            {27, 59, 2}, {27, 61, 2}, {27, 63, 2}, {28, 60, 2}, 
            {28, 62, 2}, {28, 61, 2}, {29, 26, 1}, {29, 25, 1}, 
            {29, 27, 1}, {30, 24, 1}, {30, 26, 1}, {30, 28, 1}, 
            {30, 25, 1}, {30, 27, 1}, {31, 26, 1}, {26, 36, 2}, 
            {26, 38, 2}, {26, 37, 2}, {27, 36, 2}, {27, 38, 2}, 
            {28, 36, 2}, {28, 38, 2}, {28, 37, 2}, {29, 36, 2}, 
            {29, 38, 2}, {20, 15, 1}, {21, 14, 1}, {21, 16, 1}, 
            {21, 13, 1}, {21, 15, 1}, {21, 17, 1}, {22, 14, 1}, 
            {22, 16, 1}, {22, 15, 1}, {18, 21, 2}, {19, 20, 2}, 
            {19, 22, 2}, {19, 19, 2}, {19, 21, 2}, {19, 23, 2}, 
            {20, 20, 2}, {20, 22, 2}, {20, 21, 2}, {14, 69, 1}, 
            {15, 68, 1}, {15, 70, 1}, {15, 67, 1}, {15, 69, 1}, 
            {15, 71, 1}, {16, 68, 1}, {16, 70, 1}, {16, 69, 1}, 
            {11, 50, 2}, {11, 49, 2}, {11, 51, 2}, {12, 48, 2}, 
            {12, 50, 2}, {12, 52, 2}, {12, 49, 2}, {12, 51, 2}, 
            {13, 50, 2}, {8, 73, 2}, {9, 72, 2}, {9, 74, 2}, 
            {9, 71, 2}, {9, 73, 2}, {9, 75, 2}, {10, 72, 2}, 
            {10, 74, 2}, {5, 32, 1}, {5, 31, 1}, {5, 33, 1}, 
            {6, 30, 1}, {6, 32, 1}, {6, 34, 1}, {6, 31, 1}, 
            {6, 33, 1}, {7, 32, 1}
        }};
        // There is one Marker per entry of the chosen stage, so the array length differs from
        // stage to stage.
        cells = new Marker[cellData[stage].length];
        cellList = new Vector();
        // cells and cellList receive the same Marker objects in the same order. cellList is a new
        // Vector, so markers from an earlier stage are dropped from it.
        for (int idx = 0; idx < cells.length; idx++) {
            // Each entry is read as {x, y, type} and passed to Marker in that order.
            cells[idx] = new Marker(this, cellData[stage][idx][0], cellData[stage][idx][1], cellData[stage][idx][2]);
            // The row is y and the column is x, the reverse of the entry order. The cell is set to
            // 1 whatever the marker type. Cells marked by an earlier call are never reset here, so
            // calling again on the same grid keeps the old marks. A repeated coordinate just sets
            // the same cell again.
            terrainMap[cellData[stage][idx][1]][cellData[stage][idx][0]] = 1;
            cellList.addElement(cells[idx]);
        }
    }

    /**
     * Loads every image used by the HUD. It also replaces messageVector and blackLines with empty
     * Vectors, so calling it again drops anything already queued in them.
     */
    public final void loadImages() {
        messageVector = new Vector();
        blackLines = new Vector();
        cursorImage = GameCanvas2.loadImage("/CI/cursor.png");
        nameBgImage = GameCanvas2.loadImage("/CI/name_bg.png");
        // Each array length must match the loop bound below it. The file names are numbered from
        // 0, so this loop loads /PS/str_A0.png through /PS/str_A7.png.
        levelIcons = new Image[8];
        itemImages = new Image[8];
        starImages = new Image[6];
        for (int i = 0; i < 8; i++) {
            levelIcons[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_A").append(String.valueOf(i)).append(".png").toString());
            itemImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_B").append(String.valueOf(i)).append(".png").toString());
        }
        // starImages has six slots, so this bound must stay at 6. The files run from
        // /PS/str_DS0.png to /PS/str_DS5.png.
        for (int i = 0; i < 6; i++) {
            starImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_DS").append(String.valueOf(i)).append(".png").toString());
        }
        infoIcon = GameCanvas2.loadImage("/PS/str_lv1.png");
        infoIconAlt = GameCanvas2.loadImage("/PS/str_lv2.png");
        backImage = GameCanvas2.loadImage("/CI/toptip.png");
        digitImage = GameCanvas2.loadImage("/CI/number_str.png");
        skillImages = new Image[4];
        // skillImages has four slots, so the files run from /CI/skill0.png to /CI/skill3.png.
        for (int i = 0; i < 4; i++) {
            skillImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/CI/skill").append(String.valueOf(i)).append(".png").toString());
        }
        skillNumImage = GameCanvas2.loadImage("/CI/skillnum.png");
        bannerImage = GameCanvas2.loadImage("/CI/if_tip.png");
    }

    /**
     * Drops the image references so their memory can be reclaimed. System.gc() comes last, so all
     * references are already cleared when collection is requested. frames, messageVector and
     * blackLines are not touched here.
     */
    public final void releaseImages() {
        cursorImage = null;
        nameBgImage = null;
        levelIcons = null;
        itemImages = null;
        starImages = null;
        infoIcon = null;
        infoIconAlt = null;
        backImage = null;
        digitImage = null;
        skillImages = null;
        skillNumImage = null;
        bannerImage = null;
        // resources must be non-null at this point. Otherwise this line throws
        // NullPointerException and System.gc() is never reached.
        resources.close();
        System.gc();
    }

    /**
     * Requires loadImages to have run. After releaseImages, backImage is null and
     * Graphics.drawImage throws NullPointerException. The background is drawn first so the numbers
     * appear on top of it. Anchor 0 is treated as TOP|LEFT, so the image's corner sits at (0, 0).
     */
    public final void drawHud(Graphics graphics) {
        graphics.drawImage(backImage, 0, 0, 0);
        // All five numbers share the row y = 9. Their x positions are fixed pixel offsets and only
        // line up with the layout of backImage.
        drawNumber(graphics, food, 57, 9, true);
        drawNumber(graphics, coins, 122, 9, true);
        drawNumber(graphics, bombs, 184, 9, true);
        // The constant 10 is the only value here that does not come from a field. It is also the
        // only call passing false.
        drawNumber(graphics, 10, 205, 9, false);
        drawNumber(graphics, hoverX, 212, 9, true);
    }

}
