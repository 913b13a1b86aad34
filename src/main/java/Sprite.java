import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Plays one Animation (not javax.microedition.lcdui.game.Sprite). The images are the ones loaded
 * from the Animation's frameNames, in the same order.
 *
 * setAnimation(action, frame) switches to another action and sets the frame; selecting the action
 * already playing leaves it alone. advance() steps one frame and wraps to 0 after the action's last
 * frame. draw paints the current frame; an action id out of range or an empty action draws nothing.
 */
public final class Sprite {
    Animation animation;
    Image[] images;
    /** Action playing. */
    int action;
    /** Frame index within the action; callers read it and set it to 0. */
    int frame;
    int x;
    int y;

    public Sprite(Animation animation, Image[] images, int action) {
        this.animation = animation;
        this.images = images;
        this.action = action;
        this.frame = 0;
    }

    public final void setAnimation(int action, int frame) {
        if (action != this.action) {
            this.action = action;
            this.frame = frame;
        }
    }

    public final void advance() {
        int count = animation == null ? 0 : animation.actionLength(action);
        frame++;
        if (frame >= count) {
            frame = 0;
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void draw(Graphics g, int x, int y) {
        if (animation == null || images == null) {
            return;
        }
        if (action < 0 || action >= animation.actionCount()) {
            return;
        }
        short[] img = animation.frameImage[action];
        if (frame < 0 || frame >= img.length) {
            return;
        }
        int index = img[frame];
        if (index < 0 || index >= images.length || images[index] == null) {
            return;
        }
        g.drawImage(images[index], x + animation.frameDx[action][frame], y + animation.frameDy[action][frame], Graphics.TOP | Graphics.LEFT);
    }
}
