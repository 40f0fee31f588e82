package app.notification;

/**
 * JSON body of the HTTP API's notify call: the push message the server sends to the phones.
 */
public final class NotifyBody {

    public final String body;

    public NotifyBody(String body) {
        this.body = body;
    }
}
