/*
 * Wraps one MMAPI Player for a MIDI resource. loadMidi must succeed before play, and play may be
 * called again after stop.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class MidiPlayer implements PlayerListener{

	Player player = null;
	InputStream inputStream;
	public final void loadMidi(String filename){
		try{
			// Any previous player is stopped and closed first, so only one track is held at a
			// time.
			if(player != null){
				player.stop();
				player.close();
				player = null;
				inputStream = null;
				}
			inputStream = GameCanvas.openResource(this.getClass(), filename);
			player = Manager.createPlayer(inputStream,"audio/midi");
			inputStream.reset();
		}catch(Exception e){
			System.out.println("midi init fail");
		}
	}

	public final void play(boolean loop){
		try {
			// A loop count of -1 repeats indefinitely, and 1 plays the track once.
			player.setLoopCount(loop ? -1 : 1);
			if (loop) {
				player.prefetch();
			}

			player.start();
		} catch (Exception err2) {
			System.out.println("midi play fail");
			err2.printStackTrace();
		}
	}

	public final void stop()
	{
		if(player==null)
			return;
		try {
			player.stop();
		} catch (Exception err2) {
			System.out.println("midi stop fail");
			err2.printStackTrace();
		}
	}

	/**
	 * Listener events are ignored.
	 */
	public final void playerUpdate(Player player1, String event, Object obj)
	{
	}
	
}
