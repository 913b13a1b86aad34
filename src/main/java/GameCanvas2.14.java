import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * The game canvas.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    GameMain game;
    /**
     * updateTiles reads all of its tiles, enemies, pieces, buildings and message lists through
     * this field, so it must be set before any update runs.
     */
    GameCanvas level;
    MidiPlayer midiPlayer;
    int frame;
    boolean running2 = true;
    int tick;
    Image image;
    boolean initialized;

    /**
     * Advances every tile in level.enemies2 by one frame. This covers sprite and shadow animation,
     * the hoverX bonus for kind 1, and the five-frame offset cycle for visible kind-6 tiles. That
     * cycle can end with a walker removed from the level.
     */
    private void updateTiles() {
        // size() is read on every pass, so the loop follows the vector's current length.
        for (int i = 0; i < level.enemies2.size(); i++) {
            Tile tile = (Tile)level.enemies2.elementAt(i);
            // The board-flag layer is drawn for every tile before its animations advance. The
            // terrain layer is drawn after them, whatever the tile's kind or visibility.
            GameCanvas.drawTile(GameCanvas.boardFlags, tile.row, tile.col);
            // In mode 0 the tile must still have a sprite. Once the sprite reaches frame 58 it is
            // dropped and mode becomes 1, so later frames skip this block.
            if (tile.mode == 0) {
                tile.sprite.advance();
                // The frame id is matched exactly, not with >=, and it is tested right after
                // advance(). The tile leaves mode 0 on the frame its sprite reaches 58.
                if (tile.sprite.frameId == 58) {
                    // A kind-1 tile adds 10 to hoverX when its sprite finishes. It adds another 10
                    // when its shadow finishes, up to 20 in total.
                    if (tile.kind == 1) {
                        level.hoverX += 10;
                    }
                    tile.mode = 1;
                    tile.sprite = null;
                }
            }
            // The shadow is advanced on its own schedule, independent of mode, until it reaches
            // frame 14. After that it is nulled and skipped.
            if (tile.shadow != null) {
                tile.shadow.advance();
                if (tile.shadow.frameId == 14) {
                    if (tile.kind == 1) {
                        level.hoverX += 10;
                    }
                    tile.shadow = null;
                }
            }
            // Terrain is drawn after the sprite and shadow steps, so it uses the tile's state as
            // updated this frame.
            GameCanvas.drawTile(GameCanvas.terrainMap, tile.row, tile.col, false);
            // Only visible kind-6 tiles run the five-state cycle. Every other kind stops after the
            // sprite, shadow and terrain steps.
            if (tile.kind == 6) {
                if (tile.visible) {
                    // computeMoveM runs every frame for a visible kind-6 tile, before the state
                    // step.
                    computeMoveM(tile);
                    FrameOffsets newOffset;
                    // Only state 1 creates a FrameOffsets. States 3 and 4 modify that same object
                    // through tile.helper, so they depend on state 1 having run earlier in the
                    // cycle. State 2 only waits one frame.
                    if (tile.state == 1) {
                        // The new offset object is built from the tile's base position, speeds and
                        // offsetX. It is registered in level.messageVector and remembered in
                        // helper, so that later states and the removal paths can find the same
                        // instance.
                        newOffset = new FrameOffsets(level, tile.baseX, tile.baseY, tile.speedX, tile.speedY, tile.offsetX);
                        level.messageVector.addElement(newOffset);
                        tile.helper = newOffset;
                    } else if (tile.state == 3) {
                        newOffset = tile.helper;
                        // Stages below 2 get no shift in state 3. The branches below test
                        // newOffset.kind, the offset object's own kind. This is a separate value
                        // from tile.kind, which is always 6 here.
                        if (newOffset.stage >= 2) {
                            // Kinds 10 and 6, 9 and 5, 11 and 7, and 12 and 8 use identical delta
                            // tables, in both state 3 and state 4. A change to one member of a
                            // pair has to be repeated in the other to keep them matching.
                            if (newOffset.kind == 2) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        // The shifts are applied once per cycle to a freshly built
                                        // object, so they are offsets from the constructor's
                                        // values, not running totals.
                                        newOffset.dx1 += 72;
                                        newOffset.dy1 -= 20;
                                        newOffset.dx2 += 75;
                                        newOffset.dy2 -= 13;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 51;
                                        newOffset.dy1 -= 15;
                                        newOffset.dx2 += 54;
                                        newOffset.dy2 -= 8;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 57;
                                        newOffset.dy1 -= 22;
                                        newOffset.dx2 += 59;
                                        newOffset.dy2 -= 16;
                                    }
                                } else if (newOffset.mode == 3) {
                                    newOffset.dx1 += 64;
                                    newOffset.dy1 -= 5;
                                    newOffset.dx2 += 65;
                                    newOffset.dy2 += 5;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 42;
                                    newOffset.dy1 -= 16;
                                    newOffset.dx2 += 42;
                                    newOffset.dy2 -= 6;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 48;
                                    newOffset.dy1 -= 3;
                                    newOffset.dx2 += 48;
                                    newOffset.dy2 += 6;
                                }
                            } else if (newOffset.kind == 4) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 -= 64;
                                        newOffset.dy1 -= 20;
                                        newOffset.dx2 -= 65;
                                        newOffset.dy2 -= 13;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 48;
                                        newOffset.dy1 -= 20;
                                        newOffset.dx2 -= 50;
                                        newOffset.dy2 -= 14;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 49;
                                        newOffset.dy1 -= 7;
                                        newOffset.dx2 -= 53;
                                        newOffset.dy2 -= 0;
                                    }
                                } else if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 63;
                                    newOffset.dy1 -= 6;
                                    newOffset.dx2 -= 63;
                                    newOffset.dy2 += 3;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 40;
                                    newOffset.dy1 -= 12;
                                    newOffset.dx2 -= 41;
                                    newOffset.dy2 -= 3;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 43;
                                    newOffset.dy1 += 2;
                                    newOffset.dx2 -= 42;
                                    newOffset.dy2 += 10;
                                }
                            } else if (newOffset.kind == 1) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        // Zero deltas keep the same four-field pattern as the
                                        // other branches. For kind 1, the x positions are
                                        // unchanged in this mode.
                                        newOffset.dx1 += 0;
                                        newOffset.dy1 -= 20;
                                        newOffset.dx2 += 0;
                                        newOffset.dy2 -= 20;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 11;
                                        newOffset.dy1 -= 18;
                                        newOffset.dx2 -= 10;
                                        newOffset.dy2 -= 17;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 7;
                                        newOffset.dy1 -= 18;
                                        newOffset.dx2 += 6;
                                        newOffset.dy2 -= 18;
                                    }
                                } else if (newOffset.stage == 2) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 0;
                                        newOffset.dy1 -= 20;
                                        newOffset.dx2 += 0;
                                        newOffset.dy2 -= 20;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 9;
                                        newOffset.dy1 -= 22;
                                        newOffset.dx2 -= 10;
                                        newOffset.dy2 -= 23;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 6;
                                        newOffset.dy1 -= 19;
                                        newOffset.dx2 += 6;
                                        newOffset.dy2 -= 19;
                                    }
                                }
                            } else if (newOffset.kind == 3) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 0;
                                        newOffset.dy1 += 23;
                                        newOffset.dx2 += 0;
                                        newOffset.dy2 += 23;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 5;
                                        newOffset.dy1 += 22;
                                        newOffset.dx2 -= 5;
                                        newOffset.dy2 += 21;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 6;
                                        newOffset.dy1 += 22;
                                        newOffset.dx2 += 5;
                                        newOffset.dy2 += 22;
                                    }
                                } else if (newOffset.stage == 2) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 0;
                                        newOffset.dy1 += 23;
                                        newOffset.dx2 += 0;
                                        newOffset.dy2 += 23;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 6;
                                        newOffset.dy1 += 22;
                                        newOffset.dx2 += 8;
                                        newOffset.dy2 += 23;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 6;
                                        newOffset.dy1 += 23;
                                        newOffset.dx2 -= 5;
                                        newOffset.dy2 += 23;
                                    }
                                }
                            } else if (newOffset.kind == 10) {
                                // For kinds 10 and 6, stage 2 shifts only in mode 3. Modes 1 and 2
                                // at stage 2 are left unchanged.
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 26;
                                        newOffset.dy1 += 11;
                                        newOffset.dx2 += 26;
                                        newOffset.dy2 += 11;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 47;
                                        newOffset.dy1 -= 11;
                                        newOffset.dx2 += 48;
                                        newOffset.dy2 -= 4;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 19;
                                        newOffset.dy1 += 14;
                                        newOffset.dx2 += 18;
                                        newOffset.dy2 += 19;
                                    }
                                } else if (newOffset.stage == 2) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 26;
                                        newOffset.dy1 += 11;
                                        newOffset.dx2 += 26;
                                        newOffset.dy2 += 11;
                                    }
                                }
                            } else if (newOffset.kind == 6) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 26;
                                        newOffset.dy1 += 11;
                                        newOffset.dx2 += 26;
                                        newOffset.dy2 += 11;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 47;
                                        newOffset.dy1 -= 11;
                                        newOffset.dx2 += 48;
                                        newOffset.dy2 -= 4;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 19;
                                        newOffset.dy1 += 14;
                                        newOffset.dx2 += 18;
                                        newOffset.dy2 += 19;
                                    }
                                } else if (newOffset.stage == 2) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 26;
                                        newOffset.dy1 += 11;
                                        newOffset.dx2 += 26;
                                        newOffset.dy2 += 11;
                                    }
                                }
                            } else if (newOffset.kind == 9) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 29;
                                        newOffset.dy1 -= 15;
                                        newOffset.dx2 += 29;
                                        newOffset.dy2 -= 15;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 14;
                                        newOffset.dy1 -= 22;
                                        newOffset.dx2 += 16;
                                        newOffset.dy2 -= 23;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 37;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 += 40;
                                        newOffset.dy2 -= 24;
                                    }
                                } else if (newOffset.stage == 2) {
                                    // For kinds 9, 5, 11, 7, 12 and 8, stage 2 applies the same
                                    // shift as stage 3 mode 3, whatever the mode.
                                    newOffset.dx1 += 29;
                                    newOffset.dy1 -= 15;
                                    newOffset.dx2 += 29;
                                    newOffset.dy2 -= 15;
                                }
                            } else if (newOffset.kind == 5) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 += 29;
                                        newOffset.dy1 -= 15;
                                        newOffset.dx2 += 29;
                                        newOffset.dy2 -= 15;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 += 14;
                                        newOffset.dy1 -= 22;
                                        newOffset.dx2 += 16;
                                        newOffset.dy2 -= 23;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 += 37;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 += 40;
                                        newOffset.dy2 -= 24;
                                    }
                                } else if (newOffset.stage == 2) {
                                    newOffset.dx1 += 29;
                                    newOffset.dy1 -= 15;
                                    newOffset.dx2 += 29;
                                    newOffset.dy2 -= 15;
                                }
                            } else if (newOffset.kind == 11) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 -= 27;
                                        newOffset.dy1 += 13;
                                        newOffset.dx2 -= 25;
                                        newOffset.dy2 += 14;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 47;
                                        newOffset.dy1 -= 2;
                                        newOffset.dx2 -= 44;
                                        newOffset.dy2 += 3;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 22;
                                        newOffset.dy1 += 15;
                                        newOffset.dx2 -= 26;
                                        newOffset.dy2 += 20;
                                    }
                                } else if (newOffset.stage == 2) {
                                    newOffset.dx1 -= 27;
                                    newOffset.dy1 += 13;
                                    newOffset.dx2 -= 25;
                                    newOffset.dy2 += 14;
                                }
                            } else if (newOffset.kind == 7) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 -= 27;
                                        newOffset.dy1 += 13;
                                        newOffset.dx2 -= 25;
                                        newOffset.dy2 += 14;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 47;
                                        newOffset.dy1 -= 2;
                                        newOffset.dx2 -= 44;
                                        newOffset.dy2 += 3;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 22;
                                        newOffset.dy1 += 15;
                                        newOffset.dx2 -= 26;
                                        newOffset.dy2 += 20;
                                    }
                                } else if (newOffset.stage == 2) {
                                    newOffset.dx1 -= 27;
                                    newOffset.dy1 += 13;
                                    newOffset.dx2 -= 25;
                                    newOffset.dy2 += 14;
                                }
                            } else if (newOffset.kind == 12) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 -= 27;
                                        newOffset.dy1 -= 17;
                                        newOffset.dx2 -= 28;
                                        newOffset.dy2 -= 16;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 16;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 -= 21;
                                        newOffset.dy2 -= 26;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 47;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 -= 29;
                                        newOffset.dy2 -= 21;
                                    }
                                } else if (newOffset.stage == 2) {
                                    newOffset.dx1 -= 27;
                                    newOffset.dy1 -= 17;
                                    newOffset.dx2 -= 28;
                                    newOffset.dy2 -= 16;
                                }
                            } else if (newOffset.kind == 8) {
                                if (newOffset.stage == 3) {
                                    if (newOffset.mode == 3) {
                                        newOffset.dx1 -= 27;
                                        newOffset.dy1 -= 17;
                                        newOffset.dx2 -= 28;
                                        newOffset.dy2 -= 16;
                                    } else if (newOffset.mode == 1) {
                                        newOffset.dx1 -= 16;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 -= 21;
                                        newOffset.dy2 -= 26;
                                    } else if (newOffset.mode == 2) {
                                        newOffset.dx1 -= 47;
                                        newOffset.dy1 -= 27;
                                        newOffset.dx2 -= 29;
                                        newOffset.dy2 -= 21;
                                    }
                                } else if (newOffset.stage == 2) {
                                    newOffset.dx1 -= 27;
                                    newOffset.dy1 -= 17;
                                    newOffset.dx2 -= 28;
                                    newOffset.dy2 -= 16;
                                }
                            }
                        }
                        tile.helper = newOffset;
                    } else if (tile.state == 4) {
                        // State 4 adds a second shift on top of state 3, and only for stage 3.
                        // There is no stage guard here, so other stages simply keep their state-3
                        // values. For kind 2, stage 3, mode 3, dx1 ends up +72 +74 = +146 relative
                        // to the values set by the constructor.
                        newOffset = tile.helper;
                        if (newOffset.kind == 2) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 74;
                                    newOffset.dy1 += 13;
                                    newOffset.dx2 += 73;
                                    newOffset.dy2 += 18;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 63;
                                    newOffset.dy1 += 19;
                                    newOffset.dx2 += 61;
                                    newOffset.dy2 += 24;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 57;
                                    newOffset.dy1 += 3;
                                    newOffset.dx2 += 54;
                                    newOffset.dy2 += 10;
                                }
                            }
                        } else if (newOffset.kind == 4) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 74;
                                    newOffset.dy1 += 13;
                                    newOffset.dx2 -= 73;
                                    newOffset.dy2 += 18;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 56;
                                    newOffset.dy1 += 4;
                                    newOffset.dx2 -= 53;
                                    newOffset.dy2 += 7;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 53;
                                    newOffset.dy1 += 17;
                                    newOffset.dx2 -= 50;
                                    newOffset.dy2 += 20;
                                }
                            }
                        } else if (newOffset.kind == 1) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 0;
                                    newOffset.dy1 -= 20;
                                    newOffset.dx2 -= 0;
                                    newOffset.dy2 -= 20;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 10;
                                    newOffset.dy1 -= 18;
                                    newOffset.dx2 -= 10;
                                    newOffset.dy2 -= 19;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 5;
                                    newOffset.dy1 -= 17;
                                    newOffset.dx2 += 6;
                                    newOffset.dy2 -= 18;
                                }
                            }
                        } else if (newOffset.kind == 3) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 0;
                                    newOffset.dy1 += 23;
                                    newOffset.dx2 += 0;
                                    newOffset.dy2 += 23;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 5;
                                    newOffset.dy1 += 20;
                                    newOffset.dx2 -= 6;
                                    newOffset.dy2 += 21;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 4;
                                    newOffset.dy1 += 20;
                                    newOffset.dx2 += 4;
                                    newOffset.dy2 += 20;
                                }
                            }
                        } else if (newOffset.kind == 10) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 26;
                                    newOffset.dy1 += 11;
                                    newOffset.dx2 += 26;
                                    newOffset.dy2 += 11;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 42;
                                    newOffset.dy1 += 27;
                                    newOffset.dx2 += 39;
                                    newOffset.dy2 += 32;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 17;
                                    newOffset.dy1 += 22;
                                    newOffset.dx2 += 13;
                                    newOffset.dy2 += 22;
                                }
                            }
                        } else if (newOffset.kind == 6) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 26;
                                    newOffset.dy1 += 11;
                                    newOffset.dx2 += 26;
                                    newOffset.dy2 += 11;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 42;
                                    newOffset.dy1 += 27;
                                    newOffset.dx2 += 39;
                                    newOffset.dy2 += 32;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 17;
                                    newOffset.dy1 += 22;
                                    newOffset.dx2 += 13;
                                    newOffset.dy2 += 22;
                                }
                            }
                        } else if (newOffset.kind == 9) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 28;
                                    newOffset.dy1 -= 17;
                                    newOffset.dx2 += 32;
                                    newOffset.dy2 -= 18;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 14;
                                    newOffset.dy1 -= 16;
                                    newOffset.dx2 += 17;
                                    newOffset.dy2 -= 15;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 40;
                                    newOffset.dy1 += 1;
                                    newOffset.dx2 += 43;
                                    newOffset.dy2 += 8;
                                }
                            }
                        } else if (newOffset.kind == 5) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 += 28;
                                    newOffset.dy1 -= 17;
                                    newOffset.dx2 += 32;
                                    newOffset.dy2 -= 18;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 += 14;
                                    newOffset.dy1 -= 16;
                                    newOffset.dx2 += 17;
                                    newOffset.dy2 -= 15;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 += 40;
                                    newOffset.dy1 += 1;
                                    newOffset.dx2 += 43;
                                    newOffset.dy2 += 8;
                                }
                            }
                        } else if (newOffset.kind == 11) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 31;
                                    newOffset.dy1 += 17;
                                    newOffset.dx2 -= 31;
                                    newOffset.dy2 += 18;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 43;
                                    newOffset.dy1 += 23;
                                    newOffset.dx2 -= 41;
                                    newOffset.dy2 += 27;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 12;
                                    newOffset.dy1 += 26;
                                    newOffset.dx2 -= 11;
                                    newOffset.dy2 += 28;
                                }
                            }
                        } else if (newOffset.kind == 7) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 31;
                                    newOffset.dy1 += 17;
                                    newOffset.dx2 -= 31;
                                    newOffset.dy2 += 18;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 43;
                                    newOffset.dy1 += 23;
                                    newOffset.dx2 -= 41;
                                    newOffset.dy2 += 27;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 12;
                                    newOffset.dy1 += 26;
                                    newOffset.dx2 -= 11;
                                    newOffset.dy2 += 28;
                                }
                            }
                        } else if (newOffset.kind == 12) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 30;
                                    newOffset.dy1 -= 10;
                                    newOffset.dx2 -= 29;
                                    newOffset.dy2 -= 10;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 21;
                                    newOffset.dy1 -= 13;
                                    newOffset.dx2 -= 22;
                                    newOffset.dy2 -= 12;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 32;
                                    newOffset.dy1 += 2;
                                    newOffset.dx2 -= 49;
                                    newOffset.dy2 += 3;
                                }
                            }
                        } else if (newOffset.kind == 8) {
                            if (newOffset.stage == 3) {
                                if (newOffset.mode == 3) {
                                    newOffset.dx1 -= 30;
                                    newOffset.dy1 -= 10;
                                    newOffset.dx2 -= 29;
                                    newOffset.dy2 -= 10;
                                } else if (newOffset.mode == 1) {
                                    newOffset.dx1 -= 21;
                                    newOffset.dy1 -= 13;
                                    newOffset.dx2 -= 22;
                                    newOffset.dy2 -= 12;
                                } else if (newOffset.mode == 2) {
                                    newOffset.dx1 -= 32;
                                    newOffset.dy1 += 2;
                                    newOffset.dx2 -= 49;
                                    newOffset.dy2 += 3;
                                }
                            }
                        }
                        tile.helper = newOffset;
                    } else if (tile.state == 5) {
                        // The helper registered in state 1 is taken out of messageVector at the
                        // start of every state-5 visit, whether or not the walker is removed.
                        level.messageVector.removeElement(tile.helper);
                        // offsetY indexes both level.enemies and level.buildingVector. The two
                        // vectors must stay parallel, and offsetY must be in range for both, or
                        // elementAt throws.
                        Walker walker = (Walker)level.enemies.elementAt(tile.offsetY);
                        AnimationSet building = (AnimationSet)level.buildingVector.elementAt(tile.offsetY);
                        // The walker loses the tile's bonus less its own spawnCount on every
                        // state-5 visit. For example, maxWidth 30, bonus 12 and spawnCount 4 gives
                        // 30 - (12 - 4) = 22. If spawnCount is larger than bonus, maxWidth grows
                        // instead.
                        walker.maxWidth -= tile.bonus - walker.spawnCount;
                        // The walker is removed only when the value goes strictly below zero.
                        // Reaching exactly 0 keeps it.
                        if (walker.maxWidth < 0) {
                            Tile tile1;
                            // Every tile aimed at the same enemy is hidden, and its helper is
                            // taken out of messageVector.
                            for (int j = 0; j < level.enemies2.size(); j++) {
                                tile1 = (Tile)level.enemies2.elementAt(j);
                                // The current tile has the same offsetY, so it is hidden here too.
                                // Any tile later in the outer loop that gets hidden here takes the
                                // not-visible branch in this same pass. Its helper has already
                                // been removed, so that branch leaves its state unchanged.
                                if (tile1.offsetY == level.enemies.indexOf(walker)) {
                                    tile1.visible = false;
                                    level.messageVector.removeElement(tile1.helper);
                                }
                            }
                            // For each piece tied to the removed walker's index, its marker is
                            // taken out of messageVector. The assignments that follow sit outside
                            // that test, so they run for every piece in level.pieces. Each piece
                            // is unlocked, marked unfinished and moved to the walker's column and
                            // row.
                            for (int j = 0; j < level.pieces.size(); j++) {
                                Walker dude3;
                                if ((dude3 = (Walker)level.pieces.elementAt(j)).timeLimit == this.level.enemies.indexOf(walker)) {
                                    level.messageVector.removeElement(dude3.marker);
                                }
                                dude3.locked = false;
                                dude3.finished = false;
                                dude3.startColumn = walker.column;
                                dude3.startRow = walker.row;
                                Walker dude2;
                                (dude2 = level.findStep(walker, j)).timeLimit = 1000;
                            }
                            // The contains check keeps removeElement from being called when the
                            // walker's marker was never placed in blackLines.
                            if (level.blackLines.contains(walker.marker)) {
                                level.blackLines.removeElement(walker.marker);
                            }
                            // A helper that is no longer in messageVector is left as it is.
                            // removeElement is called only while the helper is still listed.
                            if (level.messageVector.contains(tile.helper)) {
                                level.messageVector.removeElement(tile.helper);
                            }
                            // Remove the enemy only after both loops above have finished, because
                            // they match other tiles and pieces against the walker's current index
                            // in level.enemies. If the walker left the vector first, indexOf would
                            // give -1 and nothing would match.
                            level.removeEnemyUnit(walker, building);
                        }
                        // Setting 0 here and then adding 1 below means the next frame is in state
                        // 1. That frame builds and registers a fresh FrameOffsets, so the deltas
                        // from states 3 and 4 never carry over between cycles.
                        tile.state = 0;
                    }
                    // State moves up by one each frame while the tile stays visible. Starting from
                    // 0, the sequence is 0, 1, 2, 3, 4, 5, then back to 1 by way of the reset
                    // below. A full cycle is five frames, and maxWidth is reduced once per cycle
                    // for each tile aimed at the walker.
                    tile.state++;
                } else if (level.messageVector.contains(tile.helper)) {
                    level.messageVector.removeElement(tile.helper);
                    tile.state = 0;
                }
            }
        }
    }

}
