package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsSender implements BackgroundTask {
    private String port = null;
    private String address = "";
    private String body = "";

    public SmsSender(String address, String port, String body) {
        this.address = address;
        this.port = port;
        this.body = body;
    }

    public void run() {
        try {
            String cs = "sms://" + address;
            // The port is appended after a colon only when it is non-null.
            if (port != null) {
                cs += ":" + port;
            }

            MessageConnection conn = (MessageConnection) Connector.open(cs);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(body);
            msg.setAddress(cs);
            
            try {
                conn.send(msg);
            } finally {
                // The connection is closed even if send throws. Any exception is swallowed, so the
                // caller gets no signal of failure.
                conn.close();
            }
        } catch (Exception ex) {
            // Silently fail..
        }
    }
}
