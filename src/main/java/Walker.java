/*
 * Models one map unit on a staggered grid and steps it cell by cell along a queue of blocks. The
 * constructor turns row and column into a pixel position and fills health, attack and defence from
 * the level; levels 8 and 9 also get extra sprites. advance is called repeatedly while moving is
 * set and queue holds the path. Each call takes the next block, picks one of twelve directions
 * from that block's position relative to the unit, and has offsetByDirection shift the pixels,
 * committing the grid move on the fourth step.
 */
import java.util.Vector;

public final class Walker {
  Sprite fireballSprite;
  
  Sprite lightningSprite;
  
  Sprite healSprite;
  
  int kind;
  
  boolean firstSkillCast;
  
  boolean secondSkillCast;
  
  boolean upBlocked;
  
  Vector queue;
  
  int pixelX;
  
  int pixelY;
  
  int stepCount;
  
  int column;
  
  int row;
  
  int startColumn;
  
  int startRow;
  
  int targetColumn;
  
  int targetRow;
  
  int level;


  
  Block currentNode;


  
  boolean moving;

  
  boolean paused;
  
  int direction;
  
  boolean onScreen;
  
  boolean frozen;
  
  boolean visible;
  
  boolean flashing;
  
  boolean orderedOnEnemyUnit;

  
  boolean orderedOnEnemyBuilding;
  
  boolean locked;
  
  boolean finished;
  
  int health;
  
  int maxHealth;
  
  int attack;
  
  int defence;
  
  int targetIndex;
  
  int pieceTargetKind;
  
  boolean harvesting;
  
  int coinLoad = 0;
  
  int foodLoad = 0;

  
  // Goods an enemy carries back to a depot: 0 none, 1 coins (coinLoad), 2 food (foodLoad).
  int cargoType;
  
  int targetDistance;
  
  int targetSide;
  
  FrameOffsets offsets;
  boolean wrapX;
  boolean enclosed;
  boolean dirty;
  boolean hidden;
  boolean active;
  boolean ready;
  boolean won;
  int timer;
  int enemyTargetKind;
  boolean reversed;
  PathFinder pathFinder;

  public Walker(GameCanvas map, int row, int column, int level) {
    this.level = level;
    // Odd columns sit half a cell (34 pixels) further along pixelX: row 3, column 5 gives pixelX
    // 238 and pixelY 85.
    if (column % 2 == 0) {
      this.pixelX = row * 68;
    } else {
      this.pixelX = row * 68 + 34;
    } 
    this.pixelY = column * 17;
    this.column = column;
    this.row = row;
    this.direction = 2;
    this.targetIndex = 1000;
    // Levels 0 to 9 each have fixed stats; any other level leaves health, attack and defence at 0.
    if (level == 1) {
      this.health = 230;
      this.maxHealth = 230;
      this.attack = 27;
      this.defence = 10;
    } else if (level == 2) {
      this.health = 300;
      this.maxHealth = 300;
      this.attack = 23;
      this.defence = 18;
    } else if (level == 3) {
      this.health = 150;
      this.maxHealth = 150;
      this.attack = 40;
      this.defence = 3;
    } else if (level == 4) {
      this.health = 420;
      this.maxHealth = 420;
      this.attack = 50;
      this.defence = 2;
    } else if (level == 0) {
      this.health = 100;
      this.maxHealth = 100;
      this.attack = 20;
      this.defence = 2;
    } else if (level == 5) {
      this.health = 570;
      this.maxHealth = 570;
      this.attack = 55;
      this.defence = 18;
    } else if (level == 6) {
      this.health = 1000;
      this.maxHealth = 1000;
      this.attack = 80;
      this.defence = 7;
    } else if (level == 7) {
      this.health = 500;
      this.maxHealth = 500;
      this.attack = 120;
      this.defence = 5;
    } else if (level == 8) {
      this.health = 1000;
      this.maxHealth = 1000;
      this.attack = 120;
      this.defence = 5;
      // Levels 8 and 9 each also build a second sprite from the same map animation, with different
      // frame sets.
      this.fireballSprite = new Sprite(map.huoqiuAni, map.huoqiuFrames, 0);
      this.healSprite = new Sprite(map.addHpAni, map.addHpFramesA, 0);
    } else if (level == 9) {
      this.health = 500;
      this.maxHealth = 500;
      this.attack = 120;
      this.defence = 5;
      this.lightningSprite = new Sprite(map.leidianAni, map.leidianFrames, 0);
      this.healSprite = new Sprite(map.addHpAni, map.addHpFramesB, 0);
    } 
    this.pathFinder = new PathFinder();
  }
  
