import javax.microedition.lcdui.Canvas;

public final class GameCanvas2 extends Canvas implements Runnable {

    GameCanvas level;
    MidiPlayer soundmanager;
    int state;

    // Looks through the other walkers for one close enough to this walker and, on the first match,
    // locks onto it: sets the move direction, the steps and shift towards it, and its index.
    private void findPath(Walker walker) {
        // Candidates are tried in list order, and the first one that passes any check wins, even
        // when a later one is nearer. The index goes into timeLimit, so it points at the matched
        // walker only while level.enemies keeps the order it had at lock time.
        for (int i = 0; i < level.enemies.size(); i++) {
            Walker walker3 = (Walker) level.enemies.elementAt(i);
            // Levels 3 and 7 use the ranged search in the else branch. Every other level only
            // looks at cells touching this one. That adjacency branch never clears locked and
            // leaves combo, streak, timer and finished as they were.
            if (walker.level != 3 && walker.level != 7) {
                // The rows that count as touching at column ±1 depend on column parity. An even
                // column reaches rows row-1 and row there; an odd column reaches row and row+1.
                if (walker.column % 2 == 0) {
                    if (walker.column - 1 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 5;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column + 1 == walker3.column && walker.row - 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 7;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column - 1 == walker3.column && walker.row - 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 8;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column + 1 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 6;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    // For both parities, column ±2 in the same row gives direction 3 or 1, and the
                    // same column at row ±1 gives direction 2 or 4.
                    if (walker.column + 2 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 3;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column - 2 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 1;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column == walker3.column && walker.row + 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 2;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column == walker3.column && walker.row - 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 4;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                } else {
                    // At column ±1 an odd column uses rows row and row+1 and takes directions 9 to
                    // 12, where an even column takes 5 to 8.
                    if (walker.column - 1 == walker3.column && walker.row + 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 9;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column + 1 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 11;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column - 1 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 12;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column + 1 == walker3.column && walker.row + 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 10;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column + 2 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 3;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column - 2 == walker3.column && walker.row == walker3.row) {
                        walker.locked = true;
                        walker.direction = 1;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column == walker3.column && walker.row + 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 2;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.column == walker3.column && walker.row - 1 == walker3.row) {
                        walker.locked = true;
                        walker.direction = 4;
                        walker.timeLimit = i;
                        walker.shiftLimit = 1;
                        return;
                    }
                }
            } else if (walker.visible) {
                // This runs for each candidate before any distance test, so the message is dropped
                // even when nothing ends up in range. With an empty enemy list it is never
                // dropped. The size printed is the one before the removal.
                if (level.messageVector.contains(walker.message)) {
                    System.out.println("" + level.messageVector.size());
                    level.messageVector.removeElement(walker.message);
                }
                // Same column, within three rows either way; combo is the row gap, 0 to 3, and
                // streak is 3. A candidate in the very same cell matches here with direction 2 and
                // combo 0, because the row test below is strict.
                if (walker.column == walker3.column && Math.abs(walker.row - walker3.row) < 4) {
                    if (walker.row > walker3.row) {
                        walker.direction = 4;
                        walker.combo = walker.row - walker3.row;
                        walker.streak = 3;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    } else {
                        walker.direction = 2;
                        walker.combo = walker3.row - walker.row;
                        walker.streak = 3;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                }
                // Same row with a column gap of 2, 4 or 6; combo is half the gap, so a gap of 6
                // gives combo 3. Java's truncating division lets a gap of 7 pass the first test (7
                // / 2 = 3), which is why the even-gap test follows. A gap of 0 never gets here,
                // because the same-cell case already returned above.
                if (walker.row == walker3.row && Math.abs((walker.column - walker3.column) / 2) < 4 && Math.abs(walker.column - walker3.column) % 2 == 0) {
                    if (walker.column > walker3.column) {
                        walker.direction = 1;
                        walker.combo = (walker.column - walker3.column) / 2;
                        walker.streak = 3;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    } else {
                        walker.direction = 3;
                        walker.combo = (walker3.column - walker.column) / 2;
                        walker.streak = 3;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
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
                    if (Math.abs(walker.column - walker3.column) == 1) {
                        if (walker.row <= walker3.row && Math.abs(walker.row - walker3.row) < 3) {
                            if (walker3.row - walker.row > 0) {
                                walker.direction = 2;
                                // For example, a walker at column 4, row 2 and a candidate at
                                // column 3, row 4 give direction 2, combo 3, streak 2. With the
                                // candidate at column 5, the streak would be 1.
                                walker.combo = (walker3.row - walker.row) + 1;
                                if (walker.column > walker3.column) {
                                    walker.streak = 2;
                                } else {
                                    walker.streak = 1;
                                }
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            // Row gap 0 on an even column: one step, along direction 9 toward the
                            // lower column or 10 toward the higher one.
                            if (walker.column > walker3.column) {
                                walker.direction = 9;
                                walker.combo = 1;
                                walker.streak = 3;
                            } else {
                                walker.direction = 10;
                                walker.combo = 1;
                                walker.streak = 3;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        // Candidate 1 to 3 rows lower-numbered. combo is the plain gap, so rows 5
                        // and 2 give combo 3. streak is 1 toward the lower column and 2 toward the
                        // higher.
                        if (Math.abs(walker.row - walker3.row) < 4 && walker.row > walker3.row) {
                            if (walker.row - walker3.row >= 1) {
                                walker.direction = 4;
                                walker.combo = walker.row - walker3.row;
                                if (walker.column > walker3.column) {
                                    walker.streak = 1;
                                } else {
                                    walker.streak = 2;
                                }
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            if (walker.column > walker3.column) {
                                walker.direction = 12;
                                walker.combo = 1;
                                walker.streak = 3;
                            } else {
                                walker.direction = 11;
                                walker.combo = 1;
                                walker.streak = 3;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - walker3.column) == 2 && Math.abs(walker.row - walker3.row) < 3) {
                        if (walker.row > walker3.row) {
                            if (walker.column > walker3.column) {
                                walker.direction = 8;
                                walker.combo = (walker.row - walker3.row) + 1;
                                if (walker.row - walker3.row == 1) {
                                    walker.streak = 3;
                                } else {
                                    walker.streak = 2;
                                }
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            walker.direction = 7;
                            walker.combo = (walker.row - walker3.row) + 1;
                            if (walker.row - walker3.row == 1) {
                                walker.streak = 3;
                            } else {
                                walker.streak = 1;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker.row < walker3.row) {
                            if (walker.column > walker3.column) {
                                walker.direction = 5;
                                walker.combo = (walker3.row - walker.row) + 1;
                                if (walker3.row - walker.row == 1) {
                                    walker.streak = 3;
                                } else {
                                    walker.streak = 1;
                                }
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            walker.direction = 6;
                            walker.combo = (walker3.row - walker.row) + 1;
                            if (walker3.row - walker.row == 1) {
                                walker.streak = 3;
                            } else {
                                walker.streak = 2;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - walker3.column) == 3) {
                        if (walker.row - walker3.row == 1) {
                            if (walker.column > walker3.column) {
                                walker.direction = 1;
                                walker.combo = 2;
                                walker.streak = 2;
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            walker.direction = 3;
                            walker.combo = 2;
                            walker.streak = 1;
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker.row - walker3.row == 2) {
                            if (walker.column > walker3.column) {
                                walker.direction = 12;
                                walker.combo = 3;
                                walker.streak = 3;
                            } else {
                                walker.direction = 11;
                                walker.combo = 3;
                                walker.streak = 3;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker.row - walker3.row == 0) {
                            if (walker.column > walker3.column) {
                                walker.direction = 1;
                                walker.combo = 2;
                                walker.streak = 1;
                                walker.locked = true;
                                walker.timeLimit = i;
                                walker.timer = 0;
                                walker.finished = false;
                                walker.shiftLimit = 1;
                                return;
                            }
                            walker.direction = 3;
                            walker.combo = 2;
                            walker.streak = 2;
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker3.row - walker.row == 1) {
                            if (walker.column > walker3.column) {
                                walker.direction = 9;
                                walker.combo = 3;
                                walker.streak = 3;
                            } else {
                                walker.direction = 10;
                                walker.combo = 3;
                                walker.streak = 3;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - walker3.column) == 4 && Math.abs(walker.row - walker3.row) < 2) {
                        if (walker.row > walker3.row) {
                            if (walker.column > walker3.column) {
                                walker.direction = 8;
                                walker.combo = 3;
                                walker.streak = 1;
                            } else {
                                walker.direction = 7;
                                walker.combo = 3;
                                walker.streak = 2;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker.row < walker3.row) {
                            if (walker.column > walker3.column) {
                                walker.direction = 5;
                                walker.combo = 3;
                                walker.streak = 2;
                            } else {
                                walker.direction = 6;
                                walker.combo = 3;
                                walker.streak = 1;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                    } else if (Math.abs(walker.column - walker3.column) == 5) {
                        if (walker.row - walker3.row == 1) {
                            if (walker.column > walker3.column) {
                                walker.direction = 1;
                                walker.combo = 3;
                                walker.streak = 2;
                            } else {
                                walker.direction = 3;
                                walker.combo = 3;
                                walker.streak = 1;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker3.row - walker.row == 0) {
                            if (walker.column > walker3.column) {
                                walker.direction = 1;
                                walker.combo = 3;
                                walker.streak = 1;
                            } else {
                                walker.direction = 3;
                                walker.combo = 3;
                                walker.streak = 2;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                    }
                } else if (Math.abs(walker.column - walker3.column) == 1) {
                    if (walker.row >= walker3.row && Math.abs(walker.row - walker3.row) < 3) {
                        if (walker.row - walker3.row > 0) {
                            walker.direction = 4;
                            // For example, a walker at column 5, row 4 and a candidate at column
                            // 4, row 3 give direction 4, combo 2, streak 1.
                            walker.combo = (walker.row - walker3.row) + 1;
                            if (walker.column > walker3.column) {
                                walker.streak = 1;
                            } else {
                                walker.streak = 2;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        // Same row on an odd column: one step along 12 toward the lower column or
                        // 11 toward the higher one, where the even branch uses 9 and 10.
                        if (walker.column > walker3.column) {
                            walker.direction = 12;
                            walker.combo = 1;
                            walker.streak = 3;
                        } else {
                            walker.direction = 11;
                            walker.combo = 1;
                            walker.streak = 3;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        System.out.println("fffffffffffff");
                        return;
                    }
                    if (Math.abs(walker.row - walker3.row) < 4) {
                        // Candidate higher-numbered by 1 to 3 rows: combo is the plain gap, so
                        // rows 2 and 5 give combo 3.
                        if (walker3.row - walker.row >= 1) {
                            walker.direction = 2;
                            walker.combo = walker3.row - walker.row;
                            if (walker.column > walker3.column) {
                                walker.streak = 2;
                            } else {
                                walker.streak = 1;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        if (walker.column > walker3.column) {
                            walker.direction = 9;
                            walker.combo = 1;
                            walker.streak = 3;
                        } else {
                            walker.direction = 10;
                            walker.combo = 1;
                            walker.streak = 3;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - walker3.column) == 2 && Math.abs(walker.row - walker3.row) < 3) {
                    if (walker.row > walker3.row) {
                        if (walker.column > walker3.column) {
                            walker.direction = 8;
                            walker.combo = (walker.row - walker3.row) + 1;
                            if (walker.row - walker3.row == 1) {
                                walker.streak = 3;
                            } else {
                                walker.streak = 2;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        walker.direction = 7;
                        walker.combo = (walker.row - walker3.row) + 1;
                        if (walker.row - walker3.row == 1) {
                            walker.streak = 3;
                        } else {
                            walker.streak = 1;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.row < walker3.row) {
                        if (walker.column > walker3.column) {
                            walker.direction = 5;
                            walker.combo = (walker3.row - walker.row) + 1;
                            if (walker3.row - walker.row == 1) {
                                walker.streak = 3;
                            } else {
                                walker.streak = 1;
                            }
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        walker.direction = 6;
                        walker.combo = (walker3.row - walker.row) + 1;
                        if (walker3.row - walker.row == 1) {
                            walker.streak = 3;
                        } else {
                            walker.streak = 2;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - walker3.column) == 3) {
                    if (walker3.row - walker.row == 1) {
                        if (walker.column > walker3.column) {
                            walker.direction = 1;
                            walker.combo = 2;
                            walker.streak = 1;
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        walker.direction = 3;
                        walker.combo = 2;
                        walker.streak = 2;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker3.row - walker.row == 2) {
                        if (walker.column > walker3.column) {
                            walker.direction = 9;
                            walker.combo = 3;
                            walker.streak = 3;
                        } else {
                            walker.direction = 10;
                            walker.combo = 3;
                            walker.streak = 3;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker3.row - walker.row == 0) {
                        if (walker.column > walker3.column) {
                            walker.direction = 1;
                            walker.combo = 2;
                            walker.streak = 2;
                            walker.locked = true;
                            walker.timeLimit = i;
                            walker.timer = 0;
                            walker.finished = false;
                            walker.shiftLimit = 1;
                            return;
                        }
                        walker.direction = 3;
                        walker.combo = 2;
                        walker.streak = 1;
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.row - walker3.row == 1) {
                        if (walker.column > walker3.column) {
                            walker.direction = 12;
                            walker.combo = 3;
                            walker.streak = 3;
                        } else {
                            walker.direction = 11;
                            walker.combo = 3;
                            walker.streak = 3;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.shiftLimit = 1;
                        walker.finished = false;
                        return;
                    }
                } else if (Math.abs(walker.column - walker3.column) == 4 && Math.abs(walker.row - walker3.row) < 2) {
                    if (walker.row > walker3.row) {
                        if (walker.column > walker3.column) {
                            walker.direction = 8;
                            walker.combo = 3;
                            walker.streak = 1;
                        } else {
                            walker.direction = 7;
                            walker.combo = 3;
                            walker.streak = 2;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.row < walker3.row) {
                        if (walker.column > walker3.column) {
                            walker.direction = 5;
                            walker.combo = 3;
                            walker.streak = 2;
                        } else {
                            walker.direction = 6;
                            walker.combo = 3;
                            walker.streak = 1;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                } else if (Math.abs(walker.column - walker3.column) == 5) {
                    if (walker3.row - walker.row == 1) {
                        if (walker.column > walker3.column) {
                            walker.direction = 1;
                            walker.combo = 3;
                            walker.streak = 1;
                        } else {
                            walker.direction = 3;
                            walker.combo = 3;
                            walker.streak = 2;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
                        return;
                    }
                    if (walker.row - walker3.row == 0) {
                        if (walker.column > walker3.column) {
                            walker.direction = 1;
                            walker.combo = 3;
                            walker.streak = 2;
                        } else {
                            walker.direction = 3;
                            walker.combo = 3;
                            walker.streak = 1;
                        }
                        walker.locked = true;
                        walker.timeLimit = i;
                        walker.timer = 0;
                        walker.finished = false;
                        walker.shiftLimit = 1;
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
}
