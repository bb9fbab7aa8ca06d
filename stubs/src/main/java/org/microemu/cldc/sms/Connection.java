package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for the phone's SMS device. MicroEmulator's Connector opens "sms://..." by loading the
 * class org.microemu.cldc.sms.Connection and calling open(name); the one in microemu-jsr-120 does
 * nothing, so this class comes first on the classpath and shadows it. send() records each text
 * message: in {@link #sent} ("address|text") and, when the system property sms.log names a file, as
 * a line "address|text" appended to that file.
 */
public class Connection implements MessageConnection, ClosedConnection {
	public static final List<String> sent = new ArrayList<String>();

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String addr) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException("only text messages: " + type);
		}
		Text m = new Text();
		m.setAddress(addr);
		return m;
	}

	public int numberOfSegments(Message msg) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("the stand-in receives no messages");
	}

	public void send(Message msg) throws IOException {
		String line = msg.getAddress() + "|" + ((TextMessage) msg).getPayloadText();
		synchronized (sent) {
			sent.add(line);
		}
		String log = System.getProperty("sms.log");
		if (log != null) {
			Writer w = new OutputStreamWriter(new FileOutputStream(log, true), StandardCharsets.UTF_8);
			w.write(line + "\n");
			w.close();
		}
	}

	public void setMessageListener(MessageListener l) {
	}

	public void close() {
	}

	static final class Text implements TextMessage {
		private String address, text;
		private final Date time = new Date();

		public String getAddress() {
			return address;
		}

		public void setAddress(String a) {
			address = a;
		}

		public Date getTimestamp() {
			return time;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String t) {
			text = t;
		}
	}
}
