/*
 * Plays a video stream inside a widget, using an AspectRatioTextureView whose tag holds the URL
 * currently loaded; a null tag means no stream. refresh validates the widget's URL and swaps
 * streams only when it changes. onActiveChanged prepares playback when the project becomes active
 * and resets the player when it becomes inactive. VideoMediaListener turns player callbacks into
 * progress, message and visibility changes. bindViews has to run before the other callbacks,
 * because they use the views it caches, and unbindViews resets the player and drops all those
 * references.
 */
package widget.video;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.widget.factory.WidgetAnimations;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Video;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.WidgetBaseStyle;
import com.zenbefen.android.themes.styles.widgets.VideoStyle;
import com.zenbefen.android.video.widget.AspectRatioTextureView;
import com.zenbefen.android.video.widget.RoundedVlcVideoLayout;
import com.zenbefen.android.widget.themed.ThemedTextView;

import app.util.DisplayUtils;

import media.MediaListenerEvent;

public class VideoWidget extends WidgetAnimations {

    /**
     * Its tag is the loaded URL string, or null, and the tap, pause, resume and activation logic
     * branches on it.
     */
    private AspectRatioTextureView videoView;
    private TextView messageText;
    private TextView urlText;
    private ProgressBar progressBar;
    private RoundedVlcVideoLayout roundedVideoLayout;
    private ImageView playPauseButton;
    private View contentLayout;

    /**
     * Holds its own references to the views, which release() clears on unbind.
     */
    private VideoMediaListener mediaListener;

    /**
     * Style for the empty-URL message. It is set in applyStyle and reused by onActiveChanged.
     */
    private TextStyle emptyTextStyle;

    public VideoWidget() {
        super(R.layout.control_video_vlc);
    }

