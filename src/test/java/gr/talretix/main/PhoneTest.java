package gr.talretix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.cldc.sms.Connection;

import unnamed.App;
import unnamed.InputComponent;
import unnamed.Menu;
import unnamed.Strings;
import unnamed.UiComponent;

/** Phone: dial a number, send an SMS, recommend the browser by SMS. */
public class PhoneTest {
	static final int UP = -1, DOWN = -2, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	/** What the emulator was asked to show; headless, it answers platformRequest with a message. */
	static final List<String> messages = new ArrayList<String>();

	@BeforeClass
	public static void start() throws Exception {
		TestEnv.start();
		Message.addListener((level, title, text, e) -> {
			synchronized (messages) {
				messages.add(text);
			}
		});
	}

	@Before
	public void home() throws Exception {
		TestEnv.home();
	}

	/** Start menu > All > Tools > Phone, the focus on Call. */
	static void openPhoneMenu() throws Exception {
		TestEnv.keys(SOFT_LEFT, FIRE, DOWN, DOWN, FIRE, FIRE);
	}

	/** FIRE on the focused field of the SMS form, type text in its editor and confirm. */
	static void edit(String text) throws Exception {
		TestEnv.keys(FIRE);
		TestEnv.type(text);
	}

	static boolean sent(String line) {
		synchronized (Connection.sent) {
			return Connection.sent.contains(line);
		}
	}

	/** OK (right soft key) closes the alert on a thread of its own. */
	static void dismissAlert() throws Exception {
		TestEnv.keys(SOFT_RIGHT);
		assertTrue(TestEnv.waitFor(() -> TestEnv.popupText().isEmpty(), 5000));
	}

	static boolean backHomeWith(String message) throws Exception {
		return TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000)
				&& TestEnv.popupText().contains(message);
	}

	@Test
	public void callAsksTheEmulatorToDial() throws Exception {
		openPhoneMenu();
		TestEnv.keys(FIRE);
		TextBox dialBox = TestEnv.display(TextBox.class);
		assertEquals(TextField.PHONENUMBER, dialBox.getConstraints());
		dialBox.setString("5550100");
		TestEnv.fire(Strings.translate("Phone.dail"));
		assertTrue(messages.toString(), TestEnv.waitFor(() -> {
			synchronized (messages) {
				return messages.contains("MIDlet requests that the device handle the following URL: tel:5550100");
			}
		}, 5000));
		TestEnv.fire(Strings.translate("Phone.cancel"));
		assertTrue(TestEnv.waitFor(() -> TestEnv.display() == App.getInstance()
				&& App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000));
	}

	@Test
	public void sendMessageReachesTheSmsDevice() throws Exception {
		openPhoneMenu();
		TestEnv.keys(DOWN, FIRE);
		Menu form = (Menu) App.getInstance().getCurrentScreen();
		assertEquals(Strings.translate("Phone.smsSend"), form.getTitle());
		TestEnv.keys(DOWN);
		edit("5550101");
		TestEnv.keys(DOWN);
		edit("hello from the test");
		TestEnv.keys(DOWN);
		// the Send button is laid out with room on the form (its grid has a size)
		UiComponent send = App.getInstance().getFocused();
		assertTrue(send.getHeight() > 0 && send.getParent().getHeight() >= send.getHeight());
		TestEnv.keys(FIRE);
		assertTrue(TestEnv.waitFor(() -> sent("sms://5550101|hello from the test"), 5000));
		assertTrue(backHomeWith(Strings.translate("Phone.sendSuccess")));
	}

	@Test
	public void emptyNumberOrMessageIsRefusedAndBackReturns() throws Exception {
		int before = Connection.sent.size();
		openPhoneMenu();
		TestEnv.keys(DOWN, FIRE, DOWN, DOWN, DOWN, FIRE);
		assertTrue(TestEnv.popupText().contains(Strings.translate("Phone.inputPhoneNumber")));
		dismissAlert();
		TestEnv.keys(UP, UP);
		edit("5550102");
		TestEnv.keys(DOWN, DOWN, FIRE);
		assertTrue(TestEnv.popupText().contains(Strings.translate("Phone.inputMessage")));
		dismissAlert();
		TestEnv.keys(SOFT_RIGHT);
		assertTrue(TestEnv.waitFor(() -> App.getInstance().getCurrentScreen() == BrowserTest.mainPanel, 5000));
		assertEquals(before, Connection.sent.size());
	}

	@Test
	public void recommendSendsTheRecommendMessage() throws Exception {
		String text = Strings.translate("StartMenu.recommendMessage");
		// Start menu > All > Open, row 7: Recommend
		TestEnv.keys(SOFT_LEFT, FIRE, FIRE, '7');
		TestEnv.keys(DOWN);
		edit("5550103");
		TestEnv.keys(DOWN);
		assertEquals(text, ((InputComponent) App.getInstance().getFocused()).getText());
		TestEnv.keys(DOWN, FIRE);
		assertTrue(TestEnv.waitFor(() -> sent("sms://5550103|" + text), 5000));
		assertTrue(backHomeWith(Strings.translate("Phone.sendSuccess")));
	}
}
