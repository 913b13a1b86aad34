import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

// The game's canvas: it runs the game loop and the board rules.
public final class BoardCanvas extends Canvas implements Runnable {
	GameCanvas2 level;
	MidiPlayer midi;
	int state, frame;
	Image image;
	boolean[] flags;


	// Works out a frozen walker's facing from the first frozen piece, or else the first
	// visible tile, near it on the board: sets the direction, combo, streak, lock and
	// timer, and reports whether direction, combo or streak changed.
	private boolean updateFacing(Walker t) {
		// Only frozen walkers are considered. Any other walker is returned untouched and the
		// method reports false.
		if (!t.frozen) {
			return false;
		}
		// These are snapshots of the three values whose change is reported at the end. Lock,
		// timeLimit and timer are not part of that check.
		int o = t.direction;
		int c = t.combo;
		int s = t.streak;
		// Pieces are scanned in vector order. Once a piece sets locked, the guard below skips
		// every later piece, so the lowest-indexed matching piece wins.
		for (int i = 0; i < level.pieces.size(); i++) {
			Walker p = (Walker) level.pieces.elementAt(i);
			// A walker that is already locked on entry matches no piece and also skips the tile
			// pass. It keeps its direction, combo and streak, and the method returns false.
			if (p.frozen && !t.locked) {
				// Same column, fewer than 4 rows apart, so combo ends up as the row distance of 0
				// to 3. For example, walker row 9 and piece row 7 give direction 4 and combo 2.
				if (t.column == p.column
				 && Math.abs(t.row - p.row) < 4) {
					if (t.row > p.row) {
						t.direction = 4;
						t.combo = t.row - p.row;
						t.streak = 3;
						t.locked = true;
						// Here timeLimit records an index into level.pieces. In the tile pass it
						// records an index into level.enemies2 instead.
						t.timeLimit = i;
						t.timer = 0;
					} else {
						t.direction = 2;
						t.combo = p.row - t.row;
						t.streak = 3;
						t.locked = true;
						t.timeLimit = i;
						t.timer = 0;
					}
				}
				// In the same row, column numbers step by 2 per position, so only even differences
				// count and combo is half the gap. For example, walker column 7 and piece column 3
				// give direction 1 and combo 2. The /2 < 4 test allows gaps of up to 6.
				if (t.row == p.row
				 && Math.abs((t.column - p.column) / 2) < 4
				 && Math.abs((t.column - p.column)) % 2 == 0) {
					if (t.column > p.column) {
						t.direction = 1;
						t.combo = (t.column - p.column) / 2;
						t.streak = 3;
						t.locked = true;
						t.timeLimit = i;
						t.timer = 0;
					} else {
						t.direction = 3;
						t.combo = (p.column - t.column) / 2;
						t.streak = 3;
						t.locked = true;
						t.timeLimit = i;
						t.timer = 0;
					}
				}
				// This block is not exclusive of the two above it, and any branch that fires here
				// overwrites their result. It never fires for a column difference of 0, and for
				// differences of 2 or 4 it needs the rows to differ, so pure same-row and
				// same-column matches keep their values. The walker's column parity picks which of
				// the two tables applies.
				if (t.column % 2 == 0) {
					if (Math.abs(t.column - p.column) == 1) {
						if (t.row <= p.row
						 && Math.abs(t.row - p.row) < 3) {
							if (p.row - t.row > 0) {
								t.direction = 2;
								// The piece is 1 or 2 rows further on, and combo counts one extra.
								// For example, walker row 4 and piece row 6 give combo 3.
								t.combo = p.row - t.row + 1;
								if (t.column > p.column) {
									t.streak = 2;
								} else {
									t.streak = 1;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else {
								if (t.column > p.column) {
									t.direction = 9;
									t.combo = 1;
									t.streak = 3;
								} else {
									t.direction = 10;
									t.combo = 1;
									t.streak = 3;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
								System.out.println("fffffffffffff");
							}
						} else if (Math.abs(t.row - p.row) < 4) {
							if (t.row - p.row >= 1) {
								t.direction = 4;
								t.combo = t.row - p.row;
								if (t.column > p.column) {
									t.streak = 1;
								} else {
									t.streak = 2;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else {
								if (t.column > p.column) {
									t.direction = 12;
									t.combo = 1;
									t.streak = 3;
								} else {
									t.direction = 11;
									t.combo = 1;
									t.streak = 3;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							}
						}
					} else if (Math.abs(t.column - p.column) == 2) {
						// At a column gap of 2, combo is the row gap plus 1. Streak is 3 only when
						// the rows differ by exactly 1. Equal rows match nothing here.
						if (Math.abs(t.row - p.row) < 3) {
							if (t.row > p.row) {
								if (t.column > p.column) {
									t.direction = 8;
									t.combo = t.row - p.row + 1;
									if (t.row - p.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								} else {
									t.direction = 7;
									t.combo = t.row - p.row + 1;
									if (t.row - p.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								}
							} else if (t.row < p.row) {
								if (t.column > p.column) {
									t.direction = 5;
									t.combo = p.row - t.row + 1;
									if (p.row - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								} else {
									t.direction = 6;
									t.combo = p.row - t.row + 1;
									if (p.row - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								}
							}
						}
					} else if (Math.abs(t.column - p.column) == 3) {
						// At gaps of 3 and 5 only the listed row offsets match. Any other row
						// offset leaves the walker unlocked, so later pieces are still tried.
						if (t.row - p.row == 1) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 2;
								t.streak = 2;
							} else {
								t.direction = 3;
								t.combo = 2;
								t.streak = 1;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (t.row - p.row == 2) {
							if (t.column > p.column) {
								t.direction = 12;
								t.combo = 3;
								t.streak = 3;
							} else {
								t.direction = 11;
								t.combo = 3;
								t.streak = 3;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (t.row - p.row == 0) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 2;
								t.streak = 1;
							} else {
								t.direction = 3;
								t.combo = 2;
								t.streak = 2;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (p.row - t.row == 1) {
							if (t.column > p.column) {
								t.direction = 9;
								t.combo = 3;
								t.streak = 3;

							} else {
								t.direction = 10;
								t.combo = 3;
								t.streak = 3;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						}
					} else if (Math.abs(t.column - p.column) == 4) {
						// A column gap of 4 needs the rows to differ by exactly 1, and combo is
						// always 3.
						if (Math.abs(t.row - p.row) < 2) {
							if (t.row > p.row) {
								if (t.column > p.column) {
									t.direction = 8;
									t.combo = 3;
									t.streak = 1;
								} else {
									t.direction = 7;
									t.combo = 3;
									t.streak = 2;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else if (t.row < p.row) {
								if (t.column > p.column) {
									t.direction = 5;
									t.combo = 3;
									t.streak = 2;
								} else {
									t.direction = 6;
									t.combo = 3;
									t.streak = 1;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							}
						}
					} else if (Math.abs(t.column - p.column) == 5) {
						if (t.row - p.row == 1) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 3;
								t.streak = 2;
							} else {
								t.direction = 3;
								t.combo = 3;
								t.streak = 1;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (p.row - t.row == 0) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 3;
								t.streak = 1;
							} else {
								t.direction = 3;
								t.combo = 3;
								t.streak = 2;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						}
					}
				} else {
					// This is the even-column table with the two row directions swapped. Here the
					// walker gets combo + 1 and direction 12 or 11 on a tie when its row is
					// greater or equal, and direction 2 with a plain row gap when its row is
					// smaller.
					if (Math.abs(t.column - p.column) == 1) {
						if (t.row >= p.row
						 && Math.abs(t.row - p.row) < 3) {
							if (t.row - p.row > 0) {
								t.direction = 4;
								t.combo = t.row - p.row + 1;
								if (t.column > p.column) {
									t.streak = 1;
								} else {
									t.streak = 2;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else {
								if (t.column > p.column) {
									t.direction = 12;
									t.combo = 1;
									t.streak = 3;
								} else {
									t.direction = 11;
									t.combo = 1;
									t.streak = 3;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							}
						} else if (t.row < p.row
						 && Math.abs(t.row - p.row) < 4) {
							if (p.row - t.row >= 1) {
								t.direction = 2;
								t.combo = p.row - t.row;
								if (t.column > p.column) {
									t.streak = 2;
								} else {
									t.streak = 1;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else {
								if (t.column > p.column) {
									t.direction = 9;
									t.combo = 1;
									t.streak = 3;
								} else {
									t.direction = 10;
									t.combo = 1;
									t.streak = 3;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
								System.out.println("hhhhhhhhhhh");
							}
						}
					} else if (Math.abs(t.column - p.column) == 2) {
						if (Math.abs(t.row - p.row) < 3) {
							if (t.row > p.row) {
								if (t.column > p.column) {
									t.direction = 8;
									t.combo = t.row - p.row + 1;
									if (t.row - p.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								} else {
									t.direction = 7;
									t.combo = t.row - p.row + 1;
									if (t.row - p.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								}
							} else if (t.row < p.row) {
								if (t.column > p.column) {
									t.direction = 5;
									t.combo = p.row - t.row + 1;
									if (p.row - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								} else {
									t.direction = 6;
									t.combo = p.row - t.row + 1;
									if (p.row - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
									t.locked = true;
									t.timeLimit = i;
									t.timer = 0;
								}
							}
						}
					} else if (Math.abs(t.column - p.column) == 3) {
						if (p.row - t.row == 1) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 2;
								t.streak = 1;
							} else {
								t.direction = 3;
								t.combo = 2;
								t.streak = 2;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (p.row - t.row == 2) {
							if (t.column > p.column) {
								t.direction = 9;
								t.combo = 3;
								t.streak = 3;
							} else {
								t.direction = 10;
								t.combo = 3;
								t.streak = 3;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (p.row - t.row == 0) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 2;
								t.streak = 2;
							} else {
								t.direction = 3;
								t.combo = 2;
								t.streak = 1;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (t.row - p.row == 1) {
							if (t.column > p.column) {
								t.direction = 12;
								t.combo = 3;
								t.streak = 3;
							} else {
								t.direction = 11;
								t.combo = 3;
								t.streak = 3;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						}
					} else if (Math.abs(t.column - p.column) == 4) {
						if (Math.abs(t.row - p.row) < 2) {
							if (t.row > p.row) {
								if (t.column > p.column) {
									t.direction = 8;
									t.combo = 3;
									t.streak = 1;
								} else {
									t.direction = 7;
									t.combo = 3;
									t.streak = 2;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							} else if (t.row < p.row) {
								if (t.column > p.column) {
									t.direction = 5;
									t.combo = 3;
									t.streak = 2;
								} else {
									t.direction = 6;
									t.combo = 3;
									t.streak = 1;
								}
								t.locked = true;
								t.timeLimit = i;
								t.timer = 0;
							}
						}
					} else if (Math.abs(t.column - p.column) == 5) {
						if (p.row - t.row == 1) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 3;
								t.streak = 1;
							} else {
								t.direction = 3;
								t.combo = 3;
								t.streak = 2;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						} else if (t.row - p.row == 0) {
							if (t.column > p.column) {
								t.direction = 1;
								t.combo = 3;
								t.streak = 2;
							} else {
								t.direction = 3;
								t.combo = 3;
								t.streak = 1;
							}
							t.locked = true;
							t.timeLimit = i;
							t.timer = 0;
						}
					}
				}
			}
		}
		// Tiles are consulted only when no piece produced a lock.
		if (!t.locked) {
			for (int i = 0; i < level.enemies2.size(); i++) {
				Tile p = (Tile) level.enemies2.elementAt(i);
				if (p.visible) {
					// The lock is taken on the first visible tile before any geometry is checked.
					// If no branch below matches, the walker still ends up locked with its
					// previous direction, combo and streak.
					t.locked = true;
					t.timeLimit = i;
					t.timer = 0;
					// For tiles, the tile's row field is compared with the walker's column and its
					// col field with the walker's row. None of these tests limits the distance,
					// unlike the piece pass.
					if (t.column == p.row) {
						if (t.row > p.col) {
							t.direction = 4;
							t.combo = t.row - p.col;
							t.streak = 3;
						} else {
							t.direction = 2;
							t.combo = p.col - t.row;
							t.streak = 3;
						}
					}
					// A tile in the same column and same row falls through to direction 2 with
					// combo 0 above. This test then overrides it with direction 3 and combo 0.
					if (t.row == p.col
					 && Math.abs(t.column - p.row) % 2 == 0) {
						if (t.column > p.row) {
							t.direction = 1;
							t.combo = (t.column - p.row) / 2;
							t.streak = 3;
						} else {
							t.direction = 3;
							t.combo = (p.row - t.column) / 2;
							t.streak = 3;
						}
					}
					// Here the tile's parity picks the table, not the walker's. For odd column
					// gaps the two parities differ, so the tables can swap compared with the piece
					// pass.
					if (p.row % 2 == 0) {
						if (Math.abs(t.column - p.row) == 1) {
							if (t.row < p.col) {
								// Unlike the piece pass, a gap of 1 gives direction 9 or 10, and
								// larger gaps give combo equal to the gap with no + 1. For
								// example, walker row 3 and tile col 6 give combo 3.
								if (p.col - t.row > 1) {
									t.direction = 2;
									t.combo = p.col - t.row;
									if (t.column > p.row) {
										t.streak = 2;
									} else {
										t.streak = 1;
									}
								} else {
									if (t.column > p.row) {
										t.direction = 9;
										t.combo = 1;
										t.streak = 3;
									} else {
										t.direction = 10;
										t.combo = 1;
										t.streak = 3;
									}
								}
							} else {
								if (t.row - p.col >= 1) {
									t.direction = 4;
									t.combo = t.row - p.col + 1;
									if (t.column > p.row) {
										t.streak = 1;
									} else {
										t.streak = 2;
									}
								} else {
									if (t.column > p.row) {
										t.direction = 12;
										t.combo = 1;
										t.streak = 3;
									} else {
										t.direction = 11;
										t.combo = 1;
										t.streak = 3;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 2) {
							if (t.row > p.col) {
								if (t.column > p.row) {
									t.direction = 8;
									t.combo = t.row - p.col + 1;
									if (t.row - p.col == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
								} else {
									t.direction = 7;
									t.combo = t.row - p.col + 1;
									if (t.row - p.col == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
								}
							} else if (t.row < p.col) {
								if (t.column > p.row) {
									t.direction = 5;
									t.combo = p.col - t.row + 1;
									if (p.col - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
								} else {
									t.direction = 6;
									t.combo = p.col - t.row + 1;
									if (p.col - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 3) {
							// Any row offset other than 0 or 1 gives a diagonal direction with
							// combo 3, however far away the tile is.
							if (p.col - t.row != 0
							 && p.col - t.row != 1) {
								if (t.column > p.row) {
									if (t.row > p.col) {
										t.direction = 12;
										t.combo = 3;
										t.streak = 3;
									} else {
										t.direction = 9;
										t.combo = 3;
										t.streak = 3;
									}
								} else {
									if (t.row > p.col) {
										t.direction = 11;
										t.combo = 3;
										t.streak = 3;
									} else {
										t.direction = 10;
										t.combo = 3;
										t.streak = 3;
									}
								}
							} else {
								if (t.column > p.row) {
									t.direction = 1;
									t.combo = 2;
									if (p.col == t.row) {
										t.streak = 2;
									} else {
										t.streak = 1;
									}
								} else {
									t.direction = 3;
									t.combo = 2;
									if (p.col == t.row) {
										t.streak = 1;
									} else {
										t.streak = 2;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 4) {
							if (t.row > p.col) {
								if (t.column > p.row) {
									t.direction = 8;
									t.combo = 3;
									t.streak = 1;
								} else {
									t.direction = 7;
									t.combo = 3;
									t.streak = 2;
								}
							} else if (t.row < p.col) {
								if (t.column > p.row) {
									t.direction = 5;
									t.combo = 3;
									t.streak = 2;
								} else {
									t.direction = 6;
									t.combo = 3;
									t.streak = 1;
								}
							}
						} else if (Math.abs(t.column - p.row) == 5) {
							if (t.column > p.row) {
								t.direction = 1;
								t.combo = 3;
								if (t.row == p.col) {
									t.streak = 2;
								} else {
									t.streak = 1;
								}
							} else {
								t.direction = 3;
								t.combo = 3;
								if (t.row == p.col) {
									t.streak = 1;
								} else {
									t.streak = 2;
								}
							}
						}
					} else {
						if (Math.abs(t.column - p.row) == 1) {
							// This mirrors the even-tile table. Ties go to 9 or 10 and an exact
							// one-row excess goes to 12 or 11.
							if (t.row <= p.col) {
								if (p.col - t.row > 0) {
									t.direction = 2;
									t.combo = p.col - t.row + 1;
									if (t.column > p.row) {
										t.streak = 2;
									} else {
										t.streak = 1;
									}
								} else {
									if (t.column > p.row) {
										t.direction = 9;
										t.combo = 1;
										t.streak = 3;
									} else {
										t.direction = 10;
										t.combo = 1;
										t.streak = 3;
									}
								}
							} else {
								if (t.row - p.col > 1) {
									t.direction = 4;
									t.combo = t.row - p.col;
									if (t.column > p.row) {
										t.streak = 1;
									} else {
										t.streak = 2;
									}
								} else {
									if (t.column > p.row) {
										t.direction = 12;
										t.combo = 1;
										t.streak = 3;
									} else {
										t.direction = 11;
										t.combo = 1;
										t.streak = 3;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 2) {
							if (t.row > p.col) {
								if (t.column > p.row) {
									t.direction = 8;
									t.combo = t.row - p.col + 1;
									if (t.row - p.col == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
								} else {
									t.direction = 7;
									t.combo = t.row - p.col + 1;
									if (t.row - p.col == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
								}
							} else if (t.row < p.col) {
								if (t.column > p.row) {
									t.direction = 5;
									t.combo = p.col - t.row + 1;
									if (p.col - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 1;
									}
								} else {
									t.direction = 6;
									t.combo = p.col - t.row + 1;
									if (p.col - t.row == 1) {
										t.streak = 3;
									} else {
										t.streak = 2;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 3) {
							if (t.row - p.col != 0
							 && t.row - p.col != 1) {
								if (t.column > p.row) {
									if (t.row > p.col) {
										t.direction = 12;
										t.combo = 3;
										t.streak = 3;
									} else {
										t.direction = 9;
										t.combo = 3;
										t.streak = 3;
									}
								} else {
									if (t.row > p.col) {
										t.direction = 11;
										t.combo = 3;
										t.streak = 3;
									} else {
										t.direction = 10;
										t.combo = 3;
										t.streak = 3;
									}
								}
							} else {
								if (t.column > p.row) {
									t.direction = 1;
									t.combo = 2;
									if (p.col == t.row) {
										t.streak = 1;
									} else {
										t.streak = 2;
									}
								} else {
									t.direction = 3;
									t.combo = 2;
									if (p.col == t.row) {
										t.streak = 2;
									} else {
										t.streak = 1;
									}
								}
							}
						} else if (Math.abs(t.column - p.row) == 4) {
							if (t.row > p.col) {
								if (t.column > p.row) {
									t.direction = 8;
									t.combo = 3;
									t.streak = 1;
								} else {
									t.direction = 7;
									t.combo = 3;
									t.streak = 2;
								}
							} else if (t.row < p.col) {
								if (t.column > p.row) {
									t.direction = 5;
									t.combo = 3;
									t.streak = 2;
								} else {
									t.direction = 6;
									t.combo = 3;
									t.streak = 1;
								}
							}
						} else if (Math.abs(t.column - p.row) == 5) {
							if (t.column > p.row) {
								t.direction = 1;
								t.combo = 3;
								if (t.row == p.col) {
									t.streak = 1;
								} else {
									t.streak = 2;
								}
							} else {
								t.direction = 3;
								t.combo = 3;
								if (t.row == p.col) {
									t.streak = 2;
								} else {
									t.streak = 1;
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
		// A lock that reproduces the same direction, combo and streak reports false, even though
		// locked, timeLimit and timer were changed.
		return (o != t.direction || c != t.combo || s != t.streak);
	}
}
