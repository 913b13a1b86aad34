import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;


public final class GameCanvas2 extends Canvas implements Runnable {

    GameMain game;

    GameCanvas level;

    MidiPlayer midiPlayer;

    Thread thread;

    int state;

    int loadCounter;

    boolean running = true;

    boolean imagesReady = true;

    Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

    Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

    Random random;

    int selectedItem;

    Image titleImage;

    Image[][] menuItemImages;

    Image[] arrowImages;

    int myCountry;

    int npcCountry;

    boolean pressAnyKeyShown;

    int menuPage;

    boolean musicOn;

    int animTick;

    int currentStage;

    boolean[] chapterUnlocked;

    Image[] chapterImages;

    int[][] stageTable;

    Image[] frameImages;

    Image background;

    TextPager storyPager;

    TextPager infoPager;

    Image pagerBackdrop;

    int blinkCounter;

    boolean onOwnUnit;

    boolean onEnemyUnit;

    boolean onOwnBuilding;

    boolean onEnemyBuilding;

    boolean movedToMarker;

    public GameCanvas2(GameMain main) {
        Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        random = new Random(GameCanvas.timeMillis());
        game = main;
        thread = new Thread(this);
        thread.start();
        loadCounter = 0;
        setScreen(0);
        loadImages();
        setFullScreenMode(true);
        pressAnyKeyShown = true;
        midiPlayer = new MidiPlayer();
        chapterUnlocked = new boolean[] {
            false, false
        };
        SaveStore saveStore = new SaveStore(this);
        // Saved data is loaded only when the store already has records.
        if(saveStore.hasRecords())
            saveStore.load();
        stageTable = (new int[][] {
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
     * This gives 0 to |bound| - 1. A bound of 0 throws ArithmeticException.
     */
    private int randomInt(int bound) {
        return Math.abs(random.nextInt() % bound);
    }

    /**
     * Returns null if the image can't be created, so callers may get null entries.
     */
    public static Image loadImage(String path) {
        Image image1 = null;
        try {
            image1 = Image.createImage(path);
        }
        catch(Exception exception) { }
        return image1;
    }

    private void loadImages() {
        // imagesReady stays false while images are swapped and becomes true again on both exit paths.
        imagesReady = false;
        releaseImages();
        switch(state) {
        default:
            break;

        case 0:
            switch(menuPage) {
            default:
                break;

            // Page 5 loads only the win background and skips the menu images.
            case 5:
                System.out.println("eeeeeeeeeeeeeeeeeeeeeee");
                background = loadImage("/title/gamewin.png");
                imagesReady = true;
                return;
            }
            titleImage = loadImage("/title/menu_title.png");
            menuItemImages = new Image[11][4];
            for(int j = 0; j < 11; j++)
                for(int l = 0; l < 4; l++)
                    menuItemImages[j][l] = loadImage((new StringBuffer()).append("/title/gm").append(String.valueOf(j)).append(String.valueOf(l)).append(".png").toString());

            arrowImages = new Image[2];
            for(int i = 0; i < 2; i++)
                arrowImages[i] = loadImage((new StringBuffer()).append("/title/j").append(String.valueOf(i + 1)).append(".png").toString());

            break;

        case 1:
            chapterImages = new Image[4];
            for(int k = 0; k < 4; k++)
                chapterImages[k] = loadImage((new StringBuffer()).append("/title/C_C").append(String.valueOf(k)).append(".png").toString());

            frameImages = new Image[2];
            for(int i = 0; i < frameImages.length; i++)
                frameImages[i] = loadImage((new StringBuffer()).append("/title/mc").append(String.valueOf(i)).append(".png").toString());

            break;
        }
        imagesReady = true;
    }

    /**
     * All references are dropped before the next set loads, so the old and new images are not held
     * together.
     */
    private void releaseImages() {
        titleImage = null;
        menuItemImages = null;
        arrowImages = null;
        chapterImages = null;
        frameImages = null;
        background = null;
        System.gc();
    }

    public final void setScreen(int screen) {
        state = screen;
    }

    // Moves the cursor off a blocked tile, widening the search area until a free tile turns up.
    private void moveCursorToFreeCell() {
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
            // handleSelection only ever sets onOwnUnit to true, so the flags have to be cleared before
            // the handlers run.
            onOwnUnit = false;
            onEnemyUnit = false;
            onOwnBuilding = false;
            onEnemyBuilding = false;
            movedToMarker = false;
            handleSelection();
            updateChainMoves();
            triggerTileEvent();
            updateAltChainMoves();
            assignMarkerMoves();
            // Only when nothing claimed the click is the cursor moved to a free tile and layout
            // tried there.
            if(!onOwnUnit && !onEnemyUnit && !onOwnBuilding && !onEnemyBuilding && !movedToMarker) {
                moveCursorToFreeCell();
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
        boolean hasOpenNeighbour = true;
        if(level.cursorRow % 2 != 0)
            hasOpenNeighbour = GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1;
        else
            hasOpenNeighbour = GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn - 1] != 1 || GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn - 1] != 1 || GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 || GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1;
        if(hasOpenNeighbour) {
            System.out.println("if_ok");
            layoutPieces(level.cursorRow, level.cursorColumn);
        }
    }

    // Spreads the selected pieces over free tiles around the target and starts them walking.
    private void layoutPieces(int tileRow, int tileColumn) {
        // anchorIndex becomes the index of the first marked walker, which is the anchor. With no
        // marked walker it keeps its earlier value.
        for(int k = 0; k < level.pieces.size(); k++) {
            Walker walker = (Walker)level.pieces.elementAt(k);
            if(walker.paused) {
                level.anchorIndex = k;
                break;
            }
        }

        // placedCount counts the walkers placed so far.
        level.placedCount = 0;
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
        while(level.placedCount < level.markedCount) {
            for(int index = 0; index < level.pieces.size(); index++) {
                Walker piece = (Walker)level.pieces.elementAt(index);
                Walker anchor = (Walker)level.pieces.elementAt(level.anchorIndex);
                if(piece.paused) {
                    // The anchor goes onto the target tile itself.
                    if(level.anchorIndex == index && piece.startColumn == 0 && piece.startRow == 0) {
                        piece.startColumn = tileRow;
                        piece.startRow = tileColumn;
                        level.placedCount++;
                    } else {
                        // The other marked walkers look for space within ±2 rows and ±1 column of
                        // the current anchor, using the same corner and parity rules as
                        // moveCursorToFreeCell.
                        int top = anchor.startColumn > 2 ? anchor.startColumn - 2 : 0;
                        int left = anchor.startRow > 1 ? anchor.startRow - 1 : 0;
                        int bottom = anchor.startColumn < GameCanvas.boardWidth - 2 ? anchor.startColumn + 2 : GameCanvas.boardWidth;
                        int right = anchor.startRow < GameCanvas.boardHeight - 1 ? anchor.startRow + 1 : GameCanvas.boardHeight;
                        for(int row = top; row <= bottom; row++) {
                            for(int col = left; col <= right; col++)
                                if((row != anchor.startColumn || col != anchor.startRow) && GameCanvas.isOpen(row, col) && (row != top || col != left) && (row != bottom || col != right) && (row != top || col != right) && (row != bottom || col != left) && (anchor.startColumn % 2 == 0 ? col != right || row == anchor.startColumn : col != left || row == anchor.startColumn)) {
                                    int freeCount = 0;
                                    for(int other = 0; other < level.pieces.size(); other++) {
                                        Walker otherPiece = (Walker)level.pieces.elementAt(other);
                                        // freeCount reaches markedCount - 1 only when no other
                                        // marked walker already holds this tile.
                                        if(index != other && otherPiece.paused) {
                                            if(row == otherPiece.startColumn && col == otherPiece.startRow)
                                                break;
                                            freeCount++;
                                        }
                                    }

                                    // A walker takes the first free tile only. After that its
                                    // start is no longer (0,0), so later tiles pass it by.
                                    if(freeCount == level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
                                        piece.startColumn = row;
                                        piece.startRow = col;
                                        level.placedCount++;
                                    }
                                }

                        }

                        // After the last piece, if walkers are still unplaced, the next index
                        // becomes the anchor, up to markedCount - 1.
                        if(index == level.pieces.size() - 1 && level.placedCount < level.markedCount && level.anchorIndex < level.markedCount - 1)
                            level.anchorIndex++;
                    }
                }
            }

            // Once the last anchor is reached, the count is pushed up one per pass, so the loop
            // ends even when tiles run out.
            if(level.anchorIndex == level.markedCount - 1 && level.placedCount < level.markedCount)
                level.placedCount++;
            // Hard cap: after 100 passes, placement stops.
            if(++passes == 100)
                level.placedCount = level.markedCount;
        }
        for(int index = 0; index < level.pieces.size(); index++) {
            Walker piece = (Walker)level.pieces.elementAt(index);
            // unitViews must line up index for index with pieces.
            AnimationSet set = (AnimationSet)level.unitViews.elementAt(index);
            // Only marked walkers whose new spot differs from the stored target are restarted. A
            // walker left unplaced keeps (0,0) and is treated like any other spot.
            if(piece.paused && (piece.startColumn != piece.targetColumn || piece.startRow != piece.targetRow)) {
                piece.targetColumn = piece.startColumn;
                piece.targetRow = piece.startRow;
                level.pathPieceTo(piece.startColumn, piece.startRow, index);
                if(!piece.queue.isEmpty()) {
                    piece.moving = true;
                    // Levels 3 and 7 rewind their frames only while messages are queued.
                    if((piece.level == 3 || piece.level == 7) && level.whiteLines.size() > 0) {
                        set.rightUpSprite.frame = 0;
                        set.leftUpSprite.frame = 0;
                        set.rightDownSprite.frame = 0;
                        set.leftDownSprite.frame = 0;
                        set.upSprite.frame = 0;
                        set.rightSprite.frame = 0;
                        set.leftSprite.frame = 0;
                        set.downSprite.frame = 0;
                    }
                    piece.locked = false;
                    piece.finished = false;
                    piece.orderedOnEnemyUnit = false;
                    piece.orderedOnEnemyBuilding = false;
                    // Level 5 uses animation 4 where the other levels use 1.
                    if(piece.level != 5) {
                        set.rightUpSprite.setAnimation(1, 0);
                        set.leftUpSprite.setAnimation(1, 0);
                        set.rightDownSprite.setAnimation(1, 0);
                        set.leftDownSprite.setAnimation(1, 0);
                        set.upSprite.setAnimation(1, 0);
                        set.rightSprite.setAnimation(1, 0);
                        set.leftSprite.setAnimation(1, 0);
                        set.downSprite.setAnimation(1, 0);
                    } else {
                        set.rightUpSprite.setAnimation(4, 0);
                        set.leftUpSprite.setAnimation(4, 0);
                        set.rightDownSprite.setAnimation(4, 0);
                        set.leftDownSprite.setAnimation(4, 0);
                        set.upSprite.setAnimation(4, 0);
                        set.rightSprite.setAnimation(4, 0);
                        set.leftSprite.setAnimation(4, 0);
                        set.downSprite.setAnimation(4, 0);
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
            // selectionStage is the selection stage, 0 to 3. In stage 0, a walker under the cursor
            // becomes the only marked piece and the stage moves to 1.
            if(level.selectionStage == 0) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    onOwnUnit = true;
                    level.markedCount = 0;
                    walker.paused = true;
                    level.selectionStage = 1;
                    level.markedCount++;
                    // Marking a level 8 or 9 walker selects a hero; officerSelected tells level 9
                    // from level 8.
                    if(walker.level == 8 || walker.level == 9) {
                        level.heroSelected = true;
                        if(walker.level == 8)
                            level.officerSelected = false;
                        else
                            level.officerSelected = true;
                    }
                }
            } else
            if(level.selectionStage == 1) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    onOwnUnit = true;
                    level.markedCount = 0;
                    // Clicking the already marked walker again marks every onScreen walker of the
                    // same level. If none matches, the stage stays 1 and markedCount stays 0.
                    if(walker.paused) {
                        for(int j = 0; j < level.pieces.size(); j++) {
                            Walker other = (Walker)level.pieces.elementAt(j);
                            if(other.onScreen && walker.level == other.level) {
                                other.paused = true;
                                level.selectionStage = 2;
                                level.markedCount++;
                                // heroSelected is cleared on every match, so a level 8 or 9 walker
                                // stays selected as a hero only when it is the sole match.
                                level.heroSelected = false;
                                if((walker.level == 8 || walker.level == 9) && level.markedCount == 1) {
                                    level.heroSelected = true;
                                    if(walker.level == 8)
                                        level.officerSelected = false;
                                    else
                                        level.officerSelected = true;
                                }
                            }
                        }

                    } else {
                        // Clicking a different walker unmarks all walkers and restarts at stage 1
                        // with just that one.
                        for(int k = 0; k < level.pieces.size(); k++) {
                            Walker other = (Walker)level.pieces.elementAt(k);
                            other.paused = false;
                        }

                        walker.paused = true;
                        level.selectionStage = 1;
                        level.markedCount++;
                        level.heroSelected = false;
                        if(walker.level == 8 || walker.level == 9) {
                            level.heroSelected = true;
                            if(walker.level == 8)
                                level.officerSelected = false;
                            else
                                level.officerSelected = true;
                        }
                    }
                }
            } else
            if(level.selectionStage == 2) {
                if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                    onOwnUnit = true;
                    level.markedCount = 0;
                    if(walker.paused) {
                        for(int l = 0; l < level.pieces.size(); l++) {
                            Walker other = (Walker)level.pieces.elementAt(l);
                            // In stage 2, a repeat click marks every onScreen walker, whatever its
                            // level.
                            if(other.onScreen) {
                                other.paused = true;
                                level.selectionStage = 3;
                                level.markedCount++;
                                level.heroSelected = false;
                                if((walker.level == 8 || walker.level == 9) && level.markedCount == 1) {
                                    level.heroSelected = true;
                                    if(walker.level == 8)
                                        level.officerSelected = false;
                                    else
                                        level.officerSelected = true;
                                }
                            }
                        }

                    } else {
                        for(int j = 0; j < level.pieces.size(); j++) {
                            Walker other = (Walker)level.pieces.elementAt(j);
                            other.paused = false;
                        }

                        walker.paused = true;
                        level.selectionStage = 1;
                        level.markedCount++;
                        level.heroSelected = false;
                        if(walker.level == 8 || walker.level == 9) {
                            level.heroSelected = true;
                            if(walker.level == 8)
                                level.officerSelected = false;
                            else
                                level.officerSelected = true;
                        }
                    }
                }
            } else
            if(level.selectionStage == 3 && level.cursorRow == walker.column && level.cursorColumn == walker.row) {
                onOwnUnit = true;
                level.markedCount = 0;
                for(int j = 0; j < level.pieces.size(); j++) {
                    Walker other = (Walker)level.pieces.elementAt(j);
                    other.paused = false;
                }

                walker.paused = true;
                level.selectionStage = 1;
                level.markedCount++;
                if(walker.level == 8 || walker.level == 9) {
                    level.heroSelected = true;
                    if(walker.level == 8)
                        level.officerSelected = false;
                    else
                        level.officerSelected = true;
                }
            }
        }

    }
	
