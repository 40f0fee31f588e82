package app.resources;

/**
 * How the app runs: on a tablet, against a server in the local network, or the default phone mode.
 */
public enum AppMode {
    DEFAULT,
    LOCAL,
    TABLET
}
