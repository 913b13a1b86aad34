import javax.microedition.lcdui.Image;

public final class AnimationSet {

	Sprite idleFrames;
    Sprite walkFrames;
    Sprite jumpFrames;
    Sprite attackFrames;
    Sprite hurtFrames;
    Sprite deathFrames;
    Sprite spinFrames;
    Sprite victoryFrames;
        
	/**
	 * Arguments come in animation/image pairs whose order must match the fields: idle, walk, jump,
	 * attack, hurt, death, spin, victory (from vhurray). All sprites are built with the same 0.
	 */
	public AnimationSet(Animation idle, Image idleImages[], Animation walk, Image walkImages[], 
			Animation jump, Image jumpImages[], Animation attack, Image attackImages[],
			Animation hurt, Image hurtImages[], Animation death, Image deathImages[],
			Animation spin, Image spinImages[], Animation vhurray, Image vhurrayImages[])
    {
		idleFrames = new Sprite(idle, idleImages, 0);
		walkFrames = new Sprite(walk, walkImages, 0);
		jumpFrames = new Sprite(jump, jumpImages, 0);
		attackFrames = new Sprite(attack, attackImages, 0);
		hurtFrames = new Sprite(hurt, hurtImages, 0);
		deathFrames = new Sprite(death, deathImages, 0);
		spinFrames = new Sprite(spin, spinImages, 0);
		victoryFrames = new Sprite(vhurray, vhurrayImages, 0);
    }
}
