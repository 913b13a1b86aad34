public final class Tile {
    
	GameCanvas owner;
	// 基本属性
	int baseX, baseY;  // 逻辑坐标
	Sprite sprite, upgradeSprite;  // 显示对象
	int kind;  // 种类
	int mode;  // 放置类型
	int row, col; // 行列索引
	int upgrades;
	int health;
	int maxHealth;
	int attack;
	int defence;
	
	// 状态
	boolean active;
	boolean visible;
	int state;
	
	FrameOffsets offsets;
	
	int targetDirection, targetDistance;
	int targetSide, targetIndex;
	
	public Tile(GameCanvas canvas, int column, int line, int kind, int mode) 
	{
		this.owner = canvas;
		this.row = line;
		this.col = column;
		// 奇数行错开半格
		if(line%2==0){
			this.baseX = column * 34 * 2;
		}else{
			this.baseX = column * 34 * 2 + 17 * 2;
		}
		this.baseY = line * 17;
		this.kind = kind;
		this.mode = mode;
		// Only mode 0 gets a sprite, taken from the owner's build-time animation; other modes
		// leave sprite null.
		if (this.mode == 0) {
			this.sprite = new Sprite(this.owner.buildTimeAni, this.owner.buildTimeFrames, 0);
			this.sprite.setPosition(0, 0);
		}
		upgrades = 0;
		// health and maxHealth always start equal; kinds outside 0–7 leave them, attack and defence
		// at 0.
		if(this.kind==0){
			this.health = 2500;
			maxHealth = 2500;
			attack = 0;
			defence = 5;
		}else if(this.kind==1){
			this.health = 300;
			maxHealth = 300;
			attack = 0;
			defence = 5;
		}else if(this.kind==2){
			this.health = 800;
			maxHealth = 800;
			attack = 0;
			defence = 0;
		}else if(this.kind==3){
			this.health = 800;
			maxHealth = 800;
			attack = 0;
			defence = 0;
		}else if(this.kind==4){
			this.health = 700;
			maxHealth = 700;
			attack = 0;
			defence = 10;
		}else if(this.kind==5){
			this.health = 1600;
			maxHealth = 1600;
			attack = 0;
			defence = 0;
		}else if(this.kind==6){
			this.health = 3000;
			maxHealth = 3000;
			// Kind 6 is the only kind with a nonzero attack.
			attack = 20;
			defence = 5;
		}else if(this.kind==7){
			this.health = 1125;
			maxHealth = 1125;
			attack = 0;
			defence = 5;
		}
		
	}
	
}
