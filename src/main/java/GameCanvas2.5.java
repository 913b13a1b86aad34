import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas that draws every screen from one paint method, picked by state and, on the menu screens,
 * by stage. All coordinates assume a fixed 240x320 screen.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

   
   GameCanvas level;
   MidiPlayer random;
   int state;
   int frame;
   /**
    * While false, paint draws nothing at all, not even the black clear.
    */
   boolean running2 = true;
   /**
    * MIDP constants: face 64 is FACE_PROPORTIONAL and style 1 is STYLE_BOLD. Size 16 is SIZE_LARGE
    * and size 8 below is SIZE_MEDIUM.
    */
   Font bigFont = Font.getFont(64, 1, 16);
   Font smallFont = Font.getFont(64, 1, 8);
   
   int tick;
   Image image;
   Image[][] tileImages;
   Image[] images;
   boolean initialized;
   int stage;
   boolean altFlag;
   int animTick;
   int stage2;
   Image[] cImages;
   int[][] animTable;
   Image[] frameImages;
   Image background;
   TextPager leftButton;
   TextPager rightButton;
   Image image2;
   int blinkCounter;

   /**
    * Each branch below draws its whole screen over a fresh black fill, so nothing is kept from the
    * previous frame.
    */
   public final void paint(Graphics graphics) {
        if(running2){
            graphics.setColor(0,0,0);
            // Clears the fixed 240x320 area, not the real canvas size.
            graphics.fillRect(0,0,240,320);
            switch(state) {
            case 0:
                if (initialized) {
                    graphics.drawImage(image,0,0,0);

                    // Counts 0..7 and wraps, advancing once per paint.
                    if (blinkCounter < 7) blinkCounter++;
                    else blinkCounter = 0;

                    // True for counts 0, 1, 4 and 5, so the prompt shows for two paints and hides
                    // for two. The black copy at +1,+1 goes first so the white text sits on its
                    // shadow.
                    if (blinkCounter%4==0 || blinkCounter%4==1){
                        graphics.setColor(0,0,0);
                        graphics.drawString("按任意鍵繼續",(240-smallFont.stringWidth("按任意鍵繼續"))/2+1,261,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("按任意鍵繼續",(240-smallFont.stringWidth("按任意鍵繼續"))/2,260,0);
                    }
                }else{
                    switch (stage) {
                        case 0:
                            graphics.drawImage(image, 0, 0,0);
                            // animTick/3 picks one of three bob offsets, so animTick is expected
                            // to stay in 0..8. At 9 or more the two images are not drawn.
                            if (animTick/3==0){
                                graphics.drawImage(images[0], 115, 169,0);
                                graphics.drawImage(images[1], 115, 290,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(images[0], 115, 167,0);
                                graphics.drawImage(images[1], 115, 292,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(images[0], 115, 168,0);
                                graphics.drawImage(images[1], 115, 291,0);
                            }
                            // A five-entry wheel with tick as the middle entry. The rows above and
                            // below wrap mod 5, e.g. tick 0 shows rows 4, 0, 1. Only the middle
                            // uses the animated column animTick/3. The others use column 3, so
                            // each row needs at least four images. A tick outside 0..4 draws no
                            // entries.
                            if (tick == 0){
                                graphics.drawImage(tileImages[4][3], 47, 175,0);
                                graphics.drawImage(tileImages[0][animTick/3], 47, 212,0);
                                graphics.drawImage(tileImages[1][3], 47, 249,0);
                            }
                            else if (tick == 1){
                                graphics.drawImage(tileImages[0][3], 47, 175,0);
                                graphics.drawImage(tileImages[1][animTick/3], 47, 212,0);
                                graphics.drawImage(tileImages[2][3], 47, 249,0);
                            }
                            else if (tick == 2){
                                graphics.drawImage(tileImages[1][3], 47, 175,0);
                                graphics.drawImage(tileImages[2][animTick/3], 47, 212,0);
                                graphics.drawImage(tileImages[3][3], 47, 249,0);
                            }
                            else if (tick == 3){
                                graphics.drawImage(tileImages[2][3], 47, 175,0);
                                graphics.drawImage(tileImages[3][animTick/3], 47, 212,0);
                                graphics.drawImage(tileImages[4][3], 47, 249,0);
                            }
                            else if (tick == 4){
                                graphics.drawImage(tileImages[3][3], 47, 175,0);
                                graphics.drawImage(tileImages[4][animTick/3], 47, 212,0);
                                graphics.drawImage(tileImages[0][3], 47, 249,0);
                            }
                            break;
                        case 1:
                            graphics.drawImage(image, 0, 0,0);
                            if (animTick/3==0){
                                graphics.drawImage(images[0], 112, 185,0);
                                graphics.drawImage(images[1], 112, 274,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(images[0], 112, 183,0);
                                graphics.drawImage(images[1], 112, 276,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(images[0], 112, 184,0);
                                graphics.drawImage(images[1], 112, 275,0);
                            }
                            // Two entries, rows 9 and 10. Only the one equal to tick animates, the
                            // other shows column 3.
                            if (tick==0) graphics.drawImage(tileImages[9][animTick/3], 47, 195,0);
                            else graphics.drawImage(tileImages[9][3], 47, 195,0);
                            if (tick==1) graphics.drawImage(tileImages[10][animTick/3], 47, 232,0);
                            else graphics.drawImage(tileImages[10][3], 47, 232,0);
                            break;
                        case 2:
                            graphics.drawImage(image, 0, 0,0);
                            // altFlag picks row 7 instead of row 8. Both are animated and need a
                            // column for animTick/3.
                            if (!altFlag) graphics.drawImage(tileImages[8][animTick/3], 47, 212,0);
                            else graphics.drawImage(tileImages[7][animTick/3], 47, 212,0);
                            break;
                        case 3:
                            graphics.drawImage(image, 0, 0,0);

                            if (animTick/3==0){
                                graphics.drawImage(images[0], 112, 185,0);
                                graphics.drawImage(images[1], 112, 274,0);
                            }
                            else if (animTick/3==1){
                                graphics.drawImage(images[0], 112, 183,0);
                                graphics.drawImage(images[1], 112, 276,0);
                            }
                            else if (animTick/3==2){
                                graphics.drawImage(images[0], 112, 184,0);
                                graphics.drawImage(images[1], 112, 275,0);
                            }
                            // Same layout as stage 1, using rows 5 and 6.
                            if (tick==0) graphics.drawImage(tileImages[5][animTick/3], 47, 195,0);
                            else graphics.drawImage(tileImages[5][3], 47, 195,0);
                            if (tick==1) graphics.drawImage(tileImages[6][animTick/3], 47, 232,0);
                            else graphics.drawImage(tileImages[6][3], 47, 232,0);
                            break;
                        case 4:
                            graphics.drawImage(cImages[3],0, 0,0);
                            // tick 0..2 picks a portrait and its four-line verse. Line n is drawn
                            // at y = 200 + n*(height+2), e.g. with a 16px font at 200, 218, 236,
                            // 254. Here the black copy is drawn first, then the white one at
                            // +1,+1.
                            if (tick == 0){
                                graphics.drawImage(cImages[0],6, 18,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("青山如浪入漳州", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("青山如浪入漳州", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("銅雀台西八九丘", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("銅雀台西八九丘", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("螻蟻往還空壟畝", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("螻蟻往還空壟畝", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("麒麟埋沒幾春秋", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("麒麟埋沒幾春秋", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            else if (tick == 1){
                                graphics.drawImage(cImages[1],9, 77,0);
                                graphics.setColor(0,0,0);
                                // Centred by the width of the tick-0 line in the same row. Every
                                // line must keep seven characters to stay centred.
                                graphics.drawString("西川獨霸真英主", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("西川獨霸真英主", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("坐下龍駒兩相遇", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("坐下龍駒兩相遇", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("檀溪溪水自東流", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("檀溪溪水自東流", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("龍駒英主今何處", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("龍駒英主今何處", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            else if (tick == 2){
                                graphics.drawImage(cImages[2],77, 75,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("誰道江南少將才", (240-smallFont.stringWidth("青山如浪入漳州"))/2, 200,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("誰道江南少將才", (240-smallFont.stringWidth("青山如浪入漳州"))/2+1, 201,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("明星夜夜照文台", (240-smallFont.stringWidth("銅雀台西八九丘"))/2, 200+(smallFont.getHeight()+2),0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("明星夜夜照文台", (240-smallFont.stringWidth("銅雀台西八九丘"))/2+1, 200+(smallFont.getHeight()+2)+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("欲誅董卓安天下", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2, 200+(smallFont.getHeight()+2)*2,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("欲誅董卓安天下", (240-smallFont.stringWidth("螻蟻往還空壟畝"))/2+1, 200+(smallFont.getHeight()+2)*2+1,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("為首長沙太守來", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2, 200+(smallFont.getHeight()+2)*3,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("為首長沙太守來", (240-smallFont.stringWidth("騏驎埋沒幾春秋"))/2+1, 200+(smallFont.getHeight()+2)*3+1,0);
                            }
                            // Any value above zero shows the "未開通" box over the verse. The box
                            // starts 2px left of the text but runs 10px past its right end, e.g.
                            // text width 48 gives a box from x 94 to 154.
                            if ( blinkCounter>0){
                                graphics.setColor(0,0,0);
                                graphics.fillRect((240-smallFont.stringWidth("未開通"))/2-2,(320-smallFont.getHeight())/2-2,smallFont.stringWidth("未開通")+4+8,smallFont.getHeight()+4);
                                graphics.setColor(255,234,0);
                                graphics.drawRect((240-smallFont.stringWidth("未開通"))/2-2,(320-smallFont.getHeight())/2-2,smallFont.stringWidth("未開通")+4+8,smallFont.getHeight()+4);
                                graphics.setColor(255,255,255);
                                graphics.drawString("未開通",(240-smallFont.stringWidth("未開通"))/2,(320-smallFont.getHeight())/2,0);
                            }
                            break;
                        case 5:
                            graphics.setColor(255,255,255);
                            graphics.drawImage(background, 0, 0,0);
                            // Limits drawing to the band y 160..309, so the scrolling text pager
                            // cannot draw over the background above it.
                            graphics.setClip(0,160,240,150);
                            if (leftButton!=null) {
                                leftButton.paint(graphics);
                                // True once the last page line has scrolled above y 160. The
                                // return prompt then appears at y 240, inside the clip band.
                                if (leftButton.textY + leftButton.pageLines.length*(smallFont.getHeight()+2) < 160){
                                    graphics.drawString("按‘5’鍵返回菜單", (240-smallFont.stringWidth("按‘5’鍵返回菜單"))/2, 240,0);
                                }
                            }
                            // Restores the full-screen clip. Later branches draw without setting
                            // their own clip.
                            graphics.setClip(0,0,240,320);
                            break;
                        case 6:
                            // image2 may be null. The title is still drawn over the black fill.
                            if (image2!=null) graphics.drawImage(image2, 0, 0,0);
                            graphics.setColor(255,255,255);
                            graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2, 20,0);
                            graphics.setColor(0,0,0);
                            graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2+1, 21,0);
                            if (rightButton!=null) rightButton.paint(graphics);
                            break;
                        case 7:
                            if (image2!=null) graphics.drawImage(image2, 0, 0,0);
                            graphics.setColor(255,255,255);
                            graphics.drawString("故事背景", (240-smallFont.stringWidth("故事背景"))/2, 20,0);
                            graphics.setColor(0,0,0);
                            graphics.drawString("故事背景", (240-smallFont.stringWidth("故事背景"))/2+1, 21,0);
                            if (rightButton!=null) rightButton.paint(graphics);
                            break;
                    }
                }
                    break;
                case 1:
                    // Only cImages[3] is checked. cImages[0..2], frameImages and animTable are
                    // expected to be loaded along with it.
                    if (cImages[3]!=null){
                        graphics.drawImage(cImages[3],0, 0,0);
                        // stage2 1–3, 4–6 and 7–9 each show one portrait. Any other value shows
                        // all three.
                        if (stage2>=1 && stage2<=3) graphics.drawImage(cImages[0],6, 18,0);
                        else if (stage2>=4 && stage2<=6) graphics.drawImage(cImages[1],9, 77,0);
                        else if (stage2>=7 && stage2<=9) graphics.drawImage(cImages[2],77, 75,0);
                        else {
                            graphics.drawImage(cImages[0],6, 18,0);
                            graphics.drawImage(cImages[1],9, 77,0);
                            graphics.drawImage(cImages[2],77, 75,0);
                        }
                        graphics.drawImage(frameImages[0],0,5,0);
                        // A 55x13 window that shows one 13px strip of frameImages[1]. The strip
                        // index animTable[stage2][2] moves the image up, e.g. index 2 draws it at
                        // y -19. animTable needs a row for every stage2.
                        graphics.setClip(17,7,55,13);
                        graphics.drawImage(frameImages[1],17,7-animTable[stage2][2]*13,0);
                        graphics.setClip(0,0,240,320);
                        graphics.setColor(0,0,0);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2, 270,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2+1, 271,0);
                        graphics.setColor(255, 0, 0);
                        // The bar starts 25px long at frame 0 and grows 7px per frame, e.g. it
                        // reaches x 225 at frame 25.
                        graphics.drawLine(25, 310, 50+frame*7, 310);
                        graphics.setColor(255, 86, 86);
                        graphics.drawLine(25, 311, 50+frame*7, 311);
                    }
                    break;
                case 2:
                    // While isStageReady is false the level itself is drawn. Otherwise the stage
                    // intro is drawn: title, map and skip label.
                    if (!level.isStageReady) {
                        // Layers run back to front: terrain, markers, units, enemies, objects,
                        // then overlay and cursor. Panels come after the cursor so they cover it,
                        // and the HUD comes after the panels.
                        level.drawTerrain(graphics);
                        level.drawMarkers(graphics);
                        level.drawUnits(graphics);
                        level.drawEnemies(graphics);
                        if (level.buyMode) level.drawHoverSprite(graphics);
                        level.drawPendingObjects(graphics);
                        level.drawActiveObjects(graphics);
                        level.drawOverlay(graphics);
                        level.drawCursor(graphics);
                        // At most one of these three is drawn, in this order of priority.
                        if (level.isPaused) level.drawPanel(graphics);
                        else if (level.isExplainShown) level.drawPanelAlternate(graphics);
                        else if (level.isArmyDone) level.drawMenu(graphics);
                        level.paintCellInfo(graphics);
                        level.drawLines(graphics);
                        level.drawHud(graphics);
                        if (level.isGameOver){
                            if (!level.isWon){
                                graphics.drawImage(level.skillImages[0],0,80,0);
                                graphics.drawImage(level.skillImages[1],0,120,0);
                            }
                            else {
                                graphics.drawImage(level.skillImages[2],0,80,0);
                                graphics.drawImage(level.skillImages[3],0,120,0);
                            }
                            // titleX is used as a count: that many copies of skillNumImage,
                            // stacked 20px apart from y 80 at x 230.
                            for (int i=0;i<level.titleX;i++) graphics.drawImage(level.skillNumImage,230,80+20*i,0);
                        }
                        if (level.isEventDone){
                            // isEventDone adds one screen on top of the level. It is drawSlot when
                            // neither event nor autoplay is active, the rules pager when an event
                            // is active, and the titled pager in autoplay.
                            if ( !level.isEventActive && ! level.isAutoplay){
                                level.drawSlot(graphics);
                            }
                            else if (level.isEventActive){
                                if (image2!=null) graphics.drawImage(image2, 0, 0,0);
                                graphics.setColor(255,255,255);
                                graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2, 20,0);
                                graphics.setColor(0,0,0);
                                graphics.drawString("遊戲規則", (240-smallFont.stringWidth("遊戲規則"))/2+1, 21,0);
                                if (rightButton!=null) rightButton.paint(graphics);
                            }
                            else if (level.isAutoplay){
                                graphics.setColor(0,0,0);
                                if (image2!=null) graphics.drawImage(image2, 0, 0,0);
                                if (rightButton!=null) rightButton.paint(graphics);

                                graphics.setColor(0,0,0);
                                // stage2 maps to stageTitles as 1→0, 2/4/7→1, 3→2, 5/8→3, 6→4 and
                                // 9→5. stage2 0 gets a fixed title, and any other value gets no
                                // title. Every title is centred by the width of the four-character
                                // "逐鹿之戰".
                                if (stage2==0) graphics.drawString("逐鹿之戰", (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==1) graphics.drawString(ImageBank.stageTitles[0], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==2) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==3) graphics.drawString(ImageBank.stageTitles[2], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==4) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==5) graphics.drawString(ImageBank.stageTitles[3], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==6) graphics.drawString(ImageBank.stageTitles[4], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==7) graphics.drawString(ImageBank.stageTitles[1], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==8) graphics.drawString(ImageBank.stageTitles[3], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);
                                else if (stage2==9) graphics.drawString(ImageBank.stageTitles[5], (240-smallFont.stringWidth("逐鹿之戰"))/2, 20,0);

                            }
                        }
                        // enemyWon takes priority, so the message dialog is hidden while it is
                        // set.
                        if (level.enemyWon){
                            graphics.drawImage(level.dialogAltImage,81,148,0);
                        }else if (level.isMessageShown){
                            graphics.drawImage(level.dialogImage,50,148,0);
                        }
                    }else{
                        if (image2!=null) graphics.drawImage(image2, 0, 0,0);
                        // bigFont stays set on this Graphics for the rest of the branch, including
                        // the skip label.
                        graphics.setFont(bigFont);
                        graphics.setColor(255,255,255);
                        // Uses the same stage2-to-title mapping as the autoplay screen. Here each
                        // title is centred by its own width in bigFont, white first, then black at
                        // +1,+1.
                        if (stage2==1) graphics.drawString(ImageBank.stageTitles[0], (240-bigFont.stringWidth(ImageBank.stageTitles[0]))/2, 20,0);
                        else if (stage2==2) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (stage2==3) graphics.drawString(ImageBank.stageTitles[2], (240-bigFont.stringWidth(ImageBank.stageTitles[2]))/2, 20,0);
                        else if (stage2==4) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (stage2==5) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2, 20,0);
                        else if (stage2==6) graphics.drawString(ImageBank.stageTitles[4], (240-bigFont.stringWidth(ImageBank.stageTitles[4]))/2, 20,0);
                        else if (stage2==7) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2, 20,0);
                        else if (stage2==8) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2, 20,0);
                        else if (stage2==9) graphics.drawString(ImageBank.stageTitles[5], (240-bigFont.stringWidth(ImageBank.stageTitles[5]))/2, 20,0);
                        graphics.setColor(0,0,0);
                        if (stage2==1) graphics.drawString(ImageBank.stageTitles[0], (240-bigFont.stringWidth(ImageBank.stageTitles[0]))/2+1, 21,0);
                        else if (stage2==2) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (stage2==3) graphics.drawString(ImageBank.stageTitles[2], (240-bigFont.stringWidth(ImageBank.stageTitles[2]))/2+1, 21,0);
                        else if (stage2==4) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (stage2==5) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2+1, 21,0);
                        else if (stage2==6) graphics.drawString(ImageBank.stageTitles[4], (240-bigFont.stringWidth(ImageBank.stageTitles[4]))/2+1, 21,0);
                        else if (stage2==7) graphics.drawString(ImageBank.stageTitles[1], (240-bigFont.stringWidth(ImageBank.stageTitles[1]))/2+1, 21,0);
                        else if (stage2==8) graphics.drawString(ImageBank.stageTitles[3], (240-bigFont.stringWidth(ImageBank.stageTitles[3]))/2+1, 21,0);
                        else if (stage2==9) graphics.drawString(ImageBank.stageTitles[5], (240-bigFont.stringWidth(ImageBank.stageTitles[5]))/2+1, 21,0);
                        // The map is painted after the titles and can cover them.
                        if (level.stageMap!=null) level.stageMap.paint(graphics);
                        graphics.setColor(255,255,255);
                        // Placed 20px above the bottom edge using smallFont's height, although
                        // bigFont is the current font.
                        graphics.drawString("跳過", 30, 320-smallFont.getHeight()-20,0);
                        graphics.setColor(0,0,0);
                        graphics.drawString("跳過", 31, 320-smallFont.getHeight()-20+1,0);
                    }
                    break;
                case 3:
                    // The bar grows 4px per frame inside a 100px outline, reaching 96px at frame
                    // 24. From frame 25 on this state shows only the black fill.
                    if (frame < 25){
                        graphics.setColor(255, 0, 0);
                        graphics.fillRect(70,156,frame*4,8);
                        graphics.setColor(255,255,255);
                        graphics.drawRect(70,156,100,8);
                        graphics.setColor(0,0,0);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2, 270,0);
                        graphics.setColor(255,255,255);
                        graphics.drawString("載入中", (240-smallFont.stringWidth("載入中"))/2+1, 271,0);
                    }
                    break;
            }
        }
    }
}
