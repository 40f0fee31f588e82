package app.base;

/**
 * A list or picker part that works on data already loaded and does not talk to the server.
 */
public abstract class SimpleBaseFragment extends SimpleFragment {
}
