/*
 * Names one purchase to consume. It can only be built through newBuilder, and build refuses a
 * builder whose purchase token was never set.
 */
package billing;

/** Names the purchase to consume, by its purchase token. */
public final class ConsumeRequest {

    private final String purchaseToken;

    private ConsumeRequest(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static final class Builder {
        private String purchaseToken;

        /**
         * Package-private, so callers outside billing go through ConsumeRequest.newBuilder.
         */
        Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeRequest build() {
            // A null token fails here, so every ConsumeRequest holds a non-null token.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            return new ConsumeRequest(purchaseToken);
        }
    }
}
