import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {

	GameMain game;

	GameCanvas level;

	MidiPlayer player;

	int state;

	int frame;

	boolean running = true;

	boolean running2 = true;

	Font bigFont = Font.getFont(64, 1, 16);

	Font smallFont = Font.getFont(0x40, 1, 8);

	Random random2;

	/**
	 * Cursor index on the title menus. Its range depends on stage: 0–4 in stage 0, 0–1 in stages 1
	 * and 3, and 0–2 in stage 4.
	 */
	int tick;

	Image image;

	Image[][] tileImages;

	Image[] images;

	boolean initialized;

	int stage;

	boolean altFlag;

	int animTick;

	int stage2;

	boolean[] flags;

	Image[] cImages;

	Image[] extraImages;

	TextPager leftButton;

	TextPager rightButton;

	Image image2;

	/**
	 * While this is 1 on stage 4, cursor keys do nothing, and the next confirm only resets it to
	 * 0.
	 */
	int blinkCounter;

	/**
	 * Handles a key for the title menus (state 0) and for play (state 2). Any other state ignores
	 * keys.
	 */
	public final void keyPressed(int keyCode) {
		// Negative key codes become positive here, so each case can match either a digit key or a
		// small code from 1 to 7. Integer.MIN_VALUE stays negative and matches nothing.
		final int n = Math.abs(keyCode);
		Block_1: switch (this.state) {
		// title screen and its sub menus
		case 0:
			// While initialized is set, any key is used up: it only clears initialized and
			// blinkCounter (see the end of this case).
			if (!this.initialized) {
				// Up moves the cursor back and wraps to the last item. Down moves it forward and
				// wraps to 0. Left and right repeat these rules on the menus.
				if (n == 50 || n == 1) {
					switch (this.stage) {
					case 0:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 4;
						}
						break Block_1;
					case 1:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 1;
						}
						break Block_1;
					case 3:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.tick > 0) {
								this.tick--;
							} else {
								this.tick = 2;
							}
						}
						break Block_1;
					}
					break;
				}
				if (n == 56 || n == 2) {
					switch (this.stage) {
					case 0:
						if (this.tick < 4) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 1:
						if (this.tick < 1) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 3:
						if (this.tick < 1) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.tick < 2) {
								this.tick++;
							} else {
								this.tick = 0;
							}
						}
						break Block_1;
					}
					break;
				}
				// On stages 6 and 7, left and right turn pages instead of moving the cursor.
				if (n == 52 || n == 3) {
					switch (this.stage) {
					case 0:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 4;
						}
						break Block_1;
					case 1:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 1;
						}
						break Block_1;
					case 3:
						if (this.tick > 0) {
							this.tick--;
						} else {
							this.tick = 1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.tick > 0) {
								this.tick--;
							} else {
								this.tick = 2;
							}
						}
						break Block_1;
					case 6:
						// net effect: one page back, not below page 1
						this.rightButton.currentPage = this.rightButton
								.currentPage-- > 1 ? this.rightButton.currentPage--
								: 1;
						this.rightButton.showPage(this.rightButton.currentPage);
						break Block_1;
					case 7:
						this.rightButton.currentPage = this.rightButton
								.currentPage-- > 1 ? this.rightButton.currentPage--
								: 1;
						this.rightButton.showPage(this.rightButton.currentPage);
						break Block_1;
					}
					break;
				}
				if (n == 54 || n == 4) {
					switch (this.stage) {
					case 0:
						if (this.tick < 4) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 1:
						if (this.tick < 1) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 3:
						if (this.tick < 1) {
							this.tick++;
						} else {
							this.tick = 0;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.tick < 2) {
								this.tick++;
							} else {
								this.tick = 0;
							}
						}
						break Block_1;
					case 6:
						// net effect: one page forward, not past the last page
						this.rightButton.currentPage = this.rightButton
								.currentPage++ < this.rightButton.pageCount ? this.rightButton.currentPage++
								: this.rightButton.pageCount;
						this.rightButton.showPage(this.rightButton.currentPage);
						break Block_1;
					case 7:
						this.rightButton.currentPage = this.rightButton
								.currentPage++ < this.rightButton.pageCount ? this.rightButton.currentPage++
								: this.rightButton.pageCount;
						this.rightButton.showPage(this.rightButton.currentPage);
						break Block_1;
					}
					break;
				}
				// Confirm. Only stage 5 narrows this to 53 alone.
				if (n == 53 || n == 5 || n == 6) {
					switch (this.stage) {
					case 0:
						// Stage 0 items: 0 opens stage 3, 1 starts the screen with stage2 0, 2
						// opens the music toggle (stage 2), 3 opens stage 1, and 4 calls game.b().
						if (this.tick == 0) {
							this.stage = 3;
							this.tick = 0;
						} else if (this.tick == 1) {
							this.setScreen(1);
							this.stage2 = 0;
							this.loadScreen();
							break Block_1;
						} else if (this.tick == 2) {
							this.stage = 2;
							this.tick = 0;
						} else if (this.tick == 3) {
							this.stage = 1;
							this.tick = 0;
						} else if (this.tick == 4) {
							this.game.b();
						}
						break Block_1;
					case 1:
						if (this.tick == 0) {
							this.rightButton = new TextPager();
							// The pager's lines per page and characters per line come from the
							// font, using integer division. For example, a 12-pixel-high font
							// gives 248 / 14 = 17 lines, and a 12-pixel-wide glyph gives 202 / 12
							// = 16 characters.
							this.rightButton.layout("\u53e4\u4ee3\u4e2d\u570b\uff0c\u7687\u5e1d\u7a31\u865f\u53ea\u80fd\u7531\u4e00\u500b\u4eba\u4f7f\u7528\uff0c\u4f46\u662f\u4e09\u570b\u4e2d\u9019\u500b\u7a31\u8b02\u537b\u540c\u6642\u88ab\u591a\u500b\u4eba\u6240\u4f54\u6709\u3002\u5f9e\u897f\u5143184\u5e74\u9ec3\u5dfe\u4e4b\u4e82\u4e4b\u5f8c\u7684\u6771\u6f22\u672b\u5e74\u7684\u52d5\u4e82\u56db\u8d77\uff0c\u70ba\u4e86\u6253\u64ca\u9ec3\u5dfe\u53db\u4e82\uff0c\u653f\u5e9c\u7d66\u65bc\u5dde\u7267\u5175\u6b0a\uff0c\u8a31\u591a\u5dde\u7267\u8d81\u6a5f\u5750\u5927\uff0c\u4e2d\u592e\u653f\u5e9c\u7684\u5f71\u97ff\u529b\u958b\u59cb\u4e0b\u964d\u3002\u5230196\u5e74\uff0c\u5168\u570b\u5f62\u6210\u8a31\u591a\u5272\u64da\u5340\u57df\uff1a\u8881\u7d39\u4f54\u64da\u5180\u3001\u9752\u3001\u4e26\u4e09\u5dde\uff0c\u64cd\u4f54\u64da\u5157\u3001\u8c6b\u4e8c\u5dde\uff0c\u97d3\u9042\u3001\u99ac\u9a30\u4f54\u64da\u6dbc\u5dde\uff0c\u516c\u5b6b\u74da\u4f54\u64da\u5e7d\u5dde\uff0c\u516c\u5b6b\u5ea6\u4f54\u64da\u907c\u6771\uff0c\u9676\u8b19\u3001\u5289\u5099\u3001\u5442\u5e03\u5148\u5f8c\u4f54\u64da\u5f90\u5dde\uff0c\u8881\u8853\u4f54\u63da\u5dde\u7684\u6dee\u5357\u90e8\u5206\uff0c\u5289\u8868\u4f54\u64da\u834a\u5dde\uff0c\u5289\u748b\u4f54\u64da\u76ca\u5dde\uff0c\u5b6b\u7b56\u4f54\u64da\u63da\u5dde\u7684\u6c5f\u6771\u90e8\u5206\uff0c\u58eb\u71ee\u4f54\u64da\u4ea4\u5dde\u3002\u6b64\u5916\uff0c\u5f35\u9b6f\u4ee5\u9053\u6559\u7684\u7d44\u7e54\u5f62\u5f0f\u4fdd\u64da\u6f22\u4e2d\u5730\u5340\uff0c\u7f6e\u796d\u9152\u4ee5\u6cbb\u6c11\u3002\u81ea\u6b64\u6df7\u4e82\u7684\u4e09\u570b\u6642\u4ee3\u62c9\u958b\u4e86\u5e8f\u5e55\u3002\nAbout:\nSampleStudio@2008\nWeb: http://www.studio.example\nEmail: support@studio.example\n\u5ba2\u670d\u5c08\u7dda\uff1a00-0000-0000\n",
									this.smallFont, 240, 320, 19, 56,
									248 / (this.smallFont.getHeight() + 2),
									202 / this.smallFont.stringWidth("干"));
							// The backdrop is released together with the pager when back is
							// pressed on stage 6 or 7.
							this.image2 = loadImage("/title/f_back.png");
							this.stage = 7;
							break Block_1;
						} else if (this.tick == 1) {
							this.rightButton = new TextPager();
							this.rightButton
									.layout("\u904a\u6232\u63a7\u5236\uff1a\n\u65b9\u5411\u9375\u4e0a/\u6578\u5b57\u93752\uff1a\u904a\u6a19\u5411\u4e0b\u79fb\u52d5\n\u65b9\u5411\u9375\u4e0b/\u6578\u5b57\u93758\uff1a\u6e38\u6a19\u5411\u4e0a\u79fb\u52d5\n\u65b9\u5411\u9375\u5de6/\u6578\u5b57\u93754\uff1a\u904a\u6a19\u5411\u5de6\u79fb\u52d5\n\u65b9\u5411\u9375\u53f3/\u6578\u5b57\u93756\uff1a\u904a\u6a19\u5411\u53f3\u79fb\u52d5\n\u6578\u5b57\u93751\uff1a\u4f7f\u7528\u6b66\u5c07\u6280\u80fd\u9ede1\n\u6b66\u5c07\uff1a\u501f\u52a9\u706b\u795e\u7684\u529b\u91cf\u6253\u64ca\u5927\u7bc4\u570d\u7684\u6575\u8ecd\u3002\u9020\u6210\u6575\u4eba\u4e00\u5b9a\u6578\u91cf\u7684\u6b7b\u4ea1\n\u6587\u5b98\uff1a\u501f\u52a9\u96f7\u795e\u7684\u529b\u91cf\u6253\u64ca\u5927\u7bc4\u570d\u7684\u6575\u8ecd\u3002\u9020\u6210\u6575\u4eba\u4e00\u5b9a\u6578\u91cf\u7684\u6b7b\u4ea1\n\u6578\u5b57\u93753\uff1a\u4f7f\u7528\u6b66\u5c07\u6280\u80fd2\n\u6b66\u5c07\uff1a\u5728\u4e00\u5b9a\u6642\u9593\u5167\u653b\u64ca\u63d0\u5347\u3002\u653b\u64ca\u63d0\u534730\u9ede\uff0c\u6301\u7e8c20\u79d2\n\u6587\u5b98\uff1a\u6062\u5fa9\u81ea\u5df1500\u751f\u547d\n#\u9375\uff1a\u8abf\u51fa\u5efa\u9020\u4ecb\u9762\n*\u9375\uff1a\u8abf\u51fa\u751f\u7522\u4ecb\u9762\n\u6578\u4f4d\u93755/\u78ba\u8a8d\u9375\uff1a\u78ba\u8a8d\n\u5de6\u8edf\u9ad4\uff1a\u8abf\u51fa\u7cfb\u7d71\u529f\u80fd\u8868/\u78ba\u8a8d\n\u53f3\u8edf\u9ad4\uff1a\u53d6\u6d88\n\u79d1\u6280\u6a39\uff1a\n\u57ce\u93ae\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\uff0c\u9700\u8981\u6c11\u623f\uff0c\u5175\u71df\u65b9\u53ef\u5347\u7d1a\u3002\n\u6c11\u623f\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf5\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u5175\u71df\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u99ac\u68da\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5efa\u9020\u3002\u9700\u8981\u7ff0\u6797\u9662\u65b9\u53ef\u5347\u7d1a\u3002\n\u7bad\u5854\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf\u7121\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u7ff0\u6797\u9662\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\u9700\u8981\u57ce\u93ae2\u7d1a\uff0c\u5175\u71df2\u7d1a\u65b9\u53ef\u5347\u7d1a\u3002\n\u7926\u5834\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\n\u4f10\u6728\u5834\uff1a\uff08\u6700\u5927\u5efa\u9020\u6578\u91cf1\uff09\n\u521d\u59cb\u53ef\u4ee5\u5efa\u9020\u3002\n\u8fb2\u6c11\uff1a   \u57ce\u93ae\n\u64b2\u5200\u5175\uff1a \u5175\u71df\n\u69cd\u5175\uff1a   \u5175\u71df\n\u5f13\u7bad\u5175\uff1a \u5175\u71dfLV2\n\u8f15\u9a0e\u5175\uff1a \u99ac\u68da\n\u91cd\u9a0e\u5175\uff1a \u99ac\u68daLV2\n\u6c96\u8eca\uff1a   \u7ff0\u6797\u9662\n\u6295\u77f3\u8eca\uff1a\u7ff0\u6797\u9662LV2\n\u9ede\u4e2d\u5927\u5c07\u5f8c\uff0c\u87a2\u5e55\u5de6\u908a\u51fa\u73fe\u7684\u6b66\u5c07\u7cfb\u7d71\uff0c1\u9375\u5c0d\u61c9\u6280\u80fd\u5716\u793a1\uff0c3\u9375\u5c0d\u61c9\u6280\u80fd\u5716\u793a2\u30021\u30013\u9375\u70ba\u65bd\u653e\u76f8\u5c0d\u7684\u6280\u80fd\u3002\n\u904a\u6232\u4e2d\uff0c\u73a9\u5bb6\u6d88\u6ec5\u5230\u4e00\u500b\u6575\u4eba\u90fd\u6703\u589e\u52a0\u6280\u80fd\u503c\uff0c\u6280\u80fd\u503c\u589e\u52a0\u7684\u591a\u5c11\u548c\u73a9\u5bb6\u6d88\u6ec5\u7684\u6575\u4eba\u7684\u9020\u50f9\u6c7a\u5b9a\u3002\u80fd\u91cf\u503c\u7a4d\u6522\u5230500\u6642\uff0c\u6703\u81ea\u52d5\u5347\u7d1a\u70ba\u4e00\u500b\u6280\u80fd\u9ede\u3002\u73a9\u5bb6\u63a7\u5236\u6b66\u5c07\u53ef\u4ee5\u4f7f\u7528\u6b66\u5c07\u6280\u80fd\u3002\u6b66\u5c07\u6bcf\u6b21\u4f7f\u7528\u6280\u80fd\u90fd\u5c07\u6d88\u8017\u4e00\u500b\u6280\u80fd\u9ede\u3002\u73a9\u5bb6\u5c31\u53ef\u4ee5\u4f7f\u7528\u89d2\u8272\u91cb\u653e\u6b66\u5c07\u6280\u3002\u6b66\u5c07\u4f7f\u7528\u6b66\u5c07\u6280\uff0c\u6d88\u8017\u4e00\u500b\u80fd\u91cf\u9ede\u3002\n",
											this.smallFont, 240, 320, 19, 56,
											248 / (this.smallFont.getHeight() + 2),
											202 / this.smallFont.stringWidth("干"));
							this.image2 = loadImage("/title/f_back.png");
							this.stage = 6;
							break Block_1;
						}
						break Block_1;
					case 2:
						// Each press flips the music. It reloads the MIDI before playing, so
						// turning it on again starts from a fresh load.
						this.altFlag = !this.altFlag;
						if (this.altFlag) {
							this.player.loadMidi("/Gmenu.mid");
							this.player.play(true);
						} else {
							this.player.stop();
						}
						break Block_1;
					case 3:
						if (this.tick == 0) {
							// The title tile images are dropped and collected before the four C_C
							// images load, so the two sets are never held at the same time. Back
							// on stage 4 reverses the swap.
							this.tileImages = null;
							this.images = null;
							System.gc();
							this.cImages = new Image[4];
							for (int n2 = 0; n2 < 4; ++n2) {
								this.cImages[n2] = loadImage("/title/C_C"
										+ String.valueOf(n2) + ".png");
							}
							this.stage = 4;
							this.tick = 0;
						} else {
							final SaveStore saveStore;
							// With no saved records, the key has no effect and the menu stays on
							// stage 3.
							if ((saveStore = new SaveStore(this)).hasRecords()) {
								saveStore.load();
								this.setScreen(1);
								this.loadScreen();
								break Block_1;
							}
							break Block_1;
						}
						break Block_1;
					case 4:
						if (this.blinkCounter == 0) {
							if (this.tick == 0) {
								this.setScreen(1);
								this.stage2 = 1;
								this.loadScreen();
								break Block_1;
							} else if (this.tick == 1) {
								// A locked entry sets blinkCounter instead of starting. This
								// freezes the cursor until the next confirm clears it.
								if (this.flags[0]) {
									this.setScreen(1);
									this.stage2 = 4;
									this.loadScreen();
									break Block_1;
								}
								this.blinkCounter = 1;
								break Block_1;
							} else if (this.tick == 2) {
								if (this.flags[1]) {
									this.setScreen(1);
									this.stage2 = 7;
									this.loadScreen();
									break Block_1;
								}
								this.blinkCounter = 1;
								break Block_1;
							}
						} else if (this.blinkCounter == 1) {
							// This confirm only dismisses the locked notice. It does not select
							// anything.
							this.blinkCounter = 0;
						}
						break Block_1;
					case 5:
						// Stage 5 responds only to 53, not to the other confirm codes.
						if (n == 53) {
							this.leftButton = null;
							this.stage = 0;
							this.setScreen(0);
							this.loadScreen();
							break Block_1;
						}
						break Block_1;
					}
					break;
				}
				// Back returns to the parent menu and puts the cursor on the item that opened this
				// one. For example, from stage 1 it returns to stage 0 with the cursor on 3.
				if (n == 7) {
					switch (this.stage) {
					case 1:
						this.stage = 0;
						this.tick = 3;
						break Block_1;
					case 2:
						this.stage = 0;
						this.tick = 2;
						break Block_1;
					case 3:
						this.stage = 0;
						this.tick = 0;
						break Block_1;
					case 4:
						this.cImages = null;
						System.gc();
						// The stage-0 images are reloaded here because stage 3 dropped them: 11 ×
						// 4 tiles plus two j images.
						this.tileImages = new Image[11][4];
						for (int n2 = 0; n2 < 11; ++n2) {
							for (int n3 = 0; n3 < 4; ++n3) {
								this.tileImages[n2][n3] = loadImage("/title/gm"
										+ String.valueOf(n2)
										+ String.valueOf(n3) + ".png");
							}
						}
						this.images = new Image[2];
						for (int n2 = 0; n2 < 2; ++n2) {
							this.images[n2] = loadImage("/title/j"
									+ String.valueOf(n2 + 1) + ".png");
						}
						this.stage = 3;
						this.tick = 0;
						break Block_1;
					case 6:
						this.rightButton = null;
						this.image2 = null;
						this.stage = 1;
						break Block_1;
					case 7:
						this.rightButton = null;
						this.image2 = null;
						this.stage = 1;
						break Block_1;
					}
				}
				break;
			}
			// Reached only while initialized is set. The key is consumed.
			this.blinkCounter = 0;
			this.initialized = false;
			break;
		// in game
		case 2:
			// While the stage map is shown, only page turning and closing with 6 are handled.
			if (!this.level.isStageReady) {
				// While a message is shown or the enemy has won, every key is ignored.
				if (!this.level.isMessageShown && !this.level.enemyWon) {
					if (!this.level.isPaused && !this.level.isExplainShown
							&& !this.level.isArmyDone
							&& !this.level.isEventDone) {
						if (n == 50 || n == 1) {
							// A neighbour cell of value 17 blocks the move. The cursor and view
							// stay put.
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 1) != 17) {
								// Rows are staggered, so each move changes the row by one and the
								// column only on every other row. Up from an odd row also steps
								// one column right. Left and down from an even row step one column
								// left.
								if (this.level.cursorRow % 2 == 1) {
									++this.level.cursorColumn;
								}
								--this.level.cursorRow;
								// The view scrolls by 34 pixels, which is half of a 68-pixel
								// column. With boardOriginX 0, moving to column 3 passes the limit
								// of 2 and gives 34. Because 34 / 68 is still 0, the next move at
								// column 3 scrolls again, to 68.
								if (this.level.cursorColumn > this.level.boardOriginX
										/ 68 + 3 - 1) {
									this.level.boardOriginX += 34;
								}
								// Rows are 17 pixels apart. The view scrolls up when the cursor
								// goes above the first row shown after the top one.
								if (this.level.cursorRow < this.level.boardOriginY
										/ 17 + 1) {
									this.level.boardOriginY -= 17;
								}
							}
							break Block_1;
						} else if (n == 56 || n == 2) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 2) != 17) {
								if (this.level.cursorRow % 2 == 0) {
									--this.level.cursorColumn;
								}
								++this.level.cursorRow;
								if (this.level.cursorColumn < this.level.boardOriginX
										/ 68 + 1) {
									this.level.boardOriginX -= 34;
								}
								// With boardOriginY 0, the view scrolls down once the cursor
								// passes row 16.
								if (this.level.cursorRow > this.level.boardOriginY
										/ 17 + 18 - 2) {
									this.level.boardOriginY += 17;
								}
							}
							break Block_1;
						} else if (n == 52 || n == 3) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 3) != 17) {
								if (this.level.cursorRow % 2 == 0) {
									--this.level.cursorColumn;
								}
								--this.level.cursorRow;
								if (this.level.cursorColumn < this.level.boardOriginX
										/ 68 + 1) {
									this.level.boardOriginX -= 34;
								}
								if (this.level.cursorRow < this.level.boardOriginY
										/ 17 + 1) {
									this.level.boardOriginY -= 17;
								}
							}
							break Block_1;
						} else if (n == 54 || n == 4) {
							if (GameCanvas.neighborCell(
									GameCanvas.terrainMap,
									this.level.cursorRow,
									this.level.cursorColumn, 4) != 17) {
								if (this.level.cursorRow % 2 == 1) {
									++this.level.cursorColumn;
								}
								++this.level.cursorRow;
								if (this.level.cursorColumn > this.level.boardOriginX
										/ 68 + 3 - 1) {
									this.level.boardOriginX += 34;
								}
								if (this.level.cursorRow > this.level.boardOriginY
										/ 17 + 18 - 2) {
									this.level.boardOriginY += 17;
								}
							}
							break Block_1;
						} else if (n == 49) {
							// first skill of the selected general or officer
							if (this.level.heroSelected && !this.level.skillActive
									&& this.level.skillPoints > 0) {
								// skillPoints is checked once, before the loop. Each paused piece
								// of unit type 8 or 9 then spends one point and gets the skill
								// flag.
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n3);
									if (walker.paused
											&& (walker.unitType == 9 || walker.unitType == 8)) {
										walker.castSkillOne = true;
										this.level.skillActive = true;
										--this.level.skillPoints;
									}
								}
							}
							break Block_1;
						} else if (n == 51) {
							// second skill of the selected general or officer
							if (this.level.heroSelected && !this.level.skillActive
									&& this.level.skillPoints > 0) {
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n3);
									if (walker.paused
											&& (walker.unitType == 9 || walker.unitType == 8)) {
										walker.castSkillTwo = true;
										this.level.skillActive = true;
										--this.level.skillPoints;
									}
								}
							}
							break Block_1;
						} else if (n == 53 || n == 5) {
							this.processTile();
							break Block_1;
						} else if (n == 7) {
							// Clears the pause flag on every piece and resets markedCount, but
							// only while frameCounter is positive.
							if (this.level.frameCounter > 0) {
								this.level.frameCounter = 0;
								for (int n3 = 0; n3 < this.level.pieces.size(); ++n3) {
									((Walker) this.level.pieces.elementAt(n3)).paused = false;
								}
								this.level.markedCount = 0;
								break Block_1;
							}
							break Block_1;
						} else {
							if (n == 42) {
								this.level.loadBuildImages();
								this.level.isPaused = true;
								// enabledFlags only collects true values from the tiles' kinds.
								// Nothing here clears them.
								for (int n4 = 0; n4 < this.level.enemies2.size(); ++n4) {
									final Tile tile = (Tile) this.level.enemies2
											.elementAt(n4);
									this.level.enabledFlags[tile.kind] = true;
								}
								// When kind 0 is present, levels 5 and 7 are raised to at least
								// level 1 before the menu shows.
								if (this.level.enabledFlags[0]) {
									this.level.levels[5] = 1;
									this.level.levels[7] = 1;
								}
								break Block_1;
							} else if (n == 35) {
								// Each enabled kind unlocks its armyAttacked entries. A level of 2
								// unlocks one more entry for kinds 4, 5 and 7.
								this.level.isArmyDone = true;
								if (this.level.enabledFlags[0]) {
									this.level.armyAttacked[0] = true;
								}
								if (this.level.enabledFlags[4]) {
									this.level.armyAttacked[1] = true;
									this.level.armyAttacked[2] = true;
									if (this.level.levels[4] == 2) {
										this.level.armyAttacked[3] = true;
									}
								}
								if (this.level.enabledFlags[5]) {
									this.level.armyAttacked[4] = true;
									if (this.level.levels[5] == 2) {
										this.level.armyAttacked[5] = true;
									}
								}
								if (this.level.enabledFlags[7]) {
									this.level.armyAttacked[6] = true;
									if (this.level.levels[7] == 2) {
										this.level.armyAttacked[7] = true;
									}
								}
								this.level.loadArmyMenuImages();
								break Block_1;
							} else if (n == 6) {
								this.level.loadCityMenuImages();
								this.level.isEventDone = true;
								break Block_1;
							} else if (n == 57) {
								// Keys 57 and 55 only print to the console. They change no state.
								for (int n5 = 0; n5 < this.level.pieces.size(); ++n5) {
									final Walker walker = (Walker) this.level.pieces
											.elementAt(n5);
									System.out.println("Row=" + walker.column
											+ "Column=" + walker.row);
									if (walker.column % 2 == 0) {
										System.out.println("mx="
												+ walker.pixelX / 64 + "my="
												+ walker.pixelY / 17);
									} else {
										System.out.println("mx="
												+ (walker.pixelX - 34) / 64
												+ "my=" + walker.pixelY / 17);
									}
								}
								break Block_1;
							} else if (n == 55) {
								System.out.println("npc_Arrow_v.size()=="
										+ this.level.blackLines.size());
								break Block_1;
							}
						}
						break;
					}
					// an open menu takes the key
					if (this.level.isPaused) {
						// The checks run in a fixed order, so if several menus are flagged, the
						// first one in that order gets the key.
						this.level.handlePausedKey(n);
						break;
					}
					if (this.level.isExplainShown) {
						this.level.handleExplainKey(n);
						break;
					}
					if (this.level.isArmyDone) {
						this.level.handleArmyKey(n);
						break;
					}
					if (this.level.isEventDone) {
						this.level.handleEventKey(n);
						break;
					}
				}
				break;
			}
			if (n == 52 || n == 3) {
				// Example: on page 3 the test reads 3, the second decrement yields 2, and 2 is
				// stored. On page 1 the test fails and 1 is stored.
				this.level.stageMap.currentPage = this.level.stageMap.currentPage-- > 1 ? this.level.stageMap.currentPage--
						: 1;
				this.level.stageMap.showPage(this.level.stageMap.currentPage);
				break;
			}
			if (n == 54 || n == 4) {
				this.level.stageMap.currentPage = this.level.stageMap.currentPage++ < this.level.stageMap.pageCount ? this.level.stageMap.currentPage++
						: this.level.stageMap.pageCount;
				this.level.stageMap.showPage(this.level.stageMap.currentPage);
				break;
			}
			// Closing the stage map resets stageIndex and drops the pager and the backdrop image.
			if (n == 6) {
				this.level.isStageReady = false;
				this.level.stageIndex = 0;
				this.level.stageMap = null;
				this.image2 = null;
				break;
			}
			break;
		}
	}

}
