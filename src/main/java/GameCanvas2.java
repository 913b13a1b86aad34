import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {

    GameMain game;

    GameCanvas level;

    MidiPlayer random;

    Thread thread;

    int state;

    int frame;

    boolean running = true;

    boolean running2 = true;

    Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    Random random2;

    int tick;

    Image image;

    Image[][] tileImages;

    Image[] images;

    int myCountry;

    int npcCountry;

    boolean initialized;

    int stage;

    boolean altFlag;

    int animTick;

    int stage2;

    boolean[] flags;

    Image[] cImages;

    int[][] animTable;

    Image[] frameImages;

    Image background;

    TextPager leftButton;

    TextPager rightButton;

    Image image2;

    int blinkCounter;

    boolean hitA;

    boolean hitB;

    boolean hitC;

    boolean hitD;

    boolean dirty;

    public GameCanvas2(GameMain main) {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, 0);
        random2 = new Random(GameCanvas.randomSeed());
        game = main;
        thread = new Thread(this);
        thread.start();
        frame = 0;
        setScreen(0);
        loadImages();
        setFullScreenMode(true);
        initialized = true;
        random = new MidiPlayer();
        flags = new boolean[] {
            false, false
        };
        SaveStore menu_title = new SaveStore(this);
        // Saved data is loaded only when the store already has records.
        if(menu_title.hasRecords())
            menu_title.load();
        animTable = (new int[][] {
            {
                112, 113, 6
            }, {
                126, 100, 5
            }, {
                148, 109, 3
            }, {
                51, 153, 4
            }, {
                148, 109, 3
            }, {
                126, 138, 0
            }, {
                126, 79, 1
            }, {
                148, 109, 3
            }, {
                126, 138, 0
            }, {
                147, 95, 2
            }
        });
    }

    /**
     * This gives 0 to |i| - 1. An i of 0 throws ArithmeticException.
     */
    private int randomInt(int i) {
        int j;
        return j = Math.abs(random2.nextInt() % i);
    }

    /**
     * Returns null if the image can't be created, so callers may get null entries.
     */
    public static Image loadImage(String s) {
        Image image1 = null;
        try {
            image1 = Image.createImage(s);
        }
        catch(Exception exception) { }
        return image1;
    }

    private void loadImages() {
        // running2 stays false while images are swapped and becomes true again on both exit paths.
        running2 = false;
        releaseImages();
        switch(state) {
        default:
            break;

        case 0:
            switch(stage) {
            default:
                break;

            // Stage 5 loads only the win background and skips the menu images.
            case 5:
                System.out.println("eeeeeeeeeeeeeeeeeeeeeee");
                background = loadImage("/title/gamewin.png");
                running2 = true;
                return;
            }
            image = loadImage("/title/menu_title.png");
            tileImages = new Image[11][4];
            for(int j = 0; j < 11; j++)
                for(int l = 0; l < 4; l++)
                    tileImages[j][l] = loadImage((new StringBuffer()).append("/title/gm").append(String.valueOf(j)).append(String.valueOf(l)).append(".png").toString());

            images = new Image[2];
            for(int i = 0; i < 2; i++)
                images[i] = loadImage((new StringBuffer()).append("/title/j").append(String.valueOf(i + 1)).append(".png").toString());

            break;

        case 1:
            cImages = new Image[4];
            for(int k = 0; k < 4; k++)
                cImages[k] = loadImage((new StringBuffer()).append("/title/C_C").append(String.valueOf(k)).append(".png").toString());

            frameImages = new Image[2];
            for(int i = 0; i < frameImages.length; i++)
                frameImages[i] = loadImage((new StringBuffer()).append("/title/mc").append(String.valueOf(i)).append(".png").toString());

            break;
        }
        running2 = true;
    }

    /**
     * All references are dropped before the next set loads, so the old and new images are not held
     * together.
     */
    private void releaseImages() {
        image = null;
        tileImages = null;
        images = null;
        cImages = null;
        frameImages = null;
        background = null;
        System.gc();
    }

    public final void setScreen(int i) {
        state = i;
    }

    // Moves the cursor off a blocked tile, widening the search area until a free tile turns up.
    private void stepWalker() {
        // The first window is ±2 rows and ±1 column around the cursor.
        int rangeRow = 2;
        int rangeColumn = 1;
        search:
        while(GameCanvas.terrainMap[level.cursorRow][level.cursorColumn] == 1) {
            int top = level.cursorRow > rangeRow ? level.cursorRow - rangeRow : 0;
            int left = level.cursorColumn > rangeColumn ? level.cursorColumn - rangeColumn : 0;
            // Rows are clamped by boardWidth and columns by boardHeight, and both bounds are
            // included in the scan.
            int bottom = level.cursorRow < GameCanvas.boardWidth - rangeRow ? level.cursorRow + rangeRow : GameCanvas.boardWidth;
            int right = level.cursorColumn < GameCanvas.boardHeight - rangeColumn ? level.cursorColumn + rangeColumn : GameCanvas.boardHeight;
            for(int row = top; row <= bottom; row++) {
                for(int col = left; col <= right; col++) {
                    // Reaching the bottom-right cell widens both ranges by one and rescans, so
                    // that cell is never tested. The outer loop ends only once the cursor sits on
                    // a tile that isn't 1.
                    if(row == bottom && col == right) {
                        rangeRow++;
                        rangeColumn++;
                        continue search;
                    }
                    // A candidate must be a 0 tile and must not be a corner of the window. For
                    // even cursor rows the right column counts only on the cursor's own row, and
                    // for odd rows the left column does.
                    if(GameCanvas.terrainMap[row][col] != 1 && GameCanvas.terrainMap[row][col] != 17 && (row != top || col != left) && (row != bottom || col != right) && (row != top || col != right) && (row != bottom || col != left) && (level.cursorRow % 2 == 0 ? col != right || row == level.cursorRow : col != left || row == level.cursorRow) && GameCanvas.terrainMap[row][col] == 0) {
                        level.cursorRow = row;
                        level.cursorColumn = col;
                        continue search;
                    }
                }
            }
        }
    }

    /**
     * A cursor on a tile that isn't 1 goes straight to layout. Otherwise the handlers get a chance
     * to claim the click first.
     */
    private void processTile() {
        if(GameCanvas.terrainMap[level.cursorRow][level.cursorColumn] != 1) {
            checkSurroundings();
        } else {
            // handleSelection only ever sets hitA to true, so the flags have to be cleared before
            // the handlers run.
            hitA = false;
            hitB = false;
            hitC = false;
            hitD = false;
            dirty = false;
            handleSelection();
            updateChainMoves();
            triggerTileEvent();
            updateAltChainMoves();
            computeMove();
            // Only when nothing claimed the click is the cursor moved to a free tile and layout
            // tried there.
            if(!hitA && !hitB && !hitC && !hitD && !dirty) {
                stepWalker();
                System.out.println((new StringBuffer()).append("mapData1==").append(GameCanvas.terrainMap[level.cursorRow][level.cursorColumn]).toString());
                checkSurroundings();
            }
        }
    }

    /**
     * Layout runs unless all eight neighbours are 1. Which diagonal neighbours count depends on
     * row parity. The indices are not clamped, so the cursor must be at least two rows and one
     * column inside the map.
     */
    private void checkSurroundings() {
        boolean flag = true;
        if(level.cursorRow % 2 != 0)
            flag = GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1;
        else
            flag = GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn - 1] != 1 || GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn - 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1;
        if(flag) {
            System.out.println("if_ok");
            layoutPieces(level.cursorRow, level.cursorColumn);
        }
    }

    // Spreads the selected pieces over free tiles around the target and starts them walking.
    private void layoutPieces(int tileRow, int tileColumn) {
        // cursorY becomes the index of the first marked walker, which is the anchor. With no
        // marked walker it keeps its earlier value.
        for(int k = 0; k < level.pieces.size(); k++) {
            Walker walker = (Walker)level.pieces.elementAt(k);
            if(walker.paused) {
                level.cursorY = k;
                break;
            }
        }

        // cursorX counts the walkers placed so far.
        level.cursorX = 0;
        for(int k = 0; k < level.pieces.size(); k++) {
            Walker walker = (Walker)level.pieces.elementAt(k);
            if(walker.paused) {
                // Here (0,0) means "not yet placed". startColumn holds a row and startRow holds a
                // column.
                walker.startColumn = 0;
                walker.startRow = 0;
            }
        }

        int passes = 0;
        while(level.cursorX < level.markedCount) {
            for(int index = 0; index < level.pieces.size(); index++) {
                Walker walker2 = (Walker)level.pieces.elementAt(index);
                Walker walker4 = (Walker)level.pieces.elementAt(level.cursorY);
                if(walker2.paused) {
                    // The anchor goes onto the target tile itself.
                    if(level.cursorY == index && walker2.startColumn == 0 && walker2.startRow == 0) {
                        walker2.startColumn = tileRow;
                        walker2.startRow = tileColumn;
                        level.cursorX++;
                    } else {
                        // The other marked walkers look for space within ±2 rows and ±1 column of
                        // the current anchor, using the same corner and parity rules as
                        // stepWalker.
                        int top = walker4.startColumn > 2 ? walker4.startColumn - 2 : 0;
                        int left = walker4.startRow > 1 ? walker4.startRow - 1 : 0;
                        int bottom = walker4.startColumn < GameCanvas.boardWidth - 2 ? walker4.startColumn + 2 : GameCanvas.boardWidth;
                        int right = walker4.startRow < GameCanvas.boardHeight - 1 ? walker4.startRow + 1 : GameCanvas.boardHeight;
                        for(int row = top; row <= bottom; row++) {
                            for(int col = left; col <= right; col++)
                                if((row != walker4.startColumn || col != walker4.startRow) && GameCanvas.isOpen(row, col) && (row != top || col != left) && (row != bottom || col != right) && (row != top || col != right) && (row != bottom || col != left) && (walker4.startColumn % 2 == 0 ? col != right || row == walker4.startColumn : col != left || row == walker4.startColumn)) {
                                    int freeCount = 0;
                                    for(int other = 0; other < level.pieces.size(); other++) {
                                        Walker walker5 = (Walker)level.pieces.elementAt(other);
                                        // freeCount reaches markedCount - 1 only when no other
                                        // marked walker already holds this tile.
                                        if(index != other && walker5.paused) {
                                            if(row == walker5.startColumn && col == walker5.startRow)
                                                break;
                                            freeCount++;
                                        }
                                    }

                                    // A walker takes the first free tile only. After that its
                                    // start is no longer (0,0), so later tiles pass it by.
                                    if(freeCount == level.markedCount - 1 && walker2.startColumn == 0 && walker2.startRow == 0) {
                                        walker2.startColumn = row;
                                        walker2.startRow = col;
                                        level.cursorX++;
                                    }
                                }

                        }

                        // After the last piece, if walkers are still unplaced, the next index
                        // becomes the anchor, up to markedCount - 1.
                        if(index == level.pieces.size() - 1 && level.cursorX < level.markedCount && level.cursorY < level.markedCount - 1)
                            level.cursorY++;
                    }
                }
            }

            // Once the last anchor is reached, the count is pushed up one per pass, so the loop
            // ends even when tiles run out.
            if(level.cursorY == level.markedCount - 1 && level.cursorX < level.markedCount)
                level.cursorX++;
            // Hard cap: after 100 passes, placement stops.
            if(++passes == 100)
                level.cursorX = level.markedCount;
        }
        for(int index = 0; index < level.pieces.size(); index++) {
            Walker walker6 = (Walker)level.pieces.elementAt(index);
            // unitViews must line up index for index with pieces.
            AnimationSet set = (AnimationSet)level.unitViews.elementAt(index);
            // Only marked walkers whose new spot differs from the stored target are restarted. A
            // walker left unplaced keeps (0,0) and is treated like any other spot.
            if(walker6.paused && (walker6.startColumn != walker6.targetIndex || walker6.startRow != walker6.moveCounter)) {
                walker6.targetIndex = walker6.startColumn;
                walker6.moveCounter = walker6.startRow;
                level.highlightReach(walker6.startColumn, walker6.startRow, index);
                if(!walker6.queue.isEmpty()) {
                    walker6.moving = true;
                    // Levels 3 and 7 rewind their frames only while messages are queued.
                    if((walker6.level == 3 || walker6.level == 7) && level.messageVector.size() > 0) {
                        set.idleFrames.frame = 0;
                        set.walkFrames.frame = 0;
                        set.jumpFrames.frame = 0;
                        set.attackFrames.frame = 0;
                        set.hurtFrames.frame = 0;
                        set.deathFrames.frame = 0;
                        set.spinFrames.frame = 0;
                        set.victoryFrames.frame = 0;
                    }
                    walker6.locked = false;
                    walker6.finished = false;
                    walker6.soundOn = false;
                    walker6.hintShown = false;
                    // Level 5 uses animation 4 where the other levels use 1.
                    if(walker6.level != 5) {
                        set.idleFrames.setAnimation(1, 0);
                        set.walkFrames.setAnimation(1, 0);
                        set.jumpFrames.setAnimation(1, 0);
                        set.attackFrames.setAnimation(1, 0);
                        set.hurtFrames.setAnimation(1, 0);
                        set.deathFrames.setAnimation(1, 0);
                        set.spinFrames.setAnimation(1, 0);
                        set.victoryFrames.setAnimation(1, 0);
                    } else {
                        set.idleFrames.setAnimation(4, 0);
                        set.walkFrames.setAnimation(4, 0);
                        set.jumpFrames.setAnimation(4, 0);
                        set.attackFrames.setAnimation(4, 0);
                        set.hurtFrames.setAnimation(4, 0);
                        set.deathFrames.setAnimation(4, 0);
                        set.spinFrames.setAnimation(4, 0);
                        set.victoryFrames.setAnimation(4, 0);
                    }
                }
            }
        }
    }

    private void handleSelection() {
        // The loop keeps running after a hit with the stage already advanced, so a second walker
        // on the same tile is handled as a click in the next stage.
        for(int i = 0; i < level.pieces.size(); i++) {
            Walker walker = (Walker)level.pieces.elementAt(i);
            // frameCounter is the selection stage, 0 to 3. In stage 0, a walker under the cursor
            // becomes the only marked piece and the stage moves to 1.
            if(level.frameCounter == 0) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    hitA = true;
                    level.markedCount = 0;
                    walker.paused = true;
                    level.frameCounter = 1;
                    level.markedCount++;
                    // Marking a level 8 walker ends the game as lost, and marking a level 9 walker
                    // ends it as won.
                    if(walker.level == 8 || walker.level == 9) {
                        level.isGameOver = true;
                        if(walker.level == 8)
                            level.isWon = false;
                        else
                            level.isWon = true;
                    }
                }
            } else
            if(level.frameCounter == 1) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    hitA = true;
                    level.markedCount = 0;
                    // Clicking the already marked walker again marks every jumpable walker of the
                    // same level. If none matches, the stage stays 1 and markedCount stays 0.
                    if(walker.paused) {
                        for(int j = 0; j < level.pieces.size(); j++) {
                            Walker walker1 = (Walker)level.pieces.elementAt(j);
                            if(walker1.jumpable && walker.level == walker1.level) {
                                walker1.paused = true;
                                level.frameCounter = 2;
                                level.markedCount++;
                                // isGameOver is cleared on every match, so a level 8 or 9 walker
                                // ends the game here only when it is the sole match.
                                level.isGameOver = false;
                                if((walker.level == 8 || walker.level == 9) && level.markedCount == 1) {
                                    level.isGameOver = true;
                                    if(walker.level == 8)
                                        level.isWon = false;
                                    else
                                        level.isWon = true;
                                }
                            }
                        }

                    } else {
                        // Clicking a different walker unmarks all walkers and restarts at stage 1
                        // with just that one.
                        for(int k = 0; k < level.pieces.size(); k++) {
                            Walker walker2 = (Walker)level.pieces.elementAt(k);
                            walker2.paused = false;
                        }

                        walker.paused = true;
                        level.frameCounter = 1;
                        level.markedCount++;
                        level.isGameOver = false;
                        if(walker.level == 8 || walker.level == 9) {
                            level.isGameOver = true;
                            if(walker.level == 8)
                                level.isWon = false;
                            else
                                level.isWon = true;
                        }
                    }
                }
            } else
            if(level.frameCounter == 2) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    hitA = true;
                    level.markedCount = 0;
                    if(walker.paused) {
                        for(int l = 0; l < level.pieces.size(); l++) {
                            Walker walker3 = (Walker)level.pieces.elementAt(l);
                            // In stage 2, a repeat click marks every jumpable walker, whatever its
                            // level.
                            if(walker3.jumpable) {
                                walker3.paused = true;
                                level.frameCounter = 3;
                                level.markedCount++;
                                level.isGameOver = false;
                                if((walker.level == 8 || walker.level == 9) && level.markedCount == 1) {
                                    level.isGameOver = true;
                                    if(walker.level == 8)
                                        level.isWon = false;
                                    else
                                        level.isWon = true;
                                }
                            }
                        }

                    } else {
                        for(int j = 0; j < level.pieces.size(); j++) {
                            Walker walker4 = (Walker)level.pieces.elementAt(j);
                            walker4.paused = false;
                        }

                        walker.paused = true;
                        level.frameCounter = 1;
                        level.markedCount++;
                        level.isGameOver = false;
                        if(walker.level == 8 || walker.level == 9) {
                            level.isGameOver = true;
                            if(walker.level == 8)
                                level.isWon = false;
                            else
                                level.isWon = true;
                        }
                    }
                }
            } else
            if(level.frameCounter == 3 && level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                hitA = true;
                level.markedCount = 0;
                for(int j = 0; j < level.pieces.size(); j++) {
                    Walker walker5 = (Walker)level.pieces.elementAt(j);
                    walker5.paused = false;
                }

                walker.paused = true;
                level.frameCounter = 1;
                level.markedCount++;
                if(walker.level == 8 || walker.level == 9) {
                    level.isGameOver = true;
                    if(walker.level == 8)
                        level.isWon = false;
                    else
                        level.isWon = true;
                }
            }
        }

    }

}
