package app.notification;

/**
 * JSON body of the HTTP API's e-mail call: the mail the server sends for a device.
 */
public final class EmailBody {

    public final String to;
    public final String title;
    public final String body;

    public EmailBody(String to, String title, String body) {
        this.to = to;
        this.title = title;
        this.body = body;
    }
}
