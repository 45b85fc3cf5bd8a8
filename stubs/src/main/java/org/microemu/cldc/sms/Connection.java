/* Stand-in for the phone's SMS transport behind the Wireless Messaging API (JSR 120), which no registry serves.
 * MicroEmulator's Connector opens "sms://..." through this class.
 * - A message sent is appended to the file named by -Dsms.outbox (default sms-outbox.txt) and kept in `sent`.
 * - An incoming SMS is handed to the MIDlet listening on its port by deliver(port, text); while a listener
 *   is set, each line appended to the file named by -Dsms.inbox (default sms-inbox.txt) is delivered to it. */
package org.microemu.cldc.sms;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    /** "address text" of each message sent, oldest first. */
    public static final Vector sent = new Vector();
    private static final Hashtable queues = new Hashtable();
    private static final Hashtable listening = new Hashtable();

    private String address;
    private String port;
    private MessageListener listener;
    private Thread inboxReader;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        if (name.startsWith("sms://:")) {
            c.port = name.substring("sms://:".length());
            listening.put(c.port, c);
        }
        return c;
    }

    public Message newMessage(String type) {
        Sms m = new Sms();
        m.setAddress(port == null ? address : null);
        return m;
    }

    public void send(Message message) throws IOException {
        String line = message.getAddress() + " " + ((TextMessage) message).getPayloadText();
        sent.addElement(line);
        FileWriter out = new FileWriter(System.getProperty("sms.outbox", "sms-outbox.txt"), true);
        try {
            out.write(new java.util.Date() + " " + line + "\n");
        } finally {
            out.close();
        }
        System.out.println("SMS sent: " + line);
    }

    public Message receive() throws IOException {
        Vector q = queue(port);
        synchronized (q) {
            while (q.isEmpty()) {
                if (port == null || listening.get(port) != this) {
                    throw new IOException("connection closed");
                }
                try {
                    q.wait();
                } catch (InterruptedException e) {
                    throw new java.io.InterruptedIOException();
                }
            }
            return (Message) q.remove(0);
        }
    }

    public synchronized void setMessageListener(MessageListener l) {
        listener = l;
        if (l != null && inboxReader == null) {
            inboxReader = new Thread("sms inbox") {
                public void run() {
                    readInbox(this);
                }
            };
            inboxReader.setDaemon(true);
            inboxReader.start();
        }
        if (l != null && !queue(port).isEmpty()) {
            notifyListener();
        }
    }

    public void close() throws IOException {
        if (port != null && listening.get(port) == this) {
            listening.remove(port);
        }
        synchronized (this) {
            listener = null;
            inboxReader = null;
        }
        Vector q = queue(port);
        synchronized (q) {
            q.notifyAll();
        }
    }

    /** An SMS arrives on the given port, from the network. */
    public static void deliver(String port, String text) {
        Sms m = new Sms();
        m.setAddress("sms://+000000000:" + port);
        m.setPayloadText(text);
        Vector q = queue(port);
        synchronized (q) {
            q.addElement(m);
            q.notifyAll();
        }
        Connection c = (Connection) listening.get(port);
        if (c != null) {
            c.notifyListener();
        }
    }

    private static Vector queue(String port) {
        String key = port == null ? "" : port;
        synchronized (queues) {
            Vector q = (Vector) queues.get(key);
            if (q == null) {
                q = new Vector();
                queues.put(key, q);
            }
            return q;
        }
    }

    private void notifyListener() {
        final MessageListener l = listener;
        if (l != null) {
            new Thread("sms listener") {
                public void run() {
                    l.notifyIncomingMessage(Connection.this);
                }
            }.start();
        }
    }

    private void readInbox(Thread self) {
        java.io.File file = new java.io.File(System.getProperty("sms.inbox", "sms-inbox.txt"));
        long done = file.length();
        while (inboxReader == self) {
            try {
                Thread.sleep(1000);
                if (file.length() > done) {
                    BufferedReader in = new BufferedReader(new FileReader(file));
                    try {
                        in.skip(done);
                        for (String line; (line = in.readLine()) != null;) {
                            if (line.trim().length() > 0) {
                                deliver(port, line.trim());
                            }
                        }
                    } finally {
                        in.close();
                    }
                    done = file.length();
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    static class Sms implements TextMessage, BinaryMessage {
        private String address;
        private String text;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public byte[] getPayloadData() {
            try {
                return text.getBytes("UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                return null;
            }
        }
    }
}
