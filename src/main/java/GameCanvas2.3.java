import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
	GameMain game;
	GameCanvas level;
	MidiPlayer random;
	int frame;
	Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD,Font.SIZE_SMALL);
	int tick;
	Image[] images;
	/**
	 * Set by computeMove when a piece gets a new target.
	 */
	boolean dirty;

	/**
	 * Reassigns paused pieces around the cursor marker when any neighbour of that cell has terrain
	 * other than 1. A start of (0,0) marks a piece not yet placed.
	 */
	private void computeMove() {
		//光标所在标记周围存在地形值不为 1 的格子时，为选中的棋子重新分配位置
		if (this.level.markedCount > 0) {
			int worse = 1000;
			boolean first = false;
			for (int i = 0; i < this.level.cellList.size(); i++) {
				Marker line = (Marker) this.level.cellList.elementAt(i);
				if (this.level.cursorRow == line.column && this.level.cursorColumn == line.row && !line.dead) {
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
							// worse keeps the index of the marker found, or 1000 when no neighbour
							// breaks the test.
							worse = i;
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
						worse = i;
					}
					// Only the first live marker under the cursor is examined.
					break;
				}
			}

			if (first) {
				//找出第一个 paused 状态的棋子
				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker sprite = (Walker) this.level.pieces.elementAt(i);
					if (sprite.paused) {
						this.level.cursorY = i;
						break;
					}
				}

				//计数清零，并把选中棋子的起点清为 (0, 0)
				this.level.cursorX = 0;

				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker sprite = (Walker) this.level.pieces.elementAt(i);
					if (sprite.paused) {
						sprite.startColumn = 0;
						sprite.startRow = 0;
					}
				}
				int guard = 0; //设置最大循环保护（最大循环100次）
				first = false;
				while (this.level.cursorX < this.level.markedCount) {
					for (int i = 0; i < this.level.pieces.size(); i++) {
						Walker sprite = (Walker) this.level.pieces.elementAt(i);
						if (sprite.paused) {
							if (this.level.cursorRow % 2 == 0) {
								// A paused piece already next to the cursor counts as placed and
								// keeps its current target as its start.
								if (this.level.cursorRow - 1 == sprite.column && this.level.cursorColumn == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow + 1 == sprite.column && this.level.cursorColumn - 1 == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow - 1 == sprite.column && this.level.cursorColumn - 1 == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow + 1 == sprite.column && this.level.cursorColumn == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}
							} else {
								if (this.level.cursorRow - 1 == sprite.column && this.level.cursorColumn + 1 == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow + 1 == sprite.column && this.level.cursorColumn == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow - 1 == sprite.column && this.level.cursorColumn == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}

								if (this.level.cursorRow + 1 == sprite.column && this.level.cursorColumn + 1 == sprite.row) {
									++this.level.cursorX;
									sprite.startColumn = sprite.targetIndex;
									sprite.startRow = sprite.moveCounter;
									this.level.cursorY = i;
									continue;
								}
							}

							if (this.level.cursorRow + 2 == sprite.column && this.level.cursorColumn == sprite.row) {
								++this.level.cursorX;
								sprite.startColumn = sprite.targetIndex;
								sprite.startRow = sprite.moveCounter;
								this.level.cursorY = i;
								continue;
							}

							if (this.level.cursorRow - 2 == sprite.column && this.level.cursorColumn == sprite.row) {
								++this.level.cursorX;
								sprite.startColumn = sprite.targetIndex;
								sprite.startRow = sprite.moveCounter;
								this.level.cursorY = i;
								continue;
							}

							if (this.level.cursorRow == sprite.column && this.level.cursorColumn + 1 == sprite.row) {
								++this.level.cursorX;
								sprite.startColumn = sprite.targetIndex;
								sprite.startRow = sprite.moveCounter;
								this.level.cursorY = i;
								continue;
							}

							if (this.level.cursorRow == sprite.column && this.level.cursorColumn - 1 == sprite.row) {
								++this.level.cursorX;
								sprite.startColumn = sprite.targetIndex;
								sprite.startRow = sprite.moveCounter;
								this.level.cursorY = i;
								continue;
							} else {
								int cx = 0;
								int cy = 0;
								// The first pass searches around the cursor. Later passes search
								// around the start of piece cursorY, and only for pieces not yet
								// placed.
								if (!first) {
									cx = this.level.cursorRow;
									cy = this.level.cursorColumn;
								} else if (sprite.startColumn == 0 && sprite.startRow == 0) {
									cx = ((Walker) this.level.pieces.elementAt(this.level.cursorY)).startColumn;
									cy = ((Walker) this.level.pieces.elementAt(this.level.cursorY)).startRow;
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

															if (freeCount == this.level.markedCount - 1 && sprite.startColumn == 0 && sprite.startRow == 0) {
																sprite.startColumn = x;
																sprite.startRow = y;
																// The target is cleared only when it differs from
																// the current cell in both coordinates.
																if (sprite.targetIndex != sprite.column && sprite.moveCounter != sprite.row) {
																	sprite.targetIndex = 0;
																	sprite.moveCounter = 0;
																}

																++this.level.cursorX;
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
						if (i == this.level.pieces.size() - 1 && this.level.cursorX < this.level.markedCount && this.level.cursorY < this.level.markedCount - 1) {
							++this.level.cursorY;
							first = true;
						}
					}

					// Once cursorY reaches markedCount - 1, each pass adds one to cursorX, so the
					// loop ends.
					if (this.level.cursorY == this.level.markedCount - 1 && this.level.cursorX < this.level.markedCount) {
						++this.level.cursorX;
					}

					++guard;
					// Hard stop after 100 passes, even if some pieces remain unplaced.
					if (guard == 100) {
						this.level.cursorX = this.level.markedCount;
					}
				}

				for (int i = 0; i < this.level.pieces.size(); i++) {
					Walker walker = (Walker) this.level.pieces.elementAt(i);
					// unitViews is indexed in step with pieces.
					AnimationSet view = (AnimationSet) this.level.unitViews.elementAt(i);
					if (walker.paused) {
						// A piece whose new start equals its target stays put. Only level 0 pieces
						// are updated at all.
						if (walker.startColumn == walker.targetIndex && walker.startRow == walker.moveCounter) {
							if (walker.level == 0) {
								walker.timeLimit = worse;
								walker.scored = true;
							}
						} else if (walker.level == 0) {
							//这里把棋子的目标格子更新为新分配的位置
							this.dirty = true;
							walker.targetIndex = walker.startColumn;
							walker.moveCounter = walker.startRow;
							this.level.highlightReach(walker.startColumn, walker.startRow, i);
							if (!walker.queue.isEmpty()) {
								walker.timeLimit = worse;
								walker.moving = true;
								walker.locked = false;
								walker.finished = false;
								walker.hintShown = false;
								walker.soundOn = false;
								walker.scored = true;
								// Level 5 pieces use animation 4 on every frame set, all other
								// levels use 1.
								if (walker.level != 5) {
									view.idleFrames.setAnimation(1, 0);
									view.walkFrames.setAnimation(1, 0);
									view.jumpFrames.setAnimation(1, 0);
									view.attackFrames.setAnimation(1, 0);
									view.hurtFrames.setAnimation(1, 0);
									view.deathFrames.setAnimation(1, 0);
									view.spinFrames.setAnimation(1, 0);
									view.victoryFrames.setAnimation(1, 0);
								} else {
									view.idleFrames.setAnimation(4, 0);
									view.walkFrames.setAnimation(4, 0);
									view.jumpFrames.setAnimation(4, 0);
									view.attackFrames.setAnimation(4, 0);
									view.hurtFrames.setAnimation(4, 0);
									view.deathFrames.setAnimation(4, 0);
									view.spinFrames.setAnimation(4, 0);
									view.victoryFrames.setAnimation(4, 0);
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
}