  public final void advance() {
    // A move already under way (stepCount above 0) finishes even after the queue has emptied.
    if (!this.moving || (this.queue.isEmpty() && this.stepCount == 0)) {
      return;
    }
    if (this.stepCount == 0) {
      this.currentNode = (Block) this.queue.firstElement();
      // If the first block is the cell the unit already stands on, it is skipped, so the queue
      // must then hold another block or firstElement throws.
      if (this.column == this.currentNode.x && this.row == this.currentNode.y) {
        this.queue.removeElementAt(0);
        this.currentNode = (Block) this.queue.firstElement();
      } 
      this.queue.removeElementAt(0);
    } 
    this.stepCount++;
    // The tests run in order, and later matches overwrite earlier ones. The same column gives 2 or
    // 4, and the same row two columns away gives 1 or 3. Column parity then picks 5 to 12 for
    // blocks one column away. A block matching none keeps the previous direction.
    if (this.column == this.currentNode.x) {
      if (this.row < this.currentNode.y) {
        this.direction = 2;
      } else {
        this.direction = 4;
      } 
    } else if (this.row == this.currentNode.y && 
      Math.abs(this.column - this.currentNode.x) == 2) {
      if (this.column < this.currentNode.x) {
        this.direction = 3;
      } else {
        this.direction = 1;
      } 
    } 
    // Parity matters because odd columns are shifted half a cell, so the same neighbour lies at a
    // different row offset from even and odd columns.
    if (this.column % 2 == 0) {
      if (this.row > this.currentNode.y) {
        if (this.column > this.currentNode.x) {
          this.direction = 8;
        } else if (this.column < this.currentNode.x) {
          this.direction = 7;
        } 
      }
      if (this.row == this.currentNode.y && 
        Math.abs(this.column - this.currentNode.x) == 1) {
        if (this.column > this.currentNode.x) {
          this.direction = 5;
        } else {
          this.direction = 6;
        } 
      }
    } else {
      if (this.row < this.currentNode.y) {
        if (this.column > this.currentNode.x) {
          this.direction = 9;
        } else if (this.column < this.currentNode.x) {
          this.direction = 10;
        } 
      }
      if (this.row == this.currentNode.y && 
        Math.abs(this.column - this.currentNode.x) == 1) {
        if (this.column < this.currentNode.x) {
          this.direction = 11;
        } else {
          this.direction = 12;
        } 
      } 
    }  offsetByDirection(direction, stepCount);
    // a cell move takes four steps; the grid position changes on the last one
    if (this.stepCount == 4) {
      // Grid changes match the pixel offsets: 6 and 11 share column++, 5 and 12 share column--,
      // and 7 to 10 change both row and column.
      switch (this.direction) {
        case 2:
          this.row++;
          break;
        case 1:
          this.column -= 2;
          break;
        case 3:
          this.column += 2;
          break;
        case 4:
          this.row--;
          break;
        case 6:
        case 11:
          this.column++;
          break;
        case 5:
        case 12:
          this.column--;
          break;
        case 7:
          this.column++;
          this.row--;
          break;
        case 8:
          this.column--;
          this.row--;
          break;
        case 9:
          this.column--;
          this.row++;
          break;
        case 10:
          this.column++;
          this.row++;
          break;
      } 
      // Resetting stepCount makes the next call take a new block; moving clears only once a cell
      // is reached with the queue empty.
      this.stepCount = 0;
      if (this.queue.isEmpty()) {
        this.moving = false;
      }
    } 
  }
  
  /**
   * Moves along y for 1 and 3, and along x for the other cases from 5 up, go 9 pixels on odd steps
   * and 8 on even ones, 34 over four. Directions 2 and 4 move 17 a step, 68 in all, one row. Cases
   * 5 to 12 move y by 5 on step 1 and 4 after, 17 in all. For example, direction 5 from an even
   * column gives pixelX +34 and pixelY -17, matching the placement of column - 1.
   */
  private void offsetByDirection(int direction, int step) {
    switch (direction) {
      case 1:
        if (step % 2 == 0) {
          this.pixelY -= 8;
        } else {
          this.pixelY -= 9;
        } 
        return;
      case 2:
        this.pixelX += 17;
        return;
      case 3:
        if (step % 2 == 0) {
          this.pixelY += 8;
        } else {
          this.pixelY += 9;
        } 
        return;
      case 4:
        this.pixelX -= 17;
        return;
      case 5:
        if (step % 2 == 0) {
          this.pixelX += 8;
        } else {
          this.pixelX += 9;
        } 
        if (step == 1) {
          this.pixelY -= 5;
        } else {
          this.pixelY -= 4;
        } 
        return;
      case 6:
        if (step % 2 == 0) {
          this.pixelX += 8;
        } else {
          this.pixelX += 9;
        } 
        if (step == 1) {
          this.pixelY += 5;
        } else {
          this.pixelY += 4;
        } 
        return;
      case 7:
        if (step % 2 == 0) {
          this.pixelX -= 8;
        } else {
          this.pixelX -= 9;
        } 
        if (step == 1) {
          this.pixelY += 5;
        } else {
          this.pixelY += 4;
        } 
        return;
      case 8:
        if (step % 2 == 0) {
          this.pixelX -= 8;
        } else {
          this.pixelX -= 9;
        } 
        if (step == 1) {
          this.pixelY -= 5;
        } else {
          this.pixelY -= 4;
        } 
        return;
      case 9:
        if (step % 2 == 0) {
          this.pixelX += 8;
        } else {
          this.pixelX += 9;
        } 
        if (step == 1) {
          this.pixelY -= 5;
        } else {
          this.pixelY -= 4;
        } 
        return;
      case 10:
        if (step % 2 == 0) {
          this.pixelX += 8;
        } else {
          this.pixelX += 9;
        } 
        if (step == 1) {
          this.pixelY += 5;
        } else {
          this.pixelY += 4;
        } 
        return;
      case 11:
        if (step % 2 == 0) {
          this.pixelX -= 8;
        } else {
          this.pixelX -= 9;
        } 
        if (step == 1) {
          this.pixelY += 5;
        } else {
          this.pixelY += 4;
        } 
        return;
      case 12:
        if (step % 2 == 0) {
          this.pixelX -= 8;
        } else {
          this.pixelX -= 9;
        } 
        if (step == 1) {
          this.pixelY -= 5;
        } else {
          this.pixelY -= 4;
        } 
        return;
    } 
  }
}
