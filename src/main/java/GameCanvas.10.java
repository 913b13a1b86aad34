import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Board canvas that also runs as a Runnable. The code here chooses where each enemy walks on the
 * staggered grid held in the static maps below.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public GameCanvas2 game;
    public Font font;
    public DataPack subMenu;
    int boardOriginY;
    int cellSize;
    /**
     * Indexed [row][column]. planMove rules out a cell whose value is 1 when placing a job 3 or 7
     * enemy.
     */
    static int[][] terrainMap;
    static int[][] coverMap;
    Image[] boardTiles;
    Image[] images;
    /**
     * planMove bounds rows by boardWidth and columns by boardHeight, so swapping the two changes
     * which cells are scanned.
     */
    static int boardWidth;
    static int boardHeight;
    static int cellWidth;
    static int cellHeight;
    int cursorRow;
    int frameCounter;
    Vector pieces;
    Image image;
    Vector enemies;
    int pauseTimer;
    int selectedTile;
    int isMultiTarget;
    int boardOffsetX;
    // Candidate cells around a target, filled from eight six-entry offset tables ({column, row} pairs);
    // the odd and even tables serve targets on odd and even rows of the hex grid.
    int[][] flipMaps;
    int[][] oddFacing1;
    int[][] oddFacing3;
    int[][] oddFacing2;
    int[][] oddFacing4;
    int[][] oddFacing1And2;
    int[][] oddFacing2And3;
    int[][] oddFacing1And4;
    int[][] oddFacing3And4;
    int[][] evenFacing1;
    int[][] evenFacing3;
    int[][] evenFacing2;
    int[][] evenFacing4;
    int[][] evenFacing1And2;
    int[][] evenFacing2And3;
    int[][] evenFacing1And4;
    int[][] evenFacing3And4;
    Vector enemies2;

    // Picks a free cell next to a piece (or, when there are none, next to a tile) for the enemy and plans its path there.
    public final Walker planMove(Walker enemy, int index) {
        if (pieces.size() > 0) {
            for (int i = 0; i < pieces.size(); i++) {
                Walker walker = (Walker) pieces.elementAt(i);

                // This is reset for every piece, so only the last piece in the vector decides the
                // target. A later piece that yields no cell clears a target found for an earlier
                // one.
                enemy.targetIndex = 0;
                enemy.moveCounter = 0;
                // Jobs other than 3 and 7 take the last open cell of a box around the piece. Jobs
                // 3 and 7 take the first free cell from the offset tables, in an order set by
                // facing.
                if (enemy.job != 3 && enemy.job != 7) {
                    // The box spans rows row-2..row+2 and columns column-1..column+1. It is
                    // clamped to 0 below and to boardWidth/boardHeight above, and the loops
                    // include the upper bound, so isOpen must accept those values as coordinates.
                    int minRow = walker.row > 2 ? walker.row - 2 : 0;
                    int minColumn = walker.column > 1 ? walker.column - 1 : 0;
                    int maxRow = walker.row < boardWidth - 2 ? walker.row + 2 : boardWidth;
                    int maxColumn = walker.column < boardHeight - 1 ? walker.column + 1 : boardHeight;
                    for (int x = minRow; x <= maxRow; x++) {
                        for (int y = minColumn; y <= maxColumn; y++) {
                            // This drops the centre, the four corners of the clamped box, and one
                            // edge column except on the piece's own row. On an even row that is
                            // maxColumn, on an odd row minColumn. For a piece at row 4, column 3
                            // the box is rows 2..6, columns 2..4, and the candidates are (2,3),
                            // (3,2), (3,3), (4,2), (4,4), (5,2), (5,3) and (6,3). Near an edge the
                            // corners are those of the clamped box.
                            if ((x != walker.row || y != walker.column) && isOpen(x, y) && (x != minRow || y != minColumn)
                                    && (x != maxRow || y != maxColumn) && (x != minRow || y != maxColumn) && (x != maxRow || y != minColumn)
                                    && (walker.row % 2 == 0 ? y != maxColumn || x == walker.row : y != minColumn || x == walker.row)) {
                                // Later hits overwrite earlier ones. With rows and then columns
                                // scanned ascending, the last open cell wins.
                                enemy.targetIndex = x;
                                enemy.moveCounter = y;
                            }
                        }
                    }
                } else {
                    // Facing is 4 when the enemy stands in a greater column than the piece,
                    // otherwise 2. The chain below picks a table order from it.
                    if (enemy.column > walker.column)
                        enemy.flipFrame = 4;
                    else
                        enemy.flipFrame = 2;
                    // Each branch copies eight six-entry tables into flipMaps in priority order,
                    // with the facing table first. The parity of the target's row picks the odd or
                    // even set. The entries are array references, not copies, so writing through
                    // flipMaps changes the source tables.
                    if (enemy.flipFrame == 1) {
                        if (walker.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing1[k];
                                flipMaps[k + 6] = evenFacing1And2[k];
                                flipMaps[k + 12] = evenFacing1And4[k];
                                flipMaps[k + 18] = evenFacing2[k];
                                flipMaps[k + 24] = evenFacing4[k];
                                flipMaps[k + 30] = evenFacing2And3[k];
                                flipMaps[k + 36] = evenFacing3And4[k];
                                flipMaps[k + 42] = evenFacing3[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing1[k];
                                flipMaps[k + 6] = oddFacing1And2[k];
                                flipMaps[k + 12] = oddFacing1And4[k];
                                flipMaps[k + 18] = oddFacing2[k];
                                flipMaps[k + 24] = oddFacing4[k];
                                flipMaps[k + 30] = oddFacing2And3[k];
                                flipMaps[k + 36] = oddFacing3And4[k];
                                flipMaps[k + 42] = oddFacing3[k];
                            }
                        }
                    } else if (enemy.flipFrame == 3) {
                        if (walker.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing3[k];
                                flipMaps[k + 6] = evenFacing2And3[k];
                                flipMaps[k + 12] = evenFacing3And4[k];
                                flipMaps[k + 18] = evenFacing2[k];
                                flipMaps[k + 24] = evenFacing4[k];
                                flipMaps[k + 30] = evenFacing1And2[k];
                                flipMaps[k + 36] = evenFacing1And4[k];
                                flipMaps[k + 42] = evenFacing1[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing3[k];
                                flipMaps[k + 6] = oddFacing2And3[k];
                                flipMaps[k + 12] = oddFacing3And4[k];
                                flipMaps[k + 18] = oddFacing2[k];
                                flipMaps[k + 24] = oddFacing4[k];
                                flipMaps[k + 30] = oddFacing1And2[k];
                                flipMaps[k + 36] = oddFacing1And4[k];
                                flipMaps[k + 42] = oddFacing1[k];
                            }
                        }
                    } else if (enemy.flipFrame == 2) {
                        if (walker.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing2[k];
                                flipMaps[k + 6] = evenFacing1And2[k];
                                flipMaps[k + 12] = evenFacing2And3[k];
                                flipMaps[k + 18] = evenFacing1[k];
                                flipMaps[k + 24] = evenFacing3[k];
                                flipMaps[k + 30] = evenFacing1And4[k];
                                flipMaps[k + 36] = evenFacing3And4[k];
                                flipMaps[k + 42] = evenFacing4[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing2[k];
                                flipMaps[k + 6] = oddFacing1And2[k];
                                flipMaps[k + 12] = oddFacing2And3[k];
                                flipMaps[k + 18] = oddFacing1[k];
                                flipMaps[k + 24] = oddFacing3[k];
                                flipMaps[k + 30] = oddFacing1And4[k];
                                flipMaps[k + 36] = oddFacing3And4[k];
                                flipMaps[k + 42] = oddFacing4[k];
                            }
                        }
                    } else if (enemy.flipFrame == 4) {
                        if (walker.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing4[k];
                                flipMaps[k + 6] = evenFacing1And4[k];
                                flipMaps[k + 12] = evenFacing3And4[k];
                                flipMaps[k + 18] = evenFacing1[k];
                                flipMaps[k + 24] = evenFacing3[k];
                                flipMaps[k + 30] = evenFacing1And2[k];
                                flipMaps[k + 36] = evenFacing2And3[k];
                                flipMaps[k + 42] = evenFacing2[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing4[k];
                                flipMaps[k + 6] = oddFacing1And4[k];
                                flipMaps[k + 12] = oddFacing3And4[k];
                                flipMaps[k + 18] = oddFacing1[k];
                                flipMaps[k + 24] = oddFacing3[k];
                                flipMaps[k + 30] = oddFacing1And2[k];
                                flipMaps[k + 36] = oddFacing2And3[k];
                                flipMaps[k + 42] = oddFacing2[k];
                            }
                        }
                    } else if (enemy.flipFrame != 9 && enemy.flipFrame != 5) {
                        if (enemy.flipFrame != 12 && enemy.flipFrame != 8) {
                            if (enemy.flipFrame != 10 && enemy.flipFrame != 6) {
                                if (enemy.flipFrame == 11 || enemy.flipFrame == 7) {
                                    if (walker.row % 2 == 0) {
                                        for (int k = 0; k < 6; k++) {
                                            flipMaps[k] = evenFacing3And4[k];
                                            flipMaps[k + 6] = evenFacing3[k];
                                            flipMaps[k + 12] = evenFacing4[k];
                                            flipMaps[k + 18] = evenFacing1And4[k];
                                            flipMaps[k + 24] = evenFacing2And3[k];
                                            flipMaps[k + 30] = evenFacing3[k];
                                            flipMaps[k + 36] = evenFacing2[k];
                                            flipMaps[k + 42] = evenFacing1And2[k];
                                        }
                                    } else {
                                        for (int k = 0; k < 6; k++) {
                                            flipMaps[k] = oddFacing3And4[k];
                                            flipMaps[k + 6] = oddFacing3[k];
                                            flipMaps[k + 12] = oddFacing4[k];
                                            flipMaps[k + 18] = oddFacing1And4[k];
                                            flipMaps[k + 24] = oddFacing2And3[k];
                                            flipMaps[k + 30] = oddFacing3[k];
                                            flipMaps[k + 36] = oddFacing2[k];
                                            flipMaps[k + 42] = oddFacing1And2[k];
                                        }
                                    }
                                }
                            } else if (walker.row % 2 == 0) {
                                for (int k = 0; k < 6; k++) {
                                    flipMaps[k] = evenFacing2And3[k];
                                    flipMaps[k + 6] = evenFacing3[k];
                                    flipMaps[k + 12] = evenFacing2[k];
                                    flipMaps[k + 18] = evenFacing1And2[k];
                                    flipMaps[k + 24] = evenFacing3And4[k];
                                    flipMaps[k + 30] = evenFacing3[k];
                                    flipMaps[k + 36] = evenFacing2[k];
                                    flipMaps[k + 42] = evenFacing1And4[k];
                                }
                            } else {
                                for (int k = 0; k < 6; k++) {
                                    flipMaps[k] = oddFacing2And3[k];
                                    flipMaps[k + 6] = oddFacing3[k];
                                    flipMaps[k + 12] = oddFacing2[k];
                                    flipMaps[k + 18] = oddFacing1And2[k];
                                    flipMaps[k + 24] = oddFacing3And4[k];
                                    flipMaps[k + 30] = oddFacing3[k];
                                    flipMaps[k + 36] = oddFacing2[k];
                                    flipMaps[k + 42] = oddFacing1And4[k];
                                }
                            }
                        } else if (walker.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing1And4[k];
                                flipMaps[k + 6] = evenFacing1[k];
                                flipMaps[k + 12] = evenFacing4[k];
                                flipMaps[k + 18] = evenFacing1And2[k];
                                flipMaps[k + 24] = evenFacing3And4[k];
                                flipMaps[k + 30] = evenFacing3[k];
                                flipMaps[k + 36] = evenFacing2[k];
                                flipMaps[k + 42] = evenFacing2And3[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing1And4[k];
                                flipMaps[k + 6] = oddFacing1[k];
                                flipMaps[k + 12] = oddFacing4[k];
                                flipMaps[k + 18] = oddFacing1And2[k];
                                flipMaps[k + 24] = oddFacing3And4[k];
                                flipMaps[k + 30] = oddFacing3[k];
                                flipMaps[k + 36] = oddFacing2[k];
                                flipMaps[k + 42] = oddFacing2And3[k];
                            }
                        }
                    } else if (walker.row % 2 == 0) {
                        for (int k = 0; k < 6; k++) {
                            flipMaps[k] = evenFacing1And2[k];
                            flipMaps[k + 6] = evenFacing1[k];
                            flipMaps[k + 12] = evenFacing2[k];
                            flipMaps[k + 18] = evenFacing2And3[k];
                            flipMaps[k + 24] = evenFacing1And4[k];
                            flipMaps[k + 30] = evenFacing3[k];
                            flipMaps[k + 36] = evenFacing4[k];
                            flipMaps[k + 42] = evenFacing3And4[k];
                        }
                    } else {
                        for (int k = 0; k < 6; k++) {
                            flipMaps[k] = oddFacing1And2[k];
                            flipMaps[k + 6] = oddFacing1[k];
                            flipMaps[k + 12] = oddFacing2[k];
                            flipMaps[k + 18] = oddFacing2And3[k];
                            flipMaps[k + 24] = oddFacing1And4[k];
                            flipMaps[k + 30] = oddFacing3[k];
                            flipMaps[k + 36] = oddFacing4[k];
                            flipMaps[k + 42] = oddFacing3And4[k];
                        }
                    }

                    // flipMaps must hold at least 48 rows, since indices up to 47 are written
                    // above. Each row is read as {column offset, row offset}. Every offset added
                    // to the target must land inside terrainMap, or the lookup throws
                    // ArrayIndexOutOfBoundsException.
                    for (int f = 0; f < flipMaps.length; f++) {
                        // Terrain value 1 rules the cell out. Any other value leaves the decision
                        // to the occupancy check below.
                        if (terrainMap[walker.row + flipMaps[f][1]][walker.column + flipMaps[f][0]] != 1) {
                            int counter = 0;
                            int x = 0;
                            // The scan stops at the first other enemy on the cell. The cell is
                            // rejected only when that enemy is locked, so a cell held by an
                            // unlocked enemy still counts as free. With one enemy or fewer, no
                            // comparison is made and every cell passes.
                            while (x < enemies.size()) {
                                Walker other = (Walker) enemies.elementAt(x);
                                if (enemies.size() <= 1 || index == x || walker.targetIndex + flipMaps[f][1] != other.row || walker.moveCounter + flipMaps[f][0] != other.column) {
                                    x++;
                                    continue;
                                }
                                if (other.locked)
                                    counter = 1;
                                break;
                            }
                            // The first accepted offset in table order wins and ends the search.
                            // If none is accepted, the target stays at the 0,0 left by the reset
                            // and ready is not touched.
                            if (counter == 0) {
                                enemy.targetIndex = walker.row + flipMaps[f][1];
                                enemy.moveCounter = walker.column + flipMaps[f][0];
                                enemy.ready = true;
                                // reversed is false for a piece target and true for a tile target.
                                enemy.reversed = false;
                                break;
                            }
                        }
                    }
                }
            }

            // A cell at row 0, column 0 cannot be told apart from no target, so it is never
            // planned.
            if (enemy.targetIndex != 0 || enemy.moveCounter != 0) {
                // The destination is stored even when no path follows.
                enemy.destRow = enemy.targetIndex;
                enemy.destColumn = enemy.moveCounter;
                recalcMoves(enemy.targetIndex, enemy.moveCounter, index);
                // The enemy starts moving only when its queue is non-empty after recalcMoves.
                // Otherwise moving keeps its previous value, while destRow and destColumn already
                // hold the new cell.
                if (!enemy.queue.isEmpty()) {
                    enemy.moving = true;
                    // moveType is 1 for a piece target and 2 for a tile target, which keeps the
                    // two cases distinguishable.
                    enemy.moveType = 1;
                    enemy.wrapX = true;
                }
            }
        } else if (enemies2.size() > 0) {
            for (int i = 0; i < enemies2.size(); i++) {
                // The rules match the piece branch, with tile.col as the column. The reset on each
                // pass means the last tile in enemies2 decides.
                Tile tile = (Tile) enemies2.elementAt(i);

                enemy.targetIndex = 0;
                enemy.moveCounter = 0;
                // Jobs other than 3 and 7 use the same box filter as for pieces, centred on the
                // tile.
                if (enemy.job != 3 && enemy.job != 7) {
                    int minRow = tile.row > 2 ? tile.row - 2 : 0;
                    int minColumn = tile.col > 1 ? tile.col - 1 : 0;
                    int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                    int maxColumn = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                    for (int x = minRow; x <= maxRow; x++) {
                        for (int y = minColumn; y <= maxColumn; y++) {
                            if ((x != tile.row || y != tile.col) && isOpen(x, y) && (x != minRow || y != minColumn)
                                    && (x != maxRow || y != maxColumn) && (x != minRow || y != maxColumn) && (x != maxRow || y != minColumn)
                                    && (tile.row % 2 == 0 ? y != maxColumn || x == tile.row : y != minColumn || x == tile.row)) {
                                enemy.targetIndex = x;
                                enemy.moveCounter = y;
                            }
                        }
                    }
                } else {
                    // Facing is 4 when the enemy stands in a greater column than the tile,
                    // otherwise 2.
                    if (enemy.column > tile.col)
                        enemy.flipFrame = 4;
                    else
                        enemy.flipFrame = 2;
                    if (enemy.flipFrame == 1) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing1[k];
                                flipMaps[k + 6] = evenFacing1And2[k];
                                flipMaps[k + 12] = evenFacing1And4[k];
                                flipMaps[k + 18] = evenFacing2[k];
                                flipMaps[k + 24] = evenFacing4[k];
                                flipMaps[k + 30] = evenFacing2And3[k];
                                flipMaps[k + 36] = evenFacing3And4[k];
                                flipMaps[k + 42] = evenFacing3[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing1[k];
                                flipMaps[k + 6] = oddFacing1And2[k];
                                flipMaps[k + 12] = oddFacing1And4[k];
                                flipMaps[k + 18] = oddFacing2[k];
                                flipMaps[k + 24] = oddFacing4[k];
                                flipMaps[k + 30] = oddFacing2And3[k];
                                flipMaps[k + 36] = oddFacing3And4[k];
                                flipMaps[k + 42] = oddFacing3[k];
                            }
                        }
                    } else if (enemy.flipFrame == 3) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing3[k];
                                flipMaps[k + 6] = evenFacing2And3[k];
                                flipMaps[k + 12] = evenFacing3And4[k];
                                flipMaps[k + 18] = evenFacing2[k];
                                flipMaps[k + 24] = evenFacing4[k];
                                flipMaps[k + 30] = evenFacing1And2[k];
                                flipMaps[k + 36] = evenFacing1And4[k];
                                flipMaps[k + 42] = evenFacing1[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing3[k];
                                flipMaps[k + 6] = oddFacing2And3[k];
                                flipMaps[k + 12] = oddFacing3And4[k];
                                flipMaps[k + 18] = oddFacing2[k];
                                flipMaps[k + 24] = oddFacing4[k];
                                flipMaps[k + 30] = oddFacing1And2[k];
                                flipMaps[k + 36] = oddFacing1And4[k];
                                flipMaps[k + 42] = oddFacing1[k];
                            }
                        }
                    } else if (enemy.flipFrame == 2) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing2[k];
                                flipMaps[k + 6] = evenFacing1And2[k];
                                flipMaps[k + 12] = evenFacing2And3[k];
                                flipMaps[k + 18] = evenFacing1[k];
                                flipMaps[k + 24] = evenFacing3[k];
                                flipMaps[k + 30] = evenFacing1And4[k];
                                flipMaps[k + 36] = evenFacing3And4[k];
                                flipMaps[k + 42] = evenFacing4[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing2[k];
                                flipMaps[k + 6] = oddFacing1And2[k];
                                flipMaps[k + 12] = oddFacing2And3[k];
                                flipMaps[k + 18] = oddFacing1[k];
                                flipMaps[k + 24] = oddFacing3[k];
                                flipMaps[k + 30] = oddFacing1And4[k];
                                flipMaps[k + 36] = oddFacing3And4[k];
                                flipMaps[k + 42] = oddFacing4[k];
                            }
                        }
                    } else if (enemy.flipFrame == 4) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing4[k];
                                flipMaps[k + 6] = evenFacing1And4[k];
                                flipMaps[k + 12] = evenFacing3And4[k];
                                flipMaps[k + 18] = evenFacing1[k];
                                flipMaps[k + 24] = evenFacing3[k];
                                flipMaps[k + 30] = evenFacing1And2[k];
                                flipMaps[k + 36] = evenFacing2And3[k];
                                flipMaps[k + 42] = evenFacing2[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing4[k];
                                flipMaps[k + 6] = oddFacing1And4[k];
                                flipMaps[k + 12] = oddFacing3And4[k];
                                flipMaps[k + 18] = oddFacing1[k];
                                flipMaps[k + 24] = oddFacing3[k];
                                flipMaps[k + 30] = oddFacing1And2[k];
                                flipMaps[k + 36] = oddFacing2And3[k];
                                flipMaps[k + 42] = oddFacing2[k];
                            }
                        }
                    } else if (enemy.flipFrame != 9 && enemy.flipFrame != 5) {
                        if (enemy.flipFrame != 12 && enemy.flipFrame != 8) {
                            if (enemy.flipFrame != 10 && enemy.flipFrame != 6) {
                                if (enemy.flipFrame == 11 || enemy.flipFrame == 7) {
                                    if (tile.row % 2 == 0) {
                                        for (int k = 0; k < 6; k++) {
                                            flipMaps[k] = evenFacing3And4[k];
                                            flipMaps[k + 6] = evenFacing3[k];
                                            flipMaps[k + 12] = evenFacing4[k];
                                            flipMaps[k + 18] = evenFacing1And4[k];
                                            flipMaps[k + 24] = evenFacing2And3[k];
                                            flipMaps[k + 30] = evenFacing3[k];
                                            flipMaps[k + 36] = evenFacing2[k];
                                            flipMaps[k + 42] = evenFacing1And2[k];
                                        }
                                    } else {
                                        for (int k = 0; k < 6; k++) {
                                            flipMaps[k] = oddFacing3And4[k];
                                            flipMaps[k + 6] = oddFacing3[k];
                                            flipMaps[k + 12] = oddFacing4[k];
                                            flipMaps[k + 18] = oddFacing1And4[k];
                                            flipMaps[k + 24] = oddFacing2And3[k];
                                            flipMaps[k + 30] = oddFacing3[k];
                                            flipMaps[k + 36] = oddFacing2[k];
                                            flipMaps[k + 42] = oddFacing1And2[k];
                                        }
                                    }
                                }
                            } else if (tile.row % 2 == 0) {
                                for (int k = 0; k < 6; k++) {
                                    flipMaps[k] = evenFacing2And3[k];
                                    flipMaps[k + 6] = evenFacing3[k];
                                    flipMaps[k + 12] = evenFacing2[k];
                                    flipMaps[k + 18] = evenFacing1And2[k];
                                    flipMaps[k + 24] = evenFacing3And4[k];
                                    flipMaps[k + 30] = evenFacing3[k];
                                    flipMaps[k + 36] = evenFacing2[k];
                                    flipMaps[k + 42] = evenFacing1And4[k];
                                }
                            } else {
                                for (int k = 0; k < 6; k++) {
                                    flipMaps[k] = oddFacing2And3[k];
                                    flipMaps[k + 6] = oddFacing3[k];
                                    flipMaps[k + 12] = oddFacing2[k];
                                    flipMaps[k + 18] = oddFacing1And2[k];
                                    flipMaps[k + 24] = oddFacing3And4[k];
                                    flipMaps[k + 30] = oddFacing3[k];
                                    flipMaps[k + 36] = oddFacing2[k];
                                    flipMaps[k + 42] = oddFacing1And4[k];
                                }
                            }
                        } else if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = evenFacing1And4[k];
                                flipMaps[k + 6] = evenFacing1[k];
                                flipMaps[k + 12] = evenFacing4[k];
                                flipMaps[k + 18] = evenFacing1And2[k];
                                flipMaps[k + 24] = evenFacing3And4[k];
                                flipMaps[k + 30] = evenFacing3[k];
                                flipMaps[k + 36] = evenFacing2[k];
                                flipMaps[k + 42] = evenFacing2And3[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                flipMaps[k] = oddFacing1And4[k];
                                flipMaps[k + 6] = oddFacing1[k];
                                flipMaps[k + 12] = oddFacing4[k];
                                flipMaps[k + 18] = oddFacing1And2[k];
                                flipMaps[k + 24] = oddFacing3And4[k];
                                flipMaps[k + 30] = oddFacing3[k];
                                flipMaps[k + 36] = oddFacing2[k];
                                flipMaps[k + 42] = oddFacing2And3[k];
                            }
                        }
                    } else if (tile.row % 2 == 0) {
                        for (int k = 0; k < 6; k++) {
                            flipMaps[k] = evenFacing1And2[k];
                            flipMaps[k + 6] = evenFacing1[k];
                            flipMaps[k + 12] = evenFacing2[k];
                            flipMaps[k + 18] = evenFacing2And3[k];
                            flipMaps[k + 24] = evenFacing1And4[k];
                            flipMaps[k + 30] = evenFacing3[k];
                            flipMaps[k + 36] = evenFacing4[k];
                            flipMaps[k + 42] = evenFacing3And4[k];
                        }
                    } else {
                        for (int k = 0; k < 6; k++) {
                            flipMaps[k] = oddFacing1And2[k];
                            flipMaps[k + 6] = oddFacing1[k];
                            flipMaps[k + 12] = oddFacing2[k];
                            flipMaps[k + 18] = oddFacing2And3[k];
                            flipMaps[k + 24] = oddFacing1And4[k];
                            flipMaps[k + 30] = oddFacing3[k];
                            flipMaps[k + 36] = oddFacing4[k];
                            flipMaps[k + 42] = oddFacing3And4[k];
                        }
                    }

                    // The same 48-row and in-bounds rules apply, now measured from the tile's row
                    // and column.
                    for (int f = 0; f < flipMaps.length; f++) {
                        if (terrainMap[tile.row + flipMaps[f][1]][tile.col + flipMaps[f][0]] != 1) {
                            int counter = 0;
                            int x = 0;
                            // As above, the cell is rejected only when the first other enemy found
                            // on it is locked.
                            while (x < enemies.size()) {
                                Walker other = (Walker) enemies.elementAt(x);
                                if (enemies.size() <= 1 || index == x || tile.row + flipMaps[f][1] != other.row || tile.col + flipMaps[f][0] != other.column) {
                                    x++;
                                    continue;
                                }
                                if (other.locked)
                                    counter = 1;
                                break;
                            }
                            // The first accepted offset wins. The target is the tile's own cell
                            // plus the offset.
                            if (counter == 0) {
                                enemy.targetIndex = tile.row + flipMaps[f][1];
                                enemy.moveCounter = tile.col + flipMaps[f][0];
                                enemy.ready = true;
                                // reversed is true for a tile target, unlike the piece branch.
                                enemy.reversed = true;
                                break;
                            }
                        }
                    }
                }
            }

            // As with pieces, a result at 0,0 is treated as no target.
            if (enemy.targetIndex != 0 || enemy.moveCounter != 0) {
                enemy.destRow = enemy.targetIndex;
                enemy.destColumn = enemy.moveCounter;
                recalcMoves(enemy.targetIndex, enemy.moveCounter, index);
                if (!enemy.queue.isEmpty()) {
                    enemy.moving = true;
                    // moveType 2 marks a tile target.
                    enemy.moveType = 2;
                    enemy.wrapX = true;
                }
            }
        }
        return enemy;
    }
}
