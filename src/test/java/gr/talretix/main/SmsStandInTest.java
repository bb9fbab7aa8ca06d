package gr.talretix.main;

import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/** The emulator's sms:// reaches the SMS stand-in (stubs/), which records what is sent. */
public class SmsStandInTest {
	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
	}

	@Test
	public void sendIsRecorded() throws Exception {
		MessageConnection c = (MessageConnection) Connector.open("sms://5550100");
		TextMessage m = (TextMessage) c.newMessage(MessageConnection.TEXT_MESSAGE);
		m.setAddress("sms://5550100");
		m.setPayloadText("hello");
		c.send(m);
		c.close();
		assertTrue(org.microemu.cldc.sms.Connection.sent.contains("sms://5550100|hello"));
	}
}
