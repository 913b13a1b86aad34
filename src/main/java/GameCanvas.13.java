import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * move selection writes its result into the Walker passed in and returns that same object rather
 * than a new one.
 */
public final class GameCanvas extends Canvas implements Runnable{
    
    public GameCanvas2 midlet;
    public Font font;
    public Panel firstPanel;
    public Panel secondPanel;
    
    /**
     * grid cells. The first index is the value stored in startColumn and the second the value
     * stored in startRow. A cell holding 1 is never chosen by chooseMove. The field is static, so
     * every instance shares it.
     */
    static int[][] matriz;
    static int[][] matrizTiles;
    Image[] imagens;
    static int max_cols;
    static int max_rows;
    
    Vector pieces;
    Vector monstros;
    
    /**
     * scratch list of candidate offsets. Entry [0] is added to the row and entry [1] to the
     * column. Earlier entries win, so the order is the priority. It needs 48 rows for the fills
     * below, and it is shared across calls, so a call that does not refill it scans whatever order
     * the previous call left.
     */
    int[][] moveData;
    /**
     * chess0 through chess15 each need at least six rows of at least two ints. Only rows 0..5 are
     * read.
     */
    int[][] chess0;
    int[][] chess1;
    int[][] chess2;
    int[][] chess3;
    int[][] chess4;
    int[][] chess5;
    int[][] chess6;
    int[][] chess7;
    int[][] chess8;
    int[][] chess9;
    int[][] chess10;
    int[][] chess11;
    int[][] chess12;
    int[][] chess13;
    int[][] chess14;
    int[][] chess15;
    
    Vector tiles;
    
    Vector vector_sel;
    