	/**
	 * When cells are marked and an enemy stands on the cursor cell with at least one neighbour
	 * that is not 1, this gives each paused piece a start cell around the cursor or around the
	 * piece placed before it. It then retargets and resets animation for pieces whose start
	 * changed.
	 */
	private void updateChainMoves() {
		if (level.markedCount > 0) { // cells have been marked for moves
			/*
			 * check cursor for obstacles
			 */
			boolean allow = false;
			boolean chain = false;
			for(int i = 0; i < level.enemies.size(); i++) {
				Walker walker = (Walker)level.enemies.elementAt(i);
				// Walker.column is matched against cursorRow and Walker.row against cursorColumn,
				// and the piece checks below use the same pairing. The break means only the first
				// enemy on the cursor cell is examined.
				if(level.cursorRow == walker.column && level.cursorColumn == walker.row) {
					onEnemyUnit = true;
					if(level.cursorRow % 2 != 0) {
						// allow becomes true when any of the eight neighbouring cells is not 1 in
						// terrainMap. Odd rows take their diagonal neighbours from column + 1,
						// even rows from column - 1. The lookups reach two rows and one column
						// past the cursor, so a cursor nearer the map edge can throw
						// ArrayIndexOutOfBoundsException.
						if(GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1)
							allow = true;
					} else {
						if(GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn - 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn - 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1)
							allow = true;
					}
					break;
				}	
			}
			// With no enemy on the cursor cell, or no neighbour differing from 1, nothing below
			// runs and every piece keeps its target.
			if(allow) {
				// anchorIndex starts at the first paused piece. If none is paused, it keeps its
				// previous value.
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker candidate = (Walker)level.pieces.elementAt(i);
					if(candidate.paused) {
						level.anchorIndex = i;
						break;
					}
				}
				level.placedCount = 0;
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker)level.pieces.elementAt(i);
					if(piece.paused) {
						// A start of (0,0) means "not yet assigned". The search below only places
						// pieces that still hold it, and pieces that are not paused keep their old
						// values.
						piece.startColumn = 0;
						piece.startRow = 0;
						piece.harvesting = false;
						piece.pieceTargetKind = 0;
					}	
				}
				int passes = 0;
				// placedCount counts the pieces given a start during this search, and the loop ends
				// once it reaches markedCount.
				while(level.placedCount < level.markedCount) {
					for(int i = 0; i < level.pieces.size(); i++) {
						Walker piece = (Walker)level.pieces.elementAt(i);
						// A piece given its start in an earlier pass is not counted again.
						if(piece.paused && piece.startColumn == 0 && piece.startRow == 0) {
							if(level.cursorRow % 2 == 0) {
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									// A piece already beside the cursor keeps its current target
									// as its start and counts toward placedCount. The continue also
									// skips the end-of-pass check at the bottom of the loop, so if
									// this is the last piece, anchorIndex is not advanced on that
									// pass.
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below left
								if(level.cursorRow + 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// above left
								if(level.cursorRow - 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
							} else {
								// above right
								if(level.cursorRow - 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below right
								if(level.cursorRow + 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
							}	
							// check column below
							if(level.cursorRow + 2 == piece.column && level.cursorColumn == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column above
							if(level.cursorRow - 2 == piece.column && level.cursorColumn == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column right
							if(level.cursorRow == piece.column && level.cursorColumn + 1 == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column left
							if(level.cursorRow == piece.column && level.cursorColumn - 1 == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							int startX = 0, startY = 0;
							// On the first pass the box is centred on the cursor, read as x =
							// cursorRow and y = cursorColumn. Once chain is set, it is centred on
							// the start of the piece at anchorIndex, but only for a piece still
							// unassigned. An already assigned piece leaves startX and startY at 0.
							if(!chain) {
								startX = level.cursorRow;
								startY = level.cursorColumn;
							} else {
								if(piece.startColumn == 0 && piece.startRow == 0) {
									startX = ((Walker)level.pieces.elementAt(level.anchorIndex)).startColumn;
									startY = ((Walker)level.pieces.elementAt(level.anchorIndex)).startRow;
								}
							}
							// The box spans startX-2..startX+2 and startY-1..startY+1, clamped to
							// the board. For example, startX 5 and startY 3 give columns 3..7 and
							// rows 2..4. The upper clamp yields boardWidth and boardHeight
							// themselves, so with boardWidth 10 and startX 8 the right edge is 10
							// and isOpen gets col == 10.
							int boxLeft = startX > 2 ? startX - 2 : 0;
							int boxTop = startY > 1 ? startY - 1 : 0;
							int boxRight = startX < GameCanvas.boardWidth - 2 ? startX + 2 : GameCanvas.boardWidth;
							int boxBottom = startY < GameCanvas.boardHeight - 1 ? startY + 1 : GameCanvas.boardHeight;
							
							for (int col = boxLeft; col <= boxRight; col++) {
								for (int row = boxTop; row <= boxBottom; row++) {
									if (col == startX && row == startY)
										continue;
									if (!GameCanvas.isOpen(col, row))
										continue;
									// Cell (0,0) can only enter the box as its top-left corner,
									// which is always removed here. So no piece is ever given
									// (0,0), and (0,0) stays free to mean "no start assigned".
									if (col == boxLeft && row == boxTop) // remove top left
										continue;
									if (col == boxRight && row == boxBottom)
										continue;
									if (col == boxLeft && row == boxBottom) // remove bottom left
										continue;
									if (col == boxRight && row == boxTop)
										continue;
									// With the corner cuts this leaves, away from the board edges,
									// exactly the eight cells tested against terrainMap above. For
									// even startX that is x-2, x-1, x+1 and x+2 on the centre row,
									// x-1..x+1 on the top row and only x on the bottom row. Odd
									// startX mirrors this vertically.
									if (startX % 2 == 0) {
										if (row == boxBottom && col != startX)
											continue;
									} else {
										if (row == boxTop && col != startX)
											continue;
									}
									// freeCount counts the other paused pieces scanned before one whose
									// start already equals this cell. It reaches markedCount - 1
									// only when no other paused piece has claimed the cell and
									// exactly markedCount pieces, this one included, are paused.
									// With one marked cell and one paused piece it is 0 == 0.
									int freeCount = 0;
									for (int j = 0; j < level.pieces.size(); j++) {
										Walker other = (Walker) level.pieces.elementAt(j);
										if (i == j || !other.paused) // skip this piece and pieces that are not paused
											continue;
										if (col == other.startColumn && row == other.startRow) // pathway already marked, move to next cell
											break;
										freeCount++;
									}
									// The piece takes the first free cell in scan order, leftmost
									// column first, then top row first. Its start then stops being
									// (0,0), so later cells in the same box are skipped and
									// placedCount rises only once for it.
									if (freeCount == level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
										piece.startColumn = col;
										piece.startRow = row;
										// The old target is cleared only when both of its
										// coordinates differ from the piece's current position.
										if (piece.targetColumn != piece.column && piece.targetRow != piece.row) {
											piece.targetColumn = 0;
											piece.targetRow = 0;
										}
										level.placedCount++;
									}
								}
							}
						}
						// After the last piece of a pass, if starts are still missing, the search
						// moves to the next piece index and later passes recentre on its start.
						// anchorIndex stops advancing at markedCount - 1.
						if (i == level.pieces.size() - 1 && level.placedCount < level.markedCount && level.anchorIndex < level.markedCount - 1) {
							level.anchorIndex++;
							chain = true;
						}
					} // end of for loop
					// Once anchorIndex can move no further, each pass forces placedCount up by one, so the
					// loop ends within markedCount more passes. The 100-pass cap below bounds it
					// in every case.
					if (level.anchorIndex == level.markedCount - 1 && level.placedCount < level.markedCount)
						level.placedCount++;
					passes++;
					if (passes == 100)
						level.placedCount = level.markedCount; // escape
				}
				// unitViews is read at the same index as pieces, so it must hold at least as many
				// entries, or Vector.elementAt throws.
				for (int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker) level.pieces.elementAt(i);
					AnimationSet animSet = (AnimationSet) level.unitViews.elementAt(i);
					if (piece.paused) {
						// Only pieces whose new start differs from their target are retargeted and
						// highlighted. The others keep their animation state.
						if (piece.startColumn != piece.targetColumn || piece.startRow != piece.targetRow) {
							piece.targetColumn = piece.startColumn;
							piece.targetRow = piece.startRow;
							level.pathPieceTo(piece.startColumn, piece.startRow, i);
							// The animation reset runs only when the piece has queued steps. Frame
							// indices are zeroed only for levels 3 and 7, and only while
							// whiteLines has entries.
							if (!piece.queue.isEmpty()) {
								/*
								 * reset animation suite
								 */
								piece.moving = true;
								if(piece.level == 3 || piece.level == 7) {
									if(level.whiteLines.size() > 0) {
										animSet.rightUpSprite.frame = 0;
										animSet.leftUpSprite.frame = 0;
										animSet.rightDownSprite.frame = 0;
										animSet.leftDownSprite.frame = 0;
										animSet.upSprite.frame = 0;
										animSet.rightSprite.frame = 0;
										animSet.leftSprite.frame = 0;
										animSet.downSprite.frame = 0;	
									}
								}
								piece.locked = false;
								piece.finished = false;
								// This path sets orderedOnEnemyUnit true and orderedOnEnemyBuilding false, while
								// updateAltChainMoves sets the opposite pair.
								piece.orderedOnEnemyUnit = true;
								piece.orderedOnEnemyBuilding = false;
								if(piece.level != 5) {
									animSet.rightUpSprite.setAnimation(1, 0);
									animSet.leftUpSprite.setAnimation(1, 0);
									animSet.rightDownSprite.setAnimation(1, 0);
									animSet.leftDownSprite.setAnimation(1, 0);
									animSet.upSprite.setAnimation(1, 0);
									animSet.rightSprite.setAnimation(1, 0);
									animSet.leftSprite.setAnimation(1, 0);
									animSet.downSprite.setAnimation(1, 0);	
								} else {
									animSet.rightUpSprite.setAnimation(4, 0);
									animSet.leftUpSprite.setAnimation(4, 0);
									animSet.rightDownSprite.setAnimation(4, 0);
									animSet.leftDownSprite.setAnimation(4, 0);
									animSet.upSprite.setAnimation(4, 0);
									animSet.rightSprite.setAnimation(4, 0);
									animSet.leftSprite.setAnimation(4, 0);
									animSet.downSprite.setAnimation(4, 0);	
								}
							}	
						}
					}
				}
			}
		} // end markedCount > 0
	}
	
	/**
	 * For every tile in playerTiles under the cursor with mode 1, this sets onOwnBuilding. When the
	 * tile's upgrades is 0 and its kind is not 2 or 3, it opens the explanation for that kind. There
	 * is no break, so with several matching tiles the last one sets upgradeKind and
	 * loadUpgradeImages runs once per match.
	 */
	private void triggerTileEvent() {
		// cursor on an active event tile
		for(int i = 0; i < level.playerTiles.size(); i++) {
			Tile tile = (Tile)level.playerTiles.elementAt(i);
			// Tile.row is matched against cursorRow and Tile.col against cursorColumn, unlike the
			// crossed pairing used for Walker.
			if(level.cursorRow == tile.row && level.cursorColumn == tile.col && tile.mode == 1) {
				onOwnBuilding = true;
				if(tile.upgrades == 0 && tile.kind != 2 && tile.kind != 3) {
					// Kind 0 always sets upgradeAllowed. Kinds 1 and 4 to 7 set it only when
					// levels[0] is 2 and clear it otherwise, and any other kind leaves it as it
					// was.
					if(tile.kind == 0)
						level.upgradeAllowed = true;
					else if(tile.kind == 1 || tile.kind == 4 || tile.kind == 5 || tile.kind == 6 || tile.kind == 7) {
						if(level.levels[0] == 2)
							level.upgradeAllowed = true;
						else
							level.upgradeAllowed = false;
					}
					level.loadUpgradeImages();
					level.upgradeMenuOpen = true;
					level.upgradeKind = tile.kind;
				}
			}	
		}
	}
	
	/**
	 * This is the same search as updateChainMoves, but it is started by a Tile from enemyTiles
	 * on the cursor cell and sets onEnemyBuilding instead of onEnemyUnit.
	 */
	private void updateAltChainMoves() {
		if (level.markedCount > 0) { // cells have been marked for moves
			/*
			 * check cursor for obstacles
			 */
			boolean allow = false;
			boolean chain = false;
			for(int i = 0; i < level.enemyTiles.size(); i++) {
				Tile building = (Tile)level.enemyTiles.elementAt(i);
				if(level.cursorRow == building.row && level.cursorColumn == building.col) {
					onEnemyBuilding = true;
					if(level.cursorRow % 2 != 0) {
						if(GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1)
							allow = true;
					} else {
						if(GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn - 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 1][level.cursorColumn - 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 1][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow + 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow - 2][level.cursorColumn] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn + 1] != 1 ||
								GameCanvas.terrainMap[level.cursorRow][level.cursorColumn - 1] != 1)
							allow = true;
					}
					break;
				}	
			}
			if(allow) {
				// As in updateChainMoves, anchorIndex starts at the first paused piece.
				Walker candidate;
				for(int i = 0; i < level.pieces.size(); i++) {
					candidate = (Walker)level.pieces.elementAt(i);
					if(candidate.paused) {
						level.anchorIndex = i;
						break;
					}
				}
				level.placedCount = 0;
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker)level.pieces.elementAt(i);
					if(piece.paused) {
						piece.startColumn = 0;
						piece.startRow = 0;
						piece.harvesting = false;
						piece.pieceTargetKind = 0;
					}	
				}
				int passes = 0;
				while(level.placedCount < level.markedCount) {
					for(int i = 0; i < level.pieces.size(); i++) {
						Walker piece = (Walker)level.pieces.elementAt(i);
						// A piece given its start in an earlier pass is not counted again.
						if(piece.paused && piece.startColumn == 0 && piece.startRow == 0) {
							if(level.cursorRow % 2 == 0) {
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below left
								if(level.cursorRow + 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// above left
								if(level.cursorRow - 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
							} else {
								// above right
								if(level.cursorRow - 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
								// below right
								if(level.cursorRow + 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.placedCount++;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									level.anchorIndex = i;
									continue;
								}
							}	
							// check column below
							if(level.cursorRow + 2 == piece.column && level.cursorColumn == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column above
							if(level.cursorRow - 2 == piece.column && level.cursorColumn == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column right
							if(level.cursorRow == piece.column && level.cursorColumn + 1 == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							// check column left
							if(level.cursorRow == piece.column && level.cursorColumn - 1 == piece.row) {
								level.placedCount++;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								level.anchorIndex = i;
								continue;
							}
							int startX = 0, startY = 0;
							if(!chain) {
								startX = level.cursorRow;
								startY = level.cursorColumn;
							} else {
								if(piece.startColumn == 0 && piece.startRow == 0) {
									startX = ((Walker)level.pieces.elementAt(level.anchorIndex)).startColumn;
									startY = ((Walker)level.pieces.elementAt(level.anchorIndex)).startRow;
								}
							}
							int boxLeft = startX > 2 ? startX - 2 : 0;
							int boxTop = startY > 1 ? startY - 1 : 0;
							int boxRight = startX < GameCanvas.boardWidth - 2 ? startX + 2 : GameCanvas.boardWidth;
							int boxBottom = startY < GameCanvas.boardHeight - 1 ? startY + 1 : GameCanvas.boardHeight;
							
							for (int col = boxLeft; col <= boxRight; col++) {
								for (int row = boxTop; row <= boxBottom; row++) {
									if (col == startX && row == startY)
										continue;
									if (!GameCanvas.isOpen(col, row))
										continue;
									if (col == boxLeft && row == boxTop) // remove top left
										continue;
									if (col == boxRight && row == boxBottom)
										continue;
									if (col == boxLeft && row == boxBottom) // remove bottom left
										continue;
									if (col == boxRight && row == boxTop)
										continue;
									if (startX % 2 == 0) {
										if (row == boxBottom && col != startX)
											continue;
									} else {
										if (row == boxTop && col != startX)
											continue;
									}
									int freeCount = 0;
									for (int j = 0; j < level.pieces.size(); j++) {
										Walker other = (Walker) level.pieces.elementAt(j);
										if (i == j || !other.paused) // skip this piece and pieces that are not paused
											continue;
										if (col == other.startColumn && row == other.startRow) // pathway already marked, move to next cell
											break;
										freeCount++;
									}
									if (freeCount == level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
										piece.startColumn = col;
										piece.startRow = row;
										if (piece.targetColumn != piece.column && piece.targetRow != piece.row) {
											piece.targetColumn = 0;
											piece.targetRow = 0;
										}
										level.placedCount++;
									}
								}
							}
						}
						if (i == level.pieces.size() - 1 && level.placedCount < level.markedCount && level.anchorIndex < level.markedCount - 1) {
							level.anchorIndex++;
							chain = true;
						}
					} // end of for loop
					if (level.anchorIndex == level.markedCount - 1 && level.placedCount < level.markedCount)
						level.placedCount++;
					passes++;
					if (passes == 100)
						level.placedCount = level.markedCount; // escape
				}
				for (int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker) level.pieces.elementAt(i);
					AnimationSet animSet = (AnimationSet) level.unitViews.elementAt(i);
					if (piece.paused) {
						if (piece.startColumn != piece.targetColumn || piece.startRow != piece.targetRow) {
							piece.targetColumn = piece.startColumn;
							piece.targetRow = piece.startRow;
							level.pathPieceTo(piece.startColumn, piece.startRow, i);
							if (!piece.queue.isEmpty()) {
								/*
								 * reset animation suite
								 */
								piece.moving = true;
								if(piece.level == 3 || piece.level == 7) {
									if(level.whiteLines.size() > 0) {
										animSet.rightUpSprite.frame = 0;
										animSet.leftUpSprite.frame = 0;
										animSet.rightDownSprite.frame = 0;
										animSet.leftDownSprite.frame = 0;
										animSet.upSprite.frame = 0;
										animSet.rightSprite.frame = 0;
										animSet.leftSprite.frame = 0;
										animSet.downSprite.frame = 0;	
									}
								}
								piece.locked = false;
								piece.finished = false;
								// This path sets orderedOnEnemyBuilding true and orderedOnEnemyUnit false, the reverse of
								// updateChainMoves.
								piece.orderedOnEnemyBuilding = true;
								piece.orderedOnEnemyUnit = false;
								if(piece.level != 5) {
									animSet.rightUpSprite.setAnimation(1, 0);
									animSet.leftUpSprite.setAnimation(1, 0);
									animSet.rightDownSprite.setAnimation(1, 0);
									animSet.leftDownSprite.setAnimation(1, 0);
									animSet.upSprite.setAnimation(1, 0);
									animSet.rightSprite.setAnimation(1, 0);
									animSet.leftSprite.setAnimation(1, 0);
									animSet.downSprite.setAnimation(1, 0);	
								} else {
									animSet.rightUpSprite.setAnimation(4, 0);
									animSet.leftUpSprite.setAnimation(4, 0);
									animSet.rightDownSprite.setAnimation(4, 0);
									animSet.leftDownSprite.setAnimation(4, 0);
									animSet.upSprite.setAnimation(4, 0);
									animSet.rightSprite.setAnimation(4, 0);
									animSet.leftSprite.setAnimation(4, 0);
									animSet.downSprite.setAnimation(4, 0);	
								}
							}	
						}
					}
				}
			}
		} // end markedCount > 0
	}

	/**
	 * Reassigns paused pieces around the cursor marker when any neighbour of that cell has terrain
	 * other than 1. A start of (0,0) marks a piece not yet placed.
	 */
	private void assignMarkerMoves() {
		//光标所在标记周围存在地形值不为 1 的格子时，为选中的棋子重新分配位置
		if (this.level.markedCount > 0) {
			int markerIndex = 1000;
			boolean first = false;
			for (int i = 0; i < this.level.markerList.size(); i++) {
				Marker marker = (Marker) this.level.markerList.elementAt(i);
				if (this.level.cursorRow == marker.column && this.level.cursorColumn == marker.row && !marker.dead) {
					if (this.level.cursorRow % 2 == 0) {
						// cursorRow must be 2 or more and at least 2 below the last terrainMap
						// row, or these lookups throw. Even rows take diagonal neighbours at
						// column-1 and column, odd rows at column and column+1.
						if (GameCanvas.terrainMap[this.level.cursorRow - 1][this.level.cursorColumn] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow + 1][this.level.cursorColumn - 1] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow - 1][this.level.cursorColumn - 1] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow + 1][this.level.cursorColumn] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow + 2][this.level.cursorColumn] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow - 2][this.level.cursorColumn] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow][this.level.cursorColumn + 1] != 1
								|| GameCanvas.terrainMap[this.level.cursorRow][this.level.cursorColumn - 1] != 1) {
							first = true;
							// markerIndex keeps the index of the marker found, or 1000 when no neighbour
							// breaks the test.
							markerIndex = i;
						}
					} else if (GameCanvas.terrainMap[this.level.cursorRow - 1][this.level.cursorColumn + 1] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow + 1][this.level.cursorColumn] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow - 1][this.level.cursorColumn] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow + 1][this.level.cursorColumn + 1] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow + 2][this.level.cursorColumn] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow - 2][this.level.cursorColumn] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow][this.level.cursorColumn + 1] != 1
							|| GameCanvas.terrainMap[this.level.cursorRow][this.level.cursorColumn - 1] != 1) {
						first = true;
						markerIndex = i;
					}
					// Only the first live marker under the cursor is examined.
					break;
				}
			}

			if (first) {
				//找出第一个 paused 状态的棋子
				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker piece = (Walker) this.level.pieces.elementAt(i);
					if (piece.paused) {
						this.level.anchorIndex = i;
						break;
					}
				}

				//计数清零，并把选中棋子的起点清为 (0, 0)
				this.level.placedCount = 0;

				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker piece = (Walker) this.level.pieces.elementAt(i);
					if (piece.paused) {
						piece.startColumn = 0;
						piece.startRow = 0;
					}
				}
				int guard = 0; //设置最大循环保护（最大循环100次）
				first = false;
				while (this.level.placedCount < this.level.markedCount) {
					for (int i = 0; i < this.level.pieces.size(); i++) {
						Walker piece = (Walker) this.level.pieces.elementAt(i);
						// A piece given its start in an earlier pass is not counted again.
						if (piece.paused && piece.startColumn == 0 && piece.startRow == 0) {
							if (this.level.cursorRow % 2 == 0) {
								// A paused piece already next to the cursor counts as placed and
								// keeps its current target as its start.
								if (this.level.cursorRow - 1 == piece.column && this.level.cursorColumn == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow + 1 == piece.column && this.level.cursorColumn - 1 == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow - 1 == piece.column && this.level.cursorColumn - 1 == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow + 1 == piece.column && this.level.cursorColumn == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}
							} else {
								if (this.level.cursorRow - 1 == piece.column && this.level.cursorColumn + 1 == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow + 1 == piece.column && this.level.cursorColumn == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow - 1 == piece.column && this.level.cursorColumn == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}

								if (this.level.cursorRow + 1 == piece.column && this.level.cursorColumn + 1 == piece.row) {
									++this.level.placedCount;
									piece.startColumn = piece.targetColumn;
									piece.startRow = piece.targetRow;
									this.level.anchorIndex = i;
									continue;
								}
							}

							if (this.level.cursorRow + 2 == piece.column && this.level.cursorColumn == piece.row) {
								++this.level.placedCount;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								this.level.anchorIndex = i;
								continue;
							}

							if (this.level.cursorRow - 2 == piece.column && this.level.cursorColumn == piece.row) {
								++this.level.placedCount;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								this.level.anchorIndex = i;
								continue;
							}

							if (this.level.cursorRow == piece.column && this.level.cursorColumn + 1 == piece.row) {
								++this.level.placedCount;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								this.level.anchorIndex = i;
								continue;
							}

							if (this.level.cursorRow == piece.column && this.level.cursorColumn - 1 == piece.row) {
								++this.level.placedCount;
								piece.startColumn = piece.targetColumn;
								piece.startRow = piece.targetRow;
								this.level.anchorIndex = i;
								continue;
							} else {
								int cx = 0;
								int cy = 0;
								// The first pass searches around the cursor. Later passes search
								// around the start of piece anchorIndex, and only for pieces not yet
								// placed.
								if (!first) {
									cx = this.level.cursorRow;
									cy = this.level.cursorColumn;
								} else if (piece.startColumn == 0 && piece.startRow == 0) {
									cx = ((Walker) this.level.pieces.elementAt(this.level.anchorIndex)).startColumn;
									cy = ((Walker) this.level.pieces.elementAt(this.level.anchorIndex)).startRow;
								}
								int minX = (cx > 2 ? cx - 2 : 0);
								int minY = (cy > 1 ? cy - 1 : 0);
								int maxX = (cx < GameCanvas.boardWidth - 2 ? cx + 2 : GameCanvas.boardWidth);
								int maxY = (cy < GameCanvas.boardHeight - 1 ? cy + 1 : GameCanvas.boardHeight);

								for (int x = minX; x <= maxX; x++) {
									for (int y = minY; y <= maxY; y++) {
										// Away from the board edges this window keeps the same
										// eight neighbours the terrain test uses. Example: cx=4,
										// cy=3 gives x 2..6 and y 2..4; with the corners, the
										// centre and, for even cx, (3,4) and (5,4) skipped, the
										// cells left are (3,2), (3,3), (5,2), (5,3), (2,3), (6,3),
										// (4,2) and (4,4).
										if ((x != cx || y != cy) && GameCanvas.isOpen(x, y)) {
											if (x != minX || y != minY) {
												if (x != maxX || y != maxY) {
													if (x != minX || y != maxY) {
														if (x != maxX || y != minY) {
															if (cx % 2 == 0) {
																if (y == maxY && x != cx) {
																	continue;
																}
															} else if (y == minY && x != cx) {
																continue;
															}

															// The break stops counting at the first other paused
															// piece already holding (x,y). So the count reaches
															// markedCount - 1 only when no other paused piece
															// holds the cell, assuming exactly markedCount
															// pieces are paused.
															int freeCount = 0;

															for (int j = 0; j < this.level.pieces.size(); j++) {
																Walker other = (Walker) this.level.pieces.elementAt(j);
																if (i != j && other.paused) {
																	if (x == other.startColumn && y == other.startRow) {
																		break;
																	}

																	freeCount++;
																}
															}

															if (freeCount == this.level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
																piece.startColumn = x;
																piece.startRow = y;
																// The target is cleared only when it differs from
																// the current cell in both coordinates.
																if (piece.targetColumn != piece.column && piece.targetRow != piece.row) {
																	piece.targetColumn = 0;
																	piece.targetRow = 0;
																}

																++this.level.placedCount;
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}

						// After the last piece, if places are still missing, the next pass is
						// centred on the next piece.
						if (i == this.level.pieces.size() - 1 && this.level.placedCount < this.level.markedCount && this.level.anchorIndex < this.level.markedCount - 1) {
							++this.level.anchorIndex;
							first = true;
						}
					}

					// Once anchorIndex reaches markedCount - 1, each pass adds one to placedCount, so the
					// loop ends.
					if (this.level.anchorIndex == this.level.markedCount - 1 && this.level.placedCount < this.level.markedCount) {
						++this.level.placedCount;
					}

					++guard;
					// Hard stop after 100 passes, even if some pieces remain unplaced.
					if (guard == 100) {
						this.level.placedCount = this.level.markedCount;
					}
				}

				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker walker = (Walker) this.level.pieces.elementAt(i);
					// unitViews is indexed in step with pieces.
					AnimationSet view = (AnimationSet) this.level.unitViews.elementAt(i);
					if (walker.paused) {
						// A piece whose new start equals its target stays put. Only level 0 pieces
						// are updated at all.
						if (walker.startColumn == walker.targetColumn && walker.startRow == walker.targetRow) {
							if (walker.level == 0) {
								walker.targetIndex = markerIndex;
								walker.harvesting = true;
							}
						} else if (walker.level == 0) {
							//这里把棋子的目标格子更新为新分配的位置
							this.movedToMarker = true;
							walker.targetColumn = walker.startColumn;
							walker.targetRow = walker.startRow;
							this.level.pathPieceTo(walker.startColumn, walker.startRow, i);
							if (!walker.queue.isEmpty()) {
								walker.targetIndex = markerIndex;
								walker.moving = true;
								walker.locked = false;
								walker.finished = false;
								walker.orderedOnEnemyBuilding = false;
								walker.orderedOnEnemyUnit = false;
								walker.harvesting = true;
								// Level 5 pieces use animation 4 on every frame set, all other
								// levels use 1.
								if (walker.level != 5) {
									view.rightUpSprite.setAnimation(1, 0);
									view.leftUpSprite.setAnimation(1, 0);
									view.rightDownSprite.setAnimation(1, 0);
									view.leftDownSprite.setAnimation(1, 0);
									view.upSprite.setAnimation(1, 0);
									view.rightSprite.setAnimation(1, 0);
									view.leftSprite.setAnimation(1, 0);
									view.downSprite.setAnimation(1, 0);
								} else {
									view.rightUpSprite.setAnimation(4, 0);
									view.leftUpSprite.setAnimation(4, 0);
									view.rightDownSprite.setAnimation(4, 0);
									view.leftDownSprite.setAnimation(4, 0);
									view.upSprite.setAnimation(4, 0);
									view.rightSprite.setAnimation(4, 0);
									view.leftSprite.setAnimation(4, 0);
									view.downSprite.setAnimation(4, 0);
								}
							}
						}
					}
				}
			}

		}
	}

	protected final void keyRepeated(int key) {
		// 50, 52, 54 and 56 are the key codes of '2', '4', '6' and '8'. Only these and codes 1 to
		// 4 repeat as fresh presses; other held keys act once.
		if (key == 50 ||
				key == 1 ||
				key == 56 ||
				key == 2 ||
				key == 52 ||
				key == 3 ||
				key == 54 ||
				key == 4) {
			this.keyPressed(key);
		}

	}

	/**
	 * Handles a key for the title menus (state 0) and for play (state 2). Any other state ignores
	 * keys.
	 */
	public final void keyPressed(int keyCode) {
		// Negative key codes become positive here, so each case can match either a digit key or a
		// small code from 1 to 7. Integer.MIN_VALUE stays negative and matches nothing.
		final int key = Math.abs(keyCode);
		Block_1: switch (this.state) {
		// title screen and its sub menus
		case 0:
			// While pressAnyKeyShown is set, any key is used up: it only clears pressAnyKeyShown and
			// blinkCounter (see the end of this case).
			if (!this.pressAnyKeyShown) {
				// Up moves the cursor back and wraps to the last item. Down moves it forward and
				// wraps to 0. Left and right repeat these rules on the menus.
				if (key == 50 || key == 1) {
					switch (this.menuPage) {
					case 0:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 4;
						}
						break Block_1;
					case 1:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 1;
						}
						break Block_1;
					case 3:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.selectedItem > 0) {
								this.selectedItem--;
							} else {
								this.selectedItem = 2;
							}
						}
						break Block_1;
					}
					break;
				}
				if (key == 56 || key == 2) {
					switch (this.menuPage) {
					case 0:
						if (this.selectedItem < 4) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 1:
						if (this.selectedItem < 1) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 3:
						if (this.selectedItem < 1) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.selectedItem < 2) {
								this.selectedItem++;
							} else {
								this.selectedItem = 0;
							}
						}
						break Block_1;
					}
					break;
				}
				// On stages 6 and 7, left and right turn pages instead of moving the cursor.
				if (key == 52 || key == 3) {
					switch (this.menuPage) {
					case 0:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 4;
						}
						break Block_1;
					case 1:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 1;
						}
						break Block_1;
					case 3:
						if (this.selectedItem > 0) {
							this.selectedItem--;
						} else {
							this.selectedItem = 1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.selectedItem > 0) {
								this.selectedItem--;
							} else {
								this.selectedItem = 2;
							}
						}
						break Block_1;
					case 6:
						// net effect: one page back, not below page 1
						this.infoPager.currentPage = this.infoPager
								.currentPage-- > 1 ? this.infoPager.currentPage--
								: 1;
						this.infoPager.showPage(this.infoPager.currentPage);
						break Block_1;
					case 7:
						this.infoPager.currentPage = this.infoPager
								.currentPage-- > 1 ? this.infoPager.currentPage--
								: 1;
						this.infoPager.showPage(this.infoPager.currentPage);
						break Block_1;
					}
					break;
				}
				if (key == 54 || key == 4) {
					switch (this.menuPage) {
					case 0:
						if (this.selectedItem < 4) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 1:
						if (this.selectedItem < 1) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 3:
						if (this.selectedItem < 1) {
							this.selectedItem++;
						} else {
							this.selectedItem = 0;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.selectedItem < 2) {
								this.selectedItem++;
							} else {
								this.selectedItem = 0;
							}
						}
						break Block_1;
					case 6:
						// net effect: one page forward, not past the last page
						this.infoPager.currentPage = this.infoPager
								.currentPage++ < this.infoPager.pageCount ? this.infoPager.currentPage++
								: this.infoPager.pageCount;
						this.infoPager.showPage(this.infoPager.currentPage);
						break Block_1;
					case 7:
						this.infoPager.currentPage = this.infoPager
								.currentPage++ < this.infoPager.pageCount ? this.infoPager.currentPage++
								: this.infoPager.pageCount;
						this.infoPager.showPage(this.infoPager.currentPage);
						break Block_1;
					}
					break;
				}
				// Confirm. Only page 5 narrows this to 53 alone.
				if (key == 53 || key == 5 || key == 6) {
					switch (this.menuPage) {
					case 0:
						// Page 0 items: 0 opens page 3, 1 starts the screen with currentStage 0, 2
						// opens the music toggle (page 2), 3 opens page 1, and 4 calls game.exitApp().
						if (this.selectedItem == 0) {
							this.menuPage = 3;
							this.selectedItem = 0;
						} else if (this.selectedItem == 1) {
							this.setScreen(1);
							this.currentStage = 0;
							this.loadImages();
							break Block_1;
						} else if (this.selectedItem == 2) {
							this.menuPage = 2;
							this.selectedItem = 0;
						} else if (this.selectedItem == 3) {
							this.menuPage = 1;
							this.selectedItem = 0;
						} else if (this.selectedItem == 4) {
							this.game.exitApp();
						}
						break Block_1;
					case 1:
						if (this.selectedItem == 0) {
							this.infoPager = new TextPager();
							// The pager's lines per page and characters per line come from the
							// font, using integer division. For example, a 12-pixel-high font
							// gives 248 / 14 = 17 lines, and a 12-pixel-wide glyph gives 202 / 12
							// = 16 characters.
							this.infoPager.layout("\u53e4\u4ee3\u4e2d\u570b\uff0c\u7687\u5e1d\u7a31\u865f\u53ea\u80fd\u7531\u4e00\u500b\u4eba\u4f7f\u7528\uff0c\u4f46\u662f\u4e09\u570b\u4e2d\u9019\u500b\u7a31\u8b02\u537b\u540c\u6642\u88ab\u591a\u500b\u4eba\u6240\u4f54\u6709\u3002\u5f9e\u897f\u5143184\u5e74\u9ec3\u5dfe\u4e4b\u4e82\u4e4b\u5f8c\u7684\u6771\u6f22\u672b\u5e74\u7684\u52d5\u4e82\u56db\u8d77\uff0c\u70ba\u4e86\u6253\u64ca\u9ec3\u5dfe\u53db\u4e82\uff0c\u653f\u5e9c\u7d66\u65bc\u5dde\u7267\u5175\u6b0a\uff0c\u8a31\u591a\u5dde\u7267\u8d81\u6a5f\u5750\u5927\uff0c\u4e2d\u592e\u653f\u5e9c\u7684\u5f71\u97ff\u529b\u958b\u59cb\u4e0b\u964d\u3002\u5230196\u5e74\uff0c\u5168\u570b\u5f62\u6210\u8a31\u591a\u5272\u64da\u5340\u57df\uff1a\u8881\u7d39\u4f54\u64da\u5180\u3001\u9752\u3001\u4e26\u4e09\u5dde\uff0c\u64cd\u4f54\u64da\u5157\u3001\u8c6b\u4e8c\u5dde\uff0c\u97d3\u9042\u3001\u99ac\u9a30\u4f54\u64da\u6dbc\u5dde\uff0c\u516c\u5b6b\u74da\u4f54\u64da\u5e7d\u5dde\uff0c\u516c\u5b6b\u5ea6\u4f54\u64da\u907c\u6771\uff0c\u9676\u8b19\u3001\u5289\u5099\u3001\u5442\u5e03\u5148\u5f8c\u4f54\u64da\u5f90\u5dde\uff0c\u8881\u8853\u4f54\u63da\u5dde\u7684\u6dee\u5357\u90e8\u5206\uff0c\u5289\u8868\u4f54\u64da\u834a\u5dde\uff0c\u5289\u748b\u4f54\u64da\u76ca\u5dde\uff0c\u5b6b\u7b56\u4f54\u64da\u63da\u5dde\u7684\u6c5f\u6771\u90e8\u5206\uff0c\u58eb\u71ee\u4f54\u64da\u4ea4\u5dde\u3002\u6b64\u5916\uff0c\u5f35\u9b6f\u4ee5\u9053\u6559\u7684\u7d44\u7e54\u5f62\u5f0f\u4fdd\u64da\u6f22\u4e2d\u5730\u5340\uff0c\u7f6e\u796d\u9152\u4ee5\u6cbb\u6c11\u3002\u81ea\u6b64\u6df7\u4e82\u7684\u4e09\u570b\u6642\u4ee3\u62c9\u958b\u4e86\u5e8f\u5e55\u3002\nAbout:\nSampleStudio@2008\nWeb: http://www.studio.example\nEmail: support@studio.example\n\u5ba2\u670d\u5c08\u7dda\uff1a00-0000-0000\n",
									this.smallFont, 240, 320, 19, 56,
									248 / (this.smallFont.getHeight() + 2),
									202 / this.smallFont.stringWidth("干"));
							// The backdrop is released together with the pager when back is
							// pressed on page 6 or 7.
							this.pagerBackdrop = loadImage("/title/f_back.png");
							this.menuPage = 7;
							break Block_1;
						} else if (this.selectedItem == 1) {
							this.infoPager = new TextPager();
							this.infoPager
									.layout("\u904a\u6232\u63a7\u5236\uff1a\n\u65b9\u5411\u9375\u4e0a/\u6578\u5b57\u93752\uff1a\u904a\u6a19\u5411\u4e0b\u79fb\u52d5\n\u65b9\u5411\u9375\u4e0b/\u6578\u5b57\u93758\uff1a\u6e38\u6a19\u5411\u4e0a\u79fb\u52d5\n\u65b9\u5411\u9375\u5de6/\u6578\u5b57\u93754\uff1a\u904a\u6a19\u5411\u5de6\u79fb\u52d5\n\u65b9\u5411\u9375\u53f3/\u6578\u5b57\u93756\uff1a\u904a\u6a19\u5411\u53f3\u79fb\u52d5\n\u6578\u5b57\u93751\uff1a\u4f7f\u7528\u6b66\u5c07\u6280\u80fd\u9ede1\n\u6b66\u5c07\uff1a\u501f\u52a9\u706b\u795e\u7684\u529b\u91cf\u6253\u64ca\u5927\u7bc4\u570d\u7684\u6575\u8ecd\u3002\u9020\u6210\u6575\u4eba\u4e00\u5b9a\u6578\u91cf\u7684\u6b7b\u4ea1\n\u6587\u5b98\uff1a\u501f\u52a9\u96f7\u795e\u7684\u529b\u91cf\u6253\u64ca\u5927\u7bc4\u570d\u7684\u6575\u8ecd\u3002\u9020\u6210\u6575\u4eba\u4e00\u5b9a\u6578\u91cf\u7684\u6b7b\u4ea1\n\u6578\u5b57\u93753\uff1a\u4f7f\u7528\u6b66\u5c07\u6280\u80fd2\n\u6b66\u5c07\uff1a\u5728\u4e00\u5b9a\u6642\u9593\u5167\u653b\u64ca\u63d0\u5347\u3002\u653b\u64ca\u63d0\u534730\u9ede\uff0c\u6301\u7e8c20\u79d2\n\u6587\u5b98\uff1a\u6062\u5fa9\u81ea\u5df1500\u751f\u547d\n#\u9375\uff1a\u8abf\u51fa\u5efa\u9020\u4ecb\u9762\n*\u9375\uff1a\u8abf\u51fa\u751f\u7522\u4ecb\u9762\n\u6578\u4f4d\u93755/\u78ba\u8a8d\u9375\uff1a\u78ba\u8a8d\n\u5de6\u8edf\u9ad4\uff1a\u8abf\u51fa\u7cfb\u7d71\u529f\u80fd\u8868/\u78ba\u8a8d\n\u53f3\u8edf\u9ad4\uff1a\u53d6\u6d88\n\u79d1\u6280\u6a39\uff1a\n\u57ce\u93ae\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\uff0c\u9700\u8981\u6c11\u623f\uff0c\u5175\u71df\u65b9\u53ef\u5347\u7d1a\u3002\n\u6c11\u623f\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf5\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u5175\u71df\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u99ac\u68da\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5efa\u9020\u3002\u9700\u8981\u7ff0\u6797\u9662\u65b9\u53ef\u5347\u7d1a\u3002\n\u7bad\u5854\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf\u7121\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u7ff0\u6797\u9662\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\uff0c\u5175\u71df2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u7926\u5834\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\n\u4f10\u6728\u5834\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\n\u8fb2\u6c11\uff1a   \u57ce\u93ae\n\u64b2\u5200\u5175\uff1a \u5175\u71df\n\u69cd\u5175\uff1a   \u5175\u71df\n\u5f13\u7bad\u5175\uff1a \u5175\u71dfLV2\n\u8f15\u9a0e\u5175\uff1a \u99ac\u68da\n\u91cd\u9a0e\u5175\uff1a \u99ac\u68daLV2\n\u6c96\u8eca\uff1a   \u7ff0\u6797\u9662\n\u6295\u77f3\u8eca\uff1a\u7ff0\u6797\u9662LV2\n\u9ede\u4e2d\u5927\u5c07\u5f8c\uff0c\u87a2\u5e55\u5de6\u908a\u51fa\u73fe\u7684\u6b66\u5c07\u7cfb\u7d71\uff0c1\u9375\u5c0d\u61c9\u6280\u80fd\u5716\u793a1\uff0c3\u9375\u5c0d\u61c9\u6280\u80fd\u5716\u793a2\u30021\u30013\u9375\u70ba\u65bd\u653e\u76f8\u5c0d\u7684\u6280\u80fd\u3002\n\u904a\u6232\u4e2d\uff0c\u73a9\u5bb6\u6d88\u6ec5\u5230\u4e00\u500b\u6575\u4eba\u90fd\u6703\u589e\u52a0\u6280\u80fd\u503c\uff0c\u6280\u80fd\u503c\u589e\u52a0\u7684\u591a\u5c11\u548c\u73a9\u5bb6\u6d88\u6ec5\u7684\u6575\u4eba\u7684\u9020\u50f9\u6c7a\u5b9a\u3002\u80fd\u91cf\u503c\u7a4d\u6522\u5230500\u6642\uff0c\u6703\u81ea\u52d5\u5347\u7d1a\u70ba\u4e00\u500b\u6280\u80fd\u9ede\u3002\u73a9\u5bb6\u63a7\u5236\u6b66\u5c07\u53ef\u4ee5\u4f7f\u7528\u6b66\u5c07\u6280\u80fd\u3002\u6b66\u5c07\u6bcf\u6b21\u4f7f\u7528\u6280\u80fd\u90fd\u5c07\u6d88\u8017\u4e00\u500b\u6280\u80fd\u9ede\u3002\u73a9\u5bb6\u5c31\u53ef\u4ee5\u4f7f\u7528\u89d2\u8272\u91cb\u653e\u6b66\u5c07\u6280\u3002\u6b66\u5c07\u4f7f\u7528\u6b66\u5c07\u6280\uff0c\u6d88\u8017\u4e00\u500b\u80fd\u91cf\u9ede\u3002\n",
											this.smallFont, 240, 320, 19, 56,
											248 / (this.smallFont.getHeight() + 2),
											202 / this.smallFont.stringWidth("干"));
							this.pagerBackdrop = loadImage("/title/f_back.png");
							this.menuPage = 6;
							break Block_1;
						}
						break Block_1;
					case 2:
						// Each press flips the music. It reloads the MIDI before playing, so
						// turning it on again starts from a fresh load.
						this.musicOn = !this.musicOn;
						if (this.musicOn) {
							this.midiPlayer.loadMidi("/Gmenu.mid");
							this.midiPlayer.play(true);
						} else {
							this.midiPlayer.stop();
						}
						break Block_1;
					case 3:
						if (this.selectedItem == 0) {
							// The title tile images are dropped and collected before the four C_C
							// images load, so the two sets are never held at the same time. Back
							// on page 4 reverses the swap.
							this.menuItemImages = null;
							this.arrowImages = null;
							System.gc();
							this.chapterImages = new Image[4];
							for (int n2 = 0; n2 < 4; ++n2) {
								this.chapterImages[n2] = loadImage("/title/C_C"
										+ String.valueOf(n2) + ".png");
							}
							this.menuPage = 4;
							this.selectedItem = 0;
						} else {
							final SaveStore saveStore;
							// With no saved records, the key has no effect and the menu stays on
							// page 3.
							if ((saveStore = new SaveStore(this)).hasRecords()) {
								saveStore.load();
								this.setScreen(1);
								this.loadImages();
								break Block_1;
							}
							break Block_1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.selectedItem == 0) {
								this.setScreen(1);
								this.currentStage = 1;
								this.loadImages();
								break Block_1;
							} else if (this.selectedItem == 1) {
								// A locked entry sets blinkCounter instead of starting. This
								// freezes the cursor until the next confirm clears it.
								if (this.chapterUnlocked[0]) {
									this.setScreen(1);
									this.currentStage = 4;
									this.loadImages();
									break Block_1;
								}
								this.blinkCounter = 1;
								break Block_1;
							} else if (this.selectedItem == 2) {
								if (this.chapterUnlocked[1]) {
									this.setScreen(1);
									this.currentStage = 7;
									this.loadImages();
									break Block_1;
								}
								this.blinkCounter = 1;
								break Block_1;
							}
						} else if (this.blinkCounter == 1) {
							// This confirm only dismisses the locked notice. It does not select
							// anything.
							this.blinkCounter = 0;
						}
						break Block_1;
					case 5:
						// Stage 5 responds only to 53, not to the other confirm codes.
						if (key == 53) {
							this.storyPager = null;
							this.menuPage = 0;
							this.setScreen(0);
							this.loadImages();
							break Block_1;
						}
						break Block_1;
					}
					break;
				}
				// Back returns to the parent menu and puts the cursor on the item that opened this
				// one. For example, from page 1 it returns to page 0 with the cursor on 3.
				if (key == 7) {
					switch (this.menuPage) {
					case 1:
						this.menuPage = 0;
						this.selectedItem = 3;
						break Block_1;
					case 2:
						this.menuPage = 0;
						this.selectedItem = 2;
						break Block_1;
					case 3:
						this.menuPage = 0;
						this.selectedItem = 0;
						break Block_1;
					case 4:
						this.chapterImages = null;
						System.gc();
						// The page-0 images are reloaded here because page 3 dropped them: 11 ×
						// 4 tiles plus two j images.
						this.menuItemImages = new Image[11][4];
						for (int n2 = 0; n2 < 11; ++n2) {
							for (int n3 = 0; n3 < 4; ++n3) {
								this.menuItemImages[n2][n3] = loadImage("/title/gm"
										+ String.valueOf(n2)
										+ String.valueOf(n3) + ".png");
							}
						}
						this.arrowImages = new Image[2];
						for (int n2 = 0; n2 < 2; ++n2) {
							this.arrowImages[n2] = loadImage("/title/j"
									+ String.valueOf(n2 + 1) + ".png");
						}
						this.menuPage = 3;
						this.selectedItem = 0;
						break Block_1;
					case 6:
						this.infoPager = null;
						this.pagerBackdrop = null;
						this.menuPage = 1;
						break Block_1;
					case 7:
						this.infoPager = null;
						this.pagerBackdrop = null;
						this.menuPage = 1;
						break Block_1;
					}
				}
				break;
			}
			// Reached only while pressAnyKeyShown is set. The key is consumed.
			this.blinkCounter = 0;
			this.pressAnyKeyShown = false;
			break;
		// in game
		case 2:
			// While the stage map is shown, only page turning and closing with 6 are handled.
			if (!this.level.introShown) {
				// While a message is shown or the enemy has won, every key is ignored.
				if (!this.level.playerWon && !this.level.enemyWon) {
					if (!this.level.buildMenuOpen && !this.level.upgradeMenuOpen
							&& !this.level.armyMenuOpen
							&& !this.level.systemMenuOpen) {
						if (key == 50 || key == 1) {
							// A neighbour cell of value 17 blocks the move. The cursor and view
							// stay put.
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 1) != 17) {
								// Rows are staggered, so each move changes the row by one and the
								// column only on every other row. Up from an odd row also steps
								// one column right. Left and down from an even row step one column
								// left.
								if (this.level.cursorRow % 2 == 1) {
									++this.level.cursorColumn;
								}
								--this.level.cursorRow;
								// The view scrolls by 34 pixels, which is half of a 68-pixel
								// column. With boardOriginX 0, moving to column 3 passes the limit
								// of 2 and gives 34. Because 34 / 68 is still 0, the next move at
								// column 3 scrolls again, to 68.
								if (this.level.cursorColumn > this.level.boardOriginX
										/ 68 + 3 - 1) {
									this.level.boardOriginX += 34;
								}
								// Rows are 17 pixels apart. The view scrolls up when the cursor
								// goes above the first row shown after the top one.
								if (this.level.cursorRow < this.level.boardOriginY
										/ 17 + 1) {
									this.level.boardOriginY -= 17;
								}
							}
							break Block_1;
						} else if (key == 56 || key == 2) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 2) != 17) {
								if (this.level.cursorRow % 2 == 0) {
									--this.level.cursorColumn;
								}
								++this.level.cursorRow;
								if (this.level.cursorColumn < this.level.boardOriginX
										/ 68 + 1) {
									this.level.boardOriginX -= 34;
								}
								// With boardOriginY 0, the view scrolls down once the cursor
								// passes row 16.
								if (this.level.cursorRow > this.level.boardOriginY
										/ 17 + 18 - 2) {
									this.level.boardOriginY += 17;
								}
							}
							break Block_1;
						} else if (key == 52 || key == 3) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 3) != 17) {
								if (this.level.cursorRow % 2 == 0) {
									--this.level.cursorColumn;
								}
								--this.level.cursorRow;
								if (this.level.cursorColumn < this.level.boardOriginX
										/ 68 + 1) {
									this.level.boardOriginX -= 34;
								}
								if (this.level.cursorRow < this.level.boardOriginY
										/ 17 + 1) {
									this.level.boardOriginY -= 17;
								}
							}
							break Block_1;
						} else if (key == 54 || key == 4) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 4) != 17) {
								if (this.level.cursorRow % 2 == 1) {
									++this.level.cursorColumn;
								}
								++this.level.cursorRow;
								if (this.level.cursorColumn > this.level.boardOriginX
										/ 68 + 3 - 1) {
									this.level.boardOriginX += 34;
								}
								if (this.level.cursorRow > this.level.boardOriginY
										/ 17 + 18 - 2) {
									this.level.boardOriginY += 17;
								}
							}
							break Block_1;
						} else if (key == 49) {
							// first skill of the selected general or officer
							if (this.level.heroSelected && !this.level.skillActive
									&& this.level.skillPoints > 0) {
								// skillPoints is checked once, before the loop. Each paused piece
								// of unit type 8 or 9 then spends one point and gets the skill
								// flag.
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n3);
									if (walker.paused
											&& (walker.level == 9 || walker.level == 8)) {
										walker.firstSkillCast = true;
										this.level.skillActive = true;
										--this.level.skillPoints;
									}
								}
							}
							break Block_1;
						} else if (key == 51) {
							// second skill of the selected general or officer
							if (this.level.heroSelected && !this.level.skillActive
									&& this.level.skillPoints > 0) {
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n3);
									if (walker.paused
											&& (walker.level == 9 || walker.level == 8)) {
										walker.secondSkillCast = true;
										this.level.skillActive = true;
										--this.level.skillPoints;
									}
								}
							}
							break Block_1;
						} else if (key == 53 || key == 5) {
							this.processTile();
							break Block_1;
						} else if (key == 7) {
							// Clears the pause flag on every piece and resets markedCount, but
							// only while selectionStage is positive.
							if (this.level.selectionStage > 0) {
								this.level.selectionStage = 0;
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									((Walker) this.level.pieces.elementAt(n3)).paused = false;
								}
								this.level.markedCount = 0;
								break Block_1;
							}
							break Block_1;
						} else {
							if (key == 42) {
								this.level.loadBuildImages();
								this.level.buildMenuOpen = true;
								// kindBuilt only collects true values from the tiles' kinds.
								// Nothing here clears them.
								for (int n4 = 0; n4 < this.level.playerTiles.size(); ++n4) {
									final Tile tile = (Tile) this.level.playerTiles
											.elementAt(n4);
									this.level.kindBuilt[tile.kind] = true;
								}
								// When kind 0 is present, levels 5 and 7 are raised to at least
								// level 1 before the menu shows.
								if (this.level.kindBuilt[0]) {
									this.level.levels[5] = Math.max(this.level.levels[5], 1);
									this.level.levels[7] = Math.max(this.level.levels[7], 1);
								}
								break Block_1;
							} else if (key == 35) {
								// Each enabled kind unlocks its unitUnlocked entries. A level of 2
								// unlocks one more entry for kinds 4, 5 and 7.
								this.level.armyMenuOpen = true;
								if (this.level.kindBuilt[0]) {
									this.level.unitUnlocked[0] = true;
								}
								if (this.level.kindBuilt[4]) {
									this.level.unitUnlocked[1] = true;
									this.level.unitUnlocked[2] = true;
									if (this.level.levels[4] == 2) {
										this.level.unitUnlocked[3] = true;
									}
								}
								if (this.level.kindBuilt[5]) {
									this.level.unitUnlocked[4] = true;
									if (this.level.levels[5] == 2) {
										this.level.unitUnlocked[5] = true;
									}
								}
								if (this.level.kindBuilt[7]) {
									this.level.unitUnlocked[6] = true;
									if (this.level.levels[7] == 2) {
										this.level.unitUnlocked[7] = true;
									}
								}
								this.level.loadArmyMenuImages();
								break Block_1;
							} else if (key == 6) {
								this.level.loadSystemMenuImages();
								this.level.systemMenuOpen = true;
								break Block_1;
							} else if (key == 57) {
								// Keys 57 and 55 only print to the console. They change no state.
								for (int n5 = 0; n5 < this.level.pieces.size(); ++n5) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n5);
									System.out.println("Row=" + walker.column
											+ "Column=" + walker.row);
									if (walker.column % 2 == 0) {
										System.out.println("mx="
												+ walker.pixelX / 64 + "my="
												+ walker.pixelY / 17);
									} else {
										System.out.println("mx="
												+ (walker.pixelX - 34) / 64
												+ "my=" + walker.pixelY / 17);
									}
								}
								break Block_1;
							} else if (key == 55) {
								System.out.println("npc_Arrow_v.size()=="
										+ this.level.blackLines.size());
								break Block_1;
							}
						}
						break;
					}
					// an open menu takes the key
					if (this.level.buildMenuOpen) {
						// The checks run in a fixed order, so if several menus are flagged, the
						// first one in that order gets the key.
						this.level.handleBuildMenuKey(key);
						break;
					}
					if (this.level.upgradeMenuOpen) {
						this.level.handleUpgradeMenuKey(key);
						break;
					}
					if (this.level.armyMenuOpen) {
						this.level.handleArmyMenuKey(key);
						break;
					}
					if (this.level.systemMenuOpen) {
						this.level.handleSystemMenuKey(key);
						break;
					}
				}
				break;
			}
			if (key == 52 || key == 3) {
				// Example: on page 3 the test reads 3, the second decrement yields 2, and 2 is
				// stored. On page 1 the test fails and 1 is stored.
				this.level.introPager.currentPage = this.level.introPager.currentPage-- > 1 ? this.level.introPager.currentPage--
						: 1;
				this.level.introPager.showPage(this.level.introPager.currentPage);
				break;
			}
			if (key == 54 || key == 4) {
				this.level.introPager.currentPage = this.level.introPager.currentPage++ < this.level.introPager.pageCount ? this.level.introPager.currentPage++
						: this.level.introPager.pageCount;
				this.level.introPager.showPage(this.level.introPager.currentPage);
				break;
			}
			// Closing the stage map resets introTicks and drops the pager and the backdrop image.
			if (key == 6) {
				this.level.introShown = false;
				this.level.introTicks = 0;
				this.level.introPager = null;
				this.pagerBackdrop = null;
				break;
			}
			break;
		}
	}

   /**
    * Draws every screen from one paint method, picked by state and, on the menu screens, by
    * menuPage. All coordinates assume a fixed 240x320 screen.
    *
    * Each branch below draws its whole screen over a fresh black fill, so nothing is kept from the
    * previous frame.
    */
   public final void paint(Graphics graphics) {
        if(imagesReady){
            graphics.setColor(0,0,0);
            // Clears the fixed 240x320 area, not the real canvas size.
            graphics.fillRect(0,0,240,320);
            switch(state) {
            case 0:
                if (pressAnyKeyShown) {
                    graphics.drawImage(titleImage,0,0,0);

                    // Counts 0..7 and wraps, advancing once per paint.
                    if (blinkCounter < 7) blinkCounter++;
                    else blinkCounter = 0;

                    // True for counts 0, 1, 4 and 5, so the prompt shows for two paints and hides
                    // for two. The black copy at +1,+1 goes first so the white text sits on its
                    // shadow.
                    if (blinkCounter%4==0 || blinkCounter%4==1){
                        graphics.setColor(0,0,0);
                        graphics.drawString("按任意鍵繼續",(240-smallFont.stringWidth("按任意鍵繼續"))/2+1,261,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("按任意鍵繼續",(240-smallFont.stringWidth("按任意鍵繼續"))/2,260,0);
                    }
                }else{
                    switch (menuPage) {
                        case 0:
                            graphics.drawImage(titleImage, 0, 0,0);
                            // animTick/3 picks one of three bob offsets, so animTick is expected
                            // to stay in 0..8. At 9 or more the two images are not drawn.
                            if (animTick/3==0){
                                graphics.drawImage(arrowImages[0], 115, 169,0);
                                graphics.drawImage(arrowImages[1], 115, 290,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(arrowImages[0], 115, 167,0);
                                graphics.drawImage(arrowImages[1], 115, 292,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(arrowImages[0], 115, 168,0);
                                graphics.drawImage(arrowImages[1], 115, 291,0);
                            }
                            // A five-entry wheel with selectedItem as the middle entry. The rows above and
                            // below wrap mod 5, e.g. selectedItem 0 shows rows 4, 0, 1. Only the middle
                            // uses the animated column animTick/3. The others use column 3, so
                            // each row needs at least four images. A selectedItem outside 0..4 draws no
                            // entries.
                            if (selectedItem == 0){
                                graphics.drawImage(menuItemImages[4][3], 47, 175,0);
                                graphics.drawImage(menuItemImages[0][animTick/3], 47, 212,0);
                                graphics.drawImage(menuItemImages[1][3], 47, 249,0);
                            }
                            else if (selectedItem == 1){
                                graphics.drawImage(menuItemImages[0][3], 47, 175,0);
                                graphics.drawImage(menuItemImages[1][animTick/3], 47, 212,0);
                                graphics.drawImage(menuItemImages[2][3], 47, 249,0);
                            }
                            else if (selectedItem == 2){
                                graphics.drawImage(menuItemImages[1][3], 47, 175,0);
                                graphics.drawImage(menuItemImages[2][animTick/3], 47, 212,0);
                                graphics.drawImage(menuItemImages[3][3], 47, 249,0);
                            }
                            else if (selectedItem == 3){
                                graphics.drawImage(menuItemImages[2][3], 47, 175,0);
                                graphics.drawImage(menuItemImages[3][animTick/3], 47, 212,0);
                                graphics.drawImage(menuItemImages[4][3], 47, 249,0);
                            }
                            else if (selectedItem == 4){
                                graphics.drawImage(menuItemImages[3][3], 47, 175,0);
                                graphics.drawImage(menuItemImages[4][animTick/3], 47, 212,0);
                                graphics.drawImage(menuItemImages[0][3], 47, 249,0);
                            }
                            break;
                        case 1:
                            graphics.drawImage(titleImage, 0, 0,0);
                            if (animTick/3==0){
                                graphics.drawImage(arrowImages[0], 112, 185,0);
                                graphics.drawImage(arrowImages[1], 112, 274,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(arrowImages[0], 112, 183,0);
                                graphics.drawImage(arrowImages[1], 112, 276,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(arrowImages[0], 112, 184,0);
                                graphics.drawImage(arrowImages[1], 112, 275,0);
                            }
                            // Two entries, rows 9 and 10. Only the one equal to selectedItem animates, the
                            // other shows column 3.
                            if (selectedItem==0) graphics.drawImage(menuItemImages[9][animTick/3], 47, 195,0);
                            else graphics.drawImage(menuItemImages[9][3], 47, 195,0);
                            if (selectedItem==1) graphics.drawImage(menuItemImages[10][animTick/3], 47, 232,0);
                            else graphics.drawImage(menuItemImages[10][3], 47, 232,0);
                            break;
                        case 2:
                            graphics.drawImage(titleImage, 0, 0,0);
                            // musicOn picks row 7 instead of row 8. Both are animated and need a
                            // column for animTick/3.
                            if (!musicOn) graphics.drawImage(menuItemImages[8][animTick/3], 47, 212,0);
                            else graphics.drawImage(menuItemImages[7][animTick/3], 47, 212,0);
                            break;
                        case 3:
                            graphics.drawImage(titleImage, 0, 0,0);

                            if (animTick/3==0){
                                graphics.drawImage(arrowImages[0], 112, 185,0);
                                graphics.drawImage(arrowImages[1], 112, 274,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(arrowImages[0], 112, 183,0);
                                graphics.drawImage(arrowImages[1], 112, 276,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(arrowImages[0], 112, 184,0);
                                graphics.drawImage(arrowImages[1], 112, 275,0);
                            }
                            // Same layout as page 1, using rows 5 and 6.
                            if (selectedItem==0) graphics.drawImage(menuItemImages[5][animTick/3], 47, 195,0);
                            else graphics.drawImage(menuItemImages[5][3], 47, 195,0);
                            if (selectedItem==1) graphics.drawImage(menuItemImages[6][animTick/3], 47, 232,0);
                            else graphics.drawImage(menuItemImages[6][3], 47, 232,0);
                            break;
                        case 4:
                            graphics.drawImage(chapterImages[3],0, 0,0);
                            // selectedItem 0..2 picks a portrait and its four-line verse. Line n is drawn
                            // at y = 200 + n*(height+2), e.g. with a 16px font at 200, 218, 236,
                            // 254. Here the black copy is drawn first, then the white one at
                            // +1,+1.
                            if (selectedItem == 0){
                                graphics.drawImage(chapterImages[0],6, 18,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("青山如浪入漳州", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("青山如浪入漳州", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("銅雀台西八九丘", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("銅雀台西八九丘", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("螻蟻往還空壟畝", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("螻蟻往還空壟畝", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("麒麟埋沒幾春秋", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("麒麟埋沒幾春秋", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            else if (selectedItem == 1){
                                graphics.drawImage(chapterImages[1],9, 77,0);
                                graphics.setColor(0,0,0);
                                // Centred by the width of the selectedItem-0 line in the same row. Every
                                // line must keep seven characters to stay centred.
                                graphics.drawString("西川獨霸真英主", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("西川獨霸真英主", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("坐下龍駒兩相遇", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("坐下龍駒兩相遇", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("檀溪溪水自東流", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("檀溪溪水自東流", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("龍駒英主今何處", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("龍駒英主今何處", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            else if (selectedItem == 2){
                                graphics.drawImage(chapterImages[2],77, 75,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("誰道江南少將才", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("誰道江南少將才", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("明星夜夜照文台", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("明星夜夜照文台", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("欲誅董卓安天下", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("欲誅董卓安天下", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("為首長沙太守來", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("為首長沙太守來", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            // Any value above zero shows the "未開通" box over the verse. The box
                            // starts 2px left of the text but runs 10px past its right end, e.g.
                            // text width 48 gives a box from x 94 to 154.
                            if ( blinkCounter>0){
                                graphics.setColor(0,0,0);
                                graphics.fillRect((240-smallFont.stringWidth("未開通"))/2-2,(320-smallFont.getHeight())/2-2,smallFont.stringWidth("未開通")+4+8,smallFont.getHeight()+4);
                                graphics.setColor(255,234,0);
                                graphics.drawRect((240-smallFont.stringWidth("未開通"))/2-2,(320-smallFont.getHeight())/2-2,smallFont.stringWidth("未開通")+4+8,smallFont.getHeight()+4);
                                graphics.setColor(255,255,255);
                                graphics.drawString("未開通",(240-smallFont.stringWidth("未開通"))/2,(320-smallFont.getHeight())/2,0);
                            }
                            break;
                        case 5:
                            graphics.setColor(255,255,255);
                            graphics.drawImage(background, 0, 0,0);
                            // Limits drawing to the band y 160..309, so the scrolling text pager
                            // cannot draw over the background above it.
                            graphics.setClip(0,160,240,150);
                            if (storyPager!=null) {
                                storyPager.paint(graphics);
                                // True once the last page line has scrolled above y 160. The
                                // return prompt then appears at y 240, inside the clip band.
                                if (storyPager.textY + storyPager.pageLines.length*(smallFont.getHeight()+2) < 160){
                                    graphics.drawString("按‘5’鍵返回菜單", (240-smallFont.stringWidth("按‘5’鍵返回菜單"))/2, 240,0);
                                }
                            }
                            // Restores the full-screen clip. Later branches draw without setting
                            // their own clip.
                            graphics.setClip(0,0,240,320);
                            break;
                        case 6:
                            // pagerBackdrop may be null. The title is still drawn over the black fill.
                            if (pagerBackdrop!=null) graphics.drawImage(pagerBackdrop, 0, 0,0);
                            graphics.setColor(255,255,255);
                            graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2, 20,0);
                            graphics.setColor(0,0,0);
                            graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2+1, 21,0);
                            if (infoPager!=null) infoPager.paint(graphics);
                            break;
                        case 7:
                            if (pagerBackdrop!=null) graphics.drawImage(pagerBackdrop, 0, 0,0);
                            graphics.setColor(255,255,255);
                            graphics.drawString("故事背景", (240-smallFont.stringWidth("故事背景"))/2, 20,0);
                            graphics.setColor(0,0,0);
                            graphics.drawString("故事背景", (240-smallFont.stringWidth("故事背景"))/2+1, 21,0);
                            if (infoPager!=null) infoPager.paint(graphics);
                            break;
                    }
                }
                    break;
                case 1:
                    // Only chapterImages[3] is checked. chapterImages[0..2], frameImages and stageTable are
                    // expected to be loaded along with it.
                    if (chapterImages[3]!=null){
                        graphics.drawImage(chapterImages[3],0, 0,0);
                        // currentStage 1–3, 4–6 and 7–9 each show one portrait. Any other value shows
                        // all three.
                        if (currentStage>=1 && currentStage<=3) graphics.drawImage(chapterImages[0],6, 18,0);
                        else if (currentStage>=4 && currentStage<=6) graphics.drawImage(chapterImages[1],9, 77,0);
                        else if (currentStage>=7 && currentStage<=9) graphics.drawImage(chapterImages[2],77, 75,0);
                        else {
                            graphics.drawImage(chapterImages[0],6, 18,0);
                            graphics.drawImage(chapterImages[1],9, 77,0);
                            graphics.drawImage(chapterImages[2],77, 75,0);
                        }
                        graphics.drawImage(frameImages[0],0,5,0);
                        // A 55x13 window that shows one 13px strip of frameImages[1]. The strip
                        // index stageTable[currentStage][2] moves the image up, e.g. index 2 draws it at
                        // y -19. stageTable needs a row for every currentStage.
                        graphics.setClip(17,7,55,13);
                        graphics.drawImage(frameImages[1],17,7-stageTable[currentStage][2]*13,0);
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0,0,0);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2, 270,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2+1, 271,0);
                        graphics.setColor(255, 0, 0);
                        // The bar starts 25px long at frame 0 and grows 7px per frame, e.g. it
                        // reaches x 225 at frame 25.
                        graphics.drawLine(25, 310, 50+loadCounter*7, 310);
                        graphics.setColor(255, 86, 86);
                        graphics.drawLine(25, 311, 50+loadCounter*7, 311);
                    }
                    break;
                case 2:
                    // While introShown is false the level itself is drawn. Otherwise the stage
                    // intro is drawn: title, map and skip label.
                    if (!level.introShown) {
                        // Layers run back to front: terrain, markers, units, enemies, objects,
                        // then overlay and cursor. Panels come after the cursor so they cover it,
                        // and the HUD comes after the panels.
                        level.drawTerrain(graphics);
                        level.drawMarkers(graphics);
                        level.drawUnits(graphics);
                        level.drawEnemies(graphics);
                        if (level.buyMode) level.drawPlacementCursor(graphics);
                        level.drawPlayerTiles(graphics);
                        level.drawEnemyTiles(graphics);
                        level.drawOverlay(graphics);
                        level.drawCursor(graphics);
                        // At most one of these three is drawn, in this order of priority.
                        if (level.buildMenuOpen) level.drawBuildMenu(graphics);
                        else if (level.upgradeMenuOpen) level.drawUpgradeMenu(graphics);
                        else if (level.armyMenuOpen) level.drawArmyMenu(graphics);
                        level.paintCellInfo(graphics);
                        level.drawLines(graphics);
                        level.drawHud(graphics);
                        if (level.heroSelected){
                            if (!level.officerSelected){
                                graphics.drawImage(level.skillImages[0],0,80,0);
                                graphics.drawImage(level.skillImages[1],0,120,0);
                            }
                            else {
                                graphics.drawImage(level.skillImages[2],0,80,0);
                                graphics.drawImage(level.skillImages[3],0,120,0);
                            }
                            // skillPoints is used as a count: that many copies of skillNumImage,
                            // stacked 20px apart from y 80 at x 230.
                            for (int i=0;i<level.skillPoints;i++) graphics.drawImage(level.skillNumImage,230,80+20*i,0);
                        }
                        if (level.systemMenuOpen){
                            // systemMenuOpen adds one screen on top of the level. It is drawSystemMenu when
                            // neither event nor autoplay is active, the rules pager when an event
                            // is active, and the titled pager in autoplay.
                            if ( !level.helpShown && ! level.storyShown){
                                level.drawSystemMenu(graphics);
                            }
                            else if (level.helpShown){
                                if (pagerBackdrop!=null) graphics.drawImage(pagerBackdrop, 0, 0,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2, 20,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2+1, 21,0);
                                if (infoPager!=null) infoPager.paint(graphics);
                            }
                            else if (level.storyShown){
                                graphics.setColor(0,0,0);
                                if (pagerBackdrop!=null) graphics.drawImage(pagerBackdrop, 0, 0,0);
                                if (infoPager!=null) infoPager.paint(graphics);

                                graphics.setColor(0,0,0);
                                // currentStage maps to stageTitles as 1→0, 2/4/7→1, 3→2, 5/8→3, 6→4 and
                                // 9→5. currentStage 0 gets a fixed title, and any other value gets no
                                // title. Every title is centred by the width of the four-character
                                // "逐鹿之戰".
                                if (currentStage==0) graphics.drawString("逐鹿之戰", (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==1) graphics.drawString(ImageBank.stageTitles[0], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==2) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==3) graphics.drawString(ImageBank.stageTitles[2], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==4) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==5) graphics.drawString(ImageBank.stageTitles[3], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==6) graphics.drawString(ImageBank.stageTitles[4], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==7) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==8) graphics.drawString(ImageBank.stageTitles[3], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (currentStage==9) graphics.drawString(ImageBank.stageTitles[5], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);

                            }
                        }
                        // enemyWon takes priority, so the message dialog is hidden while it is
                        // set.
                        if (level.enemyWon){
                            graphics.drawImage(level.lostImage,81,148,0);
                        }else if (level.playerWon){
                            graphics.drawImage(level.winImage,50,148,0);
                        }
                    }else{
                        if (pagerBackdrop!=null) graphics.drawImage(pagerBackdrop, 0, 0,0);
                        // bigFont stays set on this Graphics for the rest of the branch, including
                        // the skip label.
                        graphics.setFont(bigFont);
                        graphics.setColor(255,255,255);
                        // Uses the same currentStage-to-title mapping as the autoplay screen. Here each
                        // title is centred by its own width in bigFont, white first, then black at
                        // +1,+1.
                        if (currentStage==1) graphics.drawString(ImageBank.stageTitles[0], (240-bigFont.stringWidth(ImageBank.stageTitles[0]))/2, 20,0);
                        else if (currentStage==2) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (currentStage==3) graphics.drawString(ImageBank.stageTitles[2], (240-bigFont.stringWidth(ImageBank.stageTitles[2]))/2, 20,0);
                        else if (currentStage==4) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (currentStage==5) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2, 20,0);
                        else if (currentStage==6) graphics.drawString(ImageBank.stageTitles[4], (240-bigFont.stringWidth(ImageBank.stageTitles[4]))/2, 20,0);
                        else if (currentStage==7) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (currentStage==8) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2, 20,0);
                        else if (currentStage==9) graphics.drawString(ImageBank.stageTitles[5], (240-bigFont.stringWidth(ImageBank.stageTitles[5]))/2, 20,0);
                        graphics.setColor(0,0,0);
                        if (currentStage==1) graphics.drawString(ImageBank.stageTitles[0], (240-bigFont.stringWidth(ImageBank.stageTitles[0]))/2+1, 21,0);
                        else if (currentStage==2) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (currentStage==3) graphics.drawString(ImageBank.stageTitles[2], (240-bigFont.stringWidth(ImageBank.stageTitles[2]))/2+1, 21,0);
                        else if (currentStage==4) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (currentStage==5) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2+1, 21,0);
                        else if (currentStage==6) graphics.drawString(ImageBank.stageTitles[4], (240-bigFont.stringWidth(ImageBank.stageTitles[4]))/2+1, 21,0);
                        else if (currentStage==7) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (currentStage==8) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2+1, 21,0);
                        else if (currentStage==9) graphics.drawString(ImageBank.stageTitles[5], (240-bigFont.stringWidth(ImageBank.stageTitles[5]))/2+1, 21,0);
                        // The map is painted after the titles and can cover them.
                        if (level.introPager!=null) level.introPager.paint(graphics);
                        graphics.setColor(255,255,255);
                        // Placed 20px above the bottom edge using smallFont's height, although
                        // bigFont is the current font.
                        graphics.drawString("跳過", 30, 320-smallFont.getHeight()-20,0);
                        graphics.setColor(0,0,0);
                        graphics.drawString("跳過", 31, 320-smallFont.getHeight()-20+1,0);
                    }
                    break;
                case 3:
                    // The bar grows 4px per frame inside a 100px outline, reaching 96px at frame
                    // 24. From frame 25 on this state shows only the black fill.
                    if (loadCounter < 25){
                        graphics.setColor(255, 0, 0);
                        graphics.fillRect(70,156,loadCounter*4,8);
                        graphics.setColor(255,255,255);
                        graphics.drawRect(70,156,100,8);
                        graphics.setColor(0,0,0);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2, 270,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2+1, 271,0);
                    }
                    break;
            }
        }
    }
  /**
   * Steps menu, stage loading, play and stage release once per tick, repainting after each step.
   */
  public final void run() {
    // The loop holds the thread's monitor so that wait() below may be called; running set to false
    // ends it at the top of the next pass.
    synchronized (this.thread) {
      for (;;) {
        if (!this.running) {
          return;
        }
        // Any exception thrown during a tick is swallowed and the loop carries on with the next
        // tick.
        try {
          switch (this.state) {
            case 0:
              switch (this.menuPage) {
                case 0:
                case 1:
                case 2:
                case 3:
                  // animTick cycles 0 to 8, nine values, then wraps to 0.
                  if (this.animTick < 8) { this.animTick++; break; }
                  this.animTick = 0;
                  break;
                // Line pitch is font height plus 2. With 10 lines at height 14 the block is 160
                // px, so textY falls from 0 to -1 and then stops.
                case 5:
                  // scroll the story text up until its last line is reached
                  if ((this.storyPager != null) &&
                          (this.storyPager.textY + this.storyPager.pageLines.length *
                                  (this.smallFont.getHeight() +
                                          2) >= 160)) this.storyPager.textY--;
                  break;
              }break;
            case 1:
              // the stage is loaded step by step over several frames
              if (this.loadCounter < 25) {
                // The music is stopped only on the first loading tick.
                if ((this.loadCounter == 0) &&
                        (this.musicOn)) this.midiPlayer.stop();
                this.loadCounter += 1;
                // Each step runs on its own odd tick, in this order, and all after the tick that
                // builds level; counting to 25 spreads loading over about 25 frames.
                if (this.loadCounter == 1) {
                  if (this.currentStage == 0) {
                    // In stage 0 myCountry is drawn at random and npcCountry is redrawn only while
                    // it equals myCountry, so an earlier value that already differs is kept.
                    this.myCountry =
                            randomInt(3);
                    while (this.myCountry == this.npcCountry) this.npcCountry = randomInt(3);
                  } else if (this.currentStage == 1) {
                    this.myCountry = 0;
                    this.npcCountry = 1;
                  } else if (this.currentStage == 2) {
                    this.myCountry = 0;
                    this.npcCountry = 2;
                  } else if (this.currentStage == 3) {
                    this.myCountry = 0;
                    this.npcCountry = 1;
                  } else if (this.currentStage == 4) {
                    this.myCountry = 1;
                    this.npcCountry = 0;
                  } else if (this.currentStage == 5) {
                    this.myCountry = 1;
                    this.npcCountry = 2;
                  } else if (this.currentStage == 6) {
                    this.myCountry = 1;
                    this.npcCountry = 0;
                  } else if (this.currentStage == 7) {
                    this.myCountry = 2;
                    this.npcCountry = 0;
                  } else if (this.currentStage == 8) {
                    this.myCountry = 2;
                    this.npcCountry = 1;
                  } else if (this.currentStage == 9) {
                    this.myCountry = 2;
                    this.npcCountry = 0;
                  }
                  System.out.println(new StringBuffer().append("my_country==").append(this.myCountry).toString());
                  System.out.println(new StringBuffer().append("npc_country==").append(this.npcCountry).toString());

                  this.level = new GameCanvas(this);
                } else if (this.loadCounter == 3) {
                  this.level.loadMap(this.currentStage);
                } else if (this.loadCounter == 5) {
                  this.level.buildMarkers(this.currentStage);
                } else if (this.loadCounter == 7) {
                  this.level.loadSprites();
                } else if (this.loadCounter == 9) {
                  this.level.loadImages();
                } else if (this.loadCounter == 11) {
                  this.level.setupPlayerUnits(this.currentStage);
                } else if (this.loadCounter == 13) {
                  this.level.setupEnemyUnits(this.currentStage);
                } else if (this.loadCounter == 15) {
                  this.level.loadBuildImageSets();
                } else if (this.loadCounter == 17) {
                  this.level.setupBuildings(this.currentStage);
                } else if (this.loadCounter == 19) {
                  this.level.setupEnemyBuildings(this.currentStage);
                } else if (this.loadCounter == 21) {
                  this.level.setStage(this.currentStage);
                }
              } else {
                // Reset so the release pass on screen 3 starts from tick 0.
                this.loadCounter = 0;
                setScreen(2);
                loadImages();
                if (this.musicOn) {
                  this.midiPlayer.loadMidi("/Grun.mid");
                  this.midiPlayer.play(true);
                }
              }
              break;
            case 2:
              // The else-if at the end belongs to this if: once the stage is ready, introTicks
              // climbs by 5 per tick, reaching 255 after 51 ticks when started from 0.
              if (!this.level.introShown)
                if ((this.level.playerWon) || (this.level.enemyWon))
                {
                  this.level.resultTicks += 1;
                  // resultTicks must pass 40, about 41 ticks, before the end-of-stage result is
                  // acted on.
                  if (this.level.resultTicks > 40)
                  {
                    this.level.resultTicks = 0;
                    if (this.currentStage == 0) {
                      setScreen(3);
                    } else if ((this.currentStage == 3) || (this.currentStage == 6) || (this.currentStage == 9))

                    {
                      // stage 3 clears the first slot, stages 6 and 9 the second
                      this.chapterUnlocked[(this.currentStage / 6)] = true;
                      new SaveStore(this).save();
                      setScreen(3); } else if ((this.currentStage == 1) || (this.currentStage == 2) || (this.currentStage == 4) || (this.currentStage == 5) || (this.currentStage == 7) || (this.currentStage == 8))

                    {
                      // A lost stage goes back to the menu even if a message is also shown.
                      if (this.level.enemyWon) {
                        setScreen(3);
                      }
                      else if (this.level.playerWon)
                      {
                        // currentStage is advanced before saving, and everything is released in this one
                        // tick rather than spread over ticks as on screen 3.
                        this.currentStage += 1;

                        this.level.releaseMap();
                        this.level.releaseImages();
                        this.level.releaseResources();
                        this.level.releaseBuildData();

                        this.level.mapPack.close();
                        this.level.unitAniPack.close();
                        this.level.menuAniPack.close();
                        this.level.effectAniPack.close();
                        this.level = null;
                        System.gc();

                        new SaveStore(this).save();

                        setScreen(1);
                        loadImages();
                      }
                    }
                  }
                }
                else
                {
                  this.level.updateRangeFlags();
                  this.level.markVisibleArea();
                  this.level.assignTargets();
                  // While paused, explaining, in buy mode or finishing an army or event, units and
                  // tiles are not updated; in buy mode only the cursor moves.
                  if ((this.level.buildMenuOpen) || (this.level.upgradeMenuOpen) || (this.level.armyMenuOpen) || (this.level.buyMode) || (this.level.systemMenuOpen))
                  {
                    if (this.level.buyMode)
                      this.level.cursor.advance();
                    break;
                  }
                  updatePlayerUnits();


                  updateEnemyUnits();
                  updatePlayerBuildings();
                  updateEnemyBuildings();

                  if (this.level.aiEnabled) this.level.updateGame();
                }
              else if (this.level.introTicks < 255)
              {
                this.level.introTicks += 5;
              }
              break;
            case 3:
              // the stage is released step by step over several frames
              if (this.loadCounter < 25)
              {
                if ((this.loadCounter == 0) &&
                        (this.musicOn)) this.midiPlayer.stop();
                this.loadCounter += 1;
                // Releases fall on ticks 1, 4, 8, 12 and 16. level is null after tick 16, and ticks
                // 17 to 24 do nothing.
                if (this.loadCounter == 1) {
                  this.level.releaseMap();
                } else if (this.loadCounter == 4) {
                  this.level.releaseImages();
                } else if (this.loadCounter == 8) {
                  this.level.releaseResources();
                } else if (this.loadCounter == 12) {
                  this.level.releaseBuildData();
                } else if (this.loadCounter == 16) {
                  this.level.mapPack.close();
                  this.level.unitAniPack.close();
                  this.level.menuAniPack.close();
                  this.level.effectAniPack.close();
                  this.level = null;
                  System.gc();

                }

              }
              else
              {
                this.loadCounter = 0;
                // Only stages 3, 6 and 9 end with scrolling story text.
                if ((this.currentStage == 9) || (this.currentStage == 6) || (this.currentStage == 3)) {
                  this.menuPage = 5;
                  this.storyPager = new TextPager();
                  // Characters per line are 220 px divided by the width of one wide glyph; a 12 px
                  // glyph gives 18.
                  if (this.currentStage == 3) this.storyPager.layout(ImageBank.endingTexts[9], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                  if (this.currentStage == 6) this.storyPager.layout(ImageBank.endingTexts[10], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                  if (this.currentStage == 9) this.storyPager.layout(ImageBank.endingTexts[11], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                }
                else this.menuPage = 0;

                setScreen(0);
                loadImages();
                if (this.musicOn) {
                  this.midiPlayer.loadMidi("/Gmenu.mid");
                  this.midiPlayer.play(true);
                }
              }
          }
          repaint();
          // wait() releases the monitor for up to 50 ms, pacing the loop at about 20 ticks a
          // second.
          this.thread.wait(50L);
        }
        catch (Exception localException) {  }
      }
    }
  }

    /***********************************************************************
     * Updates the state and animations of one unit of the map: the walker, its frame sets, and the
     * shared lists and counters held in level.
     * @param walker
     * @param anims
     * @param slot
     ***********************************************************************/
    private void updatePlayerUnit(Walker walker, AnimationSet anims, int slot) {

        // if unit is locked
        if (walker.locked) {
            // set the locked animations once
            if (!walker.finished) {
                // finished makes the lock animation apply on the first locked tick only. Every
                // path shown that unlocks a walker also clears finished, so the next lock sets the
                // animation again.
                walker.finished = true;

                // Level 5 locks into animation 5, and every other level into animation 2.
                if ((walker.level != 5)) {
                    anims.rightUpSprite.setAnimation(2, 0);
                    anims.leftUpSprite.setAnimation(2, 0);
                    anims.rightDownSprite.setAnimation(2, 0);
                    anims.leftDownSprite.setAnimation(2, 0);
                    anims.upSprite.setAnimation(2, 0);
                    anims.downSprite.setAnimation(2, 0);
                    anims.rightSprite.setAnimation(2, 0);
                    anims.leftSprite.setAnimation(2, 0);
                } else {
                    anims.rightUpSprite.setAnimation(5, 0);
                    anims.leftUpSprite.setAnimation(5, 0);
                    anims.rightDownSprite.setAnimation(5, 0);
                    anims.leftDownSprite.setAnimation(5, 0);
                    anims.upSprite.setAnimation(5, 0);
                    anims.downSprite.setAnimation(5, 0);
                    anims.rightSprite.setAnimation(5, 0);
                    anims.leftSprite.setAnimation(5, 0);
                }

            }

            // Outside levels 3 and 7, work on the target happens only while at least one frame set
            // carries animation 5; on level 5 that is the animation the lock step applies.
            // pieceTargetKind chooses the target, and targetIndex is its index: 1 is an enemy unit in
            // enemies, 2 an enemy building in enemyTiles, and 3 and 4 a cell in markerList.
            if ((walker.level != 3) && (walker.level != 7)) {
                if ((anims.rightUpSprite.frame == 5) || (anims.leftUpSprite.frame == 5) || (anims.rightDownSprite.frame == 5) || (anims.leftDownSprite.frame == 5) || (anims.upSprite.frame == 5) || (anims.rightSprite.frame == 5) || (anims.leftSprite.frame == 5) || (anims.downSprite.frame == 5)) {
                    // check whether it has locked in build
                    if (walker.pieceTargetKind == 1) {
                        // get the target enemy
                        Walker targetEnemy = (Walker) level.enemies.elementAt(walker.targetIndex);
                        // enemies and enemyViews are read with the same index, so
                        // walker.targetIndex must be valid in both.
                        AnimationSet targetEnemyView = (AnimationSet) level.enemyViews.elementAt(walker.targetIndex);
                        // deal the damage
                        targetEnemy.health = targetEnemy.health - (walker.attack - targetEnemy.defence);

                        // The test is strictly below zero, so a value of exactly 0 needs one more
                        // tick.
                        if (targetEnemy.health < 0) {
                            // remove its line
                            if (level.blackLines.contains(targetEnemy.offsets)) {
                                level.blackLines.removeElement(targetEnemy.offsets);
                            }
                            // Runs before removeEnemyUnit, while walker.targetIndex still compares
                            // against this enemy's slot. Every piece whose targetIndex equals
                            // that slot has its offsets holder taken out of whiteLines.
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker piece = (Walker) level.pieces.elementAt(n);
                                if (piece.targetIndex == walker.targetIndex) {
                                    if (level.whiteLines.contains(piece.offsets)) {
                                        level.whiteLines.removeElement(piece.offsets);
                                    }
                                }
                            }
                            level.removeEnemyUnit(targetEnemy, targetEnemyView);
                            // set locked units free
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                currentUnit.locked = false;
                                currentUnit.finished = false;
                            }


                            // Levels 8 and 9 count completions. skillProgress runs from 0 to 4, and the
                            // completion after it reaches 4 resets it to 0 and raises skillPoints,
                            // which stops at 5. Starting from skillProgress 0, every fifth completion
                            // advances skillPoints.
                            if ((walker.level == 8) || walker.level == 9) {
                                if (level.skillProgress < 4) {
                                    level.skillProgress++;
                                } else {
                                    level.skillProgress = 0;
                                    if (level.skillPoints < 5) {
                                        level.skillPoints++;
                                    }
                                }
                            }
                        }

                    } // check whether it has locked in shoot
                    else if (walker.pieceTargetKind == 2) {
                        // get the target building
                        Tile targetTile = (Tile) level.enemyTiles.elementAt(walker.targetIndex);
                        // deal the damage
                        targetTile.health = (targetTile.health - (walker.attack - targetTile.defence));
                        // below zero the building is destroyed
                        if (targetTile.health < 0) {
                            // set locked units free
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                currentUnit.locked = false;
                                currentUnit.finished = false;
                            }
                            // remove its line

                            if (level.blackLines.contains(targetTile.offsets)) {
                                level.blackLines.removeElement(targetTile.offsets);
                            }
                            // A kind 1 building also lowers enemyHouseCount by one and pulls enemyPopulationCap
                            // back by 10, or by 20 when its upgrades is 1.
                            if (targetTile.kind == 1) {
                                level.enemyHouseCount--;
                                level.enemyPopulationCap -= 10;
                                if (targetTile.upgrades == 1) {
                                    level.enemyPopulationCap -= 10;
                                }

                            }

                            // kind is used as an index into enemyKindBuilt, enemyKindDone and enemyKindLevels,
                            // so it must lie inside all three arrays. The level is reset to 1, not 0.
                            level.enemyKindBuilt[targetTile.kind] = false;
                            level.enemyKindDone[targetTile.kind] = false;

                            level.enemyKindLevels[targetTile.kind] = 1;
                            // remove the building
                            level.removeEnemyTile(targetTile);
                        }
                    } // check whether it has locked in attack
                    else if (walker.pieceTargetKind == 3) {
                        // get cell object
                        Marker site = (Marker) level.markerList.elementAt(walker.targetIndex);
                        // damage the cell
                        site.amount--;
                        // coinLoad counts hits across locks and is cleared only when it is handed
                        // over at a kind 3 tile on level 0. Once it reaches 10, any later lock in
                        // this mode frees the walker after a single hit.
                        walker.coinLoad++;
                        // if cell is destroyed
                        if (site.amount <= 0) {
                            // free locked units
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                // check if unit was locking the attacked cell
                                if (currentUnit.harvesting) {
                                    // Cells are only flagged dead and never removed from markerList
                                    // here, so indexOf still equals the index stored in targetIndex.
                                    // Only pieces with harvesting set are considered. They get
                                    // targetIndex 1000, the no-target value the hand-over code tests
                                    // for.
                                    if (level.markerList.indexOf(site) == currentUnit.targetIndex) {
                                        currentUnit.locked = false;
                                        currentUnit.finished = false;
                                        currentUnit.harvesting = false;
                                        currentUnit.pieceTargetKind = 0;
                                        currentUnit.targetIndex = 1000;
                                    }
                                }
                            }
                            // free cell from the map
                            if (GameCanvas.terrainMap[site.column][site.row] == 1) {
                                GameCanvas.terrainMap[site.column][site.row] = 0;
                            }
                            // remove cell
                            site.dead = true;
                        }
                        // after ten hits the unit is set free
                        if (walker.coinLoad >= 10) {
                            // Clears the lock state but leaves targetIndex untouched, unlike the
                            // release of the other pieces above, which sets it to 1000.
                            walker.locked = false;
                            walker.finished = false;
                            walker.harvesting = false;
                            walker.pieceTargetKind = 0;
                            // Mode 1 is passed here and mode 2 in the foodLoad branch. findPlayerDepotCell
                            // may return a different object. The walking animation is applied only
                            // if the returned walker is moving, and the coinLoad counter is not
                            // reset.
                            walker = level.findPlayerDepotCell(walker, slot, 1);
                            if (walker.moving) {
                                anims.rightUpSprite.setAnimation(1, 0);
                                anims.leftUpSprite.setAnimation(1, 0);
                                anims.rightDownSprite.setAnimation(1, 0);
                                anims.leftDownSprite.setAnimation(1, 0);
                                anims.upSprite.setAnimation(1, 0);
                                anims.rightSprite.setAnimation(1, 0);
                                anims.leftSprite.setAnimation(1, 0);
                                anims.downSprite.setAnimation(1, 0);
                            }
                        }
                    } // check whether it has locked in attack, counting the foodLoad
                    else if (walker.pieceTargetKind == 4) {
                        // get cell object
                        Marker site = (Marker) level.markerList.elementAt(walker.targetIndex);
                        // damage the cell
                        site.amount--;
                        // foodLoad does here what coinLoad does in mode 3, and it is later paid into
                        // level.food.
                        walker.foodLoad++;

                        // if cell is destroyed
                        if (site.amount <= 0) {
                            // free locked units
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                // check if unit was locking the attacked cell
                                if (currentUnit.harvesting) {
                                    if (level.markerList.indexOf(site) == currentUnit.targetIndex) {
                                        currentUnit.locked = false;
                                        currentUnit.finished = false;
                                        currentUnit.harvesting = false;
                                        currentUnit.pieceTargetKind = 0;
                                        currentUnit.targetIndex = 1000;
                                    }
                                }
                            }
                            // free cell from the map
                            if (GameCanvas.terrainMap[site.column][site.row] == 1) {
                                GameCanvas.terrainMap[site.column][site.row] = 0;
                            }
                            // remove cell
                            site.dead = true;
                        }
                        // after ten hits the unit is set free
                        if (walker.foodLoad >= 10) {
                            walker.locked = false;
                            walker.finished = false;
                            walker.harvesting = false;
                            walker.pieceTargetKind = 0;
                            walker = level.findPlayerDepotCell(walker, slot, 2);
                            if (walker.moving) {
                                anims.rightUpSprite.setAnimation(1, 0);
                                anims.leftUpSprite.setAnimation(1, 0);
                                anims.rightDownSprite.setAnimation(1, 0);
                                anims.leftDownSprite.setAnimation(1, 0);
                                anims.upSprite.setAnimation(1, 0);
                                anims.rightSprite.setAnimation(1, 0);
                                anims.leftSprite.setAnimation(1, 0);
                                anims.downSprite.setAnimation(1, 0);
                            }
                        }
                    }

                }
            } // units of level 3 and 7
            else {
                // Levels 3 and 7 run in stages keyed on animation id, tested in this order. If any
                // set is at 1, a holder is created. Otherwise, if any is at 3, offsets get the
                // animation 3 shifts. Otherwise, if any is at 4, they get the animation 4 shifts.
                // Otherwise, if any is at 5, the target is advanced. The earlier stage in this
                // order wins when sets disagree.
                if ((anims.rightUpSprite.frame != 1) && (anims.leftUpSprite.frame != 1) && (anims.rightDownSprite.frame != 1) && (anims.leftDownSprite.frame != 1) && (anims.upSprite.frame != 1) && (anims.rightSprite.frame != 1) && (anims.leftSprite.frame != 1) && (anims.downSprite.frame != 1)) {
                    if ((anims.rightUpSprite.frame != 3) && (anims.leftUpSprite.frame != 3) && (anims.rightDownSprite.frame != 3) && (anims.leftDownSprite.frame != 3) && (anims.upSprite.frame != 3) && (anims.rightSprite.frame != 3) && (anims.leftSprite.frame != 3) && (anims.downSprite.frame != 3)) {
                        if ((anims.rightUpSprite.frame != 4) && (anims.leftUpSprite.frame != 4) && (anims.rightDownSprite.frame != 4) && (anims.leftDownSprite.frame != 4) && (anims.upSprite.frame != 4) && (anims.rightSprite.frame != 4) && (anims.leftSprite.frame != 4) && (anims.downSprite.frame != 4)) {
                            if ((anims.rightUpSprite.frame == 5) || (anims.leftUpSprite.frame == 5) || (anims.rightDownSprite.frame == 5) || (anims.leftDownSprite.frame == 5) || (anims.upSprite.frame == 5) || (anims.rightSprite.frame == 5) || (anims.leftSprite.frame == 5) || (anims.downSprite.frame == 5)) {
                                // check whether it has locked in build
                                if (walker.pieceTargetKind == 1) {
                                    // Skips the tick when targetIndex is not a valid enemies index,
                                    // for example 1000 or an index left after the list shrank.
                                    // enemyViews is read with the same index without a check
                                    // of its own.
                                    if (walker.targetIndex < level.enemies.size()) {
                                        // get the target enemy
                                        Walker targetEnemy = (Walker) level.enemies.elementAt(walker.targetIndex);
                                        AnimationSet targetEnemyView = (AnimationSet) level.enemyViews.elementAt(walker.targetIndex);
                                        // deal the damage
                                        targetEnemy.health = targetEnemy.health - (walker.attack - targetEnemy.defence);

                                        if (targetEnemy.health < 0) {
                                            // release the shots aimed at the target enemy
                                            for (int n = 0; n < level.playerTiles.size(); n++) {
                                                Tile shot = (Tile) level.playerTiles.elementAt(n);
                                                // targetIndex is compared with the target enemy's
                                                // current index, so this loop must run before
                                                // removeEnemyUnit. Matching shots lose their target
                                                // and their offsets holder.
                                                if (shot.targetIndex == level.enemies.indexOf(targetEnemy)) {
                                                    shot.visible = false;
                                                    level.whiteLines.removeElement(shot.offsets);
                                                }
                                            }
                                            // set units locked on the target enemy free
                                            for (int n = 0; n < level.pieces.size(); n++) {
                                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                                AnimationSet currentAnimations = (AnimationSet) level.unitViews.elementAt(n);
                                                // Unlike the branch for other levels, only pieces
                                                // locked on this enemy are freed.
                                                if (level.enemies.indexOf(targetEnemy) == currentUnit.targetIndex) {
                                                    currentUnit.locked = false;
                                                    currentUnit.finished = false;
                                                    // Frame 0 is written straight into frame,
                                                    // without setAnimation, and only while whiteLines
                                                    // still holds entries.
                                                    if (level.whiteLines.size() > 0) {
                                                        currentAnimations.rightUpSprite.frame = 0;
                                                        currentAnimations.leftUpSprite.frame = 0;
                                                        currentAnimations.rightDownSprite.frame = 0;
                                                        currentAnimations.leftDownSprite.frame = 0;
                                                        currentAnimations.upSprite.frame = 0;
                                                        currentAnimations.rightSprite.frame = 0;
                                                        currentAnimations.leftSprite.frame = 0;
                                                        currentAnimations.downSprite.frame = 0;
                                                    }
                                                }
                                            }
                                            // remove its line
                                            if (level.blackLines.contains(targetEnemy.offsets)) {
                                                level.blackLines.removeElement(targetEnemy.offsets);
                                            }
                                            for (int n = 0; n < level.pieces.size(); n++) {
                                                Walker piece = (Walker) level.pieces.elementAt(n);
                                                if (piece.targetIndex == walker.targetIndex) {
                                                    if (level.whiteLines.contains(piece.offsets)) {
                                                        level.whiteLines.removeElement(piece.offsets);
                                                    }
                                                }
                                            }
                                            // Called last, after every lookup that depends on the
                                            // target enemy's index.
                                            level.removeEnemyUnit(targetEnemy, targetEnemyView);
                                        }
                                    }
                                } // check whether it has locked in shoot
                                else if (walker.pieceTargetKind == 2) {
                                    // get the target building
                                    Tile targetTile = (Tile) level.enemyTiles.elementAt(walker.targetIndex);
                                    // deal the damage
                                    targetTile.health = (targetTile.health - (walker.attack - targetTile.defence));
                                    if (targetTile.health < 0) {
                                        // set units locked on the building free
                                        for (int n = 0; n < level.pieces.size(); n++) {
                                            Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                            AnimationSet currentAnimations = (AnimationSet) level.unitViews.elementAt(n);
                                            // Only pieces whose targetIndex is this tile's index in
                                            // enemyTiles are released. The index is read before
                                            // removeEnemyTile takes the tile out.
                                            if (level.enemyTiles.indexOf(targetTile) == currentUnit.targetIndex) {
                                                currentUnit.locked = false;
                                                currentUnit.finished = false;
                                                if (level.whiteLines.size() > 0) {
                                                    currentAnimations.rightUpSprite.frame = 0;
                                                    currentAnimations.leftUpSprite.frame = 0;
                                                    currentAnimations.rightDownSprite.frame = 0;
                                                    currentAnimations.leftDownSprite.frame = 0;
                                                    currentAnimations.upSprite.frame = 0;
                                                    currentAnimations.rightSprite.frame = 0;
                                                    currentAnimations.leftSprite.frame = 0;
                                                    currentAnimations.downSprite.frame = 0;
                                                }
                                            }
                                        }
                                        // remove its line
                                        if (level.blackLines.contains(targetTile.offsets)) {
                                            level.blackLines.removeElement(targetTile.offsets);
                                        }
                                        // Same building bookkeeping as in the branch for other
                                        // levels: unit count, path end and the army slot selected
                                        // by kind.
                                        if (targetTile.kind == 1) {
                                            level.enemyHouseCount--;
                                            level.enemyPopulationCap -= 10;
                                            if (targetTile.upgrades == 1) {
                                                level.enemyPopulationCap -= 10;
                                            }
                                        }

                                        level.enemyKindBuilt[targetTile.kind] = false;
                                        level.enemyKindDone[targetTile.kind] = false;

                                        level.enemyKindLevels[targetTile.kind] = 1;
                                        // remove the building
                                        level.removeEnemyTile(targetTile);
                                    }
                                }
                            }
                        } // animation 4: adjust the info box offsets
                        else {
                            // offsets is the same object as walker.offsets, so the shifts below
                            // change the holder in place. They are relative moves that add up on
                            // every call in this stage, not absolute positions. Only distance 3 has
                            // any effect here. Directions 10 and 6, 9 and 5, 11 and 7, and 12 and 8
                            // share their numbers. For side 3, directions 2 and 4 shift x by
                            // mirrored amounts. Example: with direction 2, distance 3, side 3 and x1 at
                            // 100, x1 is 174 after one call and 248 after two.
                            FrameOffsets offsets = walker.offsets;

                            if (offsets.direction == 2) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 74;
                                        offsets.x2 = offsets.x2 + 73;

                                        offsets.y1 = offsets.y1 + 13;
                                        offsets.y2 = offsets.y2 + 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 63;
                                        offsets.x2 = offsets.x2 + 61;

                                        offsets.y1 = offsets.y1 + 19;
                                        offsets.y2 = offsets.y2 + 24;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 57;
                                        offsets.x2 = offsets.x2 + 54;

                                        offsets.y1 = offsets.y1 + 3;
                                        offsets.y2 = offsets.y2 + 10;
                                    }
                                }
                            } else if (offsets.direction == 4) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 74;
                                        offsets.x2 = offsets.x2 - 73;

                                        offsets.y1 = offsets.y1 + 13;
                                        offsets.y2 = offsets.y2 + 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 56;
                                        offsets.x2 = offsets.x2 - 53;

                                        offsets.y1 = offsets.y1 + 4;
                                        offsets.y2 = offsets.y2 + 7;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 53;
                                        offsets.x2 = offsets.x2 - 50;

                                        offsets.y1 = offsets.y1 + 17;
                                        offsets.y2 = offsets.y2 + 20;
                                    }
                                }
                            } else if (offsets.direction == 1) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 0;
                                        offsets.x2 = offsets.x2 - 0;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 10;
                                        offsets.x2 = offsets.x2 - 10;

                                        offsets.y1 = offsets.y1 - 18;
                                        offsets.y2 = offsets.y2 - 19;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 5;
                                        offsets.x2 = offsets.x2 + 6;

                                        offsets.y1 = offsets.y1 - 17;
                                        offsets.y2 = offsets.y2 - 18;
                                    }
                                }
                            } else if (offsets.direction == 3) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 0;
                                        offsets.x2 = offsets.x2 + 0;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 5;
                                        offsets.x2 = offsets.x2 - 6;

                                        offsets.y1 = offsets.y1 + 20;
                                        offsets.y2 = offsets.y2 + 21;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 4;
                                        offsets.x2 = offsets.x2 + 4;

                                        offsets.y1 = offsets.y1 + 20;
                                        offsets.y2 = offsets.y2 + 20;
                                    }
                                }
                            } else if (offsets.direction == 10) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 26;
                                        offsets.x2 = offsets.x2 + 26;

                                        offsets.y1 = offsets.y1 + 11;
                                        offsets.y2 = offsets.y2 + 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 42;
                                        offsets.x2 = offsets.x2 + 39;

                                        offsets.y1 = offsets.y1 + 27;
                                        offsets.y2 = offsets.y2 + 32;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 17;
                                        offsets.x2 = offsets.x2 + 13;

                                        offsets.y1 = offsets.y1 + 22;
                                        offsets.y2 = offsets.y2 + 22;
                                    }
                                }
                            } else if (offsets.direction == 6) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 26;
                                        offsets.x2 = offsets.x2 + 26;

                                        offsets.y1 = offsets.y1 + 11;
                                        offsets.y2 = offsets.y2 + 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 42;
                                        offsets.x2 = offsets.x2 + 39;

                                        offsets.y1 = offsets.y1 + 27;
                                        offsets.y2 = offsets.y2 + 32;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 17;
                                        offsets.x2 = offsets.x2 + 13;

                                        offsets.y1 = offsets.y1 + 22;
                                        offsets.y2 = offsets.y2 + 22;
                                    }
                                }
                            } else if (offsets.direction == 9) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 28;
                                        offsets.x2 = offsets.x2 + 32;

                                        offsets.y1 = offsets.y1 - 17;
                                        offsets.y2 = offsets.y2 - 18;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 14;
                                        offsets.x2 = offsets.x2 + 17;

                                        offsets.y1 = offsets.y1 - 16;
                                        offsets.y2 = offsets.y2 - 15;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 40;
                                        offsets.x2 = offsets.x2 + 43;

                                        offsets.y1 = offsets.y1 + 1;
                                        offsets.y2 = offsets.y2 + 8;
                                    }
                                }
                            } else if (offsets.direction == 5) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 28;
                                        offsets.x2 = offsets.x2 + 32;

                                        offsets.y1 = offsets.y1 - 17;
                                        offsets.y2 = offsets.y2 - 18;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 14;
                                        offsets.x2 = offsets.x2 + 17;

                                        offsets.y1 = offsets.y1 - 16;
                                        offsets.y2 = offsets.y2 - 15;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 40;
                                        offsets.x2 = offsets.x2 + 43;

                                        offsets.y1 = offsets.y1 + 1;
                                        offsets.y2 = offsets.y2 + 8;
                                    }
                                }
                            } else if (offsets.direction == 11) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 31;
                                        offsets.x2 = offsets.x2 - 31;

                                        offsets.y1 = offsets.y1 + 17;
                                        offsets.y2 = offsets.y2 + 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 43;
                                        offsets.x2 = offsets.x2 - 41;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 27;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 12;
                                        offsets.x2 = offsets.x2 - 11;

                                        offsets.y1 = offsets.y1 + 26;
                                        offsets.y2 = offsets.y2 + 28;
                                    }
                                }
                            } else if (offsets.direction == 7) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 31;
                                        offsets.x2 = offsets.x2 - 31;

                                        offsets.y1 = offsets.y1 + 17;
                                        offsets.y2 = offsets.y2 + 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 43;
                                        offsets.x2 = offsets.x2 - 41;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 27;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 12;
                                        offsets.x2 = offsets.x2 - 11;

                                        offsets.y1 = offsets.y1 + 26;
                                        offsets.y2 = offsets.y2 + 28;
                                    }
                                }
                            } else if (offsets.direction == 12) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 30;
                                        offsets.x2 = offsets.x2 - 29;

                                        offsets.y1 = offsets.y1 - 10;
                                        offsets.y2 = offsets.y2 - 10;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 21;
                                        offsets.x2 = offsets.x2 - 22;

                                        offsets.y1 = offsets.y1 - 13;
                                        offsets.y2 = offsets.y2 - 12;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 32;
                                        offsets.x2 = offsets.x2 - 49;

                                        offsets.y1 = offsets.y1 + 2;
                                        offsets.y2 = offsets.y2 + 3;
                                    }
                                }
                            } else if (offsets.direction == 8) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 30;
                                        offsets.x2 = offsets.x2 - 29;

                                        offsets.y1 = offsets.y1 - 10;
                                        offsets.y2 = offsets.y2 - 10;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 21;
                                        offsets.x2 = offsets.x2 - 22;

                                        offsets.y1 = offsets.y1 - 13;
                                        offsets.y2 = offsets.y2 - 12;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 32;
                                        offsets.x2 = offsets.x2 - 49;

                                        offsets.y1 = offsets.y1 + 2;
                                        offsets.y2 = offsets.y2 + 3;
                                    }
                                }
                            }
                            // update holder
                            walker.offsets = offsets;
                        }
                    } // animation 3: adjust the info box offsets
                    else {
                        // As in the animation 4 stage, edits are made in place and add up. Nothing
                        // changes while distance is below 2. For directions 2 and 4, any distance of 2 or
                        // more other than 3 uses the second set of numbers. Directions 10 and 6 move in
                        // distance 2 only for side 3. Directions 9, 5, 11, 7, 12 and 8 apply a single
                        // shift in distance 2, whatever the side.
                        FrameOffsets offsets = walker.offsets;

                        if (offsets.distance >= 2) {
                            if (offsets.direction == 2) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 72;
                                        offsets.x2 = offsets.x2 + 75;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 13;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 51;
                                        offsets.x2 = offsets.x2 + 54;

                                        offsets.y1 = offsets.y1 - 15;
                                        offsets.y2 = offsets.y2 - 8;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 57;
                                        offsets.x2 = offsets.x2 + 59;

                                        offsets.y1 = offsets.y1 - 22;
                                        offsets.y2 = offsets.y2 - 16;
                                    }
                                } else if (offsets.side == 3) {
                                    offsets.x1 = offsets.x1 + 64;
                                    offsets.x2 = offsets.x2 + 65;

                                    offsets.y1 = offsets.y1 - 5;
                                    offsets.y2 = offsets.y2 + 5;
                                } else if (offsets.side == 2) {
                                    offsets.x1 = offsets.x1 + 42;
                                    offsets.x2 = offsets.x2 + 42;

                                    offsets.y1 = offsets.y1 - 16;
                                    offsets.y2 = offsets.y2 - 6;
                                } else if (offsets.side == 1) {
                                    offsets.x1 = offsets.x1 + 48;
                                    offsets.x2 = offsets.x2 + 48;

                                    offsets.y1 = offsets.y1 - 3;
                                    offsets.y2 = offsets.y2 + 6;
                                }
                            } else if (offsets.direction == 4) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 64;
                                        offsets.x2 = offsets.x2 - 65;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 13;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 48;
                                        offsets.x2 = offsets.x2 - 50;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 14;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 49;
                                        offsets.x2 = offsets.x2 - 53;

                                        offsets.y1 = offsets.y1 - 7;
                                        offsets.y2 = offsets.y2 - 0;
                                    }
                                } else if (offsets.side == 3) {
                                    offsets.x1 = offsets.x1 - 63;
                                    offsets.x2 = offsets.x2 - 63;

                                    offsets.y1 = offsets.y1 - 6;
                                    offsets.y2 = offsets.y2 + 3;
                                } else if (offsets.side == 1) {
                                    offsets.x1 = offsets.x1 - 40;
                                    offsets.x2 = offsets.x2 - 41;

                                    offsets.y1 = offsets.y1 - 12;
                                    offsets.y2 = offsets.y2 - 3;
                                } else if (offsets.side == 2) {
                                    offsets.x1 = offsets.x1 - 43;
                                    offsets.x2 = offsets.x2 - 42;

                                    offsets.y1 = offsets.y1 + 2;
                                    offsets.y2 = offsets.y2 + 10;
                                }
                            } else if (offsets.direction == 1) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 0;
                                        offsets.x2 = offsets.x2 + 0;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 11;
                                        offsets.x2 = offsets.x2 - 10;

                                        offsets.y1 = offsets.y1 - 18;
                                        offsets.y2 = offsets.y2 - 17;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 7;
                                        offsets.x2 = offsets.x2 + 6;

                                        offsets.y1 = offsets.y1 - 18;
                                        offsets.y2 = offsets.y2 - 18;
                                    }
                                } else if (offsets.distance == 2) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 0;
                                        offsets.x2 = offsets.x2 + 0;

                                        offsets.y1 = offsets.y1 - 20;
                                        offsets.y2 = offsets.y2 - 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 9;
                                        offsets.x2 = offsets.x2 - 10;

                                        offsets.y1 = offsets.y1 - 22;
                                        offsets.y2 = offsets.y2 - 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 6;
                                        offsets.x2 = offsets.x2 + 6;

                                        offsets.y1 = offsets.y1 - 19;
                                        offsets.y2 = offsets.y2 - 19;
                                    }
                                }
                            } else if (offsets.direction == 3) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 0;
                                        offsets.x2 = offsets.x2 + 0;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 5;
                                        offsets.x2 = offsets.x2 - 5;

                                        offsets.y1 = offsets.y1 + 22;
                                        offsets.y2 = offsets.y2 + 21;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 6;
                                        offsets.x2 = offsets.x2 + 5;

                                        offsets.y1 = offsets.y1 + 22;
                                        offsets.y2 = offsets.y2 + 22;
                                    }
                                } else if (offsets.distance == 2) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 0;
                                        offsets.x2 = offsets.x2 + 0;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 23;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 6;
                                        offsets.x2 = offsets.x2 + 8;

                                        offsets.y1 = offsets.y1 + 22;
                                        offsets.y2 = offsets.y2 + 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 6;
                                        offsets.x2 = offsets.x2 - 5;

                                        offsets.y1 = offsets.y1 + 23;
                                        offsets.y2 = offsets.y2 + 23;
                                    }
                                }
                            } else if (offsets.direction == 10) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 26;
                                        offsets.x2 = offsets.x2 + 26;

                                        offsets.y1 = offsets.y1 + 11;
                                        offsets.y2 = offsets.y2 + 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 47;
                                        offsets.x2 = offsets.x2 + 48;

                                        offsets.y1 = offsets.y1 - 11;
                                        offsets.y2 = offsets.y2 - 4;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 19;
                                        offsets.x2 = offsets.x2 + 18;

                                        offsets.y1 = offsets.y1 + 14;
                                        offsets.y2 = offsets.y2 + 19;
                                    }
                                } else if (offsets.distance == 2 && offsets.side == 3) {
                                    offsets.x1 = offsets.x1 + 26;
                                    offsets.x2 = offsets.x2 + 26;

                                    offsets.y1 = offsets.y1 + 11;
                                    offsets.y2 = offsets.y2 + 11;
                                }
                            } else if (offsets.direction == 6) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 26;
                                        offsets.x2 = offsets.x2 + 26;

                                        offsets.y1 = offsets.y1 + 11;
                                        offsets.y2 = offsets.y2 + 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 47;
                                        offsets.x2 = offsets.x2 + 48;

                                        offsets.y1 = offsets.y1 - 11;
                                        offsets.y2 = offsets.y2 - 4;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 19;
                                        offsets.x2 = offsets.x2 + 18;

                                        offsets.y1 = offsets.y1 + 14;
                                        offsets.y2 = offsets.y2 + 19;
                                    }
                                } else if (offsets.distance == 2 && offsets.side == 3) {
                                    offsets.x1 = offsets.x1 + 26;
                                    offsets.x2 = offsets.x2 + 26;

                                    offsets.y1 = offsets.y1 + 11;
                                    offsets.y2 = offsets.y2 + 11;
                                }
                            } else if (offsets.direction == 9) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 29;
                                        offsets.x2 = offsets.x2 + 29;

                                        offsets.y1 = offsets.y1 - 15;
                                        offsets.y2 = offsets.y2 - 15;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 14;
                                        offsets.x2 = offsets.x2 + 16;

                                        offsets.y1 = offsets.y1 - 22;
                                        offsets.y2 = offsets.y2 - 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 37;
                                        offsets.x2 = offsets.x2 + 40;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 24;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 + 29;
                                    offsets.x2 = offsets.x2 + 29;

                                    offsets.y1 = offsets.y1 - 15;
                                    offsets.y2 = offsets.y2 - 15;
                                }
                            } else if (offsets.direction == 5) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 + 29;
                                        offsets.x2 = offsets.x2 + 29;

                                        offsets.y1 = offsets.y1 - 15;
                                        offsets.y2 = offsets.y2 - 15;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 + 14;
                                        offsets.x2 = offsets.x2 + 16;

                                        offsets.y1 = offsets.y1 - 22;
                                        offsets.y2 = offsets.y2 - 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 + 37;
                                        offsets.x2 = offsets.x2 + 40;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 24;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 + 29;
                                    offsets.x2 = offsets.x2 + 29;

                                    offsets.y1 = offsets.y1 - 15;
                                    offsets.y2 = offsets.y2 - 15;
                                }
                            } else if (offsets.direction == 11) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 27;
                                        offsets.x2 = offsets.x2 - 25;

                                        offsets.y1 = offsets.y1 + 13;
                                        offsets.y2 = offsets.y2 + 14;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 47;
                                        offsets.x2 = offsets.x2 - 44;

                                        offsets.y1 = offsets.y1 - 2;
                                        offsets.y2 = offsets.y2 + 3;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 22;
                                        offsets.x2 = offsets.x2 - 26;

                                        offsets.y1 = offsets.y1 + 15;
                                        offsets.y2 = offsets.y2 + 20;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 - 27;
                                    offsets.x2 = offsets.x2 - 25;

                                    offsets.y1 = offsets.y1 + 13;
                                    offsets.y2 = offsets.y2 + 14;
                                }
                            } else if (offsets.direction == 7) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 27;
                                        offsets.x2 = offsets.x2 - 25;

                                        offsets.y1 = offsets.y1 + 13;
                                        offsets.y2 = offsets.y2 + 14;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 47;
                                        offsets.x2 = offsets.x2 - 44;

                                        offsets.y1 = offsets.y1 - 2;
                                        offsets.y2 = offsets.y2 + 3;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 22;
                                        offsets.x2 = offsets.x2 - 26;

                                        offsets.y1 = offsets.y1 + 15;
                                        offsets.y2 = offsets.y2 + 20;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 - 27;
                                    offsets.x2 = offsets.x2 - 25;

                                    offsets.y1 = offsets.y1 + 13;
                                    offsets.y2 = offsets.y2 + 14;
                                }
                            } else if (offsets.direction == 12) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 27;
                                        offsets.x2 = offsets.x2 - 28;

                                        offsets.y1 = offsets.y1 - 17;
                                        offsets.y2 = offsets.y2 - 16;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 16;
                                        offsets.x2 = offsets.x2 - 21;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 26;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 47;
                                        offsets.x2 = offsets.x2 - 29;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 21;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 - 27;
                                    offsets.x2 = offsets.x2 - 28;

                                    offsets.y1 = offsets.y1 - 17;
                                    offsets.y2 = offsets.y2 - 16;
                                }
                            } else if (offsets.direction == 8) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 = offsets.x1 - 27;
                                        offsets.x2 = offsets.x2 - 28;

                                        offsets.y1 = offsets.y1 - 17;
                                        offsets.y2 = offsets.y2 - 16;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 = offsets.x1 - 16;
                                        offsets.x2 = offsets.x2 - 21;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 26;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 = offsets.x1 - 47;
                                        offsets.x2 = offsets.x2 - 29;

                                        offsets.y1 = offsets.y1 - 27;
                                        offsets.y2 = offsets.y2 - 21;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 = offsets.x1 - 27;
                                    offsets.x2 = offsets.x2 - 28;

                                    offsets.y1 = offsets.y1 - 17;
                                    offsets.y2 = offsets.y2 - 16;
                                }
                            }
                        }
                        // update holder
                        walker.offsets = offsets;
                    }
                } // animation 1: create a new offsets holder for the unit
                else {
                    // Built from the walker's current position, direction, targetDistance and targetSide. A new holder
                    // is added to whiteLines on every call while any set still shows animation
                    // 1.
                    FrameOffsets offsets = new FrameOffsets(level, walker.pixelX, walker.pixelY, walker.direction, walker.targetDistance, walker.targetSide);
                    level.whiteLines.addElement(offsets);
                    walker.offsets = offsets;
                }
            }
        } // if unit is not locked
        else if (!walker.moving) {
            // if unit is not moving, then set its animation to idle or dance
            if ((walker.level != 5)) {
                anims.rightUpSprite.setAnimation(0, 0);
                anims.leftUpSprite.setAnimation(0, 0);
                anims.rightDownSprite.setAnimation(0, 0);
                anims.leftDownSprite.setAnimation(0, 0);
                anims.upSprite.setAnimation(0, 0);
                anims.downSprite.setAnimation(0, 0);
                anims.rightSprite.setAnimation(0, 0);
                anims.leftSprite.setAnimation(0, 0);
                // hand over collected values when standing next to a shot
                if (walker.level == 0) {
                    for (int m = 0; m < level.playerTiles.size(); m++) {
                        Tile depot = (Tile) level.playerTiles.elementAt(m);
                        if (depot.kind == 3) {
                            if (((walker.column % 2) == 0)) {
                                // The tile's row field is compared with the walker's column, and
                                // its col field with the walker's row. Which cells count as near
                                // neighbours depends on the parity of the walker's column. When it
                                // is even, the four near cells are (column-1,row),
                                // (column+1,row-1), (column-1,row-1) and (column+1,row). Example: a
                                // walker at column 4, row 6 matches a tile whose row is 3 and
                                // whose col is 6.
                                if (((walker.column - 1) == depot.row) && (walker.row == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        // The parameter is replaced by whatever moveToFreeNeighbor
                                        // returns. Every later check in this loop, and the
                                        // direction test at the end of the method, read the
                                        // returned walker. The reassignment does not reach the
                                        // caller's variable. A targetIndex of 1000 is the value used
                                        // for a walker with no target, and such a walker is not
                                        // moved.
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && ((walker.row - 1) == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column - 1) == depot.row) && ((walker.row - 1) == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && (walker.row == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                }
                            } else {
                                // With an odd column the near cells become (column-1,row+1),
                                // (column+1,row), (column-1,row) and (column+1,row+1). Only the
                                // first match in this chain is applied.
                                if (((walker.column - 1) == depot.row) && ((walker.row + 1) == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && (walker.row == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column - 1) == depot.row) && (walker.row == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && ((walker.row + 1) == depot.col)) {
                                    level.coins += walker.coinLoad;
                                    walker.coinLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                }
                            }
                            // These four cells are checked for both parities and independently of
                            // the chain above: two columns to either side, or one row up or down.
                            // So a walker can match twice in one pass. By then coinLoad is already
                            // zero, so the second match adds nothing to coins, but it may call
                            // moveToFreeNeighbor again.
                            if (((walker.column + 2) == depot.row) && (walker.row == depot.col)) {
                                level.coins += walker.coinLoad;
                                walker.coinLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if (((walker.column - 2) == depot.row) && (walker.row == depot.col)) {
                                level.coins += walker.coinLoad;
                                walker.coinLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if ((walker.column == depot.row) && ((walker.row + 1) == depot.col)) {
                                level.coins += walker.coinLoad;
                                walker.coinLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if ((walker.column == depot.row) && ((walker.row - 1) == depot.col)) {
                                level.coins += walker.coinLoad;
                                walker.coinLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            }
                        } else if (depot.kind == 2) {
                            if (((walker.column % 2) == 0)) {
                                if (((walker.column - 1) == depot.row) && (walker.row == depot.col)) {
                                    // Same neighbour rules as the kind 3 case, but foodLoad is paid
                                    // into level.food instead of coinLoad into coins.
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && ((walker.row - 1) == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column - 1) == depot.row) && ((walker.row - 1) == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && (walker.row == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                }
                            } else {
                                if (((walker.column - 1) == depot.row) && ((walker.row + 1) == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && (walker.row == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column - 1) == depot.row) && (walker.row == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                } else if (((walker.column + 1) == depot.row) && ((walker.row + 1) == depot.col)) {
                                    level.food += walker.foodLoad;
                                    walker.foodLoad = 0;
                                    if (walker.targetIndex != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                    }
                                }
                            }
                            if (((walker.column + 2) == depot.row) && (walker.row == depot.col)) {
                                level.food += walker.foodLoad;
                                walker.foodLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if (((walker.column - 2) == depot.row) && (walker.row == depot.col)) {
                                level.food += walker.foodLoad;
                                walker.foodLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if ((walker.column == depot.row) && ((walker.row + 1) == depot.col)) {
                                level.food += walker.foodLoad;
                                walker.foodLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            } else if ((walker.column == depot.row) && ((walker.row - 1) == depot.col)) {
                                level.food += walker.foodLoad;
                                walker.foodLoad = 0;
                                if (walker.targetIndex != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.targetIndex);
                                }
                            }
                        }
                    }// for each shot
                }
            } // for dance
            else {
                anims.rightUpSprite.setAnimation(3, 0);
                anims.leftUpSprite.setAnimation(3, 0);
                anims.rightDownSprite.setAnimation(3, 0);
                anims.leftDownSprite.setAnimation(3, 0);
                anims.upSprite.setAnimation(3, 0);
                anims.downSprite.setAnimation(3, 0);
                anims.rightSprite.setAnimation(3, 0);
                anims.leftSprite.setAnimation(3, 0);
            }
        }

        // step only the animation that belongs to the unit's direction
        if ((walker.direction == 9) || (walker.direction == 5)) {
            anims.rightUpSprite.advance();
        } else if ((walker.direction == 12) || (walker.direction == 8)) {
            anims.leftUpSprite.advance();
        } else if ((walker.direction == 10) || (walker.direction == 6)) {
            anims.rightDownSprite.advance();
        } else if ((walker.direction == 11) || (walker.direction == 7)) {
            anims.leftDownSprite.advance();
        } else if (walker.direction == 1) {
            anims.upSprite.advance();
        } else if (walker.direction == 2) {
            anims.rightSprite.advance();
        } else if (walker.direction == 4) {
            anims.leftSprite.advance();
        } else if (walker.direction == 3) {
            anims.downSprite.advance();
        }
    }

	// Sets the walker's direction and step counts from where it stands relative to the active tiles.
	private void lockOntoEnemyBuilding(Walker walker) {
		for (int i = 0; i < level.enemyTiles.size(); i++) {
			Tile tile = (Tile) level.enemyTiles.elementAt(i);

			// Levels 3 and 7 plan a multi-step move toward one chosen tile, setting targetDistance and
			// targetSide. All other levels only look for an adjacent tile and record its index.
			if (walker.level == 3 || walker.level == 7) {
				// targetIndex is read here as an index into enemyTiles, the same kind of value
				// the adjacent-tile branch below stores. Only that one tile is considered, and
				// only while flashing is set.
				if (walker.flashing && walker.targetIndex == i) {
					if (walker.column == tile.row) {
						if (walker.row > tile.col) {
							walker.direction = 4;
							walker.locked = true;
							walker.pieceTargetKind = 2;
							// targetDistance is the row distance. For example, walker.row 5 and tile.col 2
							// give targetDistance 3 with direction 4.
							walker.targetDistance = walker.row - tile.col;
							walker.targetSide = 3;
							return;
						} else {
							walker.direction = 2;
							walker.locked = true;
							walker.pieceTargetKind = 2;
							walker.targetDistance = tile.col - walker.row;
							walker.targetSide = 3;
							return;
						}
					} else if (walker.row == tile.col
							&& Math.abs(walker.column - tile.row) % 2 == 0) {
						if (walker.column > tile.row) {
							walker.direction = 1;
							walker.locked = true;
							walker.pieceTargetKind = 2;
							// Columns step by two along a row, so targetDistance is half the column
							// distance. For example, column 7 and tile.row 3 give targetDistance 2 with
							// direction 1.
							walker.targetDistance = (walker.column - tile.row)/2;
							walker.targetSide = 3;
							return;
						} else {
							walker.direction = 3;
							walker.locked = true;
							walker.pieceTargetKind = 2;
							walker.targetDistance = (tile.row - walker.column)/2;
							walker.targetSide = 3;
							return;
						}
					} else {
						// The tile's column parity selects between two nearly mirrored rule sets.
						// In these two sets the +1 on targetDistance and the targetSide side for 1 and 2 are
						// swapped in several places, so change both sets together.
						if (tile.row % 2 == 0) {
							if (Math.abs(walker.column - tile.row) == 1) {
								if (walker.row < tile.col) {
									if (tile.col - walker.row > 1) {
										walker.direction = 2;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row;
										if (walker.column > tile.row) {
											walker.targetSide = 2;
											return;
										} else {
											walker.targetSide = 1;
											return;
										}
									} else {
										if (walker.column > tile.row) {
											walker.direction = 9;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 1;
											walker.targetSide = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 1;
											walker.targetSide = 3;
											return;
										}
									}
								} else if (walker.row - tile.col < 1) {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 1;
										walker.targetSide = 3;
										return;
									} else {
										walker.direction = 11;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 1;
										walker.targetSide = 3;
										return;
									}
								} else if (walker.row - tile.col >= 1) {
									walker.direction = 4;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									// For example, walker.row 4 and tile.col 2 give targetDistance 3. The
									// matching odd-parity branch gives 2 for the same rows.
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.column > tile.row) {
										walker.targetSide = 1;
										return;
									} else {
										walker.targetSide = 2;
										return;
									}
								}
							} else if (Math.abs(walker.column - tile.row) == 2) {
								if (walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = walker.row - tile.col + 1;
										// targetDistance here is always at least 2. A row difference of
										// exactly 1 gives targetSide 3, and anything larger gives a
										// side-dependent targetSide.
										if ((walker.row - tile.col) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									} else {
										walker.targetDistance = walker.row - tile.col
												+ 1;
										walker.direction = 7;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										if ((walker.row - tile.col) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 3) {
								// Applies when the tile's column minus the walker's row is neither
								// 0 nor 1. The odd-parity branch tests walker.row - tile.col
								// instead.
								if ((tile.col - walker.row != 0)&&(tile.col - walker.row != 1)) {
									if(walker.column > tile.row) {
										if (walker.row > tile.col) {
											walker.direction = 12;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
										else {
											walker.direction = 9;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
									} else {
										if (walker.row > tile.col) {
											walker.direction = 11;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
									}
								} else {
									if(walker.column > tile.row) {
										walker.direction = 1;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 2;
										if (tile.col == walker.row) {
											walker.targetSide = 2;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									} else {
										walker.direction = 3;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 2;
										if (tile.col == walker.row) {
											walker.targetSide = 1;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 4) {
								// With equal rows no move is set here, and the loop goes on to the
								// next tile.
								if(walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 1;
										return;
									} else {
										walker.direction = 7;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 2;
										return;
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 2;
										return;
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 1;
										return;
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 5) {
								// Distance 5 always moves along the row with targetDistance 3. The rows
								// being equal only changes the targetSide.
								if(walker.column > tile.row) {
									walker.direction = 1;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									walker.targetDistance = 3;
									if (walker.row == tile.col) {
										walker.targetSide = 2;
										return;
									}
									else {
										walker.targetSide = 1;
										return;
									}
								} else {
									walker.direction = 3;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									walker.targetDistance = 3;
									if (walker.row == tile.col) {
										walker.targetSide = 1;
										return;
									}
									else {
										walker.targetSide = 2;
										return;
									}
								}
							}
						} else {
							if (Math.abs(walker.column - tile.row) == 1) {
								// Below, walker.row < tile.col moves with direction 2. Equal rows
								// pick direction 9 or 10 from the side.
								if (walker.row <= tile.col) {
									if (tile.col - walker.row > 0) {
										walker.direction = 2;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row + 1;
										if (walker.column > tile.row) {
											walker.targetSide = 2;
											return;
										} else {
											walker.targetSide = 1;
											return;
										}
									} else {
										if (walker.column > tile.row) {
											walker.direction = 9;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 1;
											walker.targetSide = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 1;
											walker.targetSide = 3;
											return;
										}
									}
								} else if (walker.row - tile.col <= 1) {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 1;
										walker.targetSide = 3;
										return;
									} else {
										walker.direction = 11;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 1;
										walker.targetSide = 3;
										return;
									}
								} else if (walker.row - tile.col > 1) {
									walker.direction = 4;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									// There is no +1 here, unlike the even-parity branch. For
									// example, walker.row 5 and tile.col 2 give targetDistance 3.
									walker.targetDistance = walker.row - tile.col;
									if (walker.column > tile.row) {
										walker.targetSide = 1;
										return;
									} else {
										walker.targetSide = 2;
										return;
									}
								}
							} else if (Math.abs(walker.column - tile.row) == 2) {
								if (walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = walker.row - tile.col + 1;
										if ((walker.row - tile.col) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									} else {
										walker.direction = 7;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = walker.row - tile.col + 1;
										if ((walker.row - tile.col) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.targetSide = 3;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									}
								}
							}else if(Math.abs(walker.column - tile.row) == 3) {
								// Applies when walker.row - tile.col is neither 0 nor 1. Rows
								// where the walker sits 0 or 1 above the tile fall to the straight
								// row moves.
								if ((walker.row - tile.col != 0)&&(walker.row - tile.col != 1)) {
									if(walker.column > tile.row) {
										if (walker.row > tile.col) {
											walker.direction = 12;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
										else {
											walker.direction = 9;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
									} else {
										if (walker.row > tile.col) {
											walker.direction = 11;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 3;
											return;
										}
									}
								} else {
									if(walker.column > tile.row) {
										walker.direction = 1;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 2;
										if (tile.col == walker.row) {
											walker.targetSide = 1;
											return;
										}
										else {
											walker.targetSide = 2;
											return;
										}
									} else {
										walker.direction = 3;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 2;
										if (tile.col == walker.row) {
											walker.targetSide = 2;
											return;
										}
										else {
											walker.targetSide = 1;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 4) {
								if(walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 1;
										return;
									} else {
										// Unlike its sibling branches, this one has no return, so
										// the loop goes on to later tiles. A later match can
										// overwrite direction, targetDistance and targetSide.
										walker.direction = 7;
										walker.locked = true;
										walker.pieceTargetKind = 2;
										walker.targetDistance = 3;
										walker.targetSide = 2;
									}
								} else {
									if(walker.row < tile.col) {
										if (walker.column > tile.row) {
											walker.direction = 5;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 2;
											return;
										} else {
											walker.direction = 6;
											walker.locked = true;
											walker.pieceTargetKind = 2;
											walker.targetDistance = 3;
											walker.targetSide = 1;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 5) {
								if(walker.column > tile.row) {
									walker.direction = 1;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									walker.targetDistance = 3;
									if (walker.row == tile.col) {
										walker.targetSide = 1;
										return;
									}
									else {
										walker.targetSide = 2;
										return;
									}
								} else {
									walker.direction = 3;
									walker.locked = true;
									walker.pieceTargetKind = 2;
									walker.targetDistance = 3;
									if (walker.row == tile.col) {
										walker.targetSide = 2;
										return;
									}
									else {
										walker.targetSide = 1;
										return;
									}
								}
							}
						}
					}
				}
			} else {
				// Neighbours depend on the walker's column parity. Even columns use diagonals 5–8,
				// and odd columns use 9–12. Both use 1 and 3 for two columns left or right on the
				// same row, and 2 and 4 for one row down or up in the same column. These offsets
				// never overlap, so for a given tile at most one test can match. This branch
				// leaves targetDistance and targetSide untouched.
				if (walker.column % 2 == 0) {
					if (walker.column - 1 == tile.row && walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 5;
						// Stores the tile's index so the level 3 and level 7 branch can find the
						// same tile again. The index stays valid only while enemyTiles keeps
						// its order.
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 7;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column - 1 == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 8;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 6;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 3;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column - 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 1;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 2;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 4;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					}
				}

				else {
					// Odd columns pair column−1 with row+1 and column+1 with row+1 as diagonals,
					// where even columns use row−1. This keeps the two column sets offset by one
					// row.
					if (walker.column - 1 == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 9;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 11;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column - 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 12;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 10;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column + 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 3;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column - 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 1;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 2;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 4;
						walker.targetIndex = i;
						walker.pieceTargetKind = 2;
						return;
					}
				}
			}
		}
	}

    // Looks through the other walkers for one close enough to this walker and, on the first match,
    // locks onto it: sets the move direction, the steps and shift towards it, and its index.
    private void lockOntoEnemyUnit(Walker walker) {
        // Candidates are tried in list order, and the first one that passes any check wins, even
        // when a later one is nearer. The index goes into targetIndex, so it points at the matched
        // walker only while level.enemies keeps the order it had at lock time.
        for (int i = 0; i < level.enemies.size(); i++) {
            Walker candidate = (Walker) level.enemies.elementAt(i);
            // Levels 3 and 7 use the ranged search in the else branch. Every other level only
            // looks at cells touching this one. That adjacency branch never clears locked and
            // leaves targetDistance, targetSide, timer and finished as they were.
            if (walker.level != 3 && walker.level != 7) {
                // The rows that count as touching at column ±1 depend on column parity. An even
                // column reaches rows row-1 and row there; an odd column reaches row and row+1.
                if (walker.column % 2 == 0) {
                    if (walker.column - 1 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 5;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column + 1 == candidate.column && walker.row - 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 7;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column - 1 == candidate.column && walker.row - 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 8;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column + 1 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 6;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    // For both parities, column ±2 in the same row gives direction 3 or 1, and the
                    // same column at row ±1 gives direction 2 or 4.
                    if (walker.column + 2 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 3;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column - 2 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 1;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column == candidate.column && walker.row + 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 2;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column == candidate.column && walker.row - 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 4;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                } else {
                    // At column ±1 an odd column uses rows row and row+1 and takes directions 9 to
                    // 12, where an even column takes 5 to 8.
                    if (walker.column - 1 == candidate.column && walker.row + 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 9;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column + 1 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 11;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column - 1 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 12;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column + 1 == candidate.column && walker.row + 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 10;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column + 2 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 3;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column - 2 == candidate.column && walker.row == candidate.row) {
                        walker.locked = true;
                        walker.direction = 1;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column == candidate.column && walker.row + 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 2;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.column == candidate.column && walker.row - 1 == candidate.row) {
                        walker.locked = true;
                        walker.direction = 4;
                        walker.targetIndex = i;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                }
            } else if (walker.visible) {
                // This runs for each candidate before any distance test, so the message is dropped
                // even when nothing ends up in range. With an empty enemy list it is never
                // dropped. The size printed is the one before the removal.
                if (level.whiteLines.contains(walker.offsets)) {
                    System.out.println("" + level.whiteLines.size());
                    level.whiteLines.removeElement(walker.offsets);
                }
                // Same column, within three rows either way; targetDistance is the row gap, 0 to 3, and
                // targetSide is 3. A candidate in the very same cell matches here with direction 2 and
                // targetDistance 0, because the row test below is strict.
                if (walker.column == candidate.column && Math.abs(walker.row - candidate.row) < 4) {
                    if (walker.row > candidate.row) {
                        walker.direction = 4;
                        walker.targetDistance = walker.row - candidate.row;
                        walker.targetSide = 3;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    } else {
                        walker.direction = 2;
                        walker.targetDistance = candidate.row - walker.row;
                        walker.targetSide = 3;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                }
                // Same row with a column gap of 2, 4 or 6; targetDistance is half the gap, so a gap of 6
                // gives targetDistance 3. Java's truncating division lets a gap of 7 pass the first test (7
                // / 2 = 3), which is why the even-gap test follows. A gap of 0 never gets here,
                // because the same-cell case already returned above.
                if (walker.row == candidate.row && Math.abs((walker.column - candidate.column) / 2) < 4 && Math.abs(walker.column - candidate.column) % 2 == 0) {
                    if (walker.column > candidate.column) {
                        walker.direction = 1;
                        walker.targetDistance = (walker.column - candidate.column) / 2;
                        walker.targetSide = 3;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    } else {
                        walker.direction = 3;
                        walker.targetDistance = (candidate.column - walker.column) / 2;
                        walker.targetSide = 3;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                }
                // From here the checks depend on the parity of this walker's column. The
                // odd-column branch below repeats this one with the row signs flipped.
                if (walker.column % 2 == 0) {
                    // Next column over, even column. A candidate 0 to 2 rows higher-numbered is
                    // reached in one step more than its row gap. A candidate 1 to 3 rows
                    // lower-numbered is reached in exactly its row gap. The odd branch swaps the
                    // two.
                    if (Math.abs(walker.column - candidate.column) == 1) {
                        if (walker.row <= candidate.row && Math.abs(walker.row - candidate.row) < 3) {
                            if (candidate.row - walker.row > 0) {
                                walker.direction = 2;
                                // For example, a walker at column 4, row 2 and a candidate at
                                // column 3, row 4 give direction 2, targetDistance 3, targetSide 2. With the
                                // candidate at column 5, the targetSide would be 1.
                                walker.targetDistance = (candidate.row - walker.row) + 1;
                                if (walker.column > candidate.column) {
                                    walker.targetSide = 2;
                                } else {
                                    walker.targetSide = 1;
                                }
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            // Row gap 0 on an even column: one step, along direction 9 toward the
                            // lower column or 10 toward the higher one.
                            if (walker.column > candidate.column) {
                                walker.direction = 9;
                                walker.targetDistance = 1;
                                walker.targetSide = 3;
                            } else {
                                walker.direction = 10;
                                walker.targetDistance = 1;
                                walker.targetSide = 3;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        // Candidate 1 to 3 rows lower-numbered. targetDistance is the plain gap, so rows 5
                        // and 2 give targetDistance 3. targetSide is 1 toward the lower column and 2 toward the
                        // higher.
                        if (Math.abs(walker.row - candidate.row) < 4 && walker.row > candidate.row) {
                            if (walker.row - candidate.row >= 1) {
                                walker.direction = 4;
                                walker.targetDistance = walker.row - candidate.row;
                                if (walker.column > candidate.column) {
                                    walker.targetSide = 1;
                                } else {
                                    walker.targetSide = 2;
                                }
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            if (walker.column > candidate.column) {
                                walker.direction = 12;
                                walker.targetDistance = 1;
                                walker.targetSide = 3;
                            } else {
                                walker.direction = 11;
                                walker.targetDistance = 1;
                                walker.targetSide = 3;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - candidate.column) == 2 && Math.abs(walker.row - candidate.row) < 3) {
                        if (walker.row > candidate.row) {
                            if (walker.column > candidate.column) {
                                walker.direction = 8;
                                walker.targetDistance = (walker.row - candidate.row) + 1;
                                if (walker.row - candidate.row == 1) {
                                    walker.targetSide = 3;
                                } else {
                                    walker.targetSide = 2;
                                }
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            walker.direction = 7;
                            walker.targetDistance = (walker.row - candidate.row) + 1;
                            if (walker.row - candidate.row == 1) {
                                walker.targetSide = 3;
                            } else {
                                walker.targetSide = 1;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (walker.row < candidate.row) {
                            if (walker.column > candidate.column) {
                                walker.direction = 5;
                                walker.targetDistance = (candidate.row - walker.row) + 1;
                                if (candidate.row - walker.row == 1) {
                                    walker.targetSide = 3;
                                } else {
                                    walker.targetSide = 1;
                                }
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            walker.direction = 6;
                            walker.targetDistance = (candidate.row - walker.row) + 1;
                            if (candidate.row - walker.row == 1) {
                                walker.targetSide = 3;
                            } else {
                                walker.targetSide = 2;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - candidate.column) == 3) {
                        if (walker.row - candidate.row == 1) {
                            if (walker.column > candidate.column) {
                                walker.direction = 1;
                                walker.targetDistance = 2;
                                walker.targetSide = 2;
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            walker.direction = 3;
                            walker.targetDistance = 2;
                            walker.targetSide = 1;
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (walker.row - candidate.row == 2) {
                            if (walker.column > candidate.column) {
                                walker.direction = 12;
                                walker.targetDistance = 3;
                                walker.targetSide = 3;
                            } else {
                                walker.direction = 11;
                                walker.targetDistance = 3;
                                walker.targetSide = 3;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (walker.row - candidate.row == 0) {
                            if (walker.column > candidate.column) {
                                walker.direction = 1;
                                walker.targetDistance = 2;
                                walker.targetSide = 1;
                                walker.locked = true;
                                walker.targetIndex = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.pieceTargetKind = 1;
                                return;
                            }
                            walker.direction = 3;
                            walker.targetDistance = 2;
                            walker.targetSide = 2;
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (candidate.row - walker.row == 1) {
                            if (walker.column > candidate.column) {
                                walker.direction = 9;
                                walker.targetDistance = 3;
                                walker.targetSide = 3;
                            } else {
                                walker.direction = 10;
                                walker.targetDistance = 3;
                                walker.targetSide = 3;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - candidate.column) == 4 && Math.abs(walker.row - candidate.row) < 2) {
                        if (walker.row > candidate.row) {
                            if (walker.column > candidate.column) {
                                walker.direction = 8;
                                walker.targetDistance = 3;
                                walker.targetSide = 1;
                            } else {
                                walker.direction = 7;
                                walker.targetDistance = 3;
                                walker.targetSide = 2;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (walker.row < candidate.row) {
                            if (walker.column > candidate.column) {
                                walker.direction = 5;
                                walker.targetDistance = 3;
                                walker.targetSide = 2;
                            } else {
                                walker.direction = 6;
                                walker.targetDistance = 3;
                                walker.targetSide = 1;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - candidate.column) == 5) {
                        if (walker.row - candidate.row == 1) {
                            if (walker.column > candidate.column) {
                                walker.direction = 1;
                                walker.targetDistance = 3;
                                walker.targetSide = 2;
                            } else {
                                walker.direction = 3;
                                walker.targetDistance = 3;
                                walker.targetSide = 1;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (candidate.row - walker.row == 0) {
                            if (walker.column > candidate.column) {
                                walker.direction = 1;
                                walker.targetDistance = 3;
                                walker.targetSide = 1;
                            } else {
                                walker.direction = 3;
                                walker.targetDistance = 3;
                                walker.targetSide = 2;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                    }
                } else if (Math.abs(walker.column - candidate.column) == 1) {
                    if (walker.row >= candidate.row && Math.abs(walker.row - candidate.row) < 3) {
                        if (walker.row - candidate.row > 0) {
                            walker.direction = 4;
                            // For example, a walker at column 5, row 4 and a candidate at column
                            // 4, row 3 give direction 4, targetDistance 2, targetSide 1.
                            walker.targetDistance = (walker.row - candidate.row) + 1;
                            if (walker.column > candidate.column) {
                                walker.targetSide = 1;
                            } else {
                                walker.targetSide = 2;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        // Same row on an odd column: one step along 12 toward the lower column or
                        // 11 toward the higher one, where the even branch uses 9 and 10.
                        if (walker.column > candidate.column) {
                            walker.direction = 12;
                            walker.targetDistance = 1;
                            walker.targetSide = 3;
                        } else {
                            walker.direction = 11;
                            walker.targetDistance = 1;
                            walker.targetSide = 3;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        System.out.println("fffffffffffff");
                        return;
                    }
                    if (Math.abs(walker.row - candidate.row) < 4 && candidate.row > walker.row) {
                        // Candidate higher-numbered by 1 to 3 rows: targetDistance is the plain gap, so
                        // rows 2 and 5 give targetDistance 3.
                        if (candidate.row - walker.row >= 1) {
                            walker.direction = 2;
                            walker.targetDistance = candidate.row - walker.row;
                            if (walker.column > candidate.column) {
                                walker.targetSide = 2;
                            } else {
                                walker.targetSide = 1;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        if (walker.column > candidate.column) {
                            walker.direction = 9;
                            walker.targetDistance = 1;
                            walker.targetSide = 3;
                        } else {
                            walker.direction = 10;
                            walker.targetDistance = 1;
                            walker.targetSide = 3;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - candidate.column) == 2 && Math.abs(walker.row - candidate.row) < 3) {
                    if (walker.row > candidate.row) {
                        if (walker.column > candidate.column) {
                            walker.direction = 8;
                            walker.targetDistance = (walker.row - candidate.row) + 1;
                            if (walker.row - candidate.row == 1) {
                                walker.targetSide = 3;
                            } else {
                                walker.targetSide = 2;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        walker.direction = 7;
                        walker.targetDistance = (walker.row - candidate.row) + 1;
                        if (walker.row - candidate.row == 1) {
                            walker.targetSide = 3;
                        } else {
                            walker.targetSide = 1;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.row < candidate.row) {
                        if (walker.column > candidate.column) {
                            walker.direction = 5;
                            walker.targetDistance = (candidate.row - walker.row) + 1;
                            if (candidate.row - walker.row == 1) {
                                walker.targetSide = 3;
                            } else {
                                walker.targetSide = 1;
                            }
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        walker.direction = 6;
                        walker.targetDistance = (candidate.row - walker.row) + 1;
                        if (candidate.row - walker.row == 1) {
                            walker.targetSide = 3;
                        } else {
                            walker.targetSide = 2;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - candidate.column) == 3) {
                    if (candidate.row - walker.row == 1) {
                        if (walker.column > candidate.column) {
                            walker.direction = 1;
                            walker.targetDistance = 2;
                            walker.targetSide = 1;
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        walker.direction = 3;
                        walker.targetDistance = 2;
                        walker.targetSide = 2;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (candidate.row - walker.row == 2) {
                        if (walker.column > candidate.column) {
                            walker.direction = 9;
                            walker.targetDistance = 3;
                            walker.targetSide = 3;
                        } else {
                            walker.direction = 10;
                            walker.targetDistance = 3;
                            walker.targetSide = 3;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (candidate.row - walker.row == 0) {
                        if (walker.column > candidate.column) {
                            walker.direction = 1;
                            walker.targetDistance = 2;
                            walker.targetSide = 2;
                            walker.locked = true;
                            walker.targetIndex = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.pieceTargetKind = 1;
                            return;
                        }
                        walker.direction = 3;
                        walker.targetDistance = 2;
                        walker.targetSide = 1;
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.row - candidate.row == 1) {
                        if (walker.column > candidate.column) {
                            walker.direction = 12;
                            walker.targetDistance = 3;
                            walker.targetSide = 3;
                        } else {
                            walker.direction = 11;
                            walker.targetDistance = 3;
                            walker.targetSide = 3;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.pieceTargetKind = 1;
                        walker.finished = false;
                        return;
                    }
                } else if (Math.abs(walker.column - candidate.column) == 4 && Math.abs(walker.row - candidate.row) < 2) {
                    if (walker.row > candidate.row) {
                        if (walker.column > candidate.column) {
                            walker.direction = 8;
                            walker.targetDistance = 3;
                            walker.targetSide = 1;
                        } else {
                            walker.direction = 7;
                            walker.targetDistance = 3;
                            walker.targetSide = 2;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.row < candidate.row) {
                        if (walker.column > candidate.column) {
                            walker.direction = 5;
                            walker.targetDistance = 3;
                            walker.targetSide = 2;
                        } else {
                            walker.direction = 6;
                            walker.targetDistance = 3;
                            walker.targetSide = 1;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - candidate.column) == 5) {
                    if (candidate.row - walker.row == 1) {
                        if (walker.column > candidate.column) {
                            walker.direction = 1;
                            walker.targetDistance = 3;
                            walker.targetSide = 1;
                        } else {
                            walker.direction = 3;
                            walker.targetDistance = 3;
                            walker.targetSide = 2;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                    if (walker.row - candidate.row == 0) {
                        if (walker.column > candidate.column) {
                            walker.direction = 1;
                            walker.targetDistance = 3;
                            walker.targetSide = 2;
                        } else {
                            walker.direction = 3;
                            walker.targetDistance = 3;
                            walker.targetSide = 1;
                        }
                        walker.locked = true;
                        walker.targetIndex = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.pieceTargetKind = 1;
                        return;
                    }
                }
                // Every candidate that passes none of the checks above reaches this line, so the
                // flag is cleared on each miss. Since every match returns, a visible walker on
                // these levels ends the loop unlocked when nothing is in range. With an empty
                // enemy list this line never runs, and locked keeps its old value.
                walker.locked = false;
            }
        }
    }
   
   // Turns the walker toward a neighbouring marker and locks it there; releases it when none is adjacent.
   private void alignToMarker(Walker walker) {
      Marker marker;
      // Nothing happens while the marker this walker points at (by its targetIndex index into
      // markerList) is dead.
      if(!(marker = (Marker)this.level.markerList.elementAt(walker.targetIndex)).dead) {
         // Neighbour offsets depend on column parity. Even and odd columns pair rows differently,
         // so the diagonal neighbours differ.
         if(walker.column % 2 == 0) {
            if(walker.column - 1 == marker.column && walker.row == marker.row) {
               walker.direction = 5;
               walker.locked = true;
               // A kind-1 marker gives a pieceTargetKind of 3 and any other kind gives 4. Every
               // branch below uses the same rule.
               if(marker.kind == 1) {
                  walker.pieceTargetKind = 3;
               } else {
                  walker.pieceTargetKind = 4;
               }
            } else if(walker.column + 1 == marker.column && walker.row - 1 == marker.row) {
               walker.locked = true;
               walker.direction = 7;
               if(marker.kind == 1) {
                  walker.pieceTargetKind = 3;
               } else {
                  walker.pieceTargetKind = 4;
               }
            } else if(walker.column - 1 == marker.column && walker.row - 1 == marker.row) {
               walker.locked = true;
               walker.direction = 8;
               if(marker.kind == 1) {
                  walker.pieceTargetKind = 3;
               } else {
                  walker.pieceTargetKind = 4;
               }
            } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
               walker.locked = true;
               walker.direction = 6;
               if(marker.kind == 1) {
                  walker.pieceTargetKind = 3;
               } else {
                  walker.pieceTargetKind = 4;
               }
            }
         } else if(walker.column - 1 == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 9;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 11;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column - 1 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 12;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column + 1 == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 10;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         }

         // This check runs after the parity block and can override the direction it set. Codes 1
         // to 4 cover a marker two columns away or in the same column one row off.
         if(walker.column + 2 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 3;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column - 2 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 1;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 2;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         } else if(walker.column == marker.column && walker.row - 1 == marker.row) {
            walker.locked = true;
            walker.direction = 4;
            if(marker.kind == 1) {
               walker.pieceTargetKind = 3;
            } else {
               walker.pieceTargetKind = 4;
            }
         }

         // The locked flag is never cleared here. A walker that was already locked keeps its
         // harvesting flag and pieceTargetKind even with no adjacent marker.
         if(!walker.locked) {
            walker.harvesting = false;
            walker.pieceTargetKind = 0;
         }

      }
   }

   /**
    * Pieces and unitViews are parallel lists, so index i selects both the walker and its view.
    */
   private void updatePlayerUnits() {
      for(int i = 0; i < this.level.pieces.size(); ++i) {
         Walker walker = (Walker)this.level.pieces.elementAt(i);
         AnimationSet view = (AnimationSet)this.level.unitViews.elementAt(i);
         // The fog (fogGrid) around the walker's cell is cleared before it moves, so it reflects
         // its position at the start of this tick.
         GameCanvas.clearHexArea(GameCanvas.fogGrid, walker.column, walker.row);
         if(!walker.moving) {
            // A new target is chosen only while every animation of the view is at frame 0, so no
            // move starts mid-animation.
            if(!walker.harvesting && view.rightUpSprite.frame == 0 && view.leftUpSprite.frame == 0 && view.rightDownSprite.frame == 0 && view.leftDownSprite.frame == 0 && view.upSprite.frame == 0 && view.rightSprite.frame == 0 && view.leftSprite.frame == 0 && view.downSprite.frame == 0) {
               this.lockOntoEnemyUnit(walker);
               // A pieceTargetKind of 1 keeps the new target but skips the step.
               if(walker.pieceTargetKind != 1) {
                  this.lockOntoEnemyBuilding(walker);
               }
            }

            if(walker.harvesting) {
               this.alignToMarker(walker);
            }
         }

         // Only levels 3 and 7 resolve overlaps. The two blocks differ only in their trigger flags
         // and in the last argument to chooseMove.
         if(walker.level == 3 || walker.level == 7) {
            if(walker.orderedOnEnemyUnit && walker.visible) {
               if(walker.stepCount == 0) {
                  walker.moving = false;
               }

               if(this.level.pieces.size() > 1) {
                  for(int j = 0; j < this.level.pieces.size(); ++j) {
                     Walker other = (Walker)this.level.pieces.elementAt(j);
                     // Only the first locked overlap with another piece is handled, because the
                     // loop breaks right after it.
                     if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                        if(walker.stepCount == 0) {
                           // chooseMove may hand back a different Walker object. The rest of this
                           // iteration uses whatever it returns.
                           walker = this.level.chooseMove(walker, i, walker.targetIndex, true);
                        }

                        walker.moving = true;
                        // Pending messages force every animation back to frame 0, which lets the
                        // target check above pass on a later tick.
                        if(this.level.whiteLines.size() > 0) {
                           view.rightUpSprite.frame = 0;
                           view.leftUpSprite.frame = 0;
                           view.rightDownSprite.frame = 0;
                           view.leftDownSprite.frame = 0;
                           view.upSprite.frame = 0;
                           view.rightSprite.frame = 0;
                           view.leftSprite.frame = 0;
                           view.downSprite.frame = 0;
                        }
                        break;
                     }
                  }
               }
            }

            if(walker.orderedOnEnemyBuilding && walker.flashing) {
               if(walker.stepCount == 0) {
                  walker.moving = false;
               }

               if(this.level.pieces.size() > 1) {
                  for(int j = 0; j < this.level.pieces.size(); ++j) {
                     Walker other = (Walker)this.level.pieces.elementAt(j);
                     if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                        if(walker.stepCount == 0) {
                           walker = this.level.chooseMove(walker, i, walker.targetIndex, false);
                        }

                        walker.moving = true;
                        if(this.level.whiteLines.size() > 0) {
                           view.rightUpSprite.frame = 0;
                           view.leftUpSprite.frame = 0;
                           view.rightDownSprite.frame = 0;
                           view.leftDownSprite.frame = 0;
                           view.upSprite.frame = 0;
                           view.rightSprite.frame = 0;
                           view.leftSprite.frame = 0;
                           view.downSprite.frame = 0;
                        }
                        break;
                     }
                  }
               }
            }
         }

         walker.advance();
         this.updatePlayerUnit(walker, view, i);
         if(walker.firstSkillCast) {
            if(walker.level == 9) {
               walker.lightningSprite.advance();
               // Frame 26 of the start sprite ends the level-9 finish. The level-8 branch waits
               // for end-sprite frame 35 instead.
               if(walker.lightningSprite.frame == 26) {
                  walker.firstSkillCast = false;
                  this.level.skillActive = false;
                  int j = 0;
                  while(j < this.level.enemies.size()) {
                     Walker enemy = (Walker)this.level.enemies.elementAt(j);
                     // Enemies and enemyViews are parallel lists, so index j selects the enemy
                     // and its view.
                     AnimationSet enemyView = (AnimationSet)this.level.enemyViews.elementAt(j);
                     // The hit box is exclusive, covering 135 pixels either side horizontally and
                     // 63 vertically. An enemy exactly 136 pixels away survives.
                     if(enemy.pixelX > walker.pixelX - 136 && enemy.pixelX < walker.pixelX + 136 && enemy.pixelY > walker.pixelY - 64 && enemy.pixelY < walker.pixelY + 64) {
                        enemy.health = -1;
                        if(enemy.health < 0) {
                           if(this.level.blackLines.contains(enemy.offsets)) {
                              this.level.blackLines.removeElement(enemy.offsets);
                           }

                           this.level.removeEnemyUnit(enemy, enemyView);
                           // the enemy list changed, so scan it again from the start
                           j = 0;

                           // Each removal unlocks every piece and stops its attack, so pieces pick
                           // new targets afterwards.
                           for(int k = 0; k < this.level.pieces.size(); ++k) {
                              Walker piece;
                              (piece = (Walker)this.level.pieces.elementAt(k)).locked = false;
                              piece.finished = false;
                           }
                           continue;
                        }
                        ++j;
                        continue;
                     }
                     ++j;
                  }
               }
            } else if(walker.level == 8) {
               walker.fireballSprite.advance();
               if(walker.fireballSprite.frame == 35) {
                  walker.firstSkillCast = false;
                  this.level.skillActive = false;
                  int j = 0;
                  while(j < this.level.enemies.size()) {
                     Walker enemy = (Walker)this.level.enemies.elementAt(j);
                     AnimationSet enemyView = (AnimationSet)this.level.enemyViews.elementAt(j);
                     if(enemy.pixelX > walker.pixelX - 136 && enemy.pixelX < walker.pixelX + 136 && enemy.pixelY > walker.pixelY - 64 && enemy.pixelY < walker.pixelY + 64) {
                        enemy.health = -1;
                        if(enemy.health < 0) {
                           if(this.level.blackLines.contains(enemy.offsets)) {
                              this.level.blackLines.removeElement(enemy.offsets);
                           }

                           this.level.removeEnemyUnit(enemy, enemyView);
                           // the enemy list changed, so scan it again from the start
                           j = 0;

                           for(int k = 0; k < this.level.pieces.size(); ++k) {
                              Walker piece;
                              (piece = (Walker)this.level.pieces.elementAt(k)).locked = false;
                              piece.finished = false;
                           }
                           continue;
                        }
                        ++j;
                        continue;
                     }
                     ++j;
                  }
               }
            }
         } else if(walker.secondSkillCast) {
            if(walker.level == 9) {
               walker.healSprite.advance();
               // Level 9 ends the goal animation at goal-sprite frame 9 and sets health to 500.
               if(walker.healSprite.frame == 9) {
                  walker.secondSkillCast = false;
                  this.level.skillActive = false;
                  walker.health = 500;
               }
            } else if(walker.level == 8) {
               // Level 8 has two phases. The goal sprite first plays to frame 9 and raises
               // attack to 150. Then kind counts ticks up to 400 before attack drops to
               // 120.
               if(walker.upBlocked) {
                  if(walker.kind == 400) {
                     walker.attack = 120;
                     walker.kind = 0;
                     walker.upBlocked = false;
                     this.level.skillActive = false;
                     walker.secondSkillCast = false;
                  } else {
                     // kind is not reset when the hold phase starts. From 0 the hold takes 400
                     // increments, and the next update ends it.
                     ++walker.kind;
                  }
               } else {
                  walker.healSprite.advance();
                  if(walker.healSprite.frame == 9) {
                     walker.upBlocked = true;
                     walker.attack = 150;
                  }
               }
            }
         }

         // This runs last, so terrainMap's blocked flag reflects the walker's final moving state
         // for this tick.
         GameCanvas.setCellBlocked(GameCanvas.terrainMap, walker.column, walker.row, walker.moving);
      }
   }

    /**
     * Advances one walker by one frame. It starts and repeats the walker's locked action, applies
     * the effect when a track reaches state 5, and returns the walker to idle once it stops.
     * Finally it updates the single track for its direction. index is passed to findEnemyDepotCell the
     * same way the loops below pass a target's position in level.enemies.
     */
    private void updateEnemyUnit(Walker walker, AnimationSet anims, int index) {

        // Holds the walker that findStep or findEnemyDepotCell returns, so its targetIndex or cargoType can
        // be set.
        Walker movedEnemy = null;
        
        // A locked walker is in the middle of an action. walker.enemyTargetKind picks what happens when a
        // track reaches state 5: 1 acts on level.pieces[targetIndex], 2 on
        // level.playerTiles[targetIndex], and 3 and 4 take one unit from
        // level.markerList[targetIndex].
        if (walker.locked) {

            // finished records that the action animation has already been started. Without this
            // guard, every call would restart all tracks at frame 0.
            if (!walker.finished) {
                walker.finished = true;
                walker.hidden = false;
                if (walker.level != 5) {
                    // All eight tracks get the same animation because only the one matching
                    // walker.direction is advanced at the end of the method. Level 5 uses
                    // animation 5 for the action where other levels use 2.
                    anims.rightUpSprite.setAnimation(2, 0);
                    anims.leftUpSprite.setAnimation(2, 0);
                    anims.rightDownSprite.setAnimation(2, 0);
                    anims.leftDownSprite.setAnimation(2, 0);
                    anims.upSprite.setAnimation(2, 0);
                    anims.downSprite.setAnimation(2, 0);
                    anims.rightSprite.setAnimation(2, 0);
                    anims.leftSprite.setAnimation(2, 0);
                } else {
                    anims.rightUpSprite.setAnimation(5, 0);
                    anims.leftUpSprite.setAnimation(5, 0);
                    anims.rightDownSprite.setAnimation(5, 0);
                    anims.leftDownSprite.setAnimation(5, 0);
                    anims.upSprite.setAnimation(5, 0);
                    anims.downSprite.setAnimation(5, 0);
                    anims.rightSprite.setAnimation(5, 0);
                    anims.leftSprite.setAnimation(5, 0);
                }
                walker.active = false;

            }

            // On levels 3 and 7, an effect box goes through animation states 1, 3 and 4 before the
            // state-5 effect. Other levels apply the effect directly.
            if (walker.level == 3 || walker.level == 7) {
                // The tests give the eight tracks' states a priority order. If any track is in
                // state 1, a new effect box is made (last else). Otherwise, any track in state 3
                // shifts the box for distance 2 and up. Otherwise, any in state 4 shifts it for distance
                // 3. Otherwise, a track in state 5 applies the action. All eight tracks are
                // checked because the one that advances depends on walker.direction.
                if (anims.rightUpSprite.frame != 1 && anims.leftUpSprite.frame != 1 && anims.rightDownSprite.frame != 1 && anims.leftDownSprite.frame != 1 && anims.upSprite.frame != 1 && anims.rightSprite.frame != 1 && anims.leftSprite.frame != 1 && anims.downSprite.frame != 1) {
                    if (anims.rightUpSprite.frame != 3 && anims.leftUpSprite.frame != 3 && anims.rightDownSprite.frame != 3 && anims.leftDownSprite.frame != 3 && anims.upSprite.frame != 3 && anims.rightSprite.frame != 3 && anims.leftSprite.frame != 3 && anims.downSprite.frame != 3) {
                        if (anims.rightUpSprite.frame != 4 && anims.leftUpSprite.frame != 4 && anims.rightDownSprite.frame != 4 && anims.leftDownSprite.frame != 4 && anims.upSprite.frame != 4 && anims.rightSprite.frame != 4 && anims.leftSprite.frame != 4 && anims.downSprite.frame != 4) {
                            if (anims.rightUpSprite.frame == 5 || anims.leftUpSprite.frame == 5 || anims.rightDownSprite.frame == 5 || anims.leftDownSprite.frame == 5 || anims.upSprite.frame == 5 || anims.rightSprite.frame == 5 || anims.leftSprite.frame == 5 || anims.downSprite.frame == 5) {
                                // The walker's effect box leaves blackLines before the effect
                                // applies. Vector.removeElement does nothing if the box is not
                                // there.
                                level.blackLines.removeElement(walker.offsets);
                                // locked stays true, so clearing finished makes the next call run
                                // the start block again. The tracks restart at frame 0 and the
                                // same action plays again, on every state-5 cycle, until some
                                // branch clears locked.
                                walker.finished = false;
                                if (walker.enemyTargetKind == 1) {
                                    Walker targetPiece = (Walker) level.pieces.elementAt(walker.targetIndex);
                                    AnimationSet targetPieceView = (AnimationSet) level.unitViews.elementAt(walker.targetIndex);
                                    // health drops by attack minus the target's defence.
                                    // Example: attack 12, defence 4, health 5 gives 5 - 8
                                    // = -3, and the unit is removed. A health of exactly 0
                                    // survives. If defence exceeds attack, the difference
                                    // is negative and health rises.
                                    targetPiece.health -= walker.attack - targetPiece.defence;
                                    if (targetPiece.health < 0) {
                                        for (int i = 0; i < level.enemyTiles.size(); i++) {
                                            Tile aimingTile = (Tile) level.enemyTiles.elementAt(i);
                                            // This compares against targetPiece's position in
                                            // level.pieces as it stands now. Keep these lookups
                                            // ahead of removePlayerUnit so the position still
                                            // refers to targetPiece.
                                            if (aimingTile.targetIndex == level.pieces.indexOf(targetPiece)) {
                                                aimingTile.visible = false;
                                                level.blackLines.removeElement(aimingTile.offsets);
                                            }
                                        }
                                        // Every enemy is unlocked and sent to findStep, not only
                                        // those aimed at targetPiece. Only the ones whose targetIndex
                                        // matches have their effect box removed from
                                        // blackLines.
                                        for (int i = 0; i < level.enemies.size(); i++) {
                                            Walker enemy = (Walker) level.enemies.elementAt(i);
                                            if (enemy.targetIndex == level.pieces.indexOf(targetPiece)) {
                                                level.blackLines.removeElement(enemy.offsets);
                                            }
                                            enemy.locked = false;
                                            enemy.finished = false;
                                            enemy.startColumn = enemy.column;
                                            enemy.startRow = enemy.row;
                                            // findStep's result is used directly, so it must
                                            // return a walker for every enemy passed to it.
                                            movedEnemy = level.findStep(enemy, i);
                                            movedEnemy.targetIndex = 1000;
                                        }
                                        if (level.whiteLines.contains(targetPiece.offsets)) {
                                            level.whiteLines.removeElement(targetPiece.offsets);
                                        }
                                        level.removePlayerUnit(targetPiece, targetPieceView);
                                    }
                                } else if (walker.enemyTargetKind == 2) {
                                    Tile targetTile = (Tile) level.playerTiles.elementAt(walker.targetIndex);
                                    // The tile follows the same rule: health drops by attack
                                    // minus defence. For example, 20 - (9 - 3) = 14. Removal needs a
                                    // result below zero.
                                    targetTile.health = targetTile.health - (walker.attack - targetTile.defence);
                                    if (targetTile.health < 0) {
                                        // kind is used as an index into kindBuilt, so it must
                                        // lie within that array's bounds.
                                        level.kindBuilt[targetTile.kind] = false;
                                        // Each kind clears its own entries in levels and
                                        // unitUnlocked. Kinds 2 and 3, and any above 7, change
                                        // only kindBuilt before the tile is removed.
                                        if (targetTile.kind == 0) {
                                            level.levels[5] = 0;
                                            level.levels[7] = 0;
                                            level.unitUnlocked[0] = false;
                                            level.levels[0] = 1;
                                        } else if (targetTile.kind == 1) {
                                            // Kind 1 changes playerPopulationCap only when mode is 1. It drops
                                            // by 20 (and levels[1] is set) when upgrades is 1,
                                            // otherwise by 10. houseCount is lowered but never
                                            // below 0.
                                            if (targetTile.mode == 1) {
                                                if (targetTile.upgrades == 1) {
                                                    level.playerPopulationCap -= 20;
                                                    level.levels[1] = 1;
                                                } else {
                                                    level.playerPopulationCap -= 10;
                                                }
                                                if (level.houseCount > 0) {
                                                    level.houseCount--;
                                                }
                                            }
                                        } else if (targetTile.kind == 4) {
                                            level.levels[4] = 1;
                                            level.unitUnlocked[1] = false;
                                            level.unitUnlocked[2] = false;
                                            level.unitUnlocked[3] = false;
                                        } else if (targetTile.kind == 5) {
                                            level.levels[5] = 0;
                                            level.unitUnlocked[4] = false;
                                            level.unitUnlocked[5] = false;
                                        } else if (targetTile.kind == 6) {
                                            level.levels[6] = 1;
                                        } else if (targetTile.kind == 7) {
                                            level.levels[7] = 0;
                                            level.unitUnlocked[6] = false;
                                            level.unitUnlocked[7] = false;
                                        }
                                        if (level.whiteLines.contains(targetTile.offsets)) {
                                            level.whiteLines.removeElement(targetTile.offsets);
                                        }
                                        level.removePlayerTile(targetTile);
                                        // All enemies are re-pathed after the tile goes, whatever
                                        // target they held.
                                        for (int i = 0; i < level.enemies.size(); i++) {
                                            Walker enemy = (Walker) level.enemies.elementAt(i);
                                            enemy.locked = false;
                                            enemy.finished = false;
                                            enemy.startColumn = enemy.column;
                                            enemy.startRow = enemy.row;
                                            movedEnemy = level.findStep(enemy, i);
                                            movedEnemy.targetIndex = 1000;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Shift the effect's bounds to match the facing and frame
                            FrameOffsets offsets = walker.offsets;
                            // These deltas are added to the current box rather than assigned, so
                            // each call that reaches here moves it again. Directions 2 and 4 mirror
                            // each other in x; direction 1 moves up and direction 3 down. The pairs 10 and
                            // 6, 9 and 5, 11 and 7, and 12 and 8 use identical numbers, so edit
                            // each pair together. Only distance 3 with sides 1 to 3 changes the
                            // box here.
                            if (offsets.direction == 2) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        // x1 and x2 move by different amounts, so the box also
                                        // resizes. For example, x1 100 and x2 120 become 174 and
                                        // 193, one pixel narrower. y2 moves 5 more than y1, so the
                                        // box grows five pixels taller.
                                        offsets.x1 += 74;
                                        offsets.y1 += 13;
                                        offsets.x2 += 73;
                                        offsets.y2 += 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 63;
                                        offsets.y1 += 19;
                                        offsets.x2 += 61;
                                        offsets.y2 += 24;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 57;
                                        offsets.y1 += 3;
                                        offsets.x2 += 54;
                                        offsets.y2 += 10;
                                    }
                                }
                            } else if (offsets.direction == 4) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 74;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 73;
                                        offsets.y2 += 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 56;
                                        offsets.y1 += 4;
                                        offsets.x2 -= 53;
                                        offsets.y2 += 7;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 53;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 50;
                                        offsets.y2 += 20;
                                    }
                                }
                            } else if (offsets.direction == 1) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 10;
                                        offsets.y1 -= 18;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 19;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 5;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 18;
                                    }
                                }
                            } else if (offsets.direction == 3) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 5;
                                        offsets.y1 += 20;
                                        offsets.x2 -= 6;
                                        offsets.y2 += 21;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 4;
                                        offsets.y1 += 20;
                                        offsets.x2 += 4;
                                        offsets.y2 += 20;
                                    }
                                }
                            } else if (offsets.direction == 10) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 42;
                                        offsets.y1 += 27;
                                        offsets.x2 += 39;
                                        offsets.y2 += 32;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 17;
                                        offsets.y1 += 22;
                                        offsets.x2 += 13;
                                        offsets.y2 += 22;
                                    }
                                }
                            } else if (offsets.direction == 6) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 42;
                                        offsets.y1 += 27;
                                        offsets.x2 += 39;
                                        offsets.y2 += 32;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 17;
                                        offsets.y1 += 22;
                                        offsets.x2 += 13;
                                        offsets.y2 += 22;
                                    }
                                }
                            } else if (offsets.direction == 9) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 28;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 32;
                                        offsets.y2 -= 18;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 16;
                                        offsets.x2 += 17;
                                        offsets.y2 -= 15;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 40;
                                        offsets.y1 += 1;
                                        offsets.x2 += 43;
                                        offsets.y2 += 8;
                                    }
                                }
                            } else if (offsets.direction == 5) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 28;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 32;
                                        offsets.y2 -= 18;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 16;
                                        offsets.x2 += 17;
                                        offsets.y2 -= 15;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 40;
                                        offsets.y1 += 1;
                                        offsets.x2 += 43;
                                        offsets.y2 += 8;
                                    }
                                }
                            } else if (offsets.direction == 11) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 31;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 31;
                                        offsets.y2 += 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 43;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 41;
                                        offsets.y2 += 27;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 12;
                                        offsets.y1 += 26;
                                        offsets.x2 -= 11;
                                        offsets.y2 += 28;
                                    }
                                }
                            } else if (offsets.direction == 7) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 31;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 31;
                                        offsets.y2 += 18;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 43;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 41;
                                        offsets.y2 += 27;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 12;
                                        offsets.y1 += 26;
                                        offsets.x2 -= 11;
                                        offsets.y2 += 28;
                                    }
                                }
                            } else if (offsets.direction == 12) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 30;
                                        offsets.y1 -= 10;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 10;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 21;
                                        offsets.y1 -= 13;
                                        offsets.x2 -= 22;
                                        offsets.y2 -= 12;
                                    } else if (offsets.side == 2) {
                                        // x2 moves 17 further left than x1. A box narrower than 17
                                        // pixels ends with x2 left of x1.
                                        offsets.x1 -= 32;
                                        offsets.y1 += 2;
                                        offsets.x2 -= 49;
                                        offsets.y2 += 3;
                                    }
                                }
                            } else if (offsets.direction == 8) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 30;
                                        offsets.y1 -= 10;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 10;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 21;
                                        offsets.y1 -= 13;
                                        offsets.x2 -= 22;
                                        offsets.y2 -= 12;
                                    } else if (offsets.side == 2) {
                                        // These are the same numbers as direction 12. Here too, a box
                                        // under 17 pixels wide ends with x2 left of x1.
                                        offsets.x1 -= 32;
                                        offsets.y1 += 2;
                                        offsets.x2 -= 49;
                                        offsets.y2 += 3;
                                    }
                                }
                            }
                            walker.offsets = offsets;
                        }
                    } else {
                        FrameOffsets offsets = walker.offsets;
                        // Reached when some track is in state 3 and none is in state 1. Variants
                        // below 2 are left untouched. For directions 2 and 4, the second table covers
                        // every distance of 2 or more other than 3.
                        if (offsets.distance >= 2) {
                            if (offsets.direction == 2) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 72;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 75;
                                        offsets.y2 -= 13;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 51;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 54;
                                        offsets.y2 -= 8;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 57;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 59;
                                        offsets.y2 -= 16;
                                    }
                                } else if (offsets.side == 3) {
                                    offsets.x1 += 64;
                                    offsets.y1 -= 5;
                                    offsets.x2 += 65;
                                    offsets.y2 += 5;
                                } else if (offsets.side == 2) {
                                    offsets.x1 += 42;
                                    offsets.y1 -= 16;
                                    offsets.x2 += 42;
                                    offsets.y2 -= 6;
                                } else if (offsets.side == 1) {
                                    offsets.x1 += 48;
                                    offsets.y1 -= 3;
                                    offsets.x2 += 48;
                                    offsets.y2 += 6;
                                }
                            } else if (offsets.direction == 4) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 64;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 65;
                                        offsets.y2 -= 13;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 48;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 50;
                                        offsets.y2 -= 14;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 49;
                                        offsets.y1 -= 7;
                                        offsets.x2 -= 53;
                                        offsets.y2 += 0;
                                    }
                                } else if (offsets.side == 3) {
                                    offsets.x1 -= 63;
                                    offsets.y1 -= 6;
                                    offsets.x2 -= 63;
                                    offsets.y2 += 3;
                                } else if (offsets.side == 1) {
                                    offsets.x1 -= 40;
                                    offsets.y1 -= 12;
                                    offsets.x2 -= 41;
                                    offsets.y2 -= 3;
                                } else if (offsets.side == 2) {
                                    offsets.x1 -= 43;
                                    offsets.y1 += 2;
                                    offsets.x2 -= 42;
                                    offsets.y2 += 10;
                                }
                            } else if (offsets.direction == 1) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 11;
                                        offsets.y1 -= 18;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 17;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 7;
                                        offsets.y1 -= 18;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 18;
                                    }
                                } else if (offsets.distance == 2) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 9;
                                        offsets.y1 -= 22;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 6;
                                        offsets.y1 -= 19;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 19;
                                    }
                                }
                            } else if (offsets.direction == 3) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 5;
                                        offsets.y1 += 22;
                                        offsets.x2 -= 5;
                                        offsets.y2 += 21;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 6;
                                        offsets.y1 += 22;
                                        offsets.x2 += 5;
                                        offsets.y2 += 22;
                                    }
                                } else if (offsets.distance == 2) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 6;
                                        offsets.y1 += 22;
                                        offsets.x2 += 8;
                                        offsets.y2 += 23;

                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 6;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 5;
                                        offsets.y2 += 23;
                                    }
                                }
                            } else if (offsets.direction == 10) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 47;
                                        offsets.y1 -= 11;
                                        offsets.x2 += 48;
                                        offsets.y2 -= 4;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 19;
                                        offsets.y1 += 14;
                                        offsets.x2 += 18;
                                        offsets.y2 += 19;
                                    }
                                } else if (offsets.distance == 2) {
                                    // For directions 10 and 6 at distance 2, only side 3 is moved.
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    }
                                }
                            } else if (offsets.direction == 6) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 47;
                                        offsets.y1 -= 11;
                                        offsets.x2 += 48;
                                        offsets.y2 -= 4;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 19;
                                        offsets.y1 += 14;
                                        offsets.x2 += 18;
                                        offsets.y2 += 19;
                                    }
                                } else if (offsets.distance == 2) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    }
                                }

                            } else if (offsets.direction == 9) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 29;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 29;
                                        offsets.y2 -= 15;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 16;
                                        offsets.y2 -= 23;

                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 37;
                                        offsets.y1 -= 27;
                                        offsets.x2 += 40;
                                        offsets.y2 -= 24;

                                    }
                                } else if (offsets.distance == 2) {
                                    // At distance 2, directions 9, 5, 11, 7, 12 and 8 move the same way
                                    // for every side.
                                    offsets.x1 += 29;
                                    offsets.y1 -= 15;
                                    offsets.x2 += 29;
                                    offsets.y2 -= 15;
                                }

                            } else if (offsets.direction == 5) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 += 29;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 29;
                                        offsets.y2 -= 15;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 16;
                                        offsets.y2 -= 23;

                                    } else if (offsets.side == 1) {
                                        offsets.x1 += 37;
                                        offsets.y1 -= 27;
                                        offsets.x2 += 40;
                                        offsets.y2 -= 24;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 += 29;
                                    offsets.y1 -= 15;
                                    offsets.x2 += 29;
                                    offsets.y2 -= 15;
                                }

                            } else if (offsets.direction == 11) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 25;
                                        offsets.y2 += 14;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 2;
                                        offsets.x2 -= 44;
                                        offsets.y2 += 3;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 22;
                                        offsets.y1 += 15;
                                        offsets.x2 -= 26;
                                        offsets.y2 += 20;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 += 13;
                                    offsets.x2 -= 25;
                                    offsets.y2 += 14;
                                }

                            } else if (offsets.direction == 7) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 25;
                                        offsets.y2 += 14;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 2;
                                        offsets.x2 -= 44;
                                        offsets.y2 += 3;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 22;
                                        offsets.y1 += 15;
                                        offsets.x2 -= 26;
                                        offsets.y2 += 20;

                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 += 13;
                                    offsets.x2 -= 25;
                                    offsets.y2 += 14;
                                }

                            } else if (offsets.direction == 12) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 -= 17;
                                        offsets.x2 -= 28;
                                        offsets.y2 -= 16;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 16;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 21;
                                        offsets.y2 -= 26;
                                    } else if (offsets.side == 2) {
                                        // Here x1 moves 18 further left than x2, so the box widens
                                        // by 18.
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 21;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 -= 17;
                                    offsets.x2 -= 28;
                                    offsets.y2 -= 16;
                                }

                            } else if (offsets.direction == 8) {
                                if (offsets.distance == 3) {
                                    if (offsets.side == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 -= 17;
                                        offsets.x2 -= 28;
                                        offsets.y2 -= 16;
                                    } else if (offsets.side == 1) {
                                        offsets.x1 -= 16;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 21;
                                        offsets.y2 -= 26;
                                    } else if (offsets.side == 2) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 21;
                                    }
                                } else if (offsets.distance == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 -= 17;
                                    offsets.x2 -= 28;
                                    offsets.y2 -= 16;
                                }

                            }
                        }
                        walker.offsets = offsets;
                    }
                } else {
                    // Reached while any track is in state 1. The box is built from the walker's
                    // pixel position, direction, targetDistance and targetSide. It is added to blackLines
                    // and kept in walker.offsets, which is the object the state-5 branch later
                    // removes.
                    FrameOffsets offsets = new FrameOffsets(level, walker.pixelX, walker.pixelY, walker.direction, walker.targetDistance, walker.targetSide);
                    level.blackLines.addElement(offsets);
                    walker.offsets = offsets;
                }
            } else if (anims.rightUpSprite.frame == 5 || anims.leftUpSprite.frame == 5 || anims.rightDownSprite.frame == 5 || anims.leftDownSprite.frame == 5 || anims.upSprite.frame == 5 || anims.rightSprite.frame == 5 || anims.leftSprite.frame == 5 || anims.downSprite.frame == 5) {
                // finished is cleared while locked is kept, so the next call restarts the action
                // animation. This repeats until a branch below unlocks the walker.
                walker.finished = false;
                if (walker.enemyTargetKind == 1) {
                    Walker targetPiece = (Walker) level.pieces.elementAt(walker.targetIndex);
                    AnimationSet targetPieceView = (AnimationSet) level.unitViews.elementAt(walker.targetIndex);
                    targetPiece.health -= walker.attack - targetPiece.defence;
                    if (targetPiece.health < 0) {
                        // Unlike the level 3 and 7 path, this removal hides no tiles and takes
                        // nothing out of blackLines.
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker enemy = (Walker) level.enemies.elementAt(i);
                            enemy.locked = false;
                            enemy.finished = false;
                            enemy.startColumn = enemy.column;
                            enemy.startRow = enemy.row;
                            movedEnemy = level.findStep(enemy, i);
                            movedEnemy.targetIndex = 1000;
                        }
                        if (level.whiteLines.contains(targetPiece.offsets)) {
                            level.whiteLines.removeElement(targetPiece.offsets);
                        }
                        level.removePlayerUnit(targetPiece, targetPieceView);
                    }
                } else if (walker.enemyTargetKind == 2) {
                    Tile targetTile = (Tile) level.playerTiles.elementAt(walker.targetIndex);
                    targetTile.health = targetTile.health - (walker.attack - targetTile.defence);
                    if (targetTile.health < 0) {
                        level.kindBuilt[targetTile.kind] = false;
                        if (targetTile.kind == 0) {
                            level.levels[5] = 0;
                            level.levels[7] = 0;
                            level.unitUnlocked[0] = false;
                            level.levels[0] = 1;
                        } else if (targetTile.kind == 1) {
                            if (targetTile.mode == 1) {
                                if (targetTile.upgrades == 1) {
                                    level.playerPopulationCap -= 20;
                                    level.levels[1] = 1;
                                } else {
                                    level.playerPopulationCap -= 10;
                                }
                                if (level.houseCount > 0) {
                                    level.houseCount--;
                                }
                            }
                        } else if (targetTile.kind == 4) {
                            level.levels[4] = 1;
                            level.unitUnlocked[1] = false;
                            level.unitUnlocked[2] = false;
                            level.unitUnlocked[3] = false;
                        } else if (targetTile.kind == 5) {
                            level.levels[5] = 0;
                            level.unitUnlocked[4] = false;
                            level.unitUnlocked[5] = false;
                        } else if (targetTile.kind == 6) {
                            level.levels[6] = 1;
                        } else if (targetTile.kind == 7) {
                            level.levels[7] = 0;
                            level.unitUnlocked[6] = false;
                            level.unitUnlocked[7] = false;
                        }
                        if (level.whiteLines.contains(targetTile.offsets)) {
                            level.whiteLines.removeElement(targetTile.offsets);
                        }
                        level.removePlayerTile(targetTile);
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker enemy = (Walker) level.enemies.elementAt(i);
                            enemy.locked = false;
                            enemy.finished = false;
                            enemy.startColumn = enemy.column;
                            enemy.startRow = enemy.row;
                            movedEnemy = level.findStep(enemy, i);
                            movedEnemy.targetIndex = 1000;
                        }
                    }
                } else if (walker.enemyTargetKind == 3) {
                    // enemyTargetKind 3 needs enemyKindDone[3]; without it, the walker drops the action and
                    // returns to animation 0. enemyTargetKind 4 without enemyKindDone[2] matches no branch, so
                    // the walker stays locked and the action replays.
                    if (level.enemyKindDone[3]) {
                        Marker site = (Marker) level.markerList.elementAt(walker.targetIndex);
                        // amount is lowered before the check, so the walker that takes the last
                        // unit also triggers depletion. The walker's own count rises by one per
                        // cycle.
                        site.amount--;
                        walker.coinLoad++;
                        if (site.amount <= 0) {
                            // The site is used up: send every unit working on it back
                            for (int i = 0; i < level.enemies.size(); i++) {
                                Walker enemy = (Walker) level.enemies.elementAt(i);
                                AnimationSet enemyView = (AnimationSet) level.enemyViews.elementAt(i);
                                // Workers are matched by comparing the site's position in
                                // markerList with their targetIndex. Only those still harvesting
                                // are sent back.
                                if (enemy.harvesting && level.markerList.indexOf(site) == enemy.targetIndex) {
                                    enemy.locked = false;
                                    enemy.finished = false;
                                    enemy.harvesting = false;
                                    movedEnemy = level.findEnemyDepotCell(enemy, i, 1);
                                    movedEnemy.cargoType = 1;
                                    // Animation 1 is set only when findEnemyDepotCell left the returned
                                    // walker moving. Otherwise its tracks keep their current
                                    // animation.
                                    if (movedEnemy.moving) {
                                        enemyView.rightUpSprite.setAnimation(1, 0);
                                        enemyView.leftUpSprite.setAnimation(1, 0);
                                        enemyView.rightDownSprite.setAnimation(1, 0);
                                        enemyView.leftDownSprite.setAnimation(1, 0);
                                        enemyView.upSprite.setAnimation(1, 0);
                                        enemyView.rightSprite.setAnimation(1, 0);
                                        enemyView.leftSprite.setAnimation(1, 0);
                                        enemyView.downSprite.setAnimation(1, 0);
                                    }
                                }
                            }
                            // Only a cell holding 1 is cleared; any other value is left as it is.
                            // column and row must be inside terrainMap.
                            if (GameCanvas.terrainMap[site.column][site.row] == 1) {
                                GameCanvas.terrainMap[site.column][site.row] = 0;
                            }
                            site.dead = true;
                        }
                        // At 10 or more units, the walker stops harvesting and heads back with
                        // cargo type 1.
                        if (walker.coinLoad >= 10) {
                            walker.locked = false;
                            walker.finished = false;
                            walker.harvesting = false;
                            // From here on, walker is the object findEnemyDepotCell returned. The
                            // cargoType and moving checks below, and the direction dispatch at the
                            // end of the method, all read that object rather than the one passed
                            // in.
                            walker = level.findEnemyDepotCell(walker, index, 1);
                            walker.cargoType = 1;
                            if (walker.moving) {
                                anims.rightUpSprite.setAnimation(1, 0);
                                anims.leftUpSprite.setAnimation(1, 0);
                                anims.rightDownSprite.setAnimation(1, 0);
                                anims.leftDownSprite.setAnimation(1, 0);
                                anims.upSprite.setAnimation(1, 0);
                                anims.rightSprite.setAnimation(1, 0);
                                anims.leftSprite.setAnimation(1, 0);
                                anims.downSprite.setAnimation(1, 0);
                            }
                        }
                    } else {
                        walker.locked = false;
                        walker.finished = false;
                        walker.harvesting = false;
                        anims.rightUpSprite.setAnimation(0, 0);
                        anims.leftUpSprite.setAnimation(0, 0);
                        anims.rightDownSprite.setAnimation(0, 0);
                        anims.leftDownSprite.setAnimation(0, 0);
                        anims.upSprite.setAnimation(0, 0);
                        anims.rightSprite.setAnimation(0, 0);
                        anims.leftSprite.setAnimation(0, 0);
                        anims.downSprite.setAnimation(0, 0);
                    }
                } else if (walker.enemyTargetKind == 4 && level.enemyKindDone[2]) {
                    // This is the same harvest cycle as enemyTargetKind 3, counted in foodLoad and
                    // carried back as cargo type 2.
                    Marker site = (Marker) level.markerList.elementAt(walker.targetIndex);
                    site.amount--;
                    walker.foodLoad++;
                    if (site.amount <= 0) {
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker enemy = (Walker) level.enemies.elementAt(i);
                            AnimationSet enemyView = (AnimationSet) level.enemyViews.elementAt(i);
                            if (enemy.harvesting && level.markerList.indexOf(site) == enemy.targetIndex) {
                                enemy.locked = false;
                                enemy.finished = false;
                                enemy.harvesting = false;
                                movedEnemy = level.findEnemyDepotCell(enemy, i, 2);
                                movedEnemy.cargoType = 2;
                                if (movedEnemy.moving) {
                                    enemyView.rightUpSprite.setAnimation(1, 0);
                                    enemyView.leftUpSprite.setAnimation(1, 0);
                                    enemyView.rightDownSprite.setAnimation(1, 0);
                                    enemyView.leftDownSprite.setAnimation(1, 0);
                                    enemyView.upSprite.setAnimation(1, 0);
                                    enemyView.rightSprite.setAnimation(1, 0);
                                    enemyView.leftSprite.setAnimation(1, 0);
                                    enemyView.downSprite.setAnimation(1, 0);
                                }
                            }
                        }
                        if (GameCanvas.terrainMap[site.column][site.row] == 1) {
                            GameCanvas.terrainMap[site.column][site.row] = 0;
                        }
                        site.dead = true;
                    }
                    if (walker.foodLoad >= 10) {
                        walker.locked = false;
                        walker.finished = false;
                        walker.harvesting = false;
                        walker = level.findEnemyDepotCell(walker, index, 2);
                        walker.cargoType = 2;
                        if (walker.moving) {
                            anims.rightUpSprite.setAnimation(1, 0);
                            anims.leftUpSprite.setAnimation(1, 0);
                            anims.rightDownSprite.setAnimation(1, 0);
                            anims.leftDownSprite.setAnimation(1, 0);
                            anims.upSprite.setAnimation(1, 0);
                            anims.rightSprite.setAnimation(1, 0);
                            anims.leftSprite.setAnimation(1, 0);
                            anims.downSprite.setAnimation(1, 0);
                        }
                    }
                }
            }

        } else if (!walker.moving) {


            // Not locked and no longer moving: the walker returns to idle, with animation 0, or 3
            // on level 5. enemyTargetKind 0 clears the pending action.
            walker.locked = false;
            walker.finished = false;
            if (walker.level != 5) {
                anims.rightUpSprite.setAnimation(0, 0);
                anims.leftUpSprite.setAnimation(0, 0);
                anims.rightDownSprite.setAnimation(0, 0);
                anims.leftDownSprite.setAnimation(0, 0);
                anims.upSprite.setAnimation(0, 0);
                anims.downSprite.setAnimation(0, 0);
                anims.rightSprite.setAnimation(0, 0);
                anims.leftSprite.setAnimation(0, 0);
            } else {
                anims.rightUpSprite.setAnimation(3, 0);
                anims.leftUpSprite.setAnimation(3, 0);
                anims.rightDownSprite.setAnimation(3, 0);
                anims.leftDownSprite.setAnimation(3, 0);
                anims.upSprite.setAnimation(3, 0);
                anims.downSprite.setAnimation(3, 0);
                anims.rightSprite.setAnimation(3, 0);
                anims.leftSprite.setAnimation(3, 0);
            }
            walker.hidden = false;
            walker.enemyTargetKind = 0;
        }

        // Only the track for the current direction advances. Directions 9 and 5 share one track,
        // as do 12 and 8, 10 and 6, and 11 and 7. Directions 1, 2, 4 and 3 each have their own.
        // Any other direction advances nothing. The track is chosen by direction alone, whatever
        // its field name.
        if (walker.direction == 9 || walker.direction == 5) {
            anims.rightUpSprite.advance();
            return;
        }
        if (walker.direction == 12 || walker.direction == 8) {
            anims.leftUpSprite.advance();
            return;
        }
        if (walker.direction == 10 || walker.direction == 6) {
            anims.rightDownSprite.advance();
            return;
        }
        if (walker.direction == 11 || walker.direction == 7) {
            anims.leftDownSprite.advance();
            return;
        }
        if (walker.direction == 1) {
            anims.upSprite.advance();
            return;
        }
        if (walker.direction == 2) {
            anims.rightSprite.advance();
            return;
        }
        if (walker.direction == 4) {
            anims.leftSprite.advance();
            return;
        }
        if (walker.direction == 3) {
            anims.downSprite.advance();
            return;
        }
    }

	//--------------------------------------------------% UPDATE GAME STATE %--------------------------------------------------
	
    //update heading; returns true when a level 3 or 7 walker changed heading
    private boolean updateHeading(Walker walker) {

        //get info
        // Snapshot the three fields the return value compares. Locked, targetIndex and timer are
        // left out, so a change to those alone never makes the method return true. Every lock sets
        // targetDistance to 1 and targetSide to 3. A walker already at direction 5, targetDistance 1, targetSide 3 that
        // locks again on the same neighbour therefore returns false.
        int tempDirection = walker.direction;
        int tempCombo = walker.targetDistance;
        int tempStreak = walker.targetSide;

        //check for Walkers
        for(int i = 0; i < level.pieces.size(); i++) {
            // Every element of pieces must be a Walker or the cast throws ClassCastException. The
            // walker may meet itself in this list, but every offset tested below is non-zero, so
            // it never locks onto itself.
            Walker piece = (Walker)level.pieces.elementAt(i);
            // Even and odd columns use different diagonal neighbours: an even column reaches row -
            // 1 on both sides, an odd column reaches row + 1. Checks run in a fixed order and the
            // first match wins, so reordering them changes which direction is chosen when two
            // neighbours are present. A negative odd column gives -1 here and still takes the odd
            // branch.
            if (walker.column%2 == 0) {
                if (walker.column - 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 5;
                    // targetIndex holds the index of the matching piece in pieces. After a lock in
                    // the enemy scan it holds an index into playerTiles instead, so a reader must
                    // know which list locked the walker. Each lock also restarts timer at 0,
                    // whichever direction is chosen.
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    // The break stops at the first piece in list order that matches, so the unlock
                    // step below is skipped for it and locked stays true.
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 7;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 1 == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 8;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 6;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                // Pieces two columns away in the same row share codes 1 and 3 with the odd branch,
                // as the vertical neighbours share 2 and 4. Only the diagonal codes depend on
                // parity, 5 to 8 for even columns.
                if (walker.column + 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                //unlock Walker
                if (walker.harvesting == false) walker.locked = false;
            }
            else {
                // Odd-column diagonals sit at row and row + 1, so codes 9 to 12 take the place of
                // 5 to 8 from the even branch.
                if (walker.column - 1 == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 9;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 11;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 12;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 10;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                //unlock Walker
                if (walker.harvesting == false) walker.locked = false;
            }
        }
        // enemyTargetKind tells updateEnemyUnit which list targetIndex indexes: 1 pieces, 2 playerTiles.
        if (walker.locked && !walker.harvesting) walker.enemyTargetKind = 1;

        //check for enemies
        if (walker.locked == false) {
        // Enemies are scanned only when the Walker scan left the walker unlocked. If pieces is
        // empty the unlock step never runs, so locked keeps its previous value. A harvesting walker
        // also keeps it, so one already locked skips this scan and keeps its old heading.
        for(int i = 0; i < level.playerTiles.size(); i++) {
            // Every element of playerTiles must be a Tile. Here the tile's row is matched against the
            // walker's column and its col against the walker's row. The offsets, direction codes
            // and their order mirror the Walker scan above, so the first matching enemy in list
            // order wins.
            Tile tile = (Tile)level.playerTiles.elementAt(i);
            if (walker.column%2 == 0) {
                if (walker.column - 1 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 5;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == tile.row && walker.row - 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 7;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 1 == tile.row && walker.row - 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 8;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 6;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 2 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 2 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == tile.row && walker.row + 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == tile.row && walker.row - 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                //unlock Walker
                if (walker.harvesting == false) walker.locked = false;
            }
            else {
				if (walker.column - 1 == tile.row && walker.row + 1 == tile.col) {
		        	walker.locked = true;
                    walker.direction = 9;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 11;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 1 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 12;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 1 == tile.row && walker.row + 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 10;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column + 2 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column - 2 == tile.row && walker.row == tile.col) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == tile.row && walker.row + 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                if (walker.column == tile.row && walker.row - 1 == tile.col) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.targetIndex = i;
                    walker.timer = 0;
                    walker.targetDistance = 1;
                    walker.targetSide = 3;
                    break;
                }
                //unlock Walker
                if (walker.harvesting == false) walker.locked = false;
            }
        }
        if (walker.locked && !walker.harvesting) walker.enemyTargetKind = 2;
        }

        //check for heading change
        return (walker.level == 3 || walker.level == 7) && (tempDirection != walker.direction ||
                tempCombo != walker.targetDistance || tempStreak != walker.targetSide);
    }

   /**
    * Runs one update pass over every enemy. For each one it handles heading changes, movement
    * decisions, enclosure by pieces, target and depot work, and the wrap animation. It ends by
    * writing the walker's cell into terrainMap. enemies.size() is re-read on every pass, but
    * elements are read by index, so their order must stay fixed during the call.
    */
   private void updateEnemyUnits() {
      for(int i = 0; i < this.level.enemies.size(); ++i) {
         Walker walker = (Walker)this.level.enemies.elementAt(i);
         // enemyViews is read in step with enemies, so it must hold an AnimationSet at every
         // enemy index, in the same order. A shorter vector or another element type throws here.
         AnimationSet anims = (AnimationSet)this.level.enemyViews.elementAt(i);
         // A heading change restarts all eight animation tracks at frame 0 and drops the walker's
         // offsets line. Without this, the new heading would begin mid-sequence.
         if(this.updateHeading(walker)) {
            anims.rightUpSprite.frame = 0;
            anims.leftUpSprite.frame = 0;
            anims.rightDownSprite.frame = 0;
            anims.leftDownSprite.frame = 0;
            anims.upSprite.frame = 0;
            anims.rightSprite.frame = 0;
            anims.leftSprite.frame = 0;
            anims.downSprite.frame = 0;
            if(this.level.blackLines.size() > 0) {
               this.level.blackLines.removeElement(walker.offsets);
            }
         }

         if(!walker.enclosed) {
            if(!this.level.isBesideFoe(walker)) {
               // Only levels 3 and 7 get the full set of return, target and collision rules. Every
               // other level just resolves its move between steps.
               if(walker.level != 3 && walker.level != 7) {
                  walker.dirty = false;
                  // New moves are chosen only when stepCount is 0, so a step in progress is never
                  // replaced. The helper's returned Walker replaces the local reference, and later
                  // steps use that one.
                  if(walker.stepCount == 0) {
                     walker = this.level.planTurns(walker, i);
                  }
               } else {
                  // A return trip (won, set by findStep) ends when the walker stands on its start
                  // cell with no step pending. The same holds for active (set by findMove and
                  // findMoveNearTile) below.
                  if(walker.won && walker.startColumn == walker.column && walker.startRow == walker.row && walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                     walker.won = false;
                  }

                  if(walker.active && walker.startColumn == walker.column && walker.startRow == walker.row && walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                     walker.active = false;
                  }

                  if(!walker.wrapX && this.updateFacing(walker)) {
                     if(i == 2) {
                        System.out.println(new StringBuffer().append("temp_dir==").append(walker.direction).toString());
                        System.out.println(new StringBuffer().append("temp_jl==").append(walker.targetDistance).toString());
                        System.out.println(new StringBuffer().append("temp_zy==").append(walker.targetSide).toString());
                     }

                     anims.rightUpSprite.frame = 0;
                     anims.leftUpSprite.frame = 0;
                     anims.rightDownSprite.frame = 0;
                     anims.leftDownSprite.frame = 0;
                     anims.upSprite.frame = 0;
                     anims.rightSprite.frame = 0;
                     anims.leftSprite.frame = 0;
                     anims.downSprite.frame = 0;
                     if(this.level.blackLines.size() > 0) {
                        this.level.blackLines.removeElement(walker.offsets);
                     }
                  }

                  // A targetIndex of exactly 1000 skips target movement. A frozen walker is halted
                  // once its step ends.
                  if(!walker.locked && walker.targetIndex != 1000) {
                     if(!walker.frozen) {
                        if(!walker.ready) {
                           walker.dirty = false;
                           if(walker.stepCount == 0) {
                              walker = this.level.planSingle(walker, i, walker.targetIndex);
                           }
                        } else if(walker.stepCount == 0 && !walker.reversed) {
                           walker = this.level.findMove(walker, i, walker.targetIndex);
                        }
                     } else if(walker.stepCount == 0) {
                        walker.moving = false;
                        walker.wrapX = false;
                     }
                  }

                  // A locked walker that shares a cell with another enemy leaves it. It approaches
                  // a piece target (reversed false) with findMove and a tile target with
                  // findMoveNearTile. Only the first overlapping enemy is handled.
                  if(this.level.enemies.size() > 1) {
                     for(int j = 0; j < this.level.enemies.size(); ++j) {
                        Walker other = (Walker)this.level.enemies.elementAt(j);
                        if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                           if(walker.stepCount == 0) {
                              if(!walker.reversed) {
                                 walker = this.level.findMove(walker, i, walker.targetIndex);
                                 break;
                              }

                              walker = this.level.findMoveNearTile(walker, i, walker.targetIndex);
                           }
                           break;
                        }
                     }
                  }

                  // dirty is recomputed after the moves above, so it reflects cover at the
                  // walker's final state for this pass.
                  if(this.level.isBesideFoe(walker)) {
                     walker.dirty = true;
                  } else {
                     walker.dirty = false;
                  }
               }
            } else {
               // A covered walker is marked dirty and loses enclosed before the neighbour checks.
               walker.dirty = true;
               walker.enclosed = false;

               // While more than one enemy exists, any other enemy on a different cell halts this
               // walker once its step ends. A shared cell with an enemy whose wrapX is clear
               // instead triggers a move and ends the scan. With a single enemy, the walker is
               // simply halted.
               for(int j = 0; j < this.level.enemies.size(); ++j) {
                  Walker other = (Walker)this.level.enemies.elementAt(j);
                  if(this.level.enemies.size() > 1) {
                     if(i != j) {
                        if(walker.column == other.column && walker.row == other.row) {
                           if(!other.wrapX) {
                              boolean pieceFrozen = false;

                              // If any piece is frozen and not enclosed, the normal move is used.
                              // Otherwise the walker looks for an alternate move off the shared
                              // cell.
                              for(int n = 0; n < this.level.pieces.size(); ++n) {
                                 Walker piece;
                                 if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.enclosed) {
                                    pieceFrozen = true;
                                    break;
                                 }
                              }

                              if(pieceFrozen) {
                                 if(walker.stepCount == 0) {
                                    walker = this.level.planTurns(walker, i);
                                 }
                                 break;
                              }

                              if(walker.stepCount == 0) {
                                 walker = this.level.findStep(walker, i);
                              }
                              break;
                           }
                        } else if(walker.stepCount == 0) {
                           walker.moving = false;
                           walker.wrapX = false;
                        }
                     }
                  } else if(walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                  }
               }
            }
         } else if(walker.level != 3 && walker.level != 7) {
            if(!this.level.isBesideFoe(walker)) {
               walker.dirty = false;
            } else {
               walker.dirty = true;
               walker.enclosed = false;
            }

            for(int j = 0; j < this.level.enemies.size(); ++j) {
               Walker other = (Walker)this.level.enemies.elementAt(j);
               if(i != j) {
                  if(walker.column == other.column && walker.row == other.row) {
                     boolean pieceFrozen = false;

                     for(int n = 0; n < this.level.pieces.size(); ++n) {
                        Walker piece;
                        if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.enclosed) {
                           pieceFrozen = true;
                           break;
                        }
                     }

                     if(!pieceFrozen && !other.wrapX) {
                        if(walker.stepCount == 0) {
                           walker = this.level.findStep(walker, i);
                        }
                        break;
                     }
                  } else if(walker.startColumn == other.startColumn && walker.startRow == other.startRow) {
                     boolean pieceFrozen = false;

                     for(int n = 0; n < this.level.pieces.size(); ++n) {
                        Walker piece;
                        if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.enclosed) {
                           pieceFrozen = true;
                           break;
                        }
                     }

                     if(!pieceFrozen && !other.wrapX) {
                        if(walker.stepCount == 0) {
                           walker = this.level.findStep(walker, i);
                        }
                        break;
                     }
                  } else if(walker.stepCount == 0 && walker.targetColumn == walker.column && walker.targetRow == walker.row) {
                     walker.moving = false;
                     walker.wrapX = false;
                  }
               }
            }

            boolean anyFrozen = false;

            for(int j = 0; j < this.level.pieces.size(); ++j) {
               Walker piece;
               // The flag also needs this walker's wrapX to be clear. A wrapping walker never
               // triggers the resolve below.
               if((piece = (Walker)this.level.pieces.elementAt(j)).frozen && !piece.enclosed && !walker.wrapX) {
                  anyFrozen = true;
                  break;
               }
            }

            if(anyFrozen && walker.stepCount == 0) {
               walker = this.level.planTurns(walker, i);
            }
         }

         // A piece is enclosed when all neighbouring terrain cells are set; even and odd columns use different offsets
         for(int j = 0; j < this.level.pieces.size(); ++j) {
            Walker piece = (Walker)this.level.pieces.elementAt(j);
            if(piece.column % 2 == 0) {
               // Enclosure test for an even column. With column 4 and row 3 it needs terrain cells
               // (3,3), (5,2), (3,2), (5,3), (6,3), (2,3), (4,4) and (4,2) all equal to 1. It
               // reads column-2 to column+2 and row-1 to row+1, so a piece on the map border
               // indexes outside terrainMap.
               if(GameCanvas.terrainMap[piece.column - 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column + 1][piece.row - 1] == 1 && GameCanvas.terrainMap[piece.column - 1][piece.row - 1] == 1
                     && GameCanvas.terrainMap[piece.column + 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column + 2][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 2][piece.row] == 1
                     && GameCanvas.terrainMap[piece.column][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column][piece.row - 1] == 1) {
                  // Each piece overwrites the current walker's enclosed, so with several pieces the
                  // last one checked decides. The scan ends early only through the break below.
                  if(!walker.dirty && walker.level != 3 && walker.level != 7) {
                     walker.enclosed = true;
                  }

                  piece.enclosed = true;
               } else {
                  if(walker.dirty) {
                     walker.enclosed = false;
                  }

                  piece.enclosed = false;
               }
            } else if(GameCanvas.terrainMap[piece.column - 1][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column + 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 1][piece.row] == 1
                  && GameCanvas.terrainMap[piece.column + 1][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column + 2][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 2][piece.row] == 1
                  && GameCanvas.terrainMap[piece.column][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column][piece.row - 1] == 1) {
               if(!walker.dirty && walker.level != 3 && walker.level != 7) {
                  walker.enclosed = true;
               }

               piece.enclosed = true;
            } else {
               if(walker.dirty) {
                  walker.enclosed = false;
               }

               piece.enclosed = false;
            }

            // Standing on a piece whose wrapX is clear forces a move once the step ends. It also
            // stops the piece scan, so the remaining pieces keep their previous enclosed.
            if(walker.column == piece.column && walker.row == piece.row && !piece.wrapX) {
               if(walker.stepCount == 0) {
                  walker = this.level.planTurns(walker, i);
               }
               break;
            }
         }

         if(!walker.locked) {
            if(walker.level != 0) {
               ++walker.timer;
               // One call of this method adds one tick. A walker off level 0 therefore replans
               // once every 30000 calls, and levels 8 and 9 only wrap the counter back to 0.
               if(walker.timer >= 30000) {
                  walker.timer = 0;
                  if(walker.level != 0 && walker.level != 8 && walker.level != 9) {
                     walker = this.level.planMove(walker, i);
                  }
               }
            } else if(!walker.visible && !walker.flashing) {
               // Level 0 walkers look for target cells only while invisible and not flashing, with
               // markers present and enemyTargetKind 0 (no action).
               if(this.level.markerList.size() > 0 && walker.enemyTargetKind == 0) {
                  walker = this.level.findTargetCell(walker, i);
                  if(walker.harvesting) {
                     Marker marker;
                     // markerList is indexed by walker.targetIndex. Whenever harvesting is set, targetIndex
                     // must be a valid index and the element must be a Marker.
                     if(!(marker = (Marker)this.level.markerList.elementAt(walker.targetIndex)).dead) {
                        // Adjacency uses the same even/odd offsets as the enclosure test. Even
                        // columns use direction codes 5, 7, 8 and 6, odd columns use 9, 11, 12 and
                        // 10. The offsets are distinct, so at most one branch of each chain
                        // matches.
                        if(walker.column % 2 == 0) {
                           if(walker.column - 1 == marker.column && walker.row == marker.row) {
                              walker.direction = 5;
                              walker.locked = true;
                              // locked and direction are set at once, but moving, wrapX and tick
                              // change only after the current step ends. A marker with level 1
                              // gives enemyTargetKind 3, any other level gives enemyTargetKind 4.
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.kind == 1) {
                                    walker.enemyTargetKind = 3;
                                 } else {
                                    walker.enemyTargetKind = 4;
                                 }
                              }
                           } else if(walker.column + 1 == marker.column && walker.row - 1 == marker.row) {
                              walker.locked = true;
                              walker.direction = 7;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.kind == 1) {
                                    walker.enemyTargetKind = 3;
                                 } else {
                                    walker.enemyTargetKind = 4;
                                 }
                              }
                           } else if(walker.column - 1 == marker.column && walker.row - 1 == marker.row) {
                              walker.locked = true;
                              walker.direction = 8;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.kind == 1) {
                                    walker.enemyTargetKind = 3;
                                 } else {
                                    walker.enemyTargetKind = 4;
                                 }
                              }
                           } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
                              walker.locked = true;
                              walker.direction = 6;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.kind == 1) {
                                    walker.enemyTargetKind = 3;
                                 } else {
                                    walker.enemyTargetKind = 4;
                                 }
                              }
                           }
                        } else if(walker.column - 1 == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 9;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 11;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column - 1 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 12;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column + 1 == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 10;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        }

                        // Neighbours two columns away on the same row, or on the same column one
                        // row off, give codes 3, 1, 2 and 4. The offset is the same for both
                        // column parities.
                        if(walker.column + 2 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 3;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column - 2 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 1;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 2;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        } else if(walker.column == marker.column && walker.row - 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 4;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.kind == 1) {
                                 walker.enemyTargetKind = 3;
                              } else {
                                 walker.enemyTargetKind = 4;
                              }
                           }
                        }
                     }
                  }
               }

               // Hand over carried goods when standing next to a matching depot
               for(int j = 0; j < this.level.enemyTiles.size(); ++j) {
                  Tile tile;
                  // Food is handed over only while enemyKindDone[3] holds. Handing over zeroes
                  // cargoType, so later tiles in this loop cannot match again. A second offset
                  // match here adds coinLoad, which is already zero.
                  if((tile = (Tile)this.level.enemyTiles.elementAt(j)).kind == 3 && walker.cargoType == 1 && this.level.enemyKindDone[3]) {
                     // The depot's tile.row is matched against the walker's column, and
                     // tile.col against its row. The even/odd offset set is chosen from the
                     // walker's column.
                     if(walker.column % 2 == 0) {
                        if(walker.column - 1 == tile.row && walker.row == tile.col) {
                           this.level.enemyCoins += walker.coinLoad;
                           walker.coinLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row - 1 == tile.col) {
                           this.level.enemyCoins += walker.coinLoad;
                           walker.coinLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column - 1 == tile.row && walker.row - 1 == tile.col) {
                           this.level.enemyCoins += walker.coinLoad;
                           walker.coinLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row == tile.col) {
                           this.level.enemyCoins += walker.coinLoad;
                           walker.coinLoad = 0;
                           walker.cargoType = 0;
                        }
                     } else if(walker.column - 1 == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 1 == tile.row && walker.row == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     }

                     if(walker.column + 2 == tile.row && walker.row == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 2 == tile.row && walker.row == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row - 1 == tile.col) {
                        this.level.enemyCoins += walker.coinLoad;
                        walker.coinLoad = 0;
                        walker.cargoType = 0;
                     }
                  } else if(tile.kind == 2 && walker.cargoType == 2 && this.level.enemyKindDone[2]) {
                     if(walker.column % 2 == 0) {
                        if(walker.column - 1 == tile.row && walker.row == tile.col) {
                           this.level.enemyFood += walker.foodLoad;
                           walker.foodLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row - 1 == tile.col) {
                           this.level.enemyFood += walker.foodLoad;
                           walker.foodLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column - 1 == tile.row && walker.row - 1 == tile.col) {
                           this.level.enemyFood += walker.foodLoad;
                           walker.foodLoad = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row == tile.col) {
                           this.level.enemyFood += walker.foodLoad;
                           walker.foodLoad = 0;
                           walker.cargoType = 0;
                        }
                     } else if(walker.column - 1 == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 1 == tile.row && walker.row == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     }

                     if(walker.column + 2 == tile.row && walker.row == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 2 == tile.row && walker.row == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row + 1 == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row - 1 == tile.col) {
                        this.level.enemyFood += walker.foodLoad;
                        walker.foodLoad = 0;
                        walker.cargoType = 0;
                     }
                  }
               }

               for(int j = 0; j < this.level.enemies.size(); ++j) {
                  Walker other = (Walker)this.level.enemies.elementAt(j);
                  // An empty-handed walker (foodLoad and coinLoad both 0) that shares a cell with
                  // another enemy picks a new target cell once its step ends. It reacts only to
                  // the first such enemy.
                  if(i != j && walker.column == other.column && walker.row == other.row && walker.foodLoad == 0 && walker.coinLoad == 0 && walker.stepCount == 0) {
                     walker = this.level.findTargetCell(walker, i);
                     break;
                  }
               }
            } else {
               // A visible or flashing level 0 walker drops its harvesting flag, so no marker is acted
               // on until it is hidden again.
               walker.harvesting = false;
            }
         }

         // While wrapX holds, the walker is unlocked and unfinished, loses its offsets line and
         // advances every update.
         if(walker.wrapX) {
            walker.finished = false;
            walker.locked = false;
            if(this.level.blackLines.contains(walker.offsets)) {
               this.level.blackLines.removeElement(walker.offsets);
            }

            // Animation modes are switched once per hidden period. Level 5 uses mode 4 and all
            // other levels use mode 1. While hidden stays true, they are not reapplied.
            if(!walker.hidden) {
               if(walker.level != 5) {
                  anims.rightUpSprite.setAnimation(1, 0);
                  anims.leftUpSprite.setAnimation(1, 0);
                  anims.rightDownSprite.setAnimation(1, 0);
                  anims.leftDownSprite.setAnimation(1, 0);
                  anims.upSprite.setAnimation(1, 0);
                  anims.rightSprite.setAnimation(1, 0);
                  anims.leftSprite.setAnimation(1, 0);
                  anims.downSprite.setAnimation(1, 0);
               } else {
                  anims.rightUpSprite.setAnimation(4, 0);
                  anims.leftUpSprite.setAnimation(4, 0);
                  anims.rightDownSprite.setAnimation(4, 0);
                  anims.leftDownSprite.setAnimation(4, 0);
                  anims.upSprite.setAnimation(4, 0);
                  anims.rightSprite.setAnimation(4, 0);
                  anims.leftSprite.setAnimation(4, 0);
                  anims.downSprite.setAnimation(4, 0);
               }

               walker.hidden = true;
            }

            walker.advance();
         }

         // This receives the reference returned by the move helpers above, not necessarily the
         // element read at the top of the loop.
         this.updateEnemyUnit(walker, anims, i);
         // Runs last, so the cell written reflects the final position and moving flag. A later
         // enemy on the same cell overwrites the entry.
         GameCanvas.setCellBlocked(GameCanvas.terrainMap, walker.column, walker.row, walker.moving);
      }

   }

    /**
     * Advances every tile in level.playerTiles by one frame. This covers sprite and upgradeSprite animation,
     * the playerPopulationCap bonus for kind 1, and the five-frame offset cycle for visible kind-6 tiles. That
     * cycle can end with a walker removed from the level.
     */
    private void updatePlayerBuildings() {
        // size() is read on every pass, so the loop follows the vector's current length.
        for (int i = 0; i < level.playerTiles.size(); i++) {
            Tile tile = (Tile)level.playerTiles.elementAt(i);
            // Every tile clears the fog around its cell in fogGrid before its animations
            // advance, and marks its cell occupied in terrainMap after them, whatever the tile's
            // kind or visibility.
            GameCanvas.clearHexArea(GameCanvas.fogGrid, tile.row, tile.col);
            // In mode 0 the tile must still have a sprite. Once the sprite reaches frame 58 it is
            // dropped and mode becomes 1, so later frames skip this block.
            if (tile.mode == 0) {
                tile.sprite.advance();
                // The frame is matched exactly, not with >=, and it is tested right after
                // advance(). The tile leaves mode 0 on the frame its sprite reaches 58.
                if (tile.sprite.frame == 58) {
                    // A kind-1 tile adds 10 to playerPopulationCap when its sprite finishes. It adds another 10
                    // when its upgradeSprite finishes, up to 20 in total.
                    if (tile.kind == 1) {
                        level.playerPopulationCap += 10;
                    }
                    tile.mode = 1;
                    tile.sprite = null;
                }
            }
            // The upgradeSprite is advanced on its own schedule, independent of mode, until it reaches
            // frame 14. After that it is nulled and skipped.
            if (tile.upgradeSprite != null) {
                tile.upgradeSprite.advance();
                if (tile.upgradeSprite.frame == 14) {
                    if (tile.kind == 1) {
                        level.playerPopulationCap += 10;
                    }
                    tile.upgradeSprite = null;
                }
            }
            // false writes 1, so the tile's cell stays occupied in terrainMap.
            GameCanvas.setCellBlocked(GameCanvas.terrainMap, tile.row, tile.col, false);
            // Only visible kind-6 tiles run the five-state cycle. Every other kind stops after the
            // sprite, upgradeSprite and terrain steps.
            if (tile.kind == 6) {
                if (tile.visible) {
                    // computeMoveTowardEnemy runs every frame for a visible kind-6 tile, before the state
                    // step.
                    computeMoveTowardEnemy(tile);
                    FrameOffsets line;
                    // Only state 1 creates a FrameOffsets. States 3 and 4 modify that same object
                    // through tile.offsets, so they depend on state 1 having run earlier in the
                    // cycle. State 2 only waits one frame.
                    if (tile.state == 1) {
                        // The new offset object is built from the tile's base position, speeds and
                        // targetSide. It is registered in level.whiteLines and remembered in
                        // offsets, so that later states and the removal paths can find the same
                        // instance.
                        line = new FrameOffsets(level, tile.baseX, tile.baseY, tile.targetDirection, tile.targetDistance, tile.targetSide);
                        level.whiteLines.addElement(line);
                        tile.offsets = line;
                    } else if (tile.state == 3) {
                        line = tile.offsets;
                        // Variants below 2 get no shift in state 3. The branches below test
                        // line.direction, the offset object's own direction. This is a separate value
                        // from tile.kind, which is always 6 here.
                        if (line.distance >= 2) {
                            // Directions 10 and 6, 9 and 5, 11 and 7, and 12 and 8 use identical delta
                            // tables, in both state 3 and state 4. A change to one member of a
                            // pair has to be repeated in the other to keep them matching.
                            if (line.direction == 2) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        // The shifts are applied once per cycle to a freshly built
                                        // object, so they are offsets from the constructor's
                                        // values, not running totals.
                                        line.x1 += 72;
                                        line.y1 -= 20;
                                        line.x2 += 75;
                                        line.y2 -= 13;
                                    } else if (line.side == 1) {
                                        line.x1 += 51;
                                        line.y1 -= 15;
                                        line.x2 += 54;
                                        line.y2 -= 8;
                                    } else if (line.side == 2) {
                                        line.x1 += 57;
                                        line.y1 -= 22;
                                        line.x2 += 59;
                                        line.y2 -= 16;
                                    }
                                } else if (line.side == 3) {
                                    line.x1 += 64;
                                    line.y1 -= 5;
                                    line.x2 += 65;
                                    line.y2 += 5;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 -= 16;
                                    line.x2 += 42;
                                    line.y2 -= 6;
                                } else if (line.side == 1) {
                                    line.x1 += 48;
                                    line.y1 -= 3;
                                    line.x2 += 48;
                                    line.y2 += 6;
                                }
                            } else if (line.direction == 4) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 64;
                                        line.y1 -= 20;
                                        line.x2 -= 65;
                                        line.y2 -= 13;
                                    } else if (line.side == 1) {
                                        line.x1 -= 48;
                                        line.y1 -= 20;
                                        line.x2 -= 50;
                                        line.y2 -= 14;
                                    } else if (line.side == 2) {
                                        line.x1 -= 49;
                                        line.y1 -= 7;
                                        line.x2 -= 53;
                                        line.y2 -= 0;
                                    }
                                } else if (line.side == 3) {
                                    line.x1 -= 63;
                                    line.y1 -= 6;
                                    line.x2 -= 63;
                                    line.y2 += 3;
                                } else if (line.side == 1) {
                                    line.x1 -= 40;
                                    line.y1 -= 12;
                                    line.x2 -= 41;
                                    line.y2 -= 3;
                                } else if (line.side == 2) {
                                    line.x1 -= 43;
                                    line.y1 += 2;
                                    line.x2 -= 42;
                                    line.y2 += 10;
                                }
                            } else if (line.direction == 1) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        // Zero deltas keep the same four-field pattern as the
                                        // other branches. For direction 1, the x positions are
                                        // unchanged in this side.
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.side == 2) {
                                        line.x1 -= 11;
                                        line.y1 -= 18;
                                        line.x2 -= 10;
                                        line.y2 -= 17;
                                    } else if (line.side == 1) {
                                        line.x1 += 7;
                                        line.y1 -= 18;
                                        line.x2 += 6;
                                        line.y2 -= 18;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.side == 2) {
                                        line.x1 -= 9;
                                        line.y1 -= 22;
                                        line.x2 -= 10;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 6;
                                        line.y1 -= 19;
                                        line.x2 += 6;
                                        line.y2 -= 19;
                                    }
                                }
                            } else if (line.direction == 3) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.side == 1) {
                                        line.x1 -= 5;
                                        line.y1 += 22;
                                        line.x2 -= 5;
                                        line.y2 += 21;
                                    } else if (line.side == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 5;
                                        line.y2 += 22;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.side == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 8;
                                        line.y2 += 23;
                                    } else if (line.side == 1) {
                                        line.x1 -= 6;
                                        line.y1 += 23;
                                        line.x2 -= 5;
                                        line.y2 += 23;
                                    }
                                }
                            } else if (line.direction == 10) {
                                // For directions 10 and 6, distance 2 shifts only in side 3. Sides 1 and 2
                                // at distance 2 are left unchanged.
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.side == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.side == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    }
                                }
                            } else if (line.direction == 6) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.side == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.side == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    }
                                }
                            } else if (line.direction == 9) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.side == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.distance == 2) {
                                    // For directions 9, 5, 11, 7, 12 and 8, distance 2 applies the same
                                    // shift as distance 3 side 3, whatever the side.
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.direction == 5) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.side == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.direction == 11) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.side == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.side == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.direction == 7) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.side == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.side == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.direction == 12) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.side == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.side == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            } else if (line.direction == 8) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.side == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.side == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            }
                        }
                        tile.offsets = line;
                    } else if (tile.state == 4) {
                        // State 4 adds a second shift on top of state 3, and only for distance 3.
                        // There is no distance guard here, so other distances simply keep their state-3
                        // values. For direction 2, distance 3, side 3, x1 ends up +72 +74 = +146 relative
                        // to the values set by the constructor.
                        line = tile.offsets;
                        if (line.direction == 2) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 74;
                                    line.y1 += 13;
                                    line.x2 += 73;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 += 63;
                                    line.y1 += 19;
                                    line.x2 += 61;
                                    line.y2 += 24;
                                } else if (line.side == 2) {
                                    line.x1 += 57;
                                    line.y1 += 3;
                                    line.x2 += 54;
                                    line.y2 += 10;
                                }
                            }
                        } else if (line.direction == 4) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 74;
                                    line.y1 += 13;
                                    line.x2 -= 73;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 56;
                                    line.y1 += 4;
                                    line.x2 -= 53;
                                    line.y2 += 7;
                                } else if (line.side == 2) {
                                    line.x1 -= 53;
                                    line.y1 += 17;
                                    line.x2 -= 50;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.direction == 1) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 0;
                                    line.y1 -= 20;
                                    line.x2 -= 0;
                                    line.y2 -= 20;
                                } else if (line.side == 2) {
                                    line.x1 -= 10;
                                    line.y1 -= 18;
                                    line.x2 -= 10;
                                    line.y2 -= 19;
                                } else if (line.side == 1) {
                                    line.x1 += 5;
                                    line.y1 -= 17;
                                    line.x2 += 6;
                                    line.y2 -= 18;
                                }
                            }
                        } else if (line.direction == 3) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 0;
                                    line.y1 += 23;
                                    line.x2 += 0;
                                    line.y2 += 23;
                                } else if (line.side == 1) {
                                    line.x1 -= 5;
                                    line.y1 += 20;
                                    line.x2 -= 6;
                                    line.y2 += 21;
                                } else if (line.side == 2) {
                                    line.x1 += 4;
                                    line.y1 += 20;
                                    line.x2 += 4;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.direction == 10) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.side == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.direction == 6) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.side == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.direction == 9) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.side == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.side == 1) {
                                    line.x1 += 40;
                                    line.y1 += 1;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.direction == 5) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.side == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.side == 1) {
                                    line.x1 += 40;
                                    line.y1 += 1;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.direction == 11) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.side == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.direction == 7) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.side == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.direction == 12) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 30;
                                    line.y1 -= 10;
                                    line.x2 -= 29;
                                    line.y2 -= 10;
                                } else if (line.side == 1) {
                                    line.x1 -= 21;
                                    line.y1 -= 13;
                                    line.x2 -= 22;
                                    line.y2 -= 12;
                                } else if (line.side == 2) {
                                    line.x1 -= 32;
                                    line.y1 += 2;
                                    line.x2 -= 49;
                                    line.y2 += 3;
                                }
                            }
                        } else if (line.direction == 8) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 30;
                                    line.y1 -= 10;
                                    line.x2 -= 29;
                                    line.y2 -= 10;
                                } else if (line.side == 1) {
                                    line.x1 -= 21;
                                    line.y1 -= 13;
                                    line.x2 -= 22;
                                    line.y2 -= 12;
                                } else if (line.side == 2) {
                                    line.x1 -= 32;
                                    line.y1 += 2;
                                    line.x2 -= 49;
                                    line.y2 += 3;
                                }
                            }
                        }
                        tile.offsets = line;
                    } else if (tile.state == 5) {
                        // The offsets registered in state 1 is taken out of whiteLines at the
                        // start of every state-5 visit, whether or not the walker is removed.
                        level.whiteLines.removeElement(tile.offsets);
                        // targetIndex indexes both level.enemies and level.enemyViews. The two
                        // vectors must stay parallel, and targetIndex must be in range for both, or
                        // elementAt throws.
                        Walker walker = (Walker)level.enemies.elementAt(tile.targetIndex);
                        AnimationSet enemyView = (AnimationSet)level.enemyViews.elementAt(tile.targetIndex);
                        // The walker loses the tile's attack less its own defence on every
                        // state-5 visit. For example, health 30, attack 12 and defence 4 gives
                        // 30 - (12 - 4) = 22. If defence is larger than attack, health grows
                        // instead.
                        walker.health -= tile.attack - walker.defence;
                        // The walker is removed only when the value goes strictly below zero.
                        // Reaching exactly 0 keeps it.
                        if (walker.health < 0) {
                            Tile aimingTile;
                            // Every tile aimed at the same enemy is hidden, and its offsets is
                            // taken out of whiteLines.
                            for (int j = 0; j < level.playerTiles.size(); j++) {
                                aimingTile = (Tile)level.playerTiles.elementAt(j);
                                // The current tile has the same targetIndex, so it is hidden here too.
                                // Any tile later in the outer loop that gets hidden here takes the
                                // not-visible branch in this same pass. Its offsets has already
                                // been removed, so that branch leaves its state unchanged.
                                if (aimingTile.targetIndex == level.enemies.indexOf(walker)) {
                                    aimingTile.visible = false;
                                    level.whiteLines.removeElement(aimingTile.offsets);
                                }
                            }
                            // For each piece tied to the removed walker's index, its offsets are
                            // taken out of whiteLines. The assignments that follow sit outside
                            // that test, so they run for every piece in level.pieces. Each piece
                            // is unlocked, marked unfinished and moved to the walker's column and
                            // row.
                            // findStep gets the walker's own index in level.enemies.
                            for (int j = 0; j < level.pieces.size(); j++) {
                                Walker piece;
                                if ((piece = (Walker)level.pieces.elementAt(j)).targetIndex == this.level.enemies.indexOf(walker)) {
                                    level.whiteLines.removeElement(piece.offsets);
                                }
                                piece.locked = false;
                                piece.finished = false;
                                piece.startColumn = walker.column;
                                piece.startRow = walker.row;
                                level.findStep(walker, level.enemies.indexOf(walker)).targetIndex = 1000;
                            }
                            // The contains check keeps removeElement from being called when the
                            // walker's offsets were never placed in blackLines.
                            if (level.blackLines.contains(walker.offsets)) {
                                level.blackLines.removeElement(walker.offsets);
                            }
                            // A offsets that is no longer in whiteLines is left as it is.
                            // removeElement is called only while the offsets is still listed.
                            if (level.whiteLines.contains(tile.offsets)) {
                                level.whiteLines.removeElement(tile.offsets);
                            }
                            // Remove the enemy only after both loops above have finished, because
                            // they match other tiles and pieces against the walker's current index
                            // in level.enemies. If the walker left the vector first, indexOf would
                            // give -1 and nothing would match.
                            level.removeEnemyUnit(walker, enemyView);
                        }
                        // Setting 0 here and then adding 1 below means the next frame is in state
                        // 1. That frame builds and registers a fresh FrameOffsets, so the deltas
                        // from states 3 and 4 never carry over between cycles.
                        tile.state = 0;
                    }
                    // State moves up by one each frame while the tile stays visible. Starting from
                    // 0, the sequence is 0, 1, 2, 3, 4, 5, then back to 1 by way of the reset
                    // below. A full cycle is five frames, and health is reduced once per cycle
                    // for each tile aimed at the walker.
                    tile.state++;
                } else if (level.whiteLines.contains(tile.offsets)) {
                    level.whiteLines.removeElement(tile.offsets);
                    tile.state = 0;
                }
            }
        }
    }
    /**
     * updateEnemyBuildings works through level.enemyTiles, level.pieces, level.enemies and the
     * level.blackLines vector.
     *
     * Advances every active tile by one step per call. A tile in mode 0 plays its spawn sprite.
     * Every kind-6 tile that is visible then moves through attack states 1 to 5, one state per
     * call, so one attack takes five calls.
     */
    private void updateEnemyBuildings() {
        for (int i1 = 0; i1 < level.enemyTiles.size(); i1++) {
            Tile tile;
            // Mode 0 is the spawn phase. Once mode is 1, this block is skipped for good, so the
            // sprite is never advanced again.
            if ((tile = (Tile) level.enemyTiles.elementAt(i1)).mode == 0) {
                tile.sprite.advance();
                // Spawning ends on the call where the sprite's frame equals 58 exactly.
                if (tile.sprite.frame == 58) {
                    // Each kind-1 tile that finishes spawning moves enemyPopulationCap by 10 and adds one
                    // to enemyHouseCount. For example, three such tiles add 30 and 3.
                    if (tile.kind == 1) {
                        level.enemyPopulationCap += 10;
                        level.enemyHouseCount++;
                    }
                    tile.mode = 1;
                    // Clearing the sprite depends on mode having just been set to 1. This mode-0
                    // branch is the only code here that reads tile.sprite.
                    tile.sprite = null;
                    // enemyKindDone is indexed by kind, so every tile's kind must be a valid index
                    // into that array.
                    level.enemyKindDone[tile.kind] = true;
                }
            }
            // Runs for every tile on every call, whatever its kind or mode, so the tile's cell in
            // terrainMap is set to 1 (blocked) each time.
            GameCanvas.setCellBlocked(GameCanvas.terrainMap, tile.row, tile.col, false);
            // Only kind-6 tiles take part in the attack cycle below.
            if (tile.kind == 6) {
                if (tile.visible) {
                    // Called before the state is read, on every visible call, so it can affect the
                    // state checks that follow.
                    computeMoveTowardPiece(tile);
                    // States 0 and 2 have no branch of their own and only reach the increment at
                    // the end. Where the line is at each step: created at 1, shifted at 3, shifted
                    // again at 4, removed at 5.
                    if (tile.state == 1) {
                        // The new line starts at baseX/baseY and keeps targetDirection, targetDistance and targetSide
                        // as direction, distance and side, which pick the offsets in states 3 and 4. It is stored in
                        // offsets so that those states and state 5 all work on this same object.
                        FrameOffsets line = new FrameOffsets(level, tile.baseX, tile.baseY, tile.targetDirection, tile.targetDistance, tile.targetSide);
                        level.blackLines.addElement(line);
                        tile.offsets = line;
                    } else if (tile.state == 3) {
                        // shift the line endpoints to match the unit's sprite for this direction, distance and side
                        FrameOffsets line;
                        // This relies on state 1 having stored offsets on an earlier call. The
                        // offsets change the shared object in place, so blackLines sees the new
                        // endpoints without adding it again. A line with distance below 2 is left
                        // where it was created.
                        if ((line = tile.offsets).distance >= 2) {
                            // directions 10 and 6, 9 and 5, 11 and 7, and 12 and 8 carry identical
                            // offset tables here and in state 4. Changing one table without its
                            // partner makes the pair differ.
                            if (line.direction == 2) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 72;
                                        line.y1 -= 20;
                                        line.x2 += 75;
                                        line.y2 -= 13;
                                    } else if (line.side == 1) {
                                        line.x1 += 51;
                                        line.y1 -= 15;
                                        line.x2 += 54;
                                        line.y2 -= 8;
                                    } else if (line.side == 2) {
                                        line.x1 += 57;
                                        line.y1 -= 22;
                                        line.x2 += 59;
                                        line.y2 -= 16;
                                    }
                                } else if (line.side == 3) {
                                    line.x1 += 64;
                                    line.y1 -= 5;
                                    line.x2 += 65;
                                    line.y2 += 5;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 -= 16;
                                    line.x2 += 42;
                                    line.y2 -= 6;
                                } else if (line.side == 1) {
                                    line.x1 += 48;
                                    line.y1 -= 3;
                                    line.x2 += 48;
                                    line.y2 += 6;
                                }
                            } else if (line.direction == 4) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 64;
                                        line.y1 -= 20;
                                        line.x2 -= 65;
                                        line.y2 -= 13;
                                    } else if (line.side == 1) {
                                        line.x1 -= 48;
                                        line.y1 -= 20;
                                        line.x2 -= 50;
                                        line.y2 -= 14;
                                    } else if (line.side == 2) {
                                        line.x1 -= 49;
                                        line.y1 -= 7;
                                        line.x2 -= 53;
                                        line.y2 -= 0;
                                    }
                                } else if (line.side == 3) {
                                    line.x1 -= 63;
                                    line.y1 -= 6;
                                    line.x2 -= 63;
                                    line.y2 += 3;
                                } else if (line.side == 1) {
                                    line.x1 -= 40;
                                    line.y1 -= 12;
                                    line.x2 -= 41;
                                    line.y2 -= 3;
                                } else if (line.side == 2) {
                                    line.x1 -= 43;
                                    line.y1 += 2;
                                    line.x2 -= 42;
                                    line.y2 += 10;
                                }
                            } else if (line.direction == 1) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.side == 2) {
                                        line.x1 -= 11;
                                        line.y1 -= 18;
                                        line.x2 -= 10;
                                        line.y2 -= 17;
                                    } else if (line.side == 1) {
                                        line.x1 += 7;
                                        line.y1 -= 18;
                                        line.x2 += 6;
                                        line.y2 -= 18;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.side == 2) {
                                        line.x1 -= 9;
                                        line.y1 -= 22;
                                        line.x2 -= 10;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 6;
                                        line.y1 -= 19;
                                        line.x2 += 6;
                                        line.y2 -= 19;
                                    }
                                }
                            } else if (line.direction == 3) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.side == 1) {
                                        line.x1 -= 5;
                                        line.y1 += 22;
                                        line.x2 -= 5;
                                        line.y2 += 21;
                                    } else if (line.side == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 5;
                                        line.y2 += 22;
                                    }
                                } else if (line.distance == 2) {
                                    if (line.side == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.side == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 8;
                                        line.y2 += 23;
                                    } else if (line.side == 1) {
                                        line.x1 -= 6;
                                        line.y1 += 23;
                                        line.x2 -= 5;
                                        line.y2 += 23;
                                    }
                                }
                            } else if (line.direction == 10) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.side == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.side == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.distance == 2 && line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                }
                            } else if (line.direction == 6) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.side == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.side == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.distance == 2 && line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                }
                            } else if (line.direction == 9) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.side == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.direction == 5) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.side == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.side == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.direction == 11) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.side == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.side == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.direction == 7) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.side == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.side == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.direction == 12) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.side == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.side == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            } else if (line.direction == 8) {
                                if (line.distance == 3) {
                                    if (line.side == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.side == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.side == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.distance == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            }
                        }
                        tile.offsets = line;
                    } else if (tile.state == 4) {
                        // State 4 adds to the endpoints already shifted in state 3. For direction
                        // 2, distance 3, side 3, x1 ends at the created x1 plus 72 plus 74, which
                        // is 146. Only distance 3 moves the line here, so a distance-2 line keeps its
                        // state-3 position.
                        FrameOffsets line;
                        if ((line = tile.offsets).direction == 2) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 74;
                                    line.y1 += 13;
                                    line.x2 += 73;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 += 63;
                                    line.y1 += 19;
                                    line.x2 += 61;
                                    line.y2 += 24;
                                } else if (line.side == 2) {
                                    line.x1 += 57;
                                    line.y1 += 3;
                                    line.x2 += 54;
                                    line.y2 += 10;
                                }
                            }
                        } else if (line.direction == 4) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 74;
                                    line.y1 += 13;
                                    line.x2 -= 73;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 56;
                                    line.y1 += 4;
                                    line.x2 -= 53;
                                    line.y2 += 7;
                                } else if (line.side == 2) {
                                    line.x1 -= 53;
                                    line.y1 += 17;
                                    line.x2 -= 50;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.direction == 1) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 0;
                                    line.y1 -= 20;
                                    line.x2 -= 0;
                                    line.y2 -= 20;
                                } else if (line.side == 2) {
                                    line.x1 -= 10;
                                    line.y1 -= 18;
                                    line.x2 -= 10;
                                    line.y2 -= 19;
                                } else if (line.side == 1) {
                                    line.x1 += 5;
                                    line.y1 -= 17;
                                    line.x2 += 6;
                                    line.y2 -= 18;
                                }
                            }
                        } else if (line.direction == 3) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 0;
                                    line.y1 += 23;
                                    line.x2 += 0;
                                    line.y2 += 23;
                                } else if (line.side == 1) {
                                    line.x1 -= 5;
                                    line.y1 += 20;
                                    line.x2 -= 6;
                                    line.y2 += 21;
                                } else if (line.side == 2) {
                                    line.x1 += 4;
                                    line.y1 += 20;
                                    line.x2 += 4;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.direction == 10) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.side == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.direction == 6) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.side == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.side == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.direction == 9) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.side == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.side == 1) {
                                    line.x1 += 40;
                                    line.y1++;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.direction == 5) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.side == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.side == 1) {
                                    line.x1 += 40;
                                    line.y1++;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.direction == 11) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.side == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.direction == 7) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.side == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.side == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.direction == 12) {
                            if (line.distance == 3) {
                                if (line.side == 3) {
                                    line.x1 -= 30;
                                    line.y1 -= 10;
                                    line.x2 -= 29;
                                    line.y2 -= 10;
                                } else if (line.side == 1) {
                                    line.x1 -= 21;
                                    line.y1 -= 13;
                                    line.x2 -= 22;
                                    line.y2 -= 12;
                                } else if (line.side == 2) {
                                    line.x1 -= 32;
                                    line.y1 += 2;
                                    line.x2 -= 49;
                                    line.y2 += 3;
                                }
                            }
                        } else if (line.direction == 8 && line.distance == 3) {
                            if (line.side == 3) {
                                line.x1 -= 30;
                                line.y1 -= 10;
                                line.x2 -= 29;
                                line.y2 -= 10;
                            } else if (line.side == 1) {
                                line.x1 -= 21;
                                line.y1 -= 13;
                                line.x2 -= 22;
                                line.y2 -= 12;
                            } else if (line.side == 2) {
                                line.x1 -= 32;
                                line.y1 += 2;
                                line.x2 -= 49;
                                line.y2 += 3;
                            }
                        }
                        tile.offsets = line;
                    } else if (tile.state == 5) {
                        // the attack lands: damage the target and, if it falls, release everything aimed at it
                        level.blackLines.removeElement(tile.offsets);
                        // tile.targetIndex indexes both pieces and unitViews. The two vectors
                        // must stay in step so the same index names the target and its animations.
                        Walker walker = (Walker) level.pieces.elementAt(tile.targetIndex);
                        AnimationSet animation = (AnimationSet) level.unitViews.elementAt(tile.targetIndex);
                        // The amount taken off is attack minus defence. For example, attack 12
                        // with defence 4 lowers health by 8. When defence is larger than
                        // attack, health goes up instead.
                        walker.health -= tile.attack - walker.defence;
                        // The target falls only when health goes strictly below zero. A value of
                        // exactly 0 survives.
                        if (walker.health < 0) {
                            // Every tile aiming at the fallen target is hidden and its line
                            // removed, including this tile. Vector.removeElement on a line that is
                            // already gone does nothing.
                            for (int i2 = 0; i2 < level.enemyTiles.size(); i2++) {
                                Tile other;
                                // The walker's index is looked up while it is still in
                                // level.pieces. That is why both loops run before
                                // removePlayerUnit.
                                if ((other = (Tile) level.enemyTiles.elementAt(i2)).targetIndex == level.pieces.indexOf(walker)) {
                                    other.visible = false;
                                    level.blackLines.removeElement(other.offsets);
                                }
                            }
                            // Only enemies whose targetIndex equals the target's index lose their
                            // line. The resets below run for every enemy in the vector.
                            for (int i2 = 0; i2 < level.enemies.size(); i2++) {
                                Walker enemy;
                                if ((enemy = (Walker) level.enemies.elementAt(i2)).targetIndex == level.pieces.indexOf(walker)) {
                                    level.blackLines.removeElement(enemy.offsets);
                                }
                                // Each enemy is unlocked and unfinished, and its start cell is set
                                // to the cell it stands on now.
                                enemy.locked = false;
                                enemy.finished = false;
                                enemy.startColumn = enemy.column;
                                enemy.startRow = enemy.row;
                                // findStep is passed the enemy and its index, and the walker it
                                // returns gets targetIndex 1000.
                                level.findStep(enemy, i2).targetIndex = 1000;
                            }
                            if (level.whiteLines.contains(walker.offsets)) {
                                level.whiteLines.removeElement(walker.offsets);
                            }
                            // Runs last, after every reference to the walker's index has been
                            // handled.
                            level.removePlayerUnit(walker, animation);
                        }
                        // Resetting to 0 just before the increment below leaves the tile at state
                        // 1. The next visible call then creates a fresh line, so attacks repeat
                        // every five calls while the tile stays visible.
                        tile.state = 0;
                    }
                    // Runs for every visible kind-6 tile in every state, so states 0 and 2 pass
                    // with no other effect.
                    tile.state++;
                } else if (level.blackLines.contains(tile.offsets)) {
                    level.blackLines.removeElement(tile.offsets);
                    // The state is reset only when a line was actually removed. When the tile is
                    // visible again, it goes from 0 to 1 and then builds a new line.
                    tile.state = 0;
                }
            }
        }
    }

  /**
   * These work out tile moves toward a piece or an enemy of the current level. The two move
   * methods write only to the tile passed in: targetDirection, targetDistance and targetSide, plus targetIndex in
   * computeMoveTowardEnemy. They never change the level lists.
   */
  // Sets the tile's move code, step count and side from its grid position relative to the piece it targets.
  private void computeMoveTowardPiece(Tile tile) {
      // tile.targetIndex selects the target by index, and only the piece at that index is compared.
      // Every element before it is still fetched and cast to Walker, so a non-Walker element there
      // throws ClassCastException. If targetIndex is negative or not below pieces.size(), nothing
      // matches and the tile keeps its previous targetDirection, targetDistance and targetSide.
      for (int i = 0; i < level.pieces.size(); i++) {
          Walker piece = (Walker) level.pieces.elementAt(i);
          // The tests below run in a fixed order and every matching branch returns, so a tile that
          // fits several of them takes the first. The order is: same row value, then same col with
          // an even row distance, then the table keyed on the parity of piece.column.
          if (tile.targetIndex == i) {
              // Same row value: code 4 when tile.col is larger, otherwise 2, with the step count
              // equal to the col gap. For example, tile.col 7 and piece.row 3 give code 4 with 4
              // steps. Equal cols fall into the else branch and get code 2 with 0 steps.
              if (tile.row == piece.column) {
                  if (tile.col > piece.row) {
                      tile.targetDirection = 4;
                      tile.targetDistance = tile.col - piece.row;
                      tile.targetSide = 3;
                  } else {
                      tile.targetDirection = 2;
                      tile.targetDistance = piece.row - tile.col;
                      tile.targetSide = 3;
                  }
                  return;
              }
              // Same col and an even row distance: the step count is half the distance. For
              // example, tile.row 6 and piece.column 2 give code 1 with 2 steps. An odd row
              // distance falls through to the parity table.
              if (tile.col == piece.row) {
                  if (Math.abs(tile.row - piece.column) % 2 == 0) {
                      if (tile.row > piece.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = (tile.row - piece.column)/2;
                          tile.targetSide = 3;
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = (piece.column - tile.row)/2;
                          tile.targetSide = 3;
                      }
                      return;
                  }
              }
              // The row-distance table is split on the parity of piece.column. For the same
              // distance, the col gaps that take the short codes shift by one between the halves.
              // In the distance 3 and 5 cases, the side values 1 and 2 are swapped. A change to
              // one half usually needs the matching change in the other.
              if (piece.column % 2 == 0) {
                  // Even column, row distance 1, tile col to the left. A gap of 2 or more gives
                  // code 2 with steps equal to the gap, so tile.col 1 and piece.row 4 give 3
                  // steps. A gap of exactly 1 gives code 9 or 10 with one step, chosen by row
                  // direction.
                  if (Math.abs(tile.row - piece.column) == 1) {
                      if (tile.col < piece.row) {
                          if (piece.row - tile.col > 1) {
                              tile.targetDirection = 2;
                              tile.targetDistance = piece.row - tile.col;
                              if (tile.row > piece.column) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              }
                          }
                      } else if(tile.col - piece.row >= 1) {
                          tile.targetDirection = 4;
                          tile.targetDistance = tile.col - piece.row + 1;
                          if (tile.row > piece.column) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                      } else {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 12;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                          } else {
                              tile.targetDirection = 11;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                          }
                      }
                      return;
                  }
                  // Row distance 2: steps are the col gap plus one, and side 3 is used only for a
                  // gap of 1. For example, a gap of 3 gives 4 steps with side 1 or 2. Equal cols
                  // never get here, because an even row distance with equal cols already returned
                  // above.
                  if (Math.abs(tile.row - piece.column) == 2) {
                      if (piece.row > tile.col) {
                          if (piece.column > tile.row) {
                              tile.targetDirection = 6;
                              tile.targetDistance = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 5;
                              tile.targetDistance = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                      } else if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 3. When piece.row minus tile.col is 0 or 1, the result is code 1
                  // or 3 with 2 steps, and the side depends on which of the two gaps it is. Any
                  // other gap, including a tile col to the right, uses one of codes 9 to 12 with a
                  // fixed 3 steps and side 3.
                  if (Math.abs(tile.row - piece.column) == 3) {
                      if (piece.row - tile.col == 0 || piece.row - tile.col == 1) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 1;
                              tile.targetDistance = 2;
                              if (piece.row == tile.col) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 3;
                              tile.targetDistance = 2;
                              if (piece.row == tile.col) {
                                  tile.targetSide = 1;
                              } else {
                                  tile.targetSide = 2;
                              }
                          }
                      } else {
                          if (tile.row > piece.column) {
                              if (tile.col > piece.row) {
                                  tile.targetDirection = 12;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              }
                          } else {
                              if (tile.col > piece.row) {
                                  tile.targetDirection = 11;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4: only the sign of the col gap matters, and steps are fixed at
                  // 3. Equal cols were already handled by the even-distance test, so the final
                  // return is not reached with a real match.
                  if (Math.abs(tile.row - piece.column) == 4) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                          }
                          return;
                      }
                      if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5: the code depends only on row direction, and steps are fixed at
                  // 3. The side depends on whether the cols are equal. A row distance above 5
                  // matches no branch, so the loop ends without changing the tile.
                  if (Math.abs(tile.row - piece.column) == 5) {
                      if (tile.row > piece.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = 3;
                          if (tile.col == piece.row) {
                              tile.targetSide = 2;
                          } else {
                              tile.targetSide = 1;
                          }
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = 3;
                          if (tile.col == piece.row) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                      }
                      return;
                  }
              } else {
                  // Odd column, row distance 1, mirroring the even case with the bounds shifted by
                  // one. Any left gap gives code 2 with gap plus one steps, so a gap of 1 gives 2
                  // steps. Equal cols give code 9 or 10. Code 4 needs a right gap above 1 and
                  // takes steps equal to the gap. A right gap of exactly 1 gives code 11 or 12.
                  if (Math.abs(tile.row - piece.column) == 1) {
                      if (tile.col <= piece.row) {
                          if (piece.row - tile.col > 0) {
                              tile.targetDirection = 2;
                              tile.targetDistance = piece.row - tile.col + 1;
                              if (tile.row > piece.column) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              }
                          }
                      } else {
                          if (tile.col - piece.row > 1) {
                              tile.targetDirection = 4;
                              tile.targetDistance = tile.col - piece.row;
                              if (tile.row > piece.column) {
                                  tile.targetSide = 1;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.targetDirection = 12;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 11;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Same step rule as the even half: col gap plus one, with side 3 only for a gap
                  // of 1. Here the tile-to-the-right case is tested first.
                  if (Math.abs(tile.row - piece.column) == 2) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                      } else if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          }
                      }
                      return;
                  }
                  // Odd column, row distance 3: the codes and step counts match the even half, but
                  // the sides are swapped. Equal cols give side 1 when tile.row is larger and side
                  // 2 otherwise.
                  if (Math.abs(tile.row - piece.column) == 3) {
                      if (piece.row - tile.col == 0 || piece.row - tile.col == 1) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 1;
                              tile.targetDistance = 2;
                              if (piece.row == tile.col) {
                                  tile.targetSide = 1;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 3;
                              tile.targetDistance = 2;
                              if (piece.row == tile.col) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                      } else {
                          if (tile.row > piece.column) {
                              if (tile.col > piece.row) {
                                  tile.targetDirection = 12;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              }
                          } else {
                              if (tile.col > piece.row) {
                                  tile.targetDirection = 11;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4 in the odd half gives the same results as in the even half.
                  if (Math.abs(tile.row - piece.column) == 4) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                          }
                          return;
                      }
                      if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5 in the odd half: the sides are swapped against the even half,
                  // so equal cols give side 1 when tile.row is larger.
                  if (Math.abs(tile.row - piece.column) == 5) {
                      if (tile.row > piece.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = 3;
                          if (tile.col == piece.row) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = 3;
                          if (tile.col == piece.row) {
                              tile.targetSide = 2;
                          } else {
                              tile.targetSide = 1;
                          }
                      }
                      return;
                  }
              }
          }
      }
  }

  // Same as computeMoveTowardPiece, but toward an enemy; also stores the target's index in the tile.
  private void computeMoveTowardEnemy(Tile tile) {
      // Same distance table as computeMoveTowardPiece, with level.enemies in place of level.pieces.
      // tile.targetIndex selects the enemy by index in the same way. Every element before the match is
      // cast to Walker, and an out-of-range targetIndex leaves the tile unchanged.
      for(int i = 0; i < level.enemies.size(); i++) {
          Walker enemy = (Walker) level.enemies.elementAt(i);
          // The targetIndex writes in the branches below store i, which equals the value just matched,
          // so the tile keeps pointing at the same enemy afterward.
          if (tile.targetIndex == i) {
              // Same row value: code 4 or 2 with the col gap as the step count. Equal cols give
              // code 2 with 0 steps.
              if (tile.row == enemy.column) {
                  if (tile.col > enemy.row) {
                      tile.targetDirection = 4;
                      tile.targetDistance = tile.col - enemy.row;
                      tile.targetSide = 3;
                  } else {
                      tile.targetDirection = 2;
                      tile.targetDistance = enemy.row - tile.col;
                      tile.targetSide = 3;
                      tile.targetIndex = i;
                  }
                  return;
              }
              // Same col and an even row distance: steps are half the distance, so a row distance
              // of 4 gives 2 steps. An odd distance falls through.
              if (tile.col == enemy.row) {
                  if (Math.abs(tile.row - enemy.column) % 2 == 0) {
                      if (tile.row > enemy.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = (tile.row - enemy.column)/2;
                          tile.targetSide = 3;
                          tile.targetIndex = i;
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = (enemy.column - tile.row)/2;
                          tile.targetSide = 3;
                          tile.targetIndex = i;
                      }
                      return;
                  }
              }
              // Even enemy column. The rows of this half match the even half of computeMoveTowardPiece: left
              // gap above 1 gives code 2 with gap steps, left gap 1 gives code 9 or 10, right gap
              // of 1 or more gives code 4 with gap plus one steps, and equal cols give code 11 or
              // 12.
              if (enemy.column % 2 == 0) {
                  if(Math.abs(tile.row - enemy.column) == 1) {
                      if (tile.col < enemy.row) {
                          if (enemy.row - tile.col > 1) {
                              tile.targetDirection = 2;
                              tile.targetDistance = enemy.row - tile.col;
                              if (tile.row > enemy.column) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                              tile.targetIndex = i;
                          } else {
                              if (tile.row > enemy.column) {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          }
                      } else if(tile.col - enemy.row >= 1) {
                          tile.targetDirection = 4;
                          tile.targetDistance = tile.col - enemy.row + 1;
                          if (tile.row > enemy.column) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                          tile.targetIndex = i;
                      } else {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 12;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 11;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                              tile.targetIndex = i;
                          }
                      }
                      return;
                  }
                  // Row distance 2: steps are the col gap plus one, so a gap of 1 gives 2 steps
                  // with side 3. Equal cols were handled by the even-distance test.
                  if (Math.abs(tile.row - enemy.column) == 2) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                          tile.targetIndex = i;
                      } else if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          }
                          tile.targetIndex = i;
                      }
                      return;
                  }
                  // Row distance 3 with enemy.row minus tile.col equal to 0 or 1 gives 2 steps.
                  // Every other gap gives a 3-step code from 9 to 12.
                  if (Math.abs(tile.row - enemy.column) == 3) {
                      if (enemy.row - tile.col == 0 || enemy.row - tile.col == 1) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 1;
                              tile.targetDistance = 2;
                              if (enemy.row == tile.col) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 3;
                              tile.targetDistance = 2;
                              if (enemy.row == tile.col) {
                                  tile.targetSide = 1;
                              } else {
                                  tile.targetSide = 2;
                              }
                              tile.targetIndex = i;
                          }
                      } else {
                          if (tile.row > enemy.column) {
                              if (tile.col > enemy.row) {
                                  tile.targetDirection = 12;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          } else {
                              if (tile.col > enemy.row) {
                                  tile.targetDirection = 11;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          }
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 4) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                              tile.targetIndex = i;
                          }
                          return;
                      }
                      if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                              tile.targetIndex = i;
                          }
                          return;
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 5) {
                      if (tile.row > enemy.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = 3;
                          if (tile.col == enemy.row) {
                              tile.targetSide = 2;
                          } else {
                              tile.targetSide = 1;
                          }
                          tile.targetIndex = i;
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = 3;
                          if (tile.col == enemy.row) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                          tile.targetIndex = i;
                      }
                      return;
                  }
              } else {
                  // Odd enemy column, row distance 1, with the bounds shifted by one from the even
                  // half. Any left gap gives code 2 with gap plus one steps. Equal cols give code
                  // 9 or 10. A right gap above 1 gives code 4 with gap steps.
                  if(Math.abs(tile.row - enemy.column) == 1) {
                      if (tile.col <= enemy.row) {
                          if (enemy.row - tile.col > 0) {
                              tile.targetDirection = 2;
                              tile.targetDistance = enemy.row - tile.col + 1;
                              if (tile.row > enemy.column) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                              tile.targetIndex = i;
                          } else {
                              if (tile.row > enemy.column) {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 1;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          }
                      } else if(tile.col - enemy.row > 1) {
                          tile.targetDirection = 4;
                          tile.targetDistance = tile.col - enemy.row;
                          if (tile.row > enemy.column) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                          tile.targetIndex = i;
                      } else {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 12;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 11;
                              tile.targetDistance = 1;
                              tile.targetSide = 3;
                              tile.targetIndex = i;
                          }
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 2) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          }
                          tile.targetIndex = i;
                      } else if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 1;
                              }
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.targetSide = 3;
                              } else {
                                  tile.targetSide = 2;
                              }
                          }
                          tile.targetIndex = i;
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 3) {
                      // In this odd-column case the 0-or-1 gap is measured as tile.col minus
                      // enemy.row. A tile on the same col or one col to the right takes the 2-step
                      // codes. A tile one col to the left takes a 3-step code from 9 to 12.
                      if (tile.col - enemy.row == 0 || tile.col - enemy.row == 1) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 1;
                              tile.targetDistance = 2;
                              if (enemy.row == tile.col) {
                                  tile.targetSide = 1;
                              } else {
                                  tile.targetSide = 2;
                              }
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 3;
                              tile.targetDistance = 2;
                              if (enemy.row == tile.col) {
                                  tile.targetSide = 2;
                              } else {
                                  tile.targetSide = 1;
                              }
                              tile.targetIndex = i;
                          }
                      } else {
                          if (tile.row > enemy.column) {
                              if (tile.col > enemy.row) {
                                  tile.targetDirection = 12;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 9;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          } else {
                              if (tile.col > enemy.row) {
                                  tile.targetDirection = 11;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              } else {
                                  tile.targetDirection = 10;
                                  tile.targetDistance = 3;
                                  tile.targetSide = 3;
                                  tile.targetIndex = i;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4: only the sign of the col gap matters, and steps are fixed at
                  // 3.
                  if (Math.abs(tile.row - enemy.column) == 4) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 8;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 7;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                              tile.targetIndex = i;
                          }
                          return;
                      }
                      if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.targetDirection = 5;
                              tile.targetDistance = 3;
                              tile.targetSide = 2;
                              tile.targetIndex = i;
                          } else {
                              tile.targetDirection = 6;
                              tile.targetDistance = 3;
                              tile.targetSide = 1;
                              tile.targetIndex = i;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5: steps are fixed at 3, and the sides are swapped against the
                  // even half. A row distance above 5 leaves the tile unchanged.
                  if (Math.abs(tile.row - enemy.column) == 5) {
                      if (tile.row > enemy.column) {
                          tile.targetDirection = 1;
                          tile.targetDistance = 3;
                          if (tile.col == enemy.row) {
                              tile.targetSide = 1;
                          } else {
                              tile.targetSide = 2;
                          }
                          tile.targetIndex = i;
                      } else {
                          tile.targetDirection = 3;
                          tile.targetDistance = 3;
                          if (tile.col == enemy.row) {
                              tile.targetSide = 2;
                          } else {
                              tile.targetSide = 1;
                          }
                          tile.targetIndex = i;
                      }
                      return;
                  }
              }
          }
      }
  }


	// Works out a frozen walker's facing from the first frozen piece, or else the first
	// visible tile, near it on the board: sets the direction, targetDistance, targetSide, lock and
	// timer, and reports whether direction, targetDistance or targetSide changed.
	private boolean updateFacing(Walker walker) {
		// Only frozen walkers are considered. Any other walker is returned untouched and the
		// method reports false.
		if (!walker.frozen) {
			return false;
		}
		// These are snapshots of the three values whose change is reported at the end. Lock,
		// targetIndex and timer are not part of that check.
		int tempDirection = walker.direction;
		int tempCombo = walker.targetDistance;
		int tempStreak = walker.targetSide;
		// Pieces are scanned in vector order. Once a piece sets locked, the guard below skips
		// every later piece, so the lowest-indexed matching piece wins.
		for (int i = 0; i < level.pieces.size(); i++) {
			Walker piece = (Walker) level.pieces.elementAt(i);
			// A walker that is already locked on entry matches no piece and also skips the tile
			// pass. It keeps its direction, targetDistance and targetSide, and the method returns false.
			if (piece.frozen && !walker.locked) {
				// Same column, fewer than 4 rows apart, so targetDistance ends up as the row distance of 0
				// to 3. For example, walker row 9 and piece row 7 give direction 4 and targetDistance 2.
				if (walker.column == piece.column
				 && Math.abs(walker.row - piece.row) < 4) {
					if (walker.row > piece.row) {
						walker.direction = 4;
						walker.targetDistance = walker.row - piece.row;
						walker.targetSide = 3;
						walker.locked = true;
						// Here targetIndex records an index into level.pieces. In the tile pass it
						// records an index into level.playerTiles instead.
						walker.targetIndex = i;
						walker.timer = 0;
					} else {
						walker.direction = 2;
						walker.targetDistance = piece.row - walker.row;
						walker.targetSide = 3;
						walker.locked = true;
						walker.targetIndex = i;
						walker.timer = 0;
					}
				}
				// In the same row, column numbers step by 2 per position, so only even differences
				// count and targetDistance is half the gap. For example, walker column 7 and piece column 3
				// give direction 1 and targetDistance 2. The /2 < 4 test allows gaps of up to 6.
				if (walker.row == piece.row
				 && Math.abs((walker.column - piece.column) / 2) < 4
				 && Math.abs((walker.column - piece.column)) % 2 == 0) {
					if (walker.column > piece.column) {
						walker.direction = 1;
						walker.targetDistance = (walker.column - piece.column) / 2;
						walker.targetSide = 3;
						walker.locked = true;
						walker.targetIndex = i;
						walker.timer = 0;
					} else {
						walker.direction = 3;
						walker.targetDistance = (piece.column - walker.column) / 2;
						walker.targetSide = 3;
						walker.locked = true;
						walker.targetIndex = i;
						walker.timer = 0;
					}
				}
				// This block is not exclusive of the two above it, and any branch that fires here
				// overwrites their result. It never fires for a column difference of 0, and for
				// differences of 2 or 4 it needs the rows to differ, so pure same-row and
				// same-column matches keep their values. The walker's column parity picks which of
				// the two tables applies.
				if (walker.column % 2 == 0) {
					if (Math.abs(walker.column - piece.column) == 1) {
						if (walker.row <= piece.row
						 && Math.abs(walker.row - piece.row) < 3) {
							if (piece.row - walker.row > 0) {
								walker.direction = 2;
								// The piece is 1 or 2 rows further on, and targetDistance counts one extra.
								// For example, walker row 4 and piece row 6 give targetDistance 3.
								walker.targetDistance = piece.row - walker.row + 1;
								if (walker.column > piece.column) {
									walker.targetSide = 2;
								} else {
									walker.targetSide = 1;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else {
								if (walker.column > piece.column) {
									walker.direction = 9;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								} else {
									walker.direction = 10;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
								System.out.println("fffffffffffff");
							}
						} else if (walker.row > piece.row
						 && Math.abs(walker.row - piece.row) < 4) {
							if (walker.row - piece.row >= 1) {
								walker.direction = 4;
								walker.targetDistance = walker.row - piece.row;
								if (walker.column > piece.column) {
									walker.targetSide = 1;
								} else {
									walker.targetSide = 2;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else {
								if (walker.column > piece.column) {
									walker.direction = 12;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								} else {
									walker.direction = 11;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 2) {
						// At a column gap of 2, targetDistance is the row gap plus 1. targetSide is 3 only when
						// the rows differ by exactly 1. Equal rows match nothing here.
						if (Math.abs(walker.row - piece.row) < 3) {
							if (walker.row > piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 8;
									walker.targetDistance = walker.row - piece.row + 1;
									if (walker.row - piece.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								} else {
									walker.direction = 7;
									walker.targetDistance = walker.row - piece.row + 1;
									if (walker.row - piece.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								}
							} else if (walker.row < piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 5;
									walker.targetDistance = piece.row - walker.row + 1;
									if (piece.row - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								} else {
									walker.direction = 6;
									walker.targetDistance = piece.row - walker.row + 1;
									if (piece.row - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								}
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 3) {
						// At gaps of 3 and 5 only the listed row offsets match. Any other row
						// offset leaves the walker unlocked, so later pieces are still tried.
						if (walker.row - piece.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 2;
								walker.targetSide = 2;
							} else {
								walker.direction = 3;
								walker.targetDistance = 2;
								walker.targetSide = 1;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (walker.row - piece.row == 2) {
							if (walker.column > piece.column) {
								walker.direction = 12;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							} else {
								walker.direction = 11;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (walker.row - piece.row == 0) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 2;
								walker.targetSide = 1;
							} else {
								walker.direction = 3;
								walker.targetDistance = 2;
								walker.targetSide = 2;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (piece.row - walker.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 9;
								walker.targetDistance = 3;
								walker.targetSide = 3;

							} else {
								walker.direction = 10;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						}
					} else if (Math.abs(walker.column - piece.column) == 4) {
						// A column gap of 4 needs the rows to differ by exactly 1, and targetDistance is
						// always 3.
						if (Math.abs(walker.row - piece.row) < 2) {
							if (walker.row > piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 8;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								} else {
									walker.direction = 7;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else if (walker.row < piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 5;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								} else {
									walker.direction = 6;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 5) {
						if (walker.row - piece.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 3;
								walker.targetSide = 2;
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								walker.targetSide = 1;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (piece.row - walker.row == 0) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 3;
								walker.targetSide = 1;
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								walker.targetSide = 2;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						}
					}
				} else {
					// This is the even-column table with the two row directions swapped. Here the
					// walker gets targetDistance + 1 and direction 12 or 11 on a tie when its row is
					// greater or equal, and direction 2 with a plain row gap when its row is
					// smaller.
					if (Math.abs(walker.column - piece.column) == 1) {
						if (walker.row >= piece.row
						 && Math.abs(walker.row - piece.row) < 3) {
							if (walker.row - piece.row > 0) {
								walker.direction = 4;
								walker.targetDistance = walker.row - piece.row + 1;
								if (walker.column > piece.column) {
									walker.targetSide = 1;
								} else {
									walker.targetSide = 2;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else {
								if (walker.column > piece.column) {
									walker.direction = 12;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								} else {
									walker.direction = 11;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							}
						} else if (walker.row < piece.row
						 && Math.abs(walker.row - piece.row) < 4) {
							if (piece.row - walker.row >= 1) {
								walker.direction = 2;
								walker.targetDistance = piece.row - walker.row;
								if (walker.column > piece.column) {
									walker.targetSide = 2;
								} else {
									walker.targetSide = 1;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else {
								if (walker.column > piece.column) {
									walker.direction = 9;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								} else {
									walker.direction = 10;
									walker.targetDistance = 1;
									walker.targetSide = 3;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
								System.out.println("hhhhhhhhhhh");
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 2) {
						if (Math.abs(walker.row - piece.row) < 3) {
							if (walker.row > piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 8;
									walker.targetDistance = walker.row - piece.row + 1;
									if (walker.row - piece.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								} else {
									walker.direction = 7;
									walker.targetDistance = walker.row - piece.row + 1;
									if (walker.row - piece.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								}
							} else if (walker.row < piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 5;
									walker.targetDistance = piece.row - walker.row + 1;
									if (piece.row - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								} else {
									walker.direction = 6;
									walker.targetDistance = piece.row - walker.row + 1;
									if (piece.row - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
									walker.locked = true;
									walker.targetIndex = i;
									walker.timer = 0;
								}
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 3) {
						if (piece.row - walker.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 2;
								walker.targetSide = 1;
							} else {
								walker.direction = 3;
								walker.targetDistance = 2;
								walker.targetSide = 2;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (piece.row - walker.row == 2) {
							if (walker.column > piece.column) {
								walker.direction = 9;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							} else {
								walker.direction = 10;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (piece.row - walker.row == 0) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 2;
								walker.targetSide = 2;
							} else {
								walker.direction = 3;
								walker.targetDistance = 2;
								walker.targetSide = 1;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (walker.row - piece.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 12;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							} else {
								walker.direction = 11;
								walker.targetDistance = 3;
								walker.targetSide = 3;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						}
					} else if (Math.abs(walker.column - piece.column) == 4) {
						if (Math.abs(walker.row - piece.row) < 2) {
							if (walker.row > piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 8;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								} else {
									walker.direction = 7;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							} else if (walker.row < piece.row) {
								if (walker.column > piece.column) {
									walker.direction = 5;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								} else {
									walker.direction = 6;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								}
								walker.locked = true;
								walker.targetIndex = i;
								walker.timer = 0;
							}
						}
					} else if (Math.abs(walker.column - piece.column) == 5) {
						if (piece.row - walker.row == 1) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 3;
								walker.targetSide = 1;
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								walker.targetSide = 2;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						} else if (walker.row - piece.row == 0) {
							if (walker.column > piece.column) {
								walker.direction = 1;
								walker.targetDistance = 3;
								walker.targetSide = 2;
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								walker.targetSide = 1;
							}
							walker.locked = true;
							walker.targetIndex = i;
							walker.timer = 0;
						}
					}
				}
				// As in updateHeading, enemyTargetKind 1 marks a lock on level.pieces for updateEnemyUnit.
				if (walker.locked) walker.enemyTargetKind = 1;
			}
		}
		// Tiles are consulted only when no piece produced a lock.
		if (!walker.locked) {
			for (int i = 0; i < level.playerTiles.size(); i++) {
				Tile tile = (Tile) level.playerTiles.elementAt(i);
				if (tile.visible) {
					// The lock is taken on the first visible tile before any geometry is checked.
					// If no branch below matches, the walker still ends up locked with its
					// previous direction, targetDistance and targetSide.
					walker.locked = true;
					walker.targetIndex = i;
					walker.timer = 0;
					walker.enemyTargetKind = 2;
					// For tiles, the tile's row field is compared with the walker's column and its
					// col field with the walker's row. None of these tests limits the distance,
					// unlike the piece pass.
					if (walker.column == tile.row) {
						if (walker.row > tile.col) {
							walker.direction = 4;
							walker.targetDistance = walker.row - tile.col;
							walker.targetSide = 3;
						} else {
							walker.direction = 2;
							walker.targetDistance = tile.col - walker.row;
							walker.targetSide = 3;
						}
					}
					// A tile in the same column and same row falls through to direction 2 with
					// targetDistance 0 above. This test then overrides it with direction 3 and targetDistance 0.
					if (walker.row == tile.col
					 && Math.abs(walker.column - tile.row) % 2 == 0) {
						if (walker.column > tile.row) {
							walker.direction = 1;
							walker.targetDistance = (walker.column - tile.row) / 2;
							walker.targetSide = 3;
						} else {
							walker.direction = 3;
							walker.targetDistance = (tile.row - walker.column) / 2;
							walker.targetSide = 3;
						}
					}
					// Here the tile's parity picks the table, not the walker's. For odd column
					// gaps the two parities differ, so the tables can swap compared with the piece
					// pass.
					if (tile.row % 2 == 0) {
						if (Math.abs(walker.column - tile.row) == 1) {
							if (walker.row < tile.col) {
								// Unlike the piece pass, a gap of 1 gives direction 9 or 10, and
								// larger gaps give targetDistance equal to the gap with no + 1. For
								// example, walker row 3 and tile col 6 give targetDistance 3.
								if (tile.col - walker.row > 1) {
									walker.direction = 2;
									walker.targetDistance = tile.col - walker.row;
									if (walker.column > tile.row) {
										walker.targetSide = 2;
									} else {
										walker.targetSide = 1;
									}
								} else {
									if (walker.column > tile.row) {
										walker.direction = 9;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									} else {
										walker.direction = 10;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									}
								}
							} else {
								if (walker.row - tile.col >= 1) {
									walker.direction = 4;
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.column > tile.row) {
										walker.targetSide = 1;
									} else {
										walker.targetSide = 2;
									}
								} else {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									} else {
										walker.direction = 11;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 2) {
							if (walker.row > tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 8;
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.row - tile.col == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
								} else {
									walker.direction = 7;
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.row - tile.col == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
								}
							} else if (walker.row < tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 5;
									walker.targetDistance = tile.col - walker.row + 1;
									if (tile.col - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
								} else {
									walker.direction = 6;
									walker.targetDistance = tile.col - walker.row + 1;
									if (tile.col - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 3) {
							// Any row offset other than 0 or 1 gives a diagonal direction with
							// targetDistance 3, however far away the tile is.
							if (tile.col - walker.row != 0
							 && tile.col - walker.row != 1) {
								if (walker.column > tile.row) {
									if (walker.row > tile.col) {
										walker.direction = 12;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									} else {
										walker.direction = 9;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									}
								} else {
									if (walker.row > tile.col) {
										walker.direction = 11;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									} else {
										walker.direction = 10;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									}
								}
							} else {
								if (walker.column > tile.row) {
									walker.direction = 1;
									walker.targetDistance = 2;
									if (tile.col == walker.row) {
										walker.targetSide = 2;
									} else {
										walker.targetSide = 1;
									}
								} else {
									walker.direction = 3;
									walker.targetDistance = 2;
									if (tile.col == walker.row) {
										walker.targetSide = 1;
									} else {
										walker.targetSide = 2;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 4) {
							if (walker.row > tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 8;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								} else {
									walker.direction = 7;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								}
							} else if (walker.row < tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 5;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								} else {
									walker.direction = 6;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 5) {
							if (walker.column > tile.row) {
								walker.direction = 1;
								walker.targetDistance = 3;
								if (walker.row == tile.col) {
									walker.targetSide = 2;
								} else {
									walker.targetSide = 1;
								}
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								if (walker.row == tile.col) {
									walker.targetSide = 1;
								} else {
									walker.targetSide = 2;
								}
							}
						}
					} else {
						if (Math.abs(walker.column - tile.row) == 1) {
							// This mirrors the even-tile table. Ties go to 9 or 10 and an exact
							// one-row excess goes to 12 or 11.
							if (walker.row <= tile.col) {
								if (tile.col - walker.row > 0) {
									walker.direction = 2;
									walker.targetDistance = tile.col - walker.row + 1;
									if (walker.column > tile.row) {
										walker.targetSide = 2;
									} else {
										walker.targetSide = 1;
									}
								} else {
									if (walker.column > tile.row) {
										walker.direction = 9;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									} else {
										walker.direction = 10;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									}
								}
							} else {
								if (walker.row - tile.col > 1) {
									walker.direction = 4;
									walker.targetDistance = walker.row - tile.col;
									if (walker.column > tile.row) {
										walker.targetSide = 1;
									} else {
										walker.targetSide = 2;
									}
								} else {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									} else {
										walker.direction = 11;
										walker.targetDistance = 1;
										walker.targetSide = 3;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 2) {
							if (walker.row > tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 8;
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.row - tile.col == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
								} else {
									walker.direction = 7;
									walker.targetDistance = walker.row - tile.col + 1;
									if (walker.row - tile.col == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
								}
							} else if (walker.row < tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 5;
									walker.targetDistance = tile.col - walker.row + 1;
									if (tile.col - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 1;
									}
								} else {
									walker.direction = 6;
									walker.targetDistance = tile.col - walker.row + 1;
									if (tile.col - walker.row == 1) {
										walker.targetSide = 3;
									} else {
										walker.targetSide = 2;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 3) {
							if (walker.row - tile.col != 0
							 && walker.row - tile.col != 1) {
								if (walker.column > tile.row) {
									if (walker.row > tile.col) {
										walker.direction = 12;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									} else {
										walker.direction = 9;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									}
								} else {
									if (walker.row > tile.col) {
										walker.direction = 11;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									} else {
										walker.direction = 10;
										walker.targetDistance = 3;
										walker.targetSide = 3;
									}
								}
							} else {
								if (walker.column > tile.row) {
									walker.direction = 1;
									walker.targetDistance = 2;
									if (tile.col == walker.row) {
										walker.targetSide = 1;
									} else {
										walker.targetSide = 2;
									}
								} else {
									walker.direction = 3;
									walker.targetDistance = 2;
									if (tile.col == walker.row) {
										walker.targetSide = 2;
									} else {
										walker.targetSide = 1;
									}
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 4) {
							if (walker.row > tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 8;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								} else {
									walker.direction = 7;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								}
							} else if (walker.row < tile.col) {
								if (walker.column > tile.row) {
									walker.direction = 5;
									walker.targetDistance = 3;
									walker.targetSide = 2;
								} else {
									walker.direction = 6;
									walker.targetDistance = 3;
									walker.targetSide = 1;
								}
							}
						} else if (Math.abs(walker.column - tile.row) == 5) {
							if (walker.column > tile.row) {
								walker.direction = 1;
								walker.targetDistance = 3;
								if (walker.row == tile.col) {
									walker.targetSide = 1;
								} else {
									walker.targetSide = 2;
								}
							} else {
								walker.direction = 3;
								walker.targetDistance = 3;
								if (walker.row == tile.col) {
									walker.targetSide = 2;
								} else {
									walker.targetSide = 1;
								}
							}
						}
					}
					// Only the first visible tile is ever used. Later tiles are not examined even
					// if this one matched no branch.
					break;
				}
			}
		}
		// A lock that reproduces the same direction, targetDistance and targetSide reports false, even though
		// locked, targetIndex and timer were changed.
		return (tempDirection != walker.direction || tempCombo != walker.targetDistance || tempStreak != walker.targetSide);
	}
}
