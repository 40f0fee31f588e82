package app.touch;

/**
 * An adapter whose rows can be dragged to another place or swiped away (see
 * {@link BaseTouchCallback}).
 */
public interface ItemTouchHelperAdapter {

    /** Moves a row; false refuses the move. */
    boolean onItemMove(int fromPosition, int toPosition);

    /** A row was swiped away. */
    void onItemDismiss(int position);

    /** Rows can be swiped away. */
    default boolean canDismiss() {
        return true;
    }

    /** Rows can be dragged. */
    default boolean isItemMoveEnabled() {
        return true;
    }
}
