import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {

    GameCanvas level;
    MidiPlayer random;
    Image image;
    int frame;

	//--------------------------------------------------% UPDATE GAME STATE %--------------------------------------------------
	
    //update heading; returns true when a level 3 or 7 walker changed heading
    private boolean updateHeading(Walker walker) {

        //get info
        boolean changed = false;
        // Snapshot the three fields the return value compares. Locked, timeLimit and timer are
        // left out, so a change to those alone never makes the method return true. Every lock sets
        // combo to 1 and streak to 3. A walker already at direction 5, combo 1, streak 3 that
        // locks again on the same neighbour therefore returns false.
        int tempDirection = walker.direction;
        int tempCombo = walker.combo;
        int tempStreak = walker.streak;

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
                    // timeLimit holds the index of the matching piece in pieces. After a lock in
                    // the enemy scan it holds an index into enemies2 instead, so a reader must
                    // know which list locked the walker. Each lock also restarts timer at 0,
                    // whichever direction is chosen.
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    // The break stops at the first piece in list order that matches, so the unlock
                    // step below is skipped for it and locked stays true.
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 7;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 1 == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 8;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 6;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                // Pieces two columns away in the same row share codes 1 and 3 with the odd branch,
                // as the vertical neighbours share 2 and 4. Only the diagonal codes depend on
                // parity, 5 to 8 for even columns.
                if (walker.column + 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                //unlock Walker
                if (walker.scored == false) walker.locked = false;
            }
            else {
                // Odd-column diagonals sit at row and row + 1, so codes 9 to 12 take the place of
                // 5 to 8 from the even branch.
                if (walker.column - 1 == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 9;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 11;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 1 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 12;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 10;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 2 == piece.column && walker.row == piece.row) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row + 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.column && walker.row - 1 == piece.row) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                //unlock Walker
                if (walker.scored == false) walker.locked = false;
            }
        }

        //check for enemies
        if (walker.locked == false) {
        // Enemies are scanned only when the Walker scan left the walker unlocked. If pieces is
        // empty the unlock step never runs, so locked keeps its previous value. A scored walker
        // also keeps it, so one already locked skips this scan and keeps its old heading.
        for(int i = 0; i < level.enemies2.size(); i++) {
            // Every element of enemies2 must be a Tile. Here the tile's row is matched against the
            // walker's column and its col against the walker's row. The offsets, direction codes
            // and their order mirror the Walker scan above, so the first matching enemy in list
            // order wins.
            Tile piece = (Tile)level.enemies2.elementAt(i);
            if (walker.column%2 == 0) {
                if (walker.column - 1 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 5;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.row && walker.row - 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 7;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 1 == piece.row && walker.row - 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 8;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 6;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 2 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 2 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.row && walker.row + 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.row && walker.row - 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                //unlock Walker
                if (walker.scored == false) walker.locked = false;
            }
            else {
				if (walker.column - 1 == piece.row && walker.row + 1 == piece.col) {
		        	walker.locked = true;
                    walker.direction = 9;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 11;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 1 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 12;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 1 == piece.row && walker.row + 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 10;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column + 2 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 3;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column - 2 == piece.row && walker.row == piece.col) {
                    walker.locked = true;
                    walker.direction = 1;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.row && walker.row + 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 2;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                if (walker.column == piece.row && walker.row - 1 == piece.col) {
                    walker.locked = true;
                    walker.direction = 4;
                    walker.timeLimit = i;
                    walker.timer = 0;
                    walker.combo = 1;
                    walker.streak = 3;
                    break;
                }
                //unlock Walker
                if (walker.scored == false) walker.locked = false;
            }
        }
        }

        //check for heading change
        if ((walker.level == 3 || walker.level == 7) && (tempDirection != walker.direction ||
                tempCombo != walker.combo || tempStreak != walker.streak)) changed = true;

        //return
        return changed;
    }

}
