/*
 * Holds an image widget's state: source, scaling, a list of image URLs, and opacity, scale and
 * rotation, updated from property strings by setProperty. URL and URLS values are split with
 * HardwareMessage.split; both forms can clear the list or replace one entry by index, and URLS can
 * also replace the whole list. Each applied change records the affected URLs in changedUrls, which
 * a caller reads with getChangedUrls and resets with clearChangedUrls. copy takes every field from
 * another Image, and isChanged reports a non-default source or scaling or any stored URL.
 */
package com.zenbefen.android.model.widget.other;

import app.util.NumberParser;
import com.zenbefen.android.util.UrlChecks;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Image widget. Allows to display image from album, web (url) or predefined list.
 * Image can be tuned in terms of scale, opacity, rotation.
 */
public class Image extends OnePinWidget {

    public static final String ASSETS_PREFIX = "assets://";
    public static final String ASSETS_URI = "file:///android_asset/";

    public static final String PROPERTY_OPACITY = "opacity";
    public static final String PROPERTY_SCALE = "scale";
    public static final String PROPERTY_ROTATION = "rotation";
    public static final String PROPERTY_URL = "url";
    public static final String PROPERTY_URLS = "urls";

    private ImageSource source = ImageSource.URL;

    private ImageScaling scaling = ImageScaling.FIT;

    private String[] urls = new String[0];

    /**
     * Transient, so Java serialization skips it; null means no pending change.
     */
    private transient String[] changedUrls;

    private int opacity = 100;

    private int scale = 100;

    private int rotation;

    public Image() {
        super(WidgetType.IMAGE);
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        switch (property) {
            case URL: {
                String[] items = HardwareMessage.split(value);
                int size = items.length;

                // Before emptying the list, "clr" keeps a copy of the old URLs so a reader of
                // changedUrls sees what was removed, or null if the list was already empty.
                if (size == 1 && "clr".equalsIgnoreCase(items[0])) {
                    changedUrls = urls.length != 0 ? ArrayUtils.clone(urls) : null;
                    urls = new String[0];
                } else if (size == 2) {
                    // Index form: with items ["1", url] and three stored URLs, urls[1] is
                    // replaced. An unparsable index becomes -1, so it and any out-of-range index
                    // or invalid URL leave the state unchanged, yet the method still returns true.
                    int index = NumberParser.parseInt(items[0], -1);
                    if (index >= 0 && index < urls.length) {
                        if (!UrlChecks.isInvalidUrl(items[1])) {
                            urls[index] = items[1];
                            changedUrls = new String[] {items[1]};
                        }
                    }
                } else {
                    // Any other item count is reported as not handled.
                    return false;
                }

                return true;
            }
            case URLS: {
                String[] items = HardwareMessage.split(value);
                int size = items.length;

                if (size == 1 && "clr".equalsIgnoreCase(items[0])) {
                    changedUrls = urls.length != 0 ? ArrayUtils.clone(urls) : null;
                    urls = new String[0];
                } else if (size == 2) {
                    // Two items beginning with "http" are taken as a new two-URL list; if only the
                    // second begins with "http", the pair is an index and a URL; if neither does,
                    // nothing changes.
                    if (items[0].startsWith("http")) {
                        urls = items;
                        changedUrls = ArrayUtils.clone(urls);
                    } else if (items[1].startsWith("http")) {
                        //url index format
                        int index = NumberParser.parseInt(items[0], -1);
                        if (index >= 0 && index < urls.length) {
                            if (!UrlChecks.isInvalidUrl(items[1])) {
                                urls[index] = items[1];
                                changedUrls = new String[] {items[1]};
                            }
                        }
                    }
                } else if (size > 0) {
                    urls = items;
                    changedUrls = ArrayUtils.clone(urls);
                } else {
                    return false;
                }

                return true;
            }
            case OPACITY: {
                // An unparsable opacity falls back to 100, then is clamped to 0..100, so "150"
                // gives 100 and "-5" gives 0.
                opacity = NumberParser.parseInt(value, 100);
                opacity = Math.min(100, Math.max(opacity, 0));
                return true;
            }
            case SCALE: {
                // Unlike opacity, an unparsable scale falls back to 0; "abc" gives 0 and "250"
                // gives 100.
                scale = NumberParser.parseInt(value, 0);
                scale = Math.min(100, Math.max(scale, 0));
                return true;
            }
            case ROTATION: {
                // Rotation is taken as parsed, with no range limit.
                rotation = NumberParser.parseInt(value, 0);
                return true;
            }
            default:
                return super.setProperty(property, value);
        }
    }

    public String[] getChangedUrls() {
        return changedUrls;
    }

    public void clearChangedUrls() {
        this.changedUrls = null;
    }

    @Override
    public void clear() {
        // Only the numeric properties return to their defaults; source, scaling and urls are kept.
        super.clear();

        opacity = 100;
        scale = 100;
        rotation = 0;
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof Image) {
            Image image = (Image) widget;

            source = image.source;
            scaling = image.scaling;
            // Cloned so that index writes in setProperty on one widget do not change the other.
            urls = ArrayUtils.clone(image.urls);
            opacity = image.opacity;
            scale = image.scale;
            rotation = image.rotation;
        }
    }

    @Override
    public boolean isChanged(Project project) {
        //if source or scaling differ from defaults
        if (source != Image.ImageSource.URL || scaling != Image.ImageScaling.FIT) {
            return true;
        }

        //if urls are set
        if (urls.length != 0) {
            return true;
        }

        return super.isChanged(project);
    }

    public ImageSource getSource() {
        return source;
    }

    public void setSource(ImageSource source) {
        this.source = source;
    }

    public ImageScaling getScaling() {
        return scaling;
    }

    public void setScaling(ImageScaling scaling) {
        this.scaling = scaling;
    }

    public String[] getUrls() {
        // Returns the stored array itself, so writes by the caller change this widget.
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        // Setters store values as given, without the 0..100 clamping done in setProperty.
        this.opacity = opacity;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * The image source.
     */
    public enum ImageSource {
        /**
         * URL is the default that isChanged compares against.
         */
        URL, ALBUM, PREDEFINED
    }

    /**
     * the image scaling
     */
    public enum ImageScaling {
        /**
         * FIT is the default that isChanged compares against.
         */
        NONE, FILL, FIT
    }

}
