/*
 * Keeps one prefetched Player per file of the current track, a channel for each item and a volume
 * for each channel. load replaces the whole set of players, and the volumes, which are held apart
 * from the players, are applied again to each new set. Nothing sounds until setEnabled(true),
 * since enabled starts false, and turning it off stops every item.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

// Plays the loaded track's sounds and music; each item is on the sound channel 0 or the music
// channel 1, and a channel at volume 0 stays quiet.
public final class SoundPlayer {
    private Player[] players;
    private int[] channels;
    private int[] volumes;
    private boolean enabled;

    /**
     * Every channel starts at full volume, 100; channelCount must cover the channel numbers 0 and
     * 1 that load assigns, since play and setVolume index volumes by them.
     */
    public SoundPlayer(int channelCount) {
        volumes = new int[channelCount];
        for (int i = channelCount; i-- != 0;) {
            volumes[i] = 100;
        }
    }

    // Type 0 is MIDI, any other WAV; option bit 0 puts the item on the music channel. A file
    // that the host cannot open is skipped.
    public void load(String[] files, byte[] types, byte[] options) {
        // The previous track's players are closed before the new ones are made.
        release();
        players = new Player[files.length];
        channels = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            channels[i] = options[i] & 1;
            try {
                InputStream in = getClass().getResourceAsStream(files[i]);
                Player player = Manager.createPlayer(in, types[i] == 0 ? "audio/midi" : "audio/x-wav");
                player.realize();
                player.prefetch();
                // The slot is filled only once the player is realized and prefetched, so any
                // failure leaves it null and play skips that item.
                players[i] = player;
            } catch (Exception ex) {
                System.out.println("sound skipped: " + files[i] + ": " + ex);
            }
        }
        for (int c = volumes.length; c-- != 0;) {
            // Levels set while another track or none was loaded reach the new players here.
            setVolume(c, volumes[c]);
        }
    }

    // loops -1 plays for ever.
    public void play(int item, int loops) {
        if (!enabled || players == null || players[item] == null || volumes[channels[item]] == 0) {
            return;
        }
        try {
            Player player = players[item];
            // Stopping and rewinding first makes a repeated call start the item again from its
            // beginning, and the loop count is set while the player is stopped.
            player.stop();
            player.setMediaTime(0);
            player.setLoopCount(loops);
            player.start();
        } catch (MediaException ex) {
            System.out.println("sound not played: " + ex);
        }
    }

    public void stop() {
        for (int i = players == null ? 0 : players.length; i-- != 0;) {
            stop(i);
        }
    }

    private void stop(int item) {
        if (players[item] != null) {
            try {
                players[item].stop();
            } catch (MediaException ex) {
                System.out.println("sound not stopped: " + ex);
            }
        }
    }

    public void release() {
        for (int i = players == null ? 0 : players.length; i-- != 0;) {
            if (players[i] != null) {
                players[i].close();
            }
        }
        // With players null, play, stop and setVolume all find nothing to act on.
        players = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    // level 0 to 100; 0 also stops what plays on the channel.
    public void setVolume(int channel, int level) {
        // The level is kept even with nothing loaded, so the next load applies it.
        volumes[channel] = level;
        for (int i = players == null ? 0 : players.length; i-- != 0;) {
            if (players[i] != null && channels[i] == channel) {
                VolumeControl control = (VolumeControl) players[i].getControl("VolumeControl");
                if (control != null) {
                    control.setLevel(level);
                }
                if (level == 0) {
                    stop(i);
                }
            }
        }
    }
}
