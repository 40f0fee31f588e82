package media;

/**
 * Playback events of a {@link videoview.VideoTextureView}, delivered on the main thread.
 * playWhenReady tells whether playback was asked for when the event happened.
 */
public interface MediaListenerEvent {

    /** The stream opened and the first frames are playing. */
    void onPrepared(boolean playWhenReady);

    /** Playback stopped or reached the end. */
    void onStopped(boolean playWhenReady);

    /** The stream could not be played; error is {@link videoview.VideoTextureView#ERROR_PLAYBACK} or ERROR_NO_PLAYER. */
    void onError(int error, boolean playWhenReady);

    /** Buffering started (true) or ended (false). */
    void onLoading(boolean isLoading);

    /** Position in percent of the stream's length, and how much of the stream is buffered, in percent. */
    void onProgress(int percent, float secondaryProgressPercent);
}
