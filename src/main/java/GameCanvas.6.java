import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Battle-screen canvas for a 240x320 display. Map layers are indexed [line][column]; lines are 17
 * px apart, columns 68 px, and odd lines sit 34 px further right. Every draw subtracts
 * mapLeftX/mapTopY to turn map pixels into screen pixels.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public GameCanvas2 game;
    public Font font;
    public Sprite mainSprite;
    public Sprite subSprite;
    int mapLeftX;
    int mapTopY;
    int mapWidth;
    int mapHeight;
    /**
     * Static, so every instance shares the same map layers; a value of k draws tile[k - 1] and 0
     * means an empty cell.
     */
    static int[][] status;
    static int[][] unitMap;
    static int[][] collision;
    Image tile[];
    Image markerImages[];
    Image cursorImage;
    int cursorY2;
    int cursorX2;
    Vector units;
    Image numberImage;
    Vector enemiesVec;
    Image frameImage;
    Vector unitAnims;
    Vector enemyAnims;
    int dirOffsetsR[][];
    int barOffsets[];
    int itemSelect;
    boolean confirmVisible;
    int btnDownCount;
    Image buttonsMain;
    Image aiTxt;
    Image cursorRing;
    Image cursorImage_yes;
    Image pointMarkImage;
    Image cursorImage_no;
    Image buttons[];
    boolean finished;
    boolean itemUseFlag;
    CursorSprite cursor;
    Image charaHaikei;
    Image charaHutidasi;
    Image skillHutidasi;
    Image charaSakuraBack;
    boolean itemEnableType[];
    int itemList[];
    boolean moveFlag;
    Image mainBtnBase;
    Image mainBtnTxts;
    Vector pendingObjects;
    Image ammoImages[];
    int itranimGrid[][];
    Vector activeObjects;
    Image skillButtons[];
    int skillSelect;
    boolean skillEnabled[];
    Image knightIcon;
    Image knightIconIrv;
    Image inventoryNumbers[];
    Image skillNumbers[];
    Vector markers;
    boolean itemNoStock;
    Image itemNoStockTxt;
    int btnIdx;
    Vector messageVector;
    Vector blackLines;
    boolean startFlag;
    int lastItem;

    // Draws num from the digit strip, clipping one 7x10 glyph per digit;
    // with zLenAuto, numbers of two to four digits are drawn in full.
    private void drawNumber(Graphics g, int num, int posX, int posY,
            boolean zLenAuto) {
        // The strip holds glyphs 7 px apart, so digit d starts at x = d * 7 within the image.
        Image img = numberImage;
        int elW;
        // Without zLenAuto only one glyph cell is clipped, so num is taken as a single digit. With
        // zLenAuto, values below 0 or above 9999 draw nothing.
        if (!zLenAuto || num < 10) {
            g.setClip(posX, posY, 7, 10);
            g.drawImage(img, posX - (int) (num * 7), posY, 0);
        } else {
            if (num >= 10 && num <= 99) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                // Example: num = 47 shifts the strip 28 px left for the 4, then the second cell at
                // posX + 7 shifts it 49 px for the 7.
                g.drawImage(img, posX - (int) ((num / 10) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - (int) ((num % 10) * elW), posY, 0);
            } else if (num >= 100 && num <= 999) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                g.drawImage(img, posX - (int) ((num / 100) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - (int) (((num % 100) / 10) * elW), posY, 0);
                g.setClip(posX + elW + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 - (int) (((num % 100) % 10) * elW), posY, 0);
            } else if (num >= 1000 && num <= 9999) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                g.drawImage(img, posX - (int) ((num / 1000) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - (int) (((num % 1000) / 100) * elW), posY, 0);
                g.setClip(posX + elW + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 - (int) ((((num % 1000) % 100) / 10) * elW), posY, 0);
                g.setClip(posX + elW + 7 + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 + 7 - (int) (((((num % 1000) % 100) % 10)) * elW), posY, 0);
            }
        }

        // Restore the full-screen clip so later draws are not confined to the last glyph cell.
        g.setClip(0, 0, 240, 320);
    }

    public final void drawTerrain(Graphics g) {
        Image arr[] = tile;

        // Dividing by 34 rather than 17 starts about half the visible lines earlier. Images hang
        // upward from their anchor, so lines above the view can still show. Example: mapTopY = 100
        // gives lines 2 to 24.
        int minLine = mapTopY / 34;
        int maxLine = (mapTopY + 320) / 17 + 1;
        // One extra column on the left catches tiles from odd lines whose 34 px shift pulls them
        // into view.
        int minCol = mapLeftX / 68 - 1;
        int maxCol = (mapLeftX + 240) / 68 + 1;

        for (int i = minLine; i < maxLine; i++) {
            for (int j = minCol; j < maxCol; j++) {
                // The bounds test has to come before the array lookup, because the visible range
                // can run past the map edges.
                if (i >= 0 && j >= 0 &&
                        i < mapHeight && j < mapWidth &&
                        status[i][j] != 0) {
                    // odd lines are shifted half a tile to the right
                    if (i % 2 == 0) {
                        // Anchored at the bottom-left, 34 px below the line's top, so taller tiles
                        // grow upward over the lines behind them.
                        g.drawImage(arr[status[i][j] - 1], j * 68 - mapLeftX,
                                i * 17 + 34 - mapTopY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(arr[status[i][j] - 1],
                                j * 68 + 34 - mapLeftX, i * 17 + 34 - mapTopY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawMarkers(Graphics g) {
        for (int i = 0; i < markers.size(); i++) {
            Marker e = (Marker) markers.elementAt(i);
            if (!e.flgDead) {
                // The view test is widened by one tile (68 x 34) up and left, so partly visible
                // objects still draw.
                if (e.pixelX >= mapLeftX - 68 && e.pixelX < mapLeftX + 240 &&
                        e.pixelY >= mapTopY - 34 && e.pixelY < mapTopY + 320) {
                    // Only flags 1 and 2 have an image; any other flag draws nothing.
                    if ((e.flag == 1)) {
                        g.drawImage(markerImages[0], e.pixelX - mapLeftX + 7, e.pixelY + 34 - mapTopY - 3, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (e.flag == 2) {
                        g.drawImage(markerImages[1], e.pixelX - mapLeftX + 23, e.pixelY + 34 - mapTopY - 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawUnits(Graphics g) {
        for (int i = 0; i < units.size(); i++) {
            Walker e = (Walker) units.elementAt(i);
            // unitAnims must stay index-aligned with units; element i animates unit i.
            AnimationSet asSk = (AnimationSet) unitAnims.elementAt(i);
            if (e.pixelX >= mapLeftX - 68 && e.pixelX < mapLeftX + 240 &&
                    e.pixelY >= mapTopY - 34 && e.pixelY < mapTopY + 320) {
                // jumpable is rewritten every frame as an on-screen flag. Off-screen units get no
                // sprite and no bar.
                e.jumpable = true;
            } else {
                e.jumpable = false;
                continue;
            }
            // Directions 9 and 5 are idle. Values not listed below draw no body, but the bar is
            // still drawn.
            if (!((e.direction == 9) || (e.direction == 5))) {
                if ((e.direction == 12) || (e.direction == 8)) {
                    asSk.walkFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if ((e.direction == 10) || (e.direction == 6)) {
                    asSk.jumpFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if ((e.direction == 11) || (e.direction == 7)) {
                    asSk.attackFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 1) {
                    asSk.hurtFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 2) {
                    asSk.deathFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 4) {
                    asSk.spinFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 3) {
                    asSk.victoryFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                }
            } else {
                asSk.idleFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
            }

            g.setColor(255, 0, 0);

            // Red backing for the full 33 px bar; the fill lines drawn after it cover the filled
            // part.
            g.fillRect(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 1, 33, 3);

            if (e.paused == true) {
                g.setColor(81, 255, 93);
                // Fill width is maxWidth * 33 / maxHeight, e.g. 50 of 100 gives 16 px. maxHeight
                // must not be 0, or integer division throws.
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 1, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 1);
                g.setColor(0, 245, 17);
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 2, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 2);
                g.setColor(2, 197, 15);
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 3, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 3);
            } else {
                g.setColor(252, 231, 152);
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 1, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 1);
                g.setColor(255, 220, 0);
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 2, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 2);
                g.setColor(204, 163, 0);
                g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 3, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 3);
            }
            // The gray frame is drawn last so it sits on top of the fill.
            g.setColor(139, 139, 139);
            g.drawRect(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level], 33, 4);

            if (e.leftBlocked) {
                if (e.level == 9) {
                    e.startSprite.draw(g, e.pixelX + 34 - mapLeftX, e.pixelY - 34 - mapTopY);
                } else if (e.level == 8) {
                    e.endSprite.draw(g, e.pixelX + 17 - mapLeftX, e.pixelY + 68 - mapTopY);
                }
            } else if (e.rightBlocked) {
                if (e.level == 9) {
                    e.goalSprite.draw(g, e.pixelX + 34 - mapLeftX, e.pixelY - mapTopY);
                } else if (e.level == 8) {
                    if (e.upBlocked) {
                        // Clip to one 5x6 cell; kind % 3 picks one of three cells laid side by
                        // side in frameImage.
                        g.setClip(e.pixelX + 34 - mapLeftX,
                                e.pixelY - mapTopY, 5, 6);
                        g.drawImage(frameImage,
                                e.pixelX + 34 - mapLeftX - (e.kind % 3) * 5,
                                e.pixelY - mapTopY,
                                0);

                        // Reset the clip so later units are not confined to this cell.
                        g.setClip(0, 0, 240, 320);
                    } else {
                        e.goalSprite.draw(g, e.pixelX + 34 - mapLeftX,
                                e.pixelY - mapTopY);
                    }
                }
            }
        }
    }

    public final void drawEnemies(Graphics g) {
        for (int i = 0; i < enemiesVec.size(); i++) {
            Walker e = (Walker) enemiesVec.elementAt(i);
            // enemyAnims must stay index-aligned with enemiesVec.
            AnimationSet asSk = (AnimationSet) enemyAnims.elementAt(i);
            if (e.pixelX >= mapLeftX - 68 && e.pixelX < mapLeftX + 240 &&
                    e.pixelY >= mapTopY - 34 && e.pixelY < mapTopY + 320) {
                e.jumpable = true;
            } else {
                e.jumpable = false;
                continue;
            }

            // The lookup is [column][row], while drawOverlay reads collision as [line][column]. A
            // nonzero cell skips the body and bar, but jumpable has already been set true above.
            if (GameCanvas.collision[e.column][e.row] != 0) {
                continue;
            }

            if (!((e.direction == 9) || (e.direction == 5))) {
                if ((e.direction == 12) || (e.direction == 8)) {
                    asSk.walkFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if ((e.direction == 10) || (e.direction == 6)) {
                    asSk.jumpFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if ((e.direction == 11) || (e.direction == 7)) {
                    asSk.attackFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 1) {
                    asSk.hurtFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 2) {
                    asSk.deathFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 4) {
                    asSk.spinFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                } else if (e.direction == 3) {
                    asSk.victoryFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
                }
            } else {
                asSk.idleFrames.draw(g, e.pixelX - mapLeftX + dirOffsetsR[e.level][0], e.pixelY - mapTopY + dirOffsetsR[e.level][1]);
            }

            g.setColor(255, 0, 0);

            g.fillRect(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 1, 33, 3);

            // Enemy bars use blue shades; unit bars use green or yellow.
            g.setColor(81, 158, 255);
            g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 1, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 1);
            g.setColor(0, 109, 245);
            g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 2, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 2);
            g.setColor(2, 90, 197);
            g.drawLine(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level] + 3, e.pixelX + 15 - mapLeftX + (e.maxWidth * 33 / e.maxHeight), e.pixelY - mapTopY - barOffsets[e.level] + 3);
            g.setColor(139, 139, 139);
            g.drawRect(e.pixelX - mapLeftX + 15, e.pixelY - mapTopY - barOffsets[e.level], 33, 4);
        }
    }

    public final void drawPendingObjects(Graphics g) {
        for (int i = 0; i < pendingObjects.size(); i++) {
            Tile t = (Tile) pendingObjects.elementAt(i);
            // The empty branch means visible; only off-screen objects are skipped.
            if (t.baseX >= mapLeftX - 68 && t.baseX < mapLeftX + 240 &&
                    t.baseY >= mapTopY - 34 && t.baseY < mapTopY + 320) {

            } else {
                continue;
            }

            // Mode 0 draws an animated sprite. Mode 1 draws a still image placed by the per-kind
            // offsets in itranimGrid. Other modes draw only the bar.
            if (t.mode == 0) {
                t.sprite.draw(g, t.baseX - mapLeftX + 34,
                        t.baseY - mapTopY + 17);
            } else if (t.mode == 1) {
                g.drawImage(ammoImages[t.kind], t.baseX - mapLeftX + itranimGrid[t.kind][0], t.baseY - mapTopY - itranimGrid[t.kind][1], 0);
            }

            if (t.shadow != null) {
                t.shadow.draw(g, t.baseX - mapLeftX + 34,
                        t.baseY - mapTopY + 17);
            }

            g.setColor(255, 0, 0);

            // The bar sits 15 px above baseY. Fill width is interval * 33 / duration, so duration
            // must not be 0.
            g.fillRect(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 1, 33, 3);

            // Pending objects get a green bar; active objects get a blue one.
            g.setColor(81, 255, 93);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 1, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 1);
            g.setColor(0, 245, 17);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 2, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 2);
            g.setColor(2, 197, 15);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 3, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 3);

            g.setColor(139, 139, 139);
            g.drawRect(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15, 33, 4);
        }
    }

    public final void drawActiveObjects(Graphics g) {
        for (int i = 0; i < activeObjects.size(); i++) {
            Tile t = (Tile) activeObjects.elementAt(i);
            // The empty branch means visible; only off-screen objects are skipped.
            if (t.baseX >= mapLeftX - 68 && t.baseX < mapLeftX + 240 &&
                    t.baseY >= mapTopY - 34 && t.baseY < mapTopY + 320) {

            } else {
                continue;
            }

            if (t.mode == 0) {
                t.sprite.draw(g, t.baseX - mapLeftX + 34,
                        t.baseY - mapTopY + 17);
            } else if (t.mode == 1) {
                g.drawImage(ammoImages[t.kind], t.baseX - mapLeftX + itranimGrid[t.kind][0], t.baseY - mapTopY - itranimGrid[t.kind][1], 0);
            }

            if (t.shadow != null) {
                t.shadow.draw(g, t.baseX - mapLeftX + 34,
                        t.baseY - mapTopY + 17);
            }

            g.setColor(255, 0, 0);

            g.fillRect(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 1, 33, 3);

            g.setColor(81, 158, 255);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 1, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 1);
            g.setColor(0, 109, 245);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 2, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 2);
            g.setColor(0, 90, 197);
            g.drawLine(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15 + 3, t.baseX + 15 - mapLeftX + (t.interval * 33 / t.duration), t.baseY - mapTopY - 15 + 3);

            g.setColor(139, 139, 139);
            g.drawRect(t.baseX - mapLeftX + 15, t.baseY - mapTopY - 15, 33, 4);
        }
    }

    public final void drawLines(Graphics g) {
        g.setColor(255, 255, 255);

        for (int i = 0; i < messageVector.size(); i++) {
            FrameOffsets ld = (FrameOffsets) messageVector.elementAt(i);
            g.drawLine(ld.x1 - mapLeftX, ld.y1 - mapTopY, ld.x2 - mapLeftX, ld.y2 - mapTopY);
        }

        // Black lines are drawn after white ones, so they win where the two overlap.
        g.setColor(0, 0, 0);

        for (int i = 0; i < blackLines.size(); i++) {
            FrameOffsets ld = (FrameOffsets) blackLines.elementAt(i);
            g.drawLine(ld.x1 - mapLeftX, ld.y1 - mapTopY, ld.x2 - mapLeftX, ld.y2 - mapTopY);
        }
    }

    /**
     * Same staggered grid and culling as drawTerrain, but it reads the collision layer.
     */
    public final void drawOverlay(Graphics g) {
        Image arr[] = tile;

        int minLine = mapTopY / 34;
        int maxLine = (mapTopY + 320) / 17 + 1;
        int minCol = mapLeftX / 68 - 1;
        int maxCol = (mapLeftX + 240) / 68 + 1;

        for (int i = minLine; i < maxLine; i++) {
            for (int j = minCol; j < maxCol; j++) {
                if (i >= 0 && j >= 0 &&
                        i < mapHeight && j < mapWidth &&
                        collision[i][j] != 0) {
                    if (i % 2 == 0) {
                        g.drawImage(arr[collision[i][j] - 1], j * 68 - mapLeftX,
                                i * 17 + 34 - mapTopY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(arr[collision[i][j] - 1],
                                j * 68 + 34 - mapLeftX, i * 17 + 34 - mapTopY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawCursor(Graphics g) {
        // Anchor 0 is the top-left corner, at the line's top edge with no 34 px drop. Odd lines
        // get the same 34 px shift as the tiles.
        if (cursorY2 % 2 == 0) {
            g.drawImage(cursorImage, cursorX2 * 68 - mapLeftX, cursorY2 * 17 - mapTopY, 0);
        } else {
            g.drawImage(cursorImage, cursorX2 * 68 - mapLeftX + 34, cursorY2 * 17 - mapTopY, 0);
        }
    }

    public final void drawHoverSprite(Graphics g) {
        if (startFlag == false) {
            return;
        }

        if (cursorY2 % 2 == 0) {
            // Offsets of +34/+17 put the sprite's reference point at the cell's center.
            cursor.draw(g, cursorX2 * 68 - mapLeftX + 34,
                    cursorY2 * 17 - mapTopY + 17);
        } else {
            cursor.draw(g, cursorX2 * 68 - mapLeftX + 34 + 34,
                    cursorY2 * 17 - mapTopY + 17);
        }
    }

    public final void drawMenu(Graphics g) {
        if (startFlag == false) {
            return;
        }

        if (!itemUseFlag) {
            g.drawImage(buttonsMain, 36, 73, 0);

            // Slots form a 3-column grid with a 44 px pitch. Example: slot 4 is column 1, row 1,
            // at (100, 144).
            for (int i = 0; i < 8; i++) {
                if (skillEnabled[i]) {
                    g.drawImage(skillButtons[i], 56 + (i % 3) * 44, 100 + (i / 3) * 44, 0);
                }
            }

            // A selection of 8 lies past the eight slots, so no number is drawn. The red box still
            // moves to the column 2, row 2 position.
            if (skillSelect != 8 && skillEnabled[skillSelect]) {
                g.drawImage(skillNumbers[skillSelect], 72, 83, 0);
            }

            g.setColor(255, 0, 0);
            // The box is 1 px up-left of the slot and 41 px square, so it frames the slot image.
            g.drawRect(55 + (skillSelect % 3) * 44, 99 + (skillSelect / 3) * 44, 41, 41);

            if (confirmVisible) {
                g.drawImage(aiTxt, 76, 108, 0);
                // Each step of btnDownCount moves the ring 24 px down to the next choice.
                g.drawImage(cursorRing, 85, 126 + btnDownCount * 24, 0);
            }

            if (itemNoStock) {
                g.drawImage(itemNoStockTxt, 69, 247, 0);
            }
        } else {
            g.drawImage(charaHaikei, 4, 49, 0);
            g.drawImage(skillHutidasi, 36, 80, 0);
            g.drawImage(charaSakuraBack, 114, 153, 0);

            g.drawImage(knightIcon, 154, 111, 0);
            g.drawImage(skillNumbers[skillSelect], 154, 88, 0);
        }
    }

    public final void drawSlot(Graphics g) {
        g.drawImage(mainBtnBase, 46, 74, 0);
        g.drawImage(cursorRing, 63, 74 + btnIdx * 35 + 20, 0);

        // Clip to one 17x18 cell. Drawing the strip at 149 shows its first cell; drawing it at 132
        // shifts it 17 px left to show the second.
        g.setClip(149, 133, 17, 18);

        if (game.altFlag) {
            g.drawImage(mainBtnTxts, 132, 133, 0);
        } else {
            g.drawImage(mainBtnTxts, 149, 133, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    public final void drawPanel(Graphics g) {

        if (startFlag == false) {
            return;
        }

        if (!itemUseFlag) {
            if (!finished) {
                g.drawImage(buttonsMain, 36, 73, 0);

                // itemList holds stock counts; only slots with a positive count show a button or
                // number.
                if (itemSelect != 8 && itemList[itemSelect] > 0) {
                    g.drawImage(inventoryNumbers[itemSelect], 72, 83, 0);
                }

                for (int i = 0; i < 8; i++) {
                    if (itemList[i] > 0) {
                        g.drawImage(buttons[i], 56 + (i % 3) * 44, 100 + (i / 3) * 44, 0);
                    }
                }

                g.setColor(255, 0, 0);
                g.drawRect(55 + (itemSelect % 3) * 44, 99 + (itemSelect / 3) * 44, 41, 41);

                if (confirmVisible) {
                    g.drawImage(aiTxt, 76, 108, 0);
                    g.drawImage(cursorRing, 85, 126 + btnDownCount * 24, 0);

                    // Items 1 and 6 never get the mark, whatever itemEnableType says.
                    if (itemSelect != 1 && itemSelect != 6) {
                        if (itemEnableType[itemSelect]) {
                            g.drawImage(pointMarkImage, 118, 128, 0);
                        }
                    }
                }

                if (itemNoStock) {
                    g.drawImage(itemNoStockTxt, 69, 247, 0);
                }
            }
        } else {
            g.drawImage(charaHaikei, 4, 49, 0);
            g.drawImage(charaHutidasi, 36, 80, 0);
            g.drawImage(charaSakuraBack, 114, 153, 0);

            g.drawImage(knightIcon, 154, 111, 0);
            g.drawImage(inventoryNumbers[itemSelect], 154, 88, 0);
        }
    }

    public final void drawPanelAlternate(Graphics g) {

        if (startFlag == false) {
            return;
        }

        if (!itemUseFlag) {
            g.drawImage(aiTxt, 76, 108, 0);
            g.drawImage(cursorRing, 85, 126 + btnDownCount * 24, 0);
            // Shows the yes or no image depending on moveFlag. The no-stock text sits higher here
            // (212) than in drawPanel (247).
            if (moveFlag == true) {
                g.drawImage(cursorImage_yes, 118, 128, 0);
            } else {
                g.drawImage(cursorImage_no, 118, 128, 0);
            }
            if (itemNoStock) {
                g.drawImage(itemNoStockTxt, 69, 212, 0);
            }
        } else {
            g.drawImage(charaHaikei, 4, 49, 0);
            g.drawImage(charaHutidasi, 36, 80, 0);
            g.drawImage(charaSakuraBack, 114, 153, 0);

            g.drawImage(knightIconIrv, 154, 111, 0);
            // This confirmation view uses lastItem rather than itemSelect to pick the number
            // image.
            g.drawImage(inventoryNumbers[lastItem], 154, 88, 0);
        }
    }

}