    /**
     * finds an open, unoccupied cell near the marker at sourceIndex in vector_sel and makes it the
     * piece's target. The same Walker is returned, with startColumn and startRow left at 0,0 when
     * nothing fits.
     */
    public final Walker moveToFreeNeighbor(Walker pieceData, int pieceIndex, int sourceIndex) {
        // clearing first lets the 0,0 test after the scan mean "no cell found". If this walker is
        // itself held in pieces, its old position also stops counting as occupied.
        pieceData.startColumn = 0;
        pieceData.startRow = 0;
        Marker sourceMarker;
        // the box spans two columns and one row either side, clipped at the edges. With column 5,
        // row 4 on a large board it covers columns 3..7 and rows 3..5. At column 1 the box starts
        // at 0, so the skipped corners are those of the clipped box.
        int minCol = (sourceMarker = (Marker)vector_sel.elementAt(sourceIndex)).column > 2 ? sourceMarker.column - 2 : 0;
        int minRow = sourceMarker.row > 1 ? sourceMarker.row - 1 : 0;
        // the upper bounds stop at max_cols and max_rows themselves, not one less, and the loops
        // below include them.
        int maxCol = sourceMarker.column < max_cols - 2 ? sourceMarker.column + 2 : max_cols;
        int maxRow = sourceMarker.row < max_rows - 1 ? sourceMarker.row + 1 : max_rows;
        // scan the area around the marker, skipping its corners, for an open cell no piece stands on
        for (int col = minCol; col <= maxCol; col++) {
            for (int row = minRow; row <= maxRow; row++) {
                // besides the marker cell and the four box corners, an even source column drops
                // the bottom row and an odd one drops the top row, except in its own column. For
                // column 5, row 4 this leaves 8 cells: (5,3), (3,4), (4,4), (6,4), (7,4), (4,5),
                // (5,5), (6,5).
                if ((col != sourceMarker.column || row != sourceMarker.row) && isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow) && (sourceMarker.column % 2 == 0 ? row != maxRow || col == sourceMarker.column : row != minRow || col == sourceMarker.column)) {
                    int available = 1;
                    // a cell is taken if any piece has it as its start cell, locked or not. Unlike
                    // chooseMove, the calling piece's index is not skipped.
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker other = (Walker) pieces.elementAt(i);
                        if (col == other.startColumn && row == other.startRow) {
                            available = 0;
                    }
                }                                if (available != 0) {
                        // there is no break, so each later hit overwrites the earlier one. The
                        // result is the last free cell in scan order: the highest column, and
                        // within it the highest row.
                        pieceData.startColumn = col;
                        pieceData.startRow = row;
                    }
                }
            }
        }
        // 0,0 means nothing was found, so a free cell at (0,0) is treated as a failed search and
        // leaves the piece without a target.
        if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
            // targetIndex and moveCounter take the chosen cell before highlightReach is called
            // with that same cell.
            pieceData.targetIndex = pieceData.startColumn;
            pieceData.moveCounter = pieceData.startRow;
            highlightReach(pieceData.startColumn, pieceData.startRow, pieceIndex);
            // the piece only starts moving, and is marked scored, when its queue is non-empty
            // after highlightReach. Otherwise the target fields are set but moving stays as it
            // was.
            if (!pieceData.queue.isEmpty()) {
                pieceData.moving = true;
                pieceData.scored = true;
            }

        }
        return pieceData;
    }
    
    /**
     * picks the first free cell from moveData around an enemy and makes it the piece's target.
     * isPlayerMove chooses the source: a Walker from monstros, read by column and row, or a Tile
     * from tiles, read by row and col. enemyPositionIndex indexes whichever list is used.
     * friendlyPieceIndex is the piece's own index in pieces and is skipped in the occupancy test.
     */
    public final Walker chooseMove(Walker pieceData, final int friendlyPieceIndex, final int enemyPositionIndex, final boolean isPlayerMove) {
        
    if (isPlayerMove) {
            
            final Walker enemy = (Walker) monstros.elementAt(enemyPositionIndex);
            // 0,0 doubles as "no target found" for the tests below, so a target at cell (0,0) is
            // never taken.
            pieceData.startColumn = pieceData.startRow = 0;
            
            // order the candidate offsets by facing direction and column parity
            if(pieceData.frozen){
                
                // when frozen, the offset order depends on direction and on the enemy's column
                // parity. Even columns use chess8..chess15 and odd ones use chess0..chess7.
                // Directions 9 and 5, 12 and 8, 10 and 6, and 11 and 7 share an order. Any other
                // direction, or a piece that is not frozen, leaves moveData as it was.
                if(pieceData.direction == 1){
                    if(enemy.column % 2 == 0){
                        
                        // eight blocks of six: moveData[i + 6k] takes row i of the k-th listed
                        // table. For example, moveData[14] is chess14[2] here. Rows are assigned,
                        // not copied, so moveData rows are the same arrays as the chess rows.
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess8[i];
                            moveData[i+6]  = chess12[i];
                            moveData[i+12] = chess14[i];
                            moveData[i+18] = chess10[i];
                            moveData[i+24] = chess11[i];
                            moveData[i+30] = chess13[i];
                            moveData[i+36] = chess15[i];
                            moveData[i+42] = chess9[i];
                        }
                        
                    } else {
                        
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess0[i];
                            moveData[i+6]  = chess4[i];
                            moveData[i+12] = chess6[i];
                            moveData[i+18] = chess2[i];
                            moveData[i+24] = chess3[i];
                            moveData[i+30] = chess5[i];
                            moveData[i+36] = chess7[i];
                            moveData[i+42] = chess1[i];
                        }
                    }
                    
                } else if(pieceData.direction == 3){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess9[i];
                            moveData[i+6]  = chess13[i];
                            moveData[i+12] = chess15[i];
                            moveData[i+18] = chess10[i];
                            moveData[i+24] = chess11[i];
                            moveData[i+30] = chess12[i];
                            moveData[i+36] = chess14[i];
                            moveData[i+42] = chess8[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess1[i];
                            moveData[i+6]  = chess5[i];
                            moveData[i+12] = chess7[i];
                            moveData[i+18] = chess2[i];
                            moveData[i+24] = chess3[i];
                            moveData[i+30] = chess4[i];
                            moveData[i+36] = chess6[i];
                            moveData[i+42] = chess0[i];
                        }
                    }
                    
                } else if(pieceData.direction == 2){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess10[i];
                            moveData[i+6]  = chess12[i];
                            moveData[i+12] = chess13[i];
                            moveData[i+18] = chess8[i];
                            moveData[i+24] = chess9[i];
                            moveData[i+30] = chess14[i];
                            moveData[i+36] = chess15[i];
                            moveData[i+42] = chess11[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess2[i];
                            moveData[i+6]  = chess4[i];
                            moveData[i+12] = chess5[i];
                            moveData[i+18] = chess0[i];
                            moveData[i+24] = chess1[i];
                            moveData[i+30] = chess6[i];
                            moveData[i+36] = chess7[i];
                            moveData[i+42] = chess3[i];
                        }
                    }
                    
                } else if(pieceData.direction == 4){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess11[i];
                            moveData[i+6]  = chess14[i];
                            moveData[i+12] = chess15[i];
                            moveData[i+18] = chess8[i];
                            moveData[i+24] = chess9[i];
                            moveData[i+30] = chess12[i];
                            moveData[i+36] = chess13[i];
                            moveData[i+42] = chess10[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess3[i];
                            moveData[i+6]  = chess6[i];
                            moveData[i+12] = chess7[i];
                            moveData[i+18] = chess0[i];
                            moveData[i+24] = chess1[i];
                            moveData[i+30] = chess4[i];
                            moveData[i+36] = chess5[i];
                            moveData[i+42] = chess2[i];
                        }
                    }
                    
                }else if(pieceData.direction == 9 || pieceData.direction == 5){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess12[i];
                            moveData[i+6]  = chess8[i];
                            moveData[i+12] = chess10[i];
                            moveData[i+18] = chess13[i];
                            moveData[i+24] = chess14[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess11[i];
                            moveData[i+42] = chess15[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess4[i];
                            moveData[i+6]  = chess0[i];
                            moveData[i+12] = chess2[i];
                            moveData[i+18] = chess5[i];
                            moveData[i+24] = chess6[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess3[i];
                            moveData[i+42] = chess7[i];
                        }
                    }
                }else if(pieceData.direction == 12 || pieceData.direction == 8){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess14[i];
                            moveData[i+6]  = chess8[i];
                            moveData[i+12] = chess11[i];
                            moveData[i+18] = chess12[i];
                            moveData[i+24] = chess15[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess13[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess6[i];
                            moveData[i+6]  = chess0[i];
                            moveData[i+12] = chess3[i];
                            moveData[i+18] = chess4[i];
                            moveData[i+24] = chess7[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess5[i];
                        }
                    }
                }else if(pieceData.direction == 10 || pieceData.direction == 6){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess13[i];
                            moveData[i+6]  = chess9[i];
                            moveData[i+12] = chess10[i];
                            moveData[i+18] = chess12[i];
                            moveData[i+24] = chess15[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess14[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess5[i];
                            moveData[i+6]  = chess1[i];
                            moveData[i+12] = chess2[i];
                            moveData[i+18] = chess4[i];
                            moveData[i+24] = chess7[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess6[i];
                        }
                    }
                } else if(pieceData.direction == 11 || pieceData.direction == 7){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess15[i];
                            moveData[i+6]  = chess9[i];
                            moveData[i+12] = chess11[i];
                            moveData[i+18] = chess14[i];
                            moveData[i+24] = chess13[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess12[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess7[i];
                            moveData[i+6]  = chess1[i];
                            moveData[i+12] = chess3[i];
                            moveData[i+18] = chess6[i];
                            moveData[i+24] = chess5[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess4[i];
                        }
                    }
                }
            
            }
            
            // first fit: the earliest offset whose cell is not 1 and not held by a locked piece
            // becomes the target.
            for (int j = 0; j < moveData.length; j++) {                          
                // column + [1] and row + [0] must stay within matriz. An index outside it throws
                // ArrayIndexOutOfBoundsException.
                if (matriz [enemy.column+moveData[j][1]][enemy.row+moveData[j][0] ] != 1) {
                    boolean occupied = false;
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker pieceAtTarget = (Walker) pieces.elementAt(i);
                        // with a single piece nothing is checked, so only matriz can block a cell.
                        if(pieces.size() > 1 && friendlyPieceIndex != i) {
                            if ((enemy.column+moveData[j][1]) == pieceAtTarget.startColumn && (enemy.row+moveData[j][0]) == pieceAtTarget.startRow) {
                                // only a locked piece blocks; an unlocked piece on the cell does
                                // not stop the move.
                                if (pieceAtTarget.locked) {
                                    occupied = true;
                                }
                                // the search stops at the first other piece on the cell, so a
                                // second piece there is never looked at, locked or not.
                                break;
                            }
                        }
                    }
                    if (!occupied) {
                        pieceData.startColumn = enemy.column+moveData[j][1];
                        pieceData.startRow = enemy.row+moveData[j][0];
                        break;
                    }
                }
            }
            
            if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
                pieceData.targetIndex = pieceData.startColumn;
                pieceData.moveCounter = pieceData.startRow;
                highlightReach(pieceData.startColumn, pieceData.startRow, friendlyPieceIndex);
                // unlike moveToFreeNeighbor, this path sets moving only and leaves scored
                // untouched.
                if (!pieceData.queue.isEmpty()) {
                    pieceData.moving = true;
                }
            }
            
             return pieceData;
        }
        
        // on the tile path, the Tile's row drives the first matriz index and startColumn, and its
        // col drives the second index and startRow. This is the reverse of the names used for a
        // Walker.
        final Tile monstro = (Tile)tiles.elementAt(enemyPositionIndex);
        pieceData.startColumn = pieceData.startRow = 0;
        
        
            
            if(pieceData.frozen){
                
                if(pieceData.direction == 1){
                    // parity here comes from the Tile's row, which plays the part the Walker's
                    // column plays above.
                    if(monstro.row % 2 == 0){
                        
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess8[i];
                            moveData[i+6]  = chess12[i];
                            moveData[i+12] = chess14[i];
                            moveData[i+18] = chess10[i];
                            moveData[i+24] = chess11[i];
                            moveData[i+30] = chess13[i];
                            moveData[i+36] = chess15[i];
                            moveData[i+42] = chess9[i];
                        }
                        
                    } else {
                        
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess0[i];
                            moveData[i+6]  = chess4[i];
                            moveData[i+12] = chess6[i];
                            moveData[i+18] = chess2[i];
                            moveData[i+24] = chess3[i];
                            moveData[i+30] = chess5[i];
                            moveData[i+36] = chess7[i];
                            moveData[i+42] = chess1[i];
                        }
                    }
                    
                } else if(pieceData.direction == 3){
                    
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess9[i];
                            moveData[i+6]  = chess13[i];
                            moveData[i+12] = chess15[i];
                            moveData[i+18] = chess10[i];
                            moveData[i+24] = chess11[i];
                            moveData[i+30] = chess12[i];
                            moveData[i+36] = chess14[i];
                            moveData[i+42] = chess8[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess1[i];
                            moveData[i+6]  = chess5[i];
                            moveData[i+12] = chess7[i];
                            moveData[i+18] = chess2[i];
                            moveData[i+24] = chess3[i];
                            moveData[i+30] = chess4[i];
                            moveData[i+36] = chess6[i];
                            moveData[i+42] = chess0[i];
                        }
                    }
                    
                } else if(pieceData.direction == 2){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess10[i];
                            moveData[i+6]  = chess12[i];
                            moveData[i+12] = chess13[i];
                            moveData[i+18] = chess8[i];
                            moveData[i+24] = chess9[i];
                            moveData[i+30] = chess14[i];
                            moveData[i+36] = chess15[i];
                            moveData[i+42] = chess11[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess2[i];
                            moveData[i+6]  = chess4[i];
                            moveData[i+12] = chess5[i];
                            moveData[i+18] = chess0[i];
                            moveData[i+24] = chess1[i];
                            moveData[i+30] = chess6[i];
                            moveData[i+36] = chess7[i];
                            moveData[i+42] = chess3[i];
                        }
                    }
                    
                } else if(pieceData.direction == 4){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess11[i];
                            moveData[i+6]  = chess14[i];
                            moveData[i+12] = chess15[i];
                            moveData[i+18] = chess8[i];
                            moveData[i+24] = chess9[i];
                            moveData[i+30] = chess12[i];
                            moveData[i+36] = chess13[i];
                            moveData[i+42] = chess10[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess3[i];
                            moveData[i+6]  = chess6[i];
                            moveData[i+12] = chess7[i];
                            moveData[i+18] = chess0[i];
                            moveData[i+24] = chess1[i];
                            moveData[i+30] = chess4[i];
                            moveData[i+36] = chess5[i];
                            moveData[i+42] = chess2[i];
                        }
                    }
                    
                }else if(pieceData.direction == 9 || pieceData.direction == 5){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess12[i];
                            moveData[i+6]  = chess8[i];
                            moveData[i+12] = chess10[i];
                            moveData[i+18] = chess13[i];
                            moveData[i+24] = chess14[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess11[i];
                            moveData[i+42] = chess15[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess4[i];
                            moveData[i+6]  = chess0[i];
                            moveData[i+12] = chess2[i];
                            moveData[i+18] = chess5[i];
                            moveData[i+24] = chess6[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess3[i];
                            moveData[i+42] = chess7[i];
                        }
                    }
                }else if(pieceData.direction == 12 || pieceData.direction == 8){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess14[i];
                            moveData[i+6]  = chess8[i];
                            moveData[i+12] = chess11[i];
                            moveData[i+18] = chess12[i];
                            moveData[i+24] = chess15[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess13[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess6[i];
                            moveData[i+6]  = chess0[i];
                            moveData[i+12] = chess3[i];
                            moveData[i+18] = chess4[i];
                            moveData[i+24] = chess7[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess5[i];
                        }
                    }
                }else if(pieceData.direction == 10 || pieceData.direction == 6){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess13[i];
                            moveData[i+6]  = chess9[i];
                            moveData[i+12] = chess10[i];
                            moveData[i+18] = chess12[i];
                            moveData[i+24] = chess15[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess14[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess5[i];
                            moveData[i+6]  = chess1[i];
                            moveData[i+12] = chess2[i];
                            moveData[i+18] = chess4[i];
                            moveData[i+24] = chess7[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess6[i];
                        }
                    }
                } else if(pieceData.direction == 11 || pieceData.direction == 7){
                    if(monstro.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess15[i];
                            moveData[i+6]  = chess9[i];
                            moveData[i+12] = chess11[i];
                            moveData[i+18] = chess14[i];
                            moveData[i+24] = chess13[i];
                            moveData[i+30] = chess9[i];
                            moveData[i+36] = chess10[i];
                            moveData[i+42] = chess12[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            moveData[i]    = chess7[i];
                            moveData[i+6]  = chess1[i];
                            moveData[i+12] = chess3[i];
                            moveData[i+18] = chess6[i];
                            moveData[i+24] = chess5[i];
                            moveData[i+30] = chess1[i];
                            moveData[i+36] = chess2[i];
                            moveData[i+42] = chess4[i];
                        }
                    }
                }
            
            
            }
            
            for (int j = 0; j < moveData.length; j++) {                          
                // monstro.row + [1] and monstro.col + [0] must stay within matriz. An index
                // outside it throws ArrayIndexOutOfBoundsException.
                if (matriz [monstro.row+moveData[j][1]][monstro.col+moveData[j][0] ] != 1) {
                    boolean occupied = false;
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker pieceAtTarget = (Walker) pieces.elementAt(i);
                        if(pieces.size() > 1 && friendlyPieceIndex != i) {
                            if ((monstro.row+moveData[j][1]) == pieceAtTarget.startColumn && (monstro.col+moveData[j][0]) == pieceAtTarget.startRow) {
                                if (pieceAtTarget.locked) {
                                    occupied = true;
                                }
                                break;
                            }
                        }
                    }
                    if (!occupied) {
                        pieceData.startColumn = monstro.row+moveData[j][1];
                        pieceData.startRow = monstro.col+moveData[j][0];
                        break;
                    }
                }
            }
            
            if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
                pieceData.targetIndex = pieceData.startColumn;
                pieceData.moveCounter = pieceData.startRow;
                highlightReach(pieceData.startColumn, pieceData.startRow, friendlyPieceIndex);
                if (!pieceData.queue.isEmpty()) {
                    System.out.println("++++++++++++++++");
                    pieceData.moving = true;
                }
            }
        
        return pieceData;
    }
    
}
