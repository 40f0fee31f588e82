package transport.http2;

import java.io.IOException;
import java.util.List;

import okio.BufferedSource;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Header;

/**
 * Callbacks invoked for incoming stream events.
 */
public interface FrameHandler {
    /**
     * Callback for request headers.
     */
    boolean onRequest(int streamId, List<Header> headers);

    /**
     * Callback for headers.
     */
    boolean onHeaders(int streamId, List<Header> headers, boolean inFinished);

    /**
     * Callback for a stream reset.
     *
     * @param streamId   Stream identifier.
     * @param errorCode  Error code.
     */
    void onReset(int streamId, ErrorCode errorCode);

    /**
     * Callback for data to be read from {@code source}.
     *
     * @param streamId        Stream identifier.
     * @param source          Data source.
     * @param length          Data length.
     */
    boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException;

    /** Accepts everything and discards received data. */
    FrameHandler DEFAULT = new FrameHandler() {
        // Only data needs consuming; the other callbacks accept and do nothing.
        @Override
        public boolean onData(int streamId, BufferedSource source, int length, boolean inFinished) throws IOException {
            // This consumes exactly this frame's payload, so the source is left past the data even
            // though it is discarded.
            source.skip(length);
            return true;
        }

        @Override
        public boolean onRequest(int streamId, List<Header> headers) {
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List<Header> headers, boolean in_finished) {
            return true;
        }

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {

        }
    };
}
