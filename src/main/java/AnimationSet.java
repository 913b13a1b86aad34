/*
 * Bundles eight sprites built from animation and image-array pairs; the constructor is its only
 * logic and sets each field once.
 */
import javax.microedition.lcdui.Image;

public final class AnimationSet {

	Sprite rightUpSprite;
    Sprite leftUpSprite;
    Sprite rightDownSprite;
    Sprite leftDownSprite;
    Sprite upSprite;
    Sprite rightSprite;
    Sprite leftSprite;
    Sprite downSprite;
        
	public AnimationSet(Animation idle, Image idleImages[], Animation walk, Image walkImages[], 
			Animation jump, Image jumpImages[], Animation attack, Image attackImages[],
			Animation hurt, Image hurtImages[], Animation death, Image deathImages[],
			Animation spin, Image spinImages[], Animation vhurray, Image vhurrayImages[])
    {
		// Pairs go to fields in parameter order: idle to rightUpSprite, walk to leftUpSprite, jump
		// to rightDownSprite, and so on through vhurray to downSprite, each with third Sprite
		// argument 0.
		rightUpSprite = new Sprite(idle, idleImages, 0);
		leftUpSprite = new Sprite(walk, walkImages, 0);
		rightDownSprite = new Sprite(jump, jumpImages, 0);
		leftDownSprite = new Sprite(attack, attackImages, 0);
		upSprite = new Sprite(hurt, hurtImages, 0);
		rightSprite = new Sprite(death, deathImages, 0);
		leftSprite = new Sprite(spin, spinImages, 0);
		downSprite = new Sprite(vhurray, vhurrayImages, 0);
    }
}
