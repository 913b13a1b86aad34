import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also runs as a Runnable. computeMove plans a walker's next move from the tiles held
 * in level.activeObjects.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

	GameMain game;
	GameCanvas level;

	Image image;

	MidiPlayer random;

	int frame;

	// Sets the walker's direction and step counts from where it stands relative to the active tiles.
	private void computeMove(Walker walker) {
		for (int i = 0; i < level.activeObjects.size(); i++) {
			Tile tile = (Tile) level.activeObjects.elementAt(i);

			// Levels 3 and 7 plan a multi-step move toward one chosen tile, setting combo and
			// streak. All other levels only look for an adjacent tile and record its index.
			if (walker.level == 3 || walker.level == 7) {
				// timeLimit is read here as an index into activeObjects, the same kind of value
				// the adjacent-tile branch below stores. Only that one tile is considered, and
				// only while flashing is set.
				if (walker.flashing && walker.timeLimit == i) {
					if (walker.column == tile.row) {
						if (walker.row > tile.col) {
							walker.direction = 4;
							walker.locked = true;
							walker.shiftLimit = 2;
							// combo is the row distance. For example, walker.row 5 and tile.col 2
							// give combo 3 with direction 4.
							walker.combo = walker.row - tile.col;
							walker.streak = 3;
							return;
						} else {
							walker.direction = 2;
							walker.locked = true;
							walker.shiftLimit = 2;
							walker.combo = tile.col - walker.row;
							walker.streak = 3;
							return;
						}
					} else if (walker.row == tile.col
							&& Math.abs(walker.column - tile.row) % 2 == 0) {
						if (walker.column > tile.row) {
							walker.direction = 1;
							walker.locked = true;
							walker.shiftLimit = 2;
							// Columns step by two along a row, so combo is half the column
							// distance. For example, column 7 and tile.row 3 give combo 2 with
							// direction 1.
							walker.combo = (walker.column - tile.row)/2;
							walker.streak = 3;
							return;
						} else {
							walker.direction = 3;
							walker.locked = true;
							walker.shiftLimit = 2;
							walker.combo = (tile.row - walker.column)/2;
							walker.streak = 3;
							return;
						}
					} else {
						// The tile's column parity selects between two nearly mirrored rule sets.
						// In these two sets the +1 on combo and the streak side for 1 and 2 are
						// swapped in several places, so change both sets together.
						if (tile.row % 2 == 0) {
							if (Math.abs(walker.column - tile.row) == 1) {
								if (walker.row < tile.col) {
									if (tile.col - walker.row > 1) {
										walker.direction = 2;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row;
										if (walker.column > tile.row) {
											walker.streak = 2;
											return;
										} else {
											walker.streak = 1;
											return;
										}
									} else {
										if (walker.column > tile.row) {
											walker.direction = 9;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 1;
											walker.streak = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 1;
											walker.streak = 3;
											return;
										}
									}
								} else if (walker.row - tile.col < 1) {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 1;
										walker.streak = 3;
										return;
									} else {
										walker.direction = 11;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 1;
										walker.streak = 3;
										return;
									}
								} else if (walker.row - tile.col >= 1) {
									walker.direction = 4;
									walker.locked = true;
									walker.shiftLimit = 2;
									// For example, walker.row 4 and tile.col 2 give combo 3. The
									// matching odd-parity branch gives 2 for the same rows.
									walker.combo = walker.row - tile.col + 1;
									if (walker.column > tile.row) {
										walker.streak = 1;
										return;
									} else {
										walker.streak = 2;
										return;
									}
								}
							} else if (Math.abs(walker.column - tile.row) == 2) {
								if (walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = walker.row - tile.col + 1;
										// combo here is always at least 2. A row difference of
										// exactly 1 gives streak 3, and anything larger gives a
										// side-dependent streak.
										if ((walker.row - tile.col) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 2;
											return;
										}
									} else {
										walker.combo = walker.row - tile.col
												+ 1;
										walker.direction = 7;
										walker.locked = true;
										walker.shiftLimit = 2;
										if ((walker.row - tile.col) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 2;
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
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
										else {
											walker.direction = 9;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
									} else {
										if (walker.row > tile.col) {
											walker.direction = 11;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
									}
								} else {
									if(walker.column > tile.row) {
										walker.direction = 1;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 2;
										if (tile.col == walker.row) {
											walker.streak = 2;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									} else {
										walker.direction = 3;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 2;
										if (tile.col == walker.row) {
											walker.streak = 1;
											return;
										}
										else {
											walker.streak = 2;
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
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 1;
										return;
									} else {
										walker.direction = 7;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 2;
										return;
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 2;
										return;
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 1;
										return;
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 5) {
								// Distance 5 always moves along the row with combo 3. The rows
								// being equal only changes the streak.
								if(walker.column > tile.row) {
									walker.direction = 1;
									walker.locked = true;
									walker.shiftLimit = 2;
									walker.combo = 3;
									if (walker.row == tile.col) {
										walker.streak = 2;
										return;
									}
									else {
										walker.streak = 1;
										return;
									}
								} else {
									walker.direction = 3;
									walker.locked = true;
									walker.shiftLimit = 2;
									walker.combo = 3;
									if (walker.row == tile.col) {
										walker.streak = 1;
										return;
									}
									else {
										walker.streak = 2;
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
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row + 1;
										if (walker.column > tile.row) {
											walker.streak = 2;
											return;
										} else {
											walker.streak = 1;
											return;
										}
									} else {
										if (walker.column > tile.row) {
											walker.direction = 9;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 1;
											walker.streak = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 1;
											walker.streak = 3;
											return;
										}
									}
								} else if (walker.row - tile.col <= 1) {
									if (walker.column > tile.row) {
										walker.direction = 12;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 1;
										walker.streak = 3;
										return;
									} else {
										walker.direction = 11;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 1;
										walker.streak = 3;
										return;
									}
								} else if (walker.row - tile.col > 1) {
									walker.direction = 4;
									walker.locked = true;
									walker.shiftLimit = 2;
									// There is no +1 here, unlike the even-parity branch. For
									// example, walker.row 5 and tile.col 2 give combo 3.
									walker.combo = walker.row - tile.col;
									if (walker.column > tile.row) {
										walker.streak = 1;
										return;
									} else {
										walker.streak = 2;
										return;
									}
								}
							} else if (Math.abs(walker.column - tile.row) == 2) {
								if (walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = walker.row - tile.col + 1;
										if ((walker.row - tile.col) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 2;
											return;
										}
									} else {
										walker.direction = 7;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = walker.row - tile.col + 1;
										if ((walker.row - tile.col) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									}
								} else if (walker.row < tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 5;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									} else {
										walker.direction = 6;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = tile.col - walker.row + 1;
										if ((tile.col - walker.row) == 1) {
											walker.streak = 3;
											return;
										}
										else {
											walker.streak = 2;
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
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
										else {
											walker.direction = 9;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
									} else {
										if (walker.row > tile.col) {
											walker.direction = 11;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										} else {
											walker.direction = 10;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 3;
											return;
										}
									}
								} else {
									if(walker.column > tile.row) {
										walker.direction = 1;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 2;
										if (tile.col == walker.row) {
											walker.streak = 1;
											return;
										}
										else {
											walker.streak = 2;
											return;
										}
									} else {
										walker.direction = 3;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 2;
										if (tile.col == walker.row) {
											walker.streak = 2;
											return;
										}
										else {
											walker.streak = 1;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 4) {
								if(walker.row > tile.col) {
									if (walker.column > tile.row) {
										walker.direction = 8;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 1;
										return;
									} else {
										// Unlike its sibling branches, this one has no return, so
										// the loop goes on to later tiles. A later match can
										// overwrite direction, combo and streak.
										walker.direction = 7;
										walker.locked = true;
										walker.shiftLimit = 2;
										walker.combo = 3;
										walker.streak = 2;
									}
								} else {
									if(walker.row < tile.col) {
										if (walker.column > tile.row) {
											walker.direction = 5;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 2;
											return;
										} else {
											walker.direction = 6;
											walker.locked = true;
											walker.shiftLimit = 2;
											walker.combo = 3;
											walker.streak = 1;
											return;
										}
									}
								}
							} else if(Math.abs(walker.column - tile.row) == 5) {
								if(walker.column > tile.row) {
									walker.direction = 1;
									walker.locked = true;
									walker.shiftLimit = 2;
									walker.combo = 3;
									if (walker.row == tile.col) {
										walker.streak = 1;
										return;
									}
									else {
										walker.streak = 2;
										return;
									}
								} else {
									walker.direction = 3;
									walker.locked = true;
									walker.shiftLimit = 2;
									walker.combo = 3;
									if (walker.row == tile.col) {
										walker.streak = 2;
										return;
									}
									else {
										walker.streak = 1;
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
				// leaves combo and streak untouched.
				if (walker.column % 2 == 0) {
					if (walker.column - 1 == tile.row && walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 5;
						// Stores the tile's index so the level 3 and level 7 branch can find the
						// same tile again. The index stays valid only while activeObjects keeps
						// its order.
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 7;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column - 1 == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 8;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 6;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 3;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column - 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 1;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 2;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 4;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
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
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 11;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column - 1 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 12;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 1 == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 10;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column + 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 3;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column - 2 == tile.row
							&& walker.row == tile.col) {
						walker.locked = true;
						walker.direction = 1;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row + 1 == tile.col) {
						walker.locked = true;
						walker.direction = 2;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					} else if (walker.column == tile.row
							&& walker.row - 1 == tile.col) {
						walker.locked = true;
						walker.direction = 4;
						walker.timeLimit = i;
						walker.shiftLimit = 2;
						return;
					}
				}
			}
		}
	}
}
