/*
 * Plays a stream URL on this TextureView through libVLC and turns player events into
 * MediaListenerEvent calls. setPath only stores the URL. prepare releases any earlier player,
 * builds a new one on the libVLC instance that every view shares, makes this view its output and
 * starts playing. reset tears that player down again. start and pause set playWhenReady, and
 * onPlayerEvent reads it together with prepared and buffered to report loading, first playback,
 * progress, stop and errors. The view's size goes to the video output when a player is made and
 * again on every size change.
 */
package videoview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.TextureView;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

import media.MediaListenerEvent;

/**
 * A TextureView that plays one stream (a URL given by {@link #setPath(String)}) with libVLC.
 * {@link #prepare()} opens and starts it, {@link #reset()} releases the player again.
 */
public class VideoTextureView extends TextureView implements IVLCVout.OnNewVideoLayoutListener {

    /**
     * Passed to onError when libVLC reports an error during playback, as opposed to
     * ERROR_NO_PLAYER.
     */
    public static final int ERROR_PLAYBACK = 1;
    /** libVLC could not be loaded on this device. */
    public static final int ERROR_NO_PLAYER = 2;

    /**
     * Created by the first successful prepare in any view and then reused by every later player;
     * it is not released here.
     */
    private static LibVLC libVLC;

    private MediaPlayer player;
    private String path;
    private MediaListenerEvent listener;
    private boolean playWhenReady;
    private boolean prepared;
    /**
     * Last buffering percentage reported by libVLC (0 to 100); reset sets it back to 0, and every
     * progress report carries it.
     */
    private float buffered;

    private final MediaPlayer.EventListener playerEvents = new MediaPlayer.EventListener() {
        @Override
        public void onEvent(MediaPlayer.Event event) {
            onPlayerEvent(event);
        }
    };

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaListenerEvent(MediaListenerEvent listener) {
        this.listener = listener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Opens the stream set by setPath and starts playing it as soon as it is ready. */
    public void prepare() {
        // Releasing first means that calling prepare again replaces the current player rather than
        // adding a second one.
        reset();
        if (path == null) {
            return;
        }
        playWhenReady = true;
        try {
            // The class lock keeps two views from creating the shared LibVLC twice when they
            // prepare at the same time.
            synchronized (VideoTextureView.class) {
                if (libVLC == null) {
                    libVLC = new LibVLC(getContext().getApplicationContext());
                }
            }
            player = new MediaPlayer(libVLC);
        } catch (Throwable error) {
            // The native library is missing or does not fit this CPU.
            player = null;
            if (listener != null) {
                listener.onError(ERROR_NO_PLAYER, playWhenReady);
            }
            return;
        }
        player.setEventListener(playerEvents);
        IVLCVout vout = player.getVLCVout();
        vout.setVideoView(this);
        vout.attachViews(this);
        // Before the first layout the size is 0 by 0, so it is skipped here and onSizeChanged
        // passes it on later.
        if (getWidth() > 0 && getHeight() > 0) {
            vout.setWindowSize(getWidth(), getHeight());
        }
        Media media = new Media(libVLC, Uri.parse(path));
        player.setMedia(media);
        media.release();
        if (listener != null) {
            // Loading is reported before play, so the listener shows progress even before libVLC
            // sends its own Opening event.
            listener.onLoading(true);
        }
        player.play();
    }

    public void start() {
        playWhenReady = true;
        if (player != null) {
            player.play();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Stops playback and releases the player; the path is kept for a later prepare(). */
    public void reset() {
        prepared = false;
        buffered = 0;
        if (player != null) {
            // Removing the listener first means that the stop below, and any later event of this
            // player, no longer reaches onPlayerEvent or the listener.
            player.setEventListener(null);
            player.stop();
            player.getVLCVout().detachViews();
            player.release();
            player = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (player != null && w > 0 && h > 0) {
            player.getVLCVout().setWindowSize(w, h);
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight,
                                 int sarNum, int sarDen) {
        onVideoLayoutChanged(width, height, visibleWidth, visibleHeight);
    }

    /** The video's frame size changed; subclasses fit themselves to it. */
    public void onVideoLayoutChanged(int width, int height, int visibleWidth, int visibleHeight) {
    }

    private void onPlayerEvent(MediaPlayer.Event event) {
        if (listener == null) {
            return;
        }
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                listener.onLoading(true);
                break;
            case MediaPlayer.Event.Buffering:
                buffered = event.getBuffering();
                // Loading stays on below 100, so a Buffering event of 42.5 gives onLoading(true)
                // and one of 100 gives onLoading(false).
                listener.onLoading(buffered < 100f);
                break;
            case MediaPlayer.Event.Playing:
                listener.onLoading(false);
                // onPrepared fires once per playback. A Playing event after a pause does not
                // repeat it; only reset, stop, end or error clear the flag.
                if (!prepared) {
                    prepared = true;
                    listener.onPrepared(playWhenReady);
                }
                break;
            case MediaPlayer.Event.PositionChanged:
                // libVLC gives the position as a fraction from 0 to 1, so 0.257 becomes 25 after
                // scaling and truncation.
                listener.onProgress((int) (event.getPositionChanged() * 100), buffered);
                break;
            case MediaPlayer.Event.Stopped:
            case MediaPlayer.Event.EndReached:
                prepared = false;
                listener.onStopped(playWhenReady);
                break;
            case MediaPlayer.Event.EncounteredError:
                prepared = false;
                listener.onError(ERROR_PLAYBACK, playWhenReady);
                break;
            default:
                break;
        }
    }
}
