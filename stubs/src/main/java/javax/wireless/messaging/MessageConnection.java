/* Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members the portal calls.
 * Connector.open("sms://...") reaches org.microemu.cldc.sms.Connection, which implements it. */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;

    Message receive() throws IOException;

    void setMessageListener(MessageListener listener) throws IOException;
}
