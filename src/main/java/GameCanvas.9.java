import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Canvas that draws the game board and handles unit movement, reach
// highlighting and map cell bookkeeping.
public final class GameCanvas extends Canvas implements Runnable {
    
    /* Cache of cut-out tile images */
    private static ByteCache imageCache;
    public GameCanvas2 game;
    
    public Font font;
    public DataPack mainMenu;
    public DataPack subMenu;
    
    /* Position of The Board */
    int boardOriginX;
    int boardOriginY;
    /* Number of board columns */
    int cellSize;
    /* Number of board rows */
    int cursorY2;
    /* Terrain Map */
    static int[][] terrainMap;
    /* Board Map */
    static int[][] boardFlags;
    /* Image Map */
    Image[] tileImages;

    /* Board Cell Width */
    static int cellWidth;
    /* Board Cell Height */ 
    static int cellHeight;
    
    Vector pieces;
    Vector enemies;
    /* Index Buffer */
    int[] indexBuffer;
    
    private void recalcMoves(int targetX, int targetY, int index) {   
        Walker entry = (Walker)this.enemies.elementAt(index); 
        // Clearing the queue first means the search always starts from the walker's own column and
        // row.
        entry.queue.removeAllElements();
        if (entry.queue.isEmpty()) {
            Block[][] blocks = new Block[cellWidth][cellHeight];
            entry.timerTask.findPath(entry.column, entry.row, targetX, targetY, entry.queue, blocks);           
                    
        } else {
            Block head = (Block)entry.queue.firstElement();
            Block[][] blocks = new Block[cellWidth][cellHeight];
            entry.timerTask.findPath(head.x, head.y, targetX, targetY, entry.queue, blocks);                                  
        }               
     
    }
    
    // Returns the value of the hex neighbour in the given direction (1..4);
    // odd rows are shifted by one column.
    public static int neighborCell(final int[][] grid, final int row, final int col, final int direction) {
        int neighbor = 0;
        if (direction == 1) {
            if (row % 2 == 0) {
                neighbor = grid[row - 1][col];
            }else
                neighbor = grid[row - 1][col + 1];
        } else if (direction == 2) {
            if (row % 2 == 0) {
                neighbor = grid[row + 1][col - 1];
            }else
                neighbor = grid[row + 1][col];
        } else if (direction == 3) {
            if (row % 2 == 0) {
                neighbor = grid[row - 1][col - 1];
            }else
                neighbor = grid[row - 1][col];
        } else if (direction == 4) {
            if (row % 2 == 0) {
                neighbor = grid[row + 1][col];
            }else
                neighbor = grid[row + 1][col + 1];
        }
        return neighbor; }
    
    // Draws the part of the image at (srcX, srcY) sized width x height to (x, y).
    public static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        // Anchor 20 is TOP|LEFT; shifting the draw by (srcX, srcY) lines the wanted region up with
        // the clip window at (x, y).
        graphics.drawImage(image, x - srcX, y - srcY, 20);
        // Restores the clip to the full 240x320 screen so later drawing is not cut to this tile.
        graphics.setClip(0, 0, 240, 320);
    }
    
    // Returns a mirrored region of the image, cached under the given key.
    public static Image getMirroredRegion(Image image, int x, int y, int width, int height, String key) {
        Image cached;
        // Lookup and store both use the "TI" prefix, so keys must match between the two.
        if ((cached = (Image) imageCache.get(new StringBuffer().append("TI").append(key).toString())) != null) {
            return cached;
        }
        try {
            // Transform 2 is Sprite.TRANS_MIRROR, so the cut-out is flipped horizontally.
            Image region = Image.createImage(image, x, y, width, height, 2);
            imageCache.put(region, new StringBuffer().append("TI").append(key).toString());
            return region;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when the cut fails, so callers must handle a missing image.
            return null;
        }
    }
    
    public final void highlightReach(int p1, int p2, int p3) {          
            Walker entry = (Walker)this.pieces.elementAt(p3);
            // A moving piece paths from its first queued block, an idle one from its own cell.
            if (entry.queue.isEmpty()) {
                Block[][] blocks = new Block[cellWidth][cellHeight];
                entry.timerTask.findPath(entry.column, entry.row, p1, p2, entry.queue, blocks);
            }else {
                Block head = (Block)entry.queue.firstElement();
                Block[][] blocks = new Block[cellWidth][cellHeight];
                entry.timerTask.findPath(head.x, head.y, p1, p2, entry.queue, blocks);
            }
    }               
     
    /**
     * Needs row >= 2 and col >= 1 with room on the far side; it zeroes the cell, its four diagonal
     * neighbours, two rows up and down, and left and right.
     */
    public static void clearHexArea(final int[][] ind, final int row, final int col) {
        ind[row][col] = 0;
        if (row % 2 == 0) {
            ind[row - 1][col] = 0;
        }else
            ind[row - 1][col + 1] = 0;
            
        if (row % 2 == 0) {
            ind[row + 1][col - 1] = 0;
        }else
            ind[row + 1][col] = 0;
        
        if (row % 2 == 0) {
            ind[row - 1][col - 1] = 0;
        }else
            ind[row - 1][col] = 0;
        
        if (row % 2 == 0) {
            ind[row + 1][col] = 0;
        }else
            ind[row + 1][col + 1] = 0;
        
        ind[row - 2][col] = 0;
        ind[row + 2][col] = 0;
        ind[row][col - 1] = 0;
        ind[row][col + 1] = 0;
    }
    
    /**
     * True writes 0, false writes 1.
     */
    public static void setCellBlocked(final int[][] grid, final int row, final int col, boolean flag) {
        if (flag) {
            grid[row][col] = 0;
        } else
            grid[row][col] = 1;
    }
    
    /**
     * Only terrain value 1 counts as closed.
     */
    public static boolean isOpen(final int row, final int col) {
        int ind = 0;
        boolean b;
        if (terrainMap[row][col] == 1)
            b = false;
        else
            b = true;
        
        return b; }
    
    public final void markVisibleArea() {
        // With boardOriginY 68, rows 2 to 22 are scanned; the bounds check drops the column -1
        // start.
        for (int row = this.boardOriginY / 34; row < (this.boardOriginY + 320) / 17 + 1; ++row) {
            for (int col = this.boardOriginX / 68 - 1; col < (this.boardOriginX + 240) / 68 + 1; ++col) {
                if (row >= 0 && col >= 0 && row < this.cursorY2 && col < this.cellSize) {
                    // Cells already set to 4 keep that value.
                    if (boardFlags[row][col] != 4) {
                        boardFlags[row][col] = 5;
                    }   
                }
            }
        }
    }
}
