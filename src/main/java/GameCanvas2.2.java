import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Chain-move and tile-event update logic for the pieces, enemies and tiles of the game board.
final public class GameCanvas2 extends Canvas implements Runnable {

	GameMain game;
	GameCanvas level;
	MidiPlayer midi;
	
	int frame;
	boolean running = true, running2 = true;
	Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	int y;
	Image temp;
	/**
	 * The methods below set these true when the cursor is on the matching tile, and nothing here
	 * clears them.
	 */
	boolean onEnemyTile, onEventTile, onTriggerTile;
	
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
					onEnemyTile = true;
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
				// cursorY starts at the first paused piece. If none is paused, it keeps its
				// previous value.
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker info = (Walker)level.pieces.elementAt(i);
					if(info.paused) {
						level.cursorY = i;
						break;
					}
				}
				level.cursorX = 0;
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker e = (Walker)level.pieces.elementAt(i);
					if(e.paused) {
						// A start of (0,0) means "not yet assigned". The search below only places
						// pieces that still hold it, and pieces that are not paused keep their old
						// values.
						e.startColumn = 0;
						e.startRow = 0;
						e.scored = false;
						e.shiftLimit = 0;
					}	
				}
				int count = 0;
				// cursorX counts the pieces given a start during this search, and the loop ends
				// once it reaches markedCount.
				while(level.cursorX < level.markedCount) {
					for(int i = 0; i < level.pieces.size(); i++) {
						Walker piece = (Walker)level.pieces.elementAt(i);
						if(piece.paused) {
							if(level.cursorRow % 2 == 0) {
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									// A piece already beside the cursor keeps its current target
									// as its start and counts toward cursorX. The continue also
									// skips the end-of-pass check at the bottom of the loop, so if
									// this is the last piece, cursorY is not advanced on that
									// pass.
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below left
								if(level.cursorRow + 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// above left
								if(level.cursorRow - 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
							} else {
								// above right
								if(level.cursorRow - 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below right
								if(level.cursorRow + 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
							}	
							// check column below
							if(level.cursorRow + 2 == piece.column && level.cursorColumn == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column above
							if(level.cursorRow - 2 == piece.column && level.cursorColumn == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column right
							if(level.cursorRow == piece.column && level.cursorColumn + 1 == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column left
							if(level.cursorRow == piece.column && level.cursorColumn - 1 == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							int startX = 0, startY = 0;
							// On the first pass the box is centred on the cursor, read as x =
							// cursorRow and y = cursorColumn. Once chain is set, it is centred on
							// the start of the piece at cursorY, but only for a piece still
							// unassigned. An already assigned piece leaves startX and startY at 0.
							if(!chain) {
								startX = level.cursorRow;
								startY = level.cursorColumn;
							} else {
								if(piece.startColumn == 0 && piece.startRow == 0) {
									startX = ((Walker)level.pieces.elementAt(level.cursorY)).startColumn;
									startY = ((Walker)level.pieces.elementAt(level.cursorY)).startRow;
								}
							}
							// The box spans startX-2..startX+2 and startY-1..startY+1, clamped to
							// the board. For example, startX 5 and startY 3 give columns 3..7 and
							// rows 2..4. The upper clamp yields boardWidth and boardHeight
							// themselves, so with boardWidth 10 and startX 8 the right edge is 10
							// and isOpen gets col == 10.
							int boxTypeLeft = startX > 2 ? startX - 2 : 0;
							int boxTypeTop = startY > 1 ? startY - 1 : 0;
							int boxTypeRight = startX < GameCanvas.boardWidth - 2 ? startX + 2 : GameCanvas.boardWidth;
							int boxTypeBottom = startY < GameCanvas.boardHeight - 1 ? startY + 1 : GameCanvas.boardHeight;
							
							for (int col = boxTypeLeft; col <= boxTypeRight; col++) {
								for (int row = boxTypeTop; row <= boxTypeBottom; row++) {
									if (col == startX && row == startY)
										continue;
									if (!GameCanvas.isOpen(col, row))
										continue;
									// Cell (0,0) can only enter the box as its top-left corner,
									// which is always removed here. So no piece is ever given
									// (0,0), and (0,0) stays free to mean "no start assigned".
									if (col == boxTypeLeft && row == boxTypeTop) // remove top left
										continue;
									if (col == boxTypeRight && row == boxTypeBottom)
										continue;
									if (col == boxTypeLeft && row == boxTypeBottom) // remove bottom left
										continue;
									if (col == boxTypeRight && row == boxTypeTop)
										continue;
									// With the corner cuts this leaves, away from the board edges,
									// exactly the eight cells tested against terrainMap above. For
									// even startX that is x-2, x-1, x+1 and x+2 on the centre row,
									// x-1..x+1 on the top row and only x on the bottom row. Odd
									// startX mirrors this vertically.
									if (startX % 2 == 0) {
										if (row == boxTypeBottom && col != startX)
											continue;
									} else {
										if (row == boxTypeTop && col != startX)
											continue;
									}
									// test counts the other paused pieces scanned before one whose
									// start already equals this cell. It reaches markedCount - 1
									// only when no other paused piece has claimed the cell and
									// exactly markedCount pieces, this one included, are paused.
									// With one marked cell and one paused piece it is 0 == 0.
									int test = 0;
									for (int j = 0; j < level.pieces.size(); j++) {
										Walker other = (Walker) level.pieces.elementAt(j);
										if (i == j || !other.paused) // skip this piece and pieces that are not paused
											continue;
										if (col == other.startColumn && row == other.startRow) // pathway already marked, move to next cell
											break;
										test++;
									}
									// The piece takes the first free cell in scan order, leftmost
									// column first, then top row first. Its start then stops being
									// (0,0), so later cells in the same box are skipped and
									// cursorX rises only once for it.
									if (test == level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
										piece.startColumn = col;
										piece.startRow = row;
										// The old target is cleared only when both of its
										// coordinates differ from the piece's current position.
										if (piece.targetIndex != piece.column && piece.moveCounter != piece.row) {
											piece.targetIndex = 0;
											piece.moveCounter = 0;
										}
										level.cursorX++;
									}
								}
							}
						}
						// After the last piece of a pass, if starts are still missing, the search
						// moves to the next piece index and later passes recentre on its start.
						// cursorY stops advancing at markedCount - 1.
						if (i == level.pieces.size() - 1 && level.cursorX < level.markedCount && level.cursorY < level.markedCount - 1) {
							level.cursorY++;
							chain = true;
						}
					} // end of for loop
					// Once cursorY can move no further, each pass forces cursorX up by one, so the
					// loop ends within markedCount more passes. The 100-pass cap below bounds it
					// in every case.
					if (level.cursorY == level.markedCount - 1 && level.cursorX < level.markedCount)
						level.cursorX++;
					count++;
					if (count == 100)
						level.cursorX = level.markedCount; // escape
				}
				// unitViews is read at the same index as pieces, so it must hold at least as many
				// entries, or Vector.elementAt throws.
				for (int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker) level.pieces.elementAt(i);
					AnimationSet animSet = (AnimationSet) level.unitViews.elementAt(i);
					if (piece.paused) {
						// Only pieces whose new start differs from their target are retargeted and
						// highlighted. The others keep their animation state.
						if (piece.startColumn != piece.targetIndex || piece.startRow != piece.moveCounter) {
							piece.targetIndex = piece.startColumn;
							piece.moveCounter = piece.startRow;
							level.highlightReach(piece.startColumn, piece.startRow, i);
							// The animation reset runs only when the piece has queued steps. Frame
							// indices are zeroed only for levels 3 and 7, and only while
							// messageVector has entries.
							if (!piece.queue.isEmpty()) {
								/*
								 * reset animation suite
								 */
								piece.moving = true;
								if(piece.level == 3 || piece.level == 7) {
									if(level.messageVector.size() > 0) {
										animSet.idleFrames.frameIndex = 0;
										animSet.walkFrames.frameIndex = 0;
										animSet.jumpFrames.frameIndex = 0;
										animSet.attackFrames.frameIndex = 0;
										animSet.hurtFrames.frameIndex = 0;
										animSet.deathFrames.frameIndex = 0;
										animSet.spinFrames.frameIndex = 0;
										animSet.victoryFrames.frameIndex = 0;	
									}
								}
								piece.locked = false;
								piece.finished = false;
								// This path sets soundOn true and hintShown false, while
								// updateAltChainMoves sets the opposite pair.
								piece.soundOn = true;
								piece.hintShown = false;
								if(piece.level != 5) {
									animSet.idleFrames.setSequence(1, 0);
									animSet.walkFrames.setSequence(1, 0);
									animSet.jumpFrames.setSequence(1, 0);
									animSet.attackFrames.setSequence(1, 0);
									animSet.hurtFrames.setSequence(1, 0);
									animSet.deathFrames.setSequence(1, 0);
									animSet.spinFrames.setSequence(1, 0);
									animSet.victoryFrames.setSequence(1, 0);	
								} else {
									animSet.idleFrames.setSequence(4, 0);
									animSet.walkFrames.setSequence(4, 0);
									animSet.jumpFrames.setSequence(4, 0);
									animSet.attackFrames.setSequence(4, 0);
									animSet.hurtFrames.setSequence(4, 0);
									animSet.deathFrames.setSequence(4, 0);
									animSet.spinFrames.setSequence(4, 0);
									animSet.victoryFrames.setSequence(4, 0);	
								}
							}	
						}
					}
				}
			}
		} // end markedCount > 0
	}
	
	/**
	 * For every tile in enemies2 under the cursor with mode 1, this sets onEventTile. When the
	 * tile's timer is 0 and its kind is not 2 or 3, it opens the explanation for that kind. There
	 * is no break, so with several matching tiles the last one sets activeIndex and
	 * loadUpgradeImages runs once per match.
	 */
	private void triggerTileEvent() {
		// cursor on an active event tile
		for(int i = 0; i < level.enemies2.size(); i++) {
			Tile tile = (Tile)level.enemies2.elementAt(i);
			// Tile.row is matched against cursorRow and Tile.col against cursorColumn, unlike the
			// crossed pairing used for Walker.
			if(level.cursorRow == tile.row && level.cursorColumn == tile.col && tile.mode == 1) {
				onEventTile = true;
				if(tile.timer == 0 && tile.kind != 2 && tile.kind != 3) {
					// Kind 0 always sets actionReady. Kinds 1 and 4 to 7 set it only when
					// levels[0] is 2 and clear it otherwise, and any other kind leaves it as it
					// was.
					if(tile.kind == 0)
						level.actionReady = true;
					else if(tile.kind == 1 || tile.kind == 4 || tile.kind == 5 || tile.kind == 6 || tile.kind == 7) {
						if(level.levels[0] == 2)
							level.actionReady = true;
						else
							level.actionReady = false;
					}
					level.loadUpgradeImages();
					level.isExplainShown = true;
					level.activeIndex = tile.kind;
				}
			}	
		}
	}
	
	/**
	 * This is the same search as updateChainMoves, but it is started by a Tile from activeObjects
	 * on the cursor cell and sets onTriggerTile instead of onEnemyTile.
	 */
	private void updateAltChainMoves() {
		if (level.markedCount > 0) { // cells have been marked for moves
			/*
			 * check cursor for obstacles
			 */
			boolean allow = false;
			boolean chain = false;
			for(int i = 0; i < level.activeObjects.size(); i++) {
				Tile trigger = (Tile)level.activeObjects.elementAt(i);
				if(level.cursorRow == trigger.row && level.cursorColumn == trigger.col) {
					onTriggerTile = true;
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
				// Unlike updateChainMoves, this loop does not set cursorY, so the chain search
				// continues from whatever cursorY already holds.
				Walker info;
				for(int i = 0; i < level.pieces.size(); i++) {
					info = (Walker)level.pieces.elementAt(i);
					if(info.paused)
						break;
				}
				level.cursorX = 0;
				for(int i = 0; i < level.pieces.size(); i++) {
					Walker e = (Walker)level.pieces.elementAt(i);
					if(e.paused) {
						e.startColumn = 0;
						e.startRow = 0;
						e.scored = false;
						e.shiftLimit = 0;
					}	
				}
				int count = 0;
				while(level.cursorX < level.markedCount) {
					for(int i = 0; i < level.pieces.size(); i++) {
						Walker piece = (Walker)level.pieces.elementAt(i);
						if(piece.paused) {
							if(level.cursorRow % 2 == 0) {
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below left
								if(level.cursorRow + 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// above left
								if(level.cursorRow - 1 == piece.column && level.cursorColumn - 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
							} else {
								// above right
								if(level.cursorRow - 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below
								if(level.cursorRow + 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// above
								if(level.cursorRow - 1 == piece.column && level.cursorColumn == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
								// below right
								if(level.cursorRow + 1 == piece.column && level.cursorColumn + 1 == piece.row) {
									level.cursorX++;
									piece.startColumn = piece.targetIndex;
									piece.startRow = piece.moveCounter;
									level.cursorY = i;
									continue;
								}
							}	
							// check column below
							if(level.cursorRow + 2 == piece.column && level.cursorColumn == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column above
							if(level.cursorRow - 2 == piece.column && level.cursorColumn == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column right
							if(level.cursorRow == piece.column && level.cursorColumn + 1 == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							// check column left
							if(level.cursorRow == piece.column && level.cursorColumn - 1 == piece.row) {
								level.cursorX++;
								piece.startColumn = piece.targetIndex;
								piece.startRow = piece.moveCounter;
								level.cursorY = i;
								continue;
							}
							int startX = 0, startY = 0;
							if(!chain) {
								startX = level.cursorRow;
								startY = level.cursorColumn;
							} else {
								if(piece.startColumn == 0 && piece.startRow == 0) {
									startX = ((Walker)level.pieces.elementAt(level.cursorY)).startColumn;
									startY = ((Walker)level.pieces.elementAt(level.cursorY)).startRow;
								}
							}
							int boxTypeLeft = startX > 2 ? startX - 2 : 0;
							int boxTypeTop = startY > 1 ? startY - 1 : 0;
							int boxTypeRight = startX < GameCanvas.boardWidth - 2 ? startX + 2 : GameCanvas.boardWidth;
							int boxTypeBottom = startY < GameCanvas.boardHeight - 1 ? startY + 1 : GameCanvas.boardHeight;
							
							for (int col = boxTypeLeft; col <= boxTypeRight; col++) {
								for (int row = boxTypeTop; row <= boxTypeBottom; row++) {
									if (col == startX && row == startY)
										continue;
									if (!GameCanvas.isOpen(col, row))
										continue;
									if (col == boxTypeLeft && row == boxTypeTop) // remove top left
										continue;
									if (col == boxTypeRight && row == boxTypeBottom)
										continue;
									if (col == boxTypeLeft && row == boxTypeBottom) // remove bottom left
										continue;
									if (col == boxTypeRight && row == boxTypeTop)
										continue;
									if (startX % 2 == 0) {
										if (row == boxTypeBottom && col != startX)
											continue;
									} else {
										if (row == boxTypeTop && col != startX)
											continue;
									}
									int test = 0;
									for (int j = 0; j < level.pieces.size(); j++) {
										Walker other2 = (Walker) level.pieces.elementAt(j);
										if (i == j || !other2.paused) // skip this piece and pieces that are not paused
											continue;
										if (col == other2.startColumn && row == other2.startRow) // pathway already marked, move to next cell
											break;
										test++;
									}
									if (test == level.markedCount - 1 && piece.startColumn == 0 && piece.startRow == 0) {
										piece.startColumn = col;
										piece.startRow = row;
										if (piece.targetIndex != piece.column && piece.moveCounter != piece.row) {
											piece.targetIndex = 0;
											piece.moveCounter = 0;
										}
										level.cursorX++;
									}
								}
							}
						}
						if (i == level.pieces.size() - 1 && level.cursorX < level.markedCount && level.cursorY < level.markedCount - 1) {
							level.cursorY++;
							chain = true;
						}
					} // end of for loop
					if (level.cursorY == level.markedCount - 1 && level.cursorX < level.markedCount)
						level.cursorX++;
					count++;
					if (count == 100)
						level.cursorX = level.markedCount; // escape
				}
				for (int i = 0; i < level.pieces.size(); i++) {
					Walker piece = (Walker) level.pieces.elementAt(i);
					AnimationSet animSet = (AnimationSet) level.unitViews.elementAt(i);
					if (piece.paused) {
						if (piece.startColumn != piece.targetIndex || piece.startRow != piece.moveCounter) {
							piece.targetIndex = piece.startColumn;
							piece.moveCounter = piece.startRow;
							level.highlightReach(piece.startColumn, piece.startRow, i);
							if (!piece.queue.isEmpty()) {
								/*
								 * reset animation suite
								 */
								piece.moving = true;
								if(piece.level == 3 || piece.level == 7) {
									if(level.messageVector.size() > 0) {
										animSet.idleFrames.frameIndex = 0;
										animSet.walkFrames.frameIndex = 0;
										animSet.jumpFrames.frameIndex = 0;
										animSet.attackFrames.frameIndex = 0;
										animSet.hurtFrames.frameIndex = 0;
										animSet.deathFrames.frameIndex = 0;
										animSet.spinFrames.frameIndex = 0;
										animSet.victoryFrames.frameIndex = 0;	
									}
								}
								piece.locked = false;
								piece.finished = false;
								// This path sets hintShown true and soundOn false, the reverse of
								// updateChainMoves.
								piece.hintShown = true;
								piece.soundOn = false;
								if(piece.level != 5) {
									animSet.idleFrames.setSequence(1, 0);
									animSet.walkFrames.setSequence(1, 0);
									animSet.jumpFrames.setSequence(1, 0);
									animSet.attackFrames.setSequence(1, 0);
									animSet.hurtFrames.setSequence(1, 0);
									animSet.deathFrames.setSequence(1, 0);
									animSet.spinFrames.setSequence(1, 0);
									animSet.victoryFrames.setSequence(1, 0);	
								} else {
									animSet.idleFrames.setSequence(4, 0);
									animSet.walkFrames.setSequence(4, 0);
									animSet.jumpFrames.setSequence(4, 0);
									animSet.attackFrames.setSequence(4, 0);
									animSet.hurtFrames.setSequence(4, 0);
									animSet.deathFrames.setSequence(4, 0);
									animSet.spinFrames.setSequence(4, 0);
									animSet.victoryFrames.setSequence(4, 0);	
								}
							}	
						}
					}
				}
			}
		} // end markedCount > 0
	}
	
}