    @Override
    protected void bindViews(Context context, final View widgetView, Project project, Widget widget) {
        this.videoView = (AspectRatioTextureView) widgetView.findViewById(R.id.video_texture_view);
        this.urlText = (TextView) widgetView.findViewById(R.id.url);
        this.progressBar = (ProgressBar) widgetView.findViewById(R.id.progress);
        this.messageText = (TextView) widgetView.findViewById(R.id.message);
        this.roundedVideoLayout = (RoundedVlcVideoLayout) widgetView.findViewById(R.id.video_layout);
        this.playPauseButton = (ImageView) widgetView.findViewById(R.id.action_playpause);
        this.contentLayout = widgetView.findViewById(R.id.content_layout);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play/pause icon is found two parents up from the tapped view, not through
                // the cached field.
                View playpause = ((View) view.getParent().getParent()).findViewById(R.id.action_playpause);

                AspectRatioTextureView videoView = (AspectRatioTextureView) view;
                // Taps do nothing until a URL is loaded. Pausing shows the play/pause icon, and
                // starting hides it again.
                if (videoView.getTag() != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                        playpause.setVisibility(View.VISIBLE);
                    } else {
                        videoView.start();
                        playpause.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        this.mediaListener = new VideoMediaListener(videoView, messageText, progressBar);
        // The listener keeps direct view references, which is why unbindViews calls release() on
        // it.
        videoView.setMediaListenerEvent(mediaListener);
    }

    @Override
    protected void unbindViews(View widgetView) {
        // The player is stopped and reset before the listener and views are dropped. A delayed
        // start posted by refresh checks videoView for null, so it does nothing after this.
        videoView.pause();
        videoView.reset();
        mediaListener.release();
        mediaListener = null;

        videoView = null;
        urlText = null;
        progressBar = null;
        messageText = null;
        roundedVideoLayout = null;
        playPauseButton = null;
        contentLayout = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume apply only when a URL has been loaded.
        if (videoView.getTag() != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView.getTag() != null) {
            videoView.start();
        }
    }

    @Override
    public void onActiveChanged(final View widgetView, Project project, Widget widget, boolean active) {
        super.onActiveChanged(widgetView, project, widget, active);
        if (active) {
            // When the project becomes active, a tagged URL is prepared with the spinner showing.
            // With no URL, the empty message is shown in emptyTextStyle. Either way, the URL label
            // is hidden.
            String url = (String) videoView.getTag();
            if (url != null) {
                progressBar.setVisibility(View.VISIBLE);
                videoView.setPath(url);
                videoView.prepare();
            } else {
                messageText.setText(cc.zenbefen.R.string.video_url_empty);
                ThemedTextView.applyTextStyle(messageText, ThemeManager.getInstance().getThemeForProject(project), emptyTextStyle);
                messageText.setVisibility(View.VISIBLE);
            }
            urlText.setVisibility(View.INVISIBLE);
        } else {
            videoView.pause();
            videoView.reset();
            // When the project becomes inactive, the player is reset and the video view is shown
            // again, since onError may have hidden it. The overlays are hidden and the URL label
            // is shown instead.
            videoView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            playPauseButton.setVisibility(View.INVISIBLE);

            urlText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTheme(Context context, View widgetView, ThemeManager themeManager, AppTheme theme, Project project) {
        super.applyTheme(context, widgetView, themeManager, theme, project);
        // Gives the rounded layout the widget background color.
        roundedVideoLayout.setParentBackgroundColor(theme.getWidgetBackgroundColor());
    }

    @Override
    public void onShow(View widgetView) {
        roundedVideoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide(View widgetView) {
        roundedVideoLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void applyStyle(Context context, final View widgetView, ThemeManager themeManager, AppTheme theme, Widget widget) {
        ProjectStyle projectStyle = theme.projectStyle;
        int loaderIndicatorColor = theme.parseColor(projectStyle.getLoaderIndicatorColor(), projectStyle.getLoaderIndicatorAlpha());
        // Tints the indeterminate spinner with the project's loader color.
        progressBar.getIndeterminateDrawable().setColorFilter(loaderIndicatorColor, PorterDuff.Mode.SRC_ATOP);

        VideoStyle videoStyle = theme.widget.video;

        ThemedTextView.applyTextStyle(urlText, theme, theme.getTextStyle(videoStyle.getUrlTextStyle()));

        TextStyle textStyle = new TextStyle(theme.getTextStyle(videoStyle.getErrorTextStyle()));
        emptyTextStyle = new TextStyle(theme.getTextStyle(videoStyle.getEmptyTextStyle()));

        String url = ((Video) widget).getUrl();
        // Invalid URLs are treated as empty, the same check refresh makes.
        if (!Video.isValidUrl(url)) {
            url = "";
        }

        // The message text is styled for the message it can show: the empty style when there is no
        // URL, otherwise the error style.
        if (TextUtils.isEmpty(url)) {
            ThemedTextView.applyTextStyle(messageText, theme, emptyTextStyle);
        } else {
            ThemedTextView.applyTextStyle(messageText, theme, textStyle);
        }

        // The listener applies this error style when onError shows its message.
        mediaListener.setTextStyle(textStyle);

        WidgetBaseStyle widgetStyle = theme.widget;

        int radius = DisplayUtils.dpToPx(widgetStyle.getCornerRadius(), context);
        int contentBackgroundColor = theme.parseColor(videoStyle.getBackgroundColor());

        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(radius);
        gd.setColor(contentBackgroundColor);

        // A zero-width stroke, so no border shows around the content background.
        gd.setStroke(0, contentBackgroundColor);

        contentLayout.setBackground(gd);

        radius = DisplayUtils.dpToPx(widgetStyle.getCornerRadius(), context);
        // The same corner radius as the content background, so the video is clipped to matching
        // corners.
        roundedVideoLayout.setCornerRadius(radius);
    }

    @Override
    public void refresh(final View widgetView, Project project, Widget widget) {
        String url = ((Video) widget).getUrl();
        if (!Video.isValidUrl(url)) {
            url = "";
        }
        // Empty or invalid URL: clear the label and hide the player. The tag is cleared.
        if (TextUtils.isEmpty(url)) {
            urlText.setText("");
            videoView.reset();
            videoView.setTag(null);
            videoView.setVisibility(View.INVISIBLE);
            messageText.setVisibility(View.INVISIBLE);
        } else {
            urlText.setText(url);

            // The player is reset only when the URL differs from the tagged one, so a refresh with
            // the same URL leaves playback running. Setting the tag right away makes later
            // refreshes with this URL skip this block.
            if (!url.equals(videoView.getTag())) {
                videoView.pause();
                videoView.reset();
                videoView.setTag(url);
                videoView.invalidate();
                videoView.forceLayout();

                // Inactive projects do not start the stream here; onActiveChanged prepares it
                // later from the tag.
                if (project.isActive()) {
                    final String path = url;
                    // Start the new stream shortly after the view has been reset
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView != null) {
                                videoView.setPath(path);
                                videoView.prepare();
                            }
                        }
                    }, 100);
                }
            }

            // Shows the view again after an empty URL, or an error, hid it.
            if (videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Every callback checks for null, because release() clears the references while the player may
     * still report events.
     */
    private static class VideoMediaListener implements MediaListenerEvent {

        private AspectRatioTextureView videoView;
        private TextView textView;
        private ProgressBar progressBar;

        private TextStyle textStyle;

        VideoMediaListener(AspectRatioTextureView videoView, TextView text, ProgressBar progressBar) {
            this.videoView = videoView;
            this.textView = text;
            this.progressBar = progressBar;
        }

        @Override
        public void onPrepared(boolean playWhenReady) {
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onStopped(boolean playWhenReady) {
            // A stop hides the spinner and any message.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onError(int error, boolean playWhenReady) {
            // Errors are shown only when playback was requested. The empty-URL string is shown in
            // the error style, and the video and spinner are hidden.
            if (playWhenReady) {
                if (textView != null) {
                    textView.setText(cc.zenbefen.R.string.video_url_empty);
                    ThemedTextView.applyBasicTextStyle(textView, textStyle);
                    textView.setVisibility(View.VISIBLE);
                }
                if (videoView != null) {
                    videoView.setVisibility(View.INVISIBLE);
                }

                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onLoading(boolean isLoading) {
            if (progressBar == null) {
                return;
            }
            // Shows the spinner while loading and hides it when loading ends.
            if (isLoading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onProgress(int percent, float secondaryProgressPercent) {

        }

        void release() {
            // Drops the view references so the listener no longer touches the unbound widget.
            this.videoView = null;
            this.textView = null;
            this.progressBar = null;
        }

        void setTextStyle(TextStyle textStyle) {
            this.textStyle = textStyle;
        }
    }

}
