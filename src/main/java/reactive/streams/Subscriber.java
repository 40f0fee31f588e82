/*
 * Declares the callbacks that deliver a Subscription, each item, a failure or completion to a
 * subscriber.
 */
package reactive.streams;

public interface Subscriber<T> {
	void onSubscribe(Subscription s);

	void onNext(T t);

	void onError(Throwable t);

	void onComplete();
}
