import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas whose run loop steps menu, stage loading, play and stage release once per tick,
 * repainting after each step.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
  GameMain   midlet;
  GameCanvas game;
  MidiPlayer midiPlayer;
  Thread     thread;
  int screen;

  int    loadCounter;

  boolean running = true;
  boolean firstLoad = true;

  Font   largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
  Font   smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
  Random random;
  int timer;


  Image   backgroundImage;
  Image[][] imageTable;
  Image[] images;

  int myCountry;

  int npcCountry;

  int menuState;

  boolean soundOn;
  int animFrame;
  int stage;

  boolean []clearedStages;
  TextPager textPager;

  public final void run() {
    // The loop holds the thread's monitor so that wait() below may be called; running set to false
    // ends it at the top of the next pass.
    synchronized (this.thread) {
      for (;;) {
        if (!this.running) {
          return;
        }
        // Any exception thrown during a tick is swallowed and the loop carries on with the next
        // tick.
        try {
          switch (this.screen) {
            case 0:
              switch (this.menuState) {
                case 0:
                case 1:
                case 2:
                case 3:
                  // animFrame cycles 0 to 8, nine values, then wraps to 0.
                  if (this.animFrame < 8) { this.animFrame++; break; }
                  this.animFrame = 0;
                  break;
                // Line pitch is font height plus 2. With 10 lines at height 14 the block is 160
                // px, so offsetY falls from 0 to -1 and then stops.
                case 5:
                  // scroll the story text up until its last line is reached
                  if ((this.textPager != null) &&
                          (this.textPager.offsetY + this.textPager.lines.length *
                                  (this.smallFont.getHeight() +
                                          2) >= 160)) this.textPager.offsetY--;
                  break;
              }break;
            case 1:
              // the stage is loaded step by step over several frames
              if (this.loadCounter < 25) {
                // The music is stopped only on the first loading tick.
                if ((this.loadCounter == 0) &&
                        (this.soundOn)) this.midiPlayer.stop();
                this.loadCounter += 1;
                // Each step runs on its own odd tick, in this order, and all after the tick that
                // builds game; counting to 25 spreads loading over about 25 frames.
                if (this.loadCounter == 1) {
                  if (this.stage == 0) {
                    // In stage 0 myCountry is drawn at random and npcCountry is redrawn only while
                    // it equals myCountry, so an earlier value that already differs is kept.
                    this.myCountry =
                            randomInt(3);
                    while (this.myCountry == this.npcCountry) this.npcCountry = randomInt(3);
                  } else if (this.stage == 1) {
                    this.myCountry = 0;
                    this.npcCountry = 1;
                  } else if (this.stage == 2) {
                    this.myCountry = 0;
                    this.npcCountry = 2;
                  } else if (this.stage == 3) {
                    this.myCountry = 0;
                    this.npcCountry = 1;
                  } else if (this.stage == 4) {
                    this.myCountry = 1;
                    this.npcCountry = 0;
                  } else if (this.stage == 5) {
                    this.myCountry = 1;
                    this.npcCountry = 2;
                  } else if (this.stage == 6) {
                    this.myCountry = 1;
                    this.npcCountry = 0;
                  } else if (this.stage == 7) {
                    this.myCountry = 2;
                    this.npcCountry = 0;
                  } else if (this.stage == 8) {
                    this.myCountry = 2;
                    this.npcCountry = 1;
                  } else if (this.stage == 9) {
                    this.myCountry = 2;
                    this.npcCountry = 0;
                  }
                  System.out.println(new StringBuffer().append("my_country==").append(this.myCountry).toString());
                  System.out.println(new StringBuffer().append("npc_country==").append(this.npcCountry).toString());

                  this.game = new GameCanvas(this);
                } else if (this.loadCounter == 3) {
                  this.game.loadMap(this.stage);
                } else if (this.loadCounter == 5) {
                  this.game.loadTerrain(this.stage);
                } else if (this.loadCounter == 7) {
                  this.game.loadGraphics();
                } else if (this.loadCounter == 9) {
                  this.game.initBoard();
                } else if (this.loadCounter == 11) {
                  this.game.loadUnits(this.stage);
                } else if (this.loadCounter == 13) {
                  this.game.loadEnemies(this.stage);
                } else if (this.loadCounter == 15) {
                  this.game.initMenus();
                } else if (this.loadCounter == 17) {
                  this.game.loadEvents(this.stage);
                } else if (this.loadCounter == 19) {
                  this.game.loadDialogs(this.stage);
                } else if (this.loadCounter == 21) {
                  this.game.loadScript(this.stage);
                }
              } else {
                // Reset so the release pass on screen 3 starts from tick 0.
                this.loadCounter = 0;
                this.firstLoad = false;
                setScreen(2);
                loadImages();
                if (this.soundOn) {
                  this.midiPlayer.loadMidi("/Grun.mid");
                  this.midiPlayer.play(true);
                }
              }
              break;
            case 2:
              // The else-if at the end belongs to this if: once the stage is ready, stageIndex
              // climbs by 5 per tick, reaching 255 after 51 ticks when started from 0.
              if (!this.game.isStageReady)
                if ((this.game.isMessageShown) || (this.game.enemyWon))
                {
                  this.game.dialogIndex += 1;
                  // dialogIndex must pass 40, about 41 ticks, before the end-of-stage result is
                  // acted on.
                  if (this.game.dialogIndex > 40)
                  {
                    this.game.dialogIndex = 0;
                    if (this.stage == 0) {
                      setScreen(3);
                    } else if ((this.stage == 3) || (this.stage == 6) || (this.stage == 9))

                    {
                      // stage 3 clears the first slot, stages 6 and 9 the second
                      this.clearedStages[(this.stage / 6)] = true;
                      new SaveStore(this).save();
                      setScreen(3); } else if ((this.stage == 1) || (this.stage == 2) || (this.stage == 4) || (this.stage == 5) || (this.stage == 7) || (this.stage == 8))

                    {
                      // A lost stage goes back to the menu even if a message is also shown.
                      if (this.game.enemyWon) {
                        setScreen(3);
                      }
                      else if (this.game.isMessageShown)
                      {
                        // stage is advanced before saving, and everything is released in this one
                        // tick rather than spread over ticks as on screen 3.
                        this.stage += 1;
                        this.firstLoad = false;

                        this.game.releaseMap();
                        this.game.releaseImages();
                        this.game.releaseResources();
                        this.game.releaseBoardData();

                        this.game.resources.release();
                        this.game.engineA.release();
                        this.game.mainMenu.release();
                        this.game.subMenu.release();
                        this.game = null;
                        System.gc();

                        new SaveStore(this).save();

                        setScreen(1);
                        loadImages();
                      }
                    }
                  }
                }
                else
                {
                  this.game.updateBoard();
                  this.game.markVisibleArea();
                  this.game.updateThreats();
                  // While paused, explaining, in buy mode or finishing an army or event, units and
                  // tiles are not updated; in buy mode only the cursor moves.
                  if ((this.game.isPaused) || (this.game.isExplainShown) || (this.game.isArmyDone) || (this.game.buyMode) || (this.game.isEventDone))
                  {
                    if (this.game.buyMode)
                      this.game.cursor.advance();
                    break;
                  }
                  updateUnits();


                  updateEntities();
                  updateTiles();
                  updateEntities2();

                  if (this.game.isTitleStage) this.game.updateGame();
                }
              else if (this.game.stageIndex < 255)
              {
                this.game.stageIndex += 5;
              }
              break;
            case 3:
              // the stage is released step by step over several frames
              if (this.loadCounter < 25)
              {
                if ((this.loadCounter == 0) &&
                        (this.soundOn)) this.midiPlayer.stop();
                this.loadCounter += 1;
                // Releases fall on ticks 1, 4, 8, 12 and 16. game is null after tick 16, and ticks
                // 17 to 24 do nothing.
                if (this.loadCounter == 1) {
                  this.game.releaseMap();
                } else if (this.loadCounter == 4) {
                  this.game.releaseImages();
                } else if (this.loadCounter == 8) {
                  this.game.releaseResources();
                } else if (this.loadCounter == 12) {
                  this.game.releaseBoardData();
                } else if (this.loadCounter == 16) {
                  this.game.resources.release();
                  this.game.engineA.release();
                  this.game.mainMenu.release();
                  this.game.subMenu.release();
                  this.game = null;
                  System.gc();

                }

              }
              else
              {
                this.loadCounter = 0;
                // Only stages 3, 6 and 9 end with scrolling story text.
                if ((this.stage == 9) || (this.stage == 6) || (this.stage == 3)) {
                  this.menuState = 5;
                  this.textPager = new TextPager();
                  // Characters per line are 220 px divided by the width of one wide glyph; a 12 px
                  // glyph gives 18.
                  if (this.stage == 3) this.textPager.layout(ImageBank.texts[9], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                  if (this.stage == 6) this.textPager.layout(ImageBank.texts[10], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                  if (this.stage == 9) this.textPager.layout(ImageBank.texts[11], this.smallFont, 240, 320, 10, 320, 20, 220 / this.smallFont.stringWidth("干"));
                }
                else this.menuState = 0;

                setScreen(0);
                loadImages();
                if (this.soundOn) {
                  this.midiPlayer.loadMidi("/Gmenu.mid");
                  this.midiPlayer.play(true);
                }
              }
          }
          repaint();
          // wait() releases the monitor for up to 50 ms, pacing the loop at about 20 ticks a
          // second.
          this.thread.wait(50L);
        }
        catch (Exception localException) {  }
      }
    }
  }
}
