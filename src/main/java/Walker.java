import java.util.Vector;

/**
 * Moves one piece over a staggered grid whose odd columns sit half a cell to the right. The pixel
 * position is eased over four steps per cell so that it always ends equal to what the constructor
 * would compute for the new cell.
 */
public final class Walker {
  GameCanvas canvas;
  
  Sprite endSprite;
  
  Sprite startSprite;
  
  Sprite goalSprite;
  
  int kind;
  
  boolean leftBlocked;
  
  boolean rightBlocked;
  
  boolean upBlocked;
  
  Vector queue;
  
  int pixelX;
  
  int pixelY;
  
  int stepCount;
  
  int column;
  
  int row;
  
  int startColumn;
  
  int startRow;
  
  int targetIndex;
  
  int moveCounter;
  
  int level;


  
  Block currentNode;


  
  boolean moving;

  
  boolean paused;
  
  int direction;
  
  boolean jumpable;
  
  boolean frozen;
  
  boolean visible;
  
  boolean flashing;
  
  boolean soundOn;

  
  boolean hintShown;
  
  boolean locked;
  
  boolean finished;
  
  int maxWidth;
  
  int maxHeight;
  
  int speedLimit;
  
  int spawnCount;
  
  int timeLimit;
  
  int shiftLimit;
  
  boolean scored;
  
  int lives = 0;
  
  int score = 0;

  
  int bonus;
  
  // Goods an enemy carries back to a depot: 0 none, 1 coins (lives), 2 food (score).
  int cargoType;
  
  int combo;
  
  int streak;
  
  FrameOffsets offsets;
  boolean wrapX;
  boolean wrapY;
  boolean dirty;
  boolean hidden;
  boolean active;
  boolean ready;
  boolean won;
  int timer;
  int tick;
  boolean reversed;
  PathFinder timerTask;

  /**
   * The second argument scales pixelX and the third scales pixelY, the reverse of what their names
   * suggest. For example, row 2 and column 3 give pixelX 2*68+34 = 170 and pixelY 3*17 = 51.
   */
  public Walker(GameCanvas map, int row, int column, int level) {
    this.canvas = map;
    this.level = level;
    if (column % 2 == 0) {
      this.pixelX = row * 68;
    } else {
      this.pixelX = row * 68 + 34;
    } 
    this.pixelY = column * 17;
    this.column = column;
    this.row = row;
    this.direction = 2;
    this.timeLimit = 1000;
    // Levels outside 0 to 9 leave the four limits at 0 and all three sprites null.
    if (level == 1) {
      this.maxWidth = 230;
      this.maxHeight = 230;
      this.speedLimit = 27;
      this.spawnCount = 10;
    } else if (level == 2) {
      this.maxWidth = 300;
      this.maxHeight = 300;
      this.speedLimit = 23;
      this.spawnCount = 18;
    } else if (level == 3) {
      this.maxWidth = 150;
      this.maxHeight = 150;
      this.speedLimit = 40;
      this.spawnCount = 3;
    } else if (level == 4) {
      this.maxWidth = 420;
      this.maxHeight = 420;
      this.speedLimit = 50;
      this.spawnCount = 2;
    } else if (level == 0) {
      this.maxWidth = 100;
      this.maxHeight = 100;
      this.speedLimit = 20;
      this.spawnCount = 2;
    } else if (level == 5) {
      this.maxWidth = 570;
      this.maxHeight = 570;
      this.speedLimit = 55;
      this.spawnCount = 18;
    } else if (level == 6) {
      this.maxWidth = 1000;
      this.maxHeight = 1000;
      this.speedLimit = 80;
      this.spawnCount = 7;
    } else if (level == 7) {
      this.maxWidth = 500;
      this.maxHeight = 500;
      this.speedLimit = 120;
      this.spawnCount = 5;
    } else if (level == 8) {
      this.maxWidth = 1000;
      this.maxHeight = 1000;
      this.speedLimit = 120;
      this.spawnCount = 5;
      this.endSprite = new Sprite(map.huoqiuAni, map.huoqiuFrames, 0);
      this.goalSprite = new Sprite(map.addHpAni, map.addHpFramesA, 0);
    } else if (level == 9) {
      this.maxWidth = 500;
      this.maxHeight = 500;
      this.speedLimit = 120;
      this.spawnCount = 5;
      this.startSprite = new Sprite(map.leidianAni, map.leidianFrames, 0);
      this.goalSprite = new Sprite(map.addHpAni, map.addHpFramesB, 0);
    } 
    this.timerTask = new PathFinder();
  }
  
  public final void advance() {
    // Does nothing unless a path is queued or a cell move is half done. The queue is read here, so
    // it has to be set before moving is turned on.
    if (!this.moving || (this.queue.isEmpty() && this.stepCount == 0)) {
      return;
    }
    // A new target is taken only between cell moves. A leading queue entry equal to the current
    // cell is dropped, so the walker never steps onto its own cell.
    if (this.stepCount == 0) {
      this.currentNode = (Block) this.queue.firstElement();
      if (this.column == this.currentNode.x && this.row == this.currentNode.y) {
        this.queue.removeElementAt(0);
        this.currentNode = (Block) this.queue.firstElement();
      } 
      this.queue.removeElementAt(0);
    } 
    this.stepCount++;
    // Direction is recomputed on every step, but column and row change only on step four, so it
    // stays fixed within one move. A target that matches none of these tests keeps the previous
    // direction.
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
    // Diagonal neighbours depend on column parity. From an even column they lie one row lower in
    // number, and from an odd column one row higher, with the column changing by one either way.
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
      // Resetting to 0 makes the next call pull the next queued cell. moving stays on while
      // entries remain.
      this.stepCount = 0;
      if (this.queue.isEmpty()) {
        this.moving = false;
      }
    } 
  }
  
  /**
   * step runs from 1 to 4. Straight moves go 17 per step along x (four steps = 68 = one row) or 9,
   * 8, 9, 8 along y (= 34 = two columns). Diagonal moves go 9, 8, 9, 8 = 34 along x and 5, 4, 4, 4
   * = 17 along y. An unknown direction leaves the position unchanged.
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
      // Cases 5 to 12 differ only in sign. Each sign pair matches the change of row*68 (plus 34 on
      // odd columns) and column*17 for its cell move. For example, 5 goes from an even column to
      // column-1, which gives +34 on x and -17 on y.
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
