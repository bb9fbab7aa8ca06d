/*
 * Drives two phone screens: a dialer text box and a reusable SMS form, both reporting their
 * commands back to this listener. Each screen records the screen it replaced in lastScreen, and
 * leaving pushes that screen onto Navigator as a Menu, shows it and clears the field. Sending
 * checks that the number and the message are not blank, returns to the previous screen, then
 * starts SmsSendThread, which can read the two fields through the static accessors.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class PhoneScreen implements ActionListener {
	private App display;
	private AppForm smsScreen;
	private UiComponent lastScreen;
	private InputComponent phoneField;
	private InputComponent messageField;
	private InputComponent sendButton;
	private MenuCommand sendCommand;
	private MenuCommand dialCommand;
	private MenuCommand cancelCommand;
	private MenuCommand menuCommand;
	private MenuCommand backCommand;
	private MenuCommand phoneInputCommand;
	private MenuCommand messageInputCommand;
	private TextBox dialBox;

	/**
	 * The SMS form is created once here; showSmsForm clears and refills it on every call.
	 */
	public PhoneScreen() {
		this.display = App.getInstance();
		this.smsScreen = null;
		this.lastScreen = null;
		this.sendCommand = new MenuCommand(Strings.translate("Phone.send"), Command.OK, 1);
		this.dialCommand = new MenuCommand(Strings.translate("Phone.dail"), Command.OK, 1);
		this.cancelCommand = new MenuCommand(Strings.translate("Phone.cancel"), Command.CANCEL, 1);
		this.menuCommand = new MenuCommand(Strings.translate("Phone.menu"), Command.OK, 1);
		this.backCommand = new MenuCommand(Strings.translate("Phone.back"), Command.OK, 1);
		// The two input commands carry no visible label; they only open the text editor for the
		// field that fired them.
		this.phoneInputCommand = new MenuCommand(Strings.translate(""), Command.OK, 1);
		this.messageInputCommand = new MenuCommand(Strings.translate(""), Command.OK, 1);
		this.dialBox = null;
		this.display = App.getInstance();
		(this.smsScreen = new AppForm()).setFullScreen(true);
	}

	public final AppForm getSmsScreen() {
		return this.smsScreen;
	}

	public final void showDialer() {
		this.lastScreen = this.display.getCurrentScreen();
		(this.dialBox = new TextBox(Strings.translate("Phone.dail"), "", 11, TextField.PHONENUMBER)).addCommand(this.dialCommand);
		// The dial box accepts at most 11 characters with phone-number constraints; its commands
		// arrive in the Displayable overload.
		this.dialBox.addCommand(this.cancelCommand);
		this.dialBox.setCommandListener(this);
		this.display.showDisplayable(this.dialBox);
	}

	/**
	 * Rebuilds the whole form each call, so the phone and message fields are new objects holding
	 * the given number and text.
	 */
	public final void showSmsForm(final String phoneNumber, final String message) {
		final Font font = App.getTheme().getFont("font");
		this.smsScreen.setTitle(Strings.translate("Phone.smsSend"));
		this.lastScreen = this.display.getCurrentScreen();
		(this.phoneField = new InputComponent((byte) 1)).setPreferredSize(this.display.getWidth(), font.getHeight() + 7);
		this.phoneField.setText(phoneNumber);
		this.phoneField.setPrimaryCommand(this.phoneInputCommand);
		this.phoneField.setListener(this);
		(this.messageField = new InputComponent((byte) 1)).setConstraints(TextField.URL);
		// The message field is 100 pixels high with 5 lines and the full display width.
		this.messageField.setPreferredSize(this.display.getWidth(), 100);
		this.messageField.setLines(5);
		this.messageField.setText(message);
		this.messageField.setPrimaryCommand(this.messageInputCommand);
		this.messageField.setListener(this);
		// The send button is sized to its label: label width plus 2 by font height plus 2.
		final int buttonHeight = App.getTheme().getFont("font").getHeight() + 2;
		final int buttonWidth = App.getTheme().getFont("font").stringWidth(this.sendCommand.getLabel()) + 2;
		(this.sendButton = new InputComponent((byte) 5)).setText(this.sendCommand.getLabel());
		this.sendButton.setWidthLimit(buttonWidth);
		this.sendButton.setPreferredSize(buttonWidth, buttonHeight);
		this.sendButton.setPrimaryCommand(this.sendCommand);
		this.sendButton.setListener(this);
		// Clearing first keeps repeated calls from stacking a second set of fields on the form.
		this.smsScreen.container.clear();
		this.smsScreen.container.add(new LabelItem(Strings.translate("Phone.phoneNumber")));
		this.smsScreen.container.add(this.phoneField);
		this.smsScreen.container.add(new LabelItem(Strings.translate("Phone.messageContent")));
		this.smsScreen.container.add(this.messageField);
		final Container container;
		(container = new Container(new GridLayout(1, 1, 0, 0, 45, 30))).add(this.sendButton);
		// The button sits in its own grid container inside the form.
		this.smsScreen.container.add(container);
		this.smsScreen.container.add(new LabelItem(""));
		this.smsScreen.setLeftCommand(this.menuCommand);
		this.smsScreen.setRightCommand(this.backCommand);
		this.smsScreen.setListener(this);
		// The form is pushed onto Navigator before it is shown.
		Navigator.push(this.smsScreen);
		this.display.showScreen(this.smsScreen);
	}

	/**
	 * Input commands, send, menu and back from the SMS form arrive here.
	 */
	public final void commandAction(final Command command, final UiComponent uiComponent) {
		Log.debug(new StringBuffer().append("Command ").append(command.getLabel()).toString());
		if (command == this.phoneInputCommand || command == this.messageInputCommand) {
			final InputTextEditor editor = new InputTextEditor((InputComponent) uiComponent);
			this.display.showDisplayable(editor);
		} else if (command == this.sendCommand) {
			// Blank or whitespace-only input raises an alert and stops the send.
			if (this.phoneField.getText().trim().equals("")) {
				this.display.showAlert(Strings.translate("Phone.inputPhoneNumber"), (byte) 2, (byte) 2, null, this);
			} else if (this.messageField.getText().trim().equals("")) {
				this.display.showAlert(Strings.translate("Phone.inputMessage"), (byte) 2, (byte) 2, null, this);
			} else {
				if (this.lastScreen != null) {
					// lastScreen is cast to Menu, so the screen before the form must be a Menu;
					// with no lastScreen the send thread still starts.
					Navigator.push((Menu) this.lastScreen);
					this.display.showScreen(this.lastScreen);
					this.lastScreen = null;
				}
				App.getInstance().repaint();
				// the thread tells how the send went, once it is done (after showScreen, which clears the popups)
				new SmsSendThread(this).start();
			}
		} else if (command == this.menuCommand) {
			// A new BrowserMenu is created on every press.
			new BrowserMenu().show();
		} else if (command == this.backCommand) {
			// Same return as after sending, without starting a send.
			if (this.lastScreen != null) {
				Navigator.push((Menu) this.lastScreen);
				this.display.showScreen(this.lastScreen);
				this.lastScreen = null;
			}
			App.getInstance().repaint();
		}
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		if (command == this.dialCommand) {
			// The raw text of the dial box is passed on unchecked.
			final String number = this.dialBox.getString();
			BrowserTest.instance.getBrowser().dial(number);
		} else if (command == this.cancelCommand) {
			// Cancel restores full-screen mode before returning to the earlier screen.
			this.display.setFullScreenMode(true);
			if (this.lastScreen != null) {
				Navigator.push((Menu) this.lastScreen);
				this.display.showScreen(this.lastScreen);
				this.lastScreen = null;
			}
			App.getInstance().repaint();
		}
	}

	/**
	 * Package access to the current fields; each showSmsForm call replaces them.
	 */
	static InputComponent getPhoneField(final PhoneScreen phoneScreen) {
		return phoneScreen.phoneField;
	}

	static InputComponent getMessageField(final PhoneScreen phoneScreen) {
		return phoneScreen.messageField;
	}
}
