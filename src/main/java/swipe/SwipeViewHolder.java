package swipe;

/** Marks the rows of a {@link SwipeAdapter} that may be swiped away; other rows stay put. */
public interface SwipeViewHolder {
}
