public final class Tile {
    
	GameCanvas owner;
	// 基本属性
	int baseX, baseY;  // 逻辑坐标
	Sprite sprite, shadow;  // 显示对象
	int kind;  // 种类
	int mode;  // 放置类型
	int row, col; // 行列索引
	int timer;
	int interval;
	int duration;
	int bonus;
	int count;
	
	// 状态
	boolean active;
	boolean visible;
	int state;
	
	FrameOffsets helper;
	
	int speedX, speedY;
	int offsetX, offsetY;
	
	public Tile(GameCanvas canvas, int column, int line, int kind, int mode) 
	{
		this.owner = canvas;
		this.row = line;
		this.col = column;
		// 奇数行错开半格
		if(line%2==0){
			this.baseX = column * 34 * 2;
		}else{
			// Odd lines shift right half a cell, e.g. column 2, line 3 gives baseX 136+34 = 170,
			// baseY 51.
			this.baseX = column * 34 * 2 + 17 * 2;
		}
		this.baseY = line * 17;
		this.kind = kind;
		this.mode = mode;
		// Only mode 0 gets a sprite; other modes leave sprite null.
		if (this.mode == 0) {
			this.sprite = new Sprite(this.owner.buildTimeAni, this.owner.buildTimeFrames, 0);
			this.sprite.setPosition(0, 0);
		}
		timer = 0;
		// Interval and duration always start equal; kinds outside 0–7 leave them, bonus and count
		// at 0.
		if(this.kind==0){
			this.interval = 2500;
			duration = 2500;
			bonus = 0;
			count = 5;
		}else if(this.kind==1){
			this.interval = 300;
			duration = 300;
			bonus = 0;
			count = 5;
		}else if(this.kind==2){
			this.interval = 800;
			duration = 800;
			bonus = 0;
			count = 0;
		}else if(this.kind==3){
			this.interval = 800;
			duration = 800;
			bonus = 0;
			count = 0;
		}else if(this.kind==4){
			this.interval = 700;
			duration = 700;
			bonus = 0;
			count = 10;
		}else if(this.kind==5){
			this.interval = 1600;
			duration = 1600;
			bonus = 0;
			count = 0;
		}else if(this.kind==6){
			this.interval = 3000;
			duration = 3000;
			bonus = 20;
			count = 5;
		}else if(this.kind==7){
			this.interval = 1125;
			duration = 1125;
			bonus = 0;
			count = 5;
		}
		
	}
	
}
