package reactive.streams;

// Subscription of a subscriber to a publisher
public interface Subscription {
    // Cancel the subscription
    public void cancel();
    // request from upstream
    public void request(long n);
}
