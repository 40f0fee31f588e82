package swipe;

/** An adapter whose rows can be swiped away. */
public interface SwipeAdapter {

    boolean isSwipeEnabled();

    /** The row at the position was swiped out; the adapter drops it and tells its listeners. */
    void onItemDismiss(int position);
}
