/*
 * Sends the message field's text as an SMS to the number in the phone field, on its own thread,
 * and reports success or failure with an alert over the phone screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsSendThread extends Thread {
	private final PhoneScreen screen;

	SmsSendThread(PhoneScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		String phoneNo = PhoneScreen.getPhoneField(screen).getText();
		String message = PhoneScreen.getMessageField(screen).getText();
		MessageConnection connection = null;
		try {
			// open a message connection
			connection = (MessageConnection) Connector.open("sms://" + phoneNo);

			// send a text message
			TextMessage txt = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			txt.setAddress("sms://" + phoneNo);
			txt.setPayloadText(message);
			connection.send(txt);
			App.getInstance().showAlert(Strings.translate("Phone.sendSuccess"), (byte) 2, (byte) 2, null, screen);
		} catch (Throwable e) {
			// Throwable is caught, so any error, runtime ones included, shows the failure alert.
			e.printStackTrace();
			App.getInstance().showAlert(Strings.translate("Phone.sendFailed"), (byte) 2, (byte) 2, null, screen);
		}
		// The connection is closed after either outcome, if it was opened.
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
