package reactive.streams;

/**
 * Produces items of type T for each subscriber.
 */
public interface Publisher<T> {
	/**
	 * Subscribes the given {@link Subscriber} to this {@link Publisher}.
	 *
	 */
	void subscribe(Subscriber<? super T> s);
}
