package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
* Represents a general purpose Alert to use where an Alert, Dialog, or
* Confirmation box would be used.
*/
public final class AlertBox extends Container implements ActionListener {

    private MenuCommand yesButton;
    private MenuCommand noButton;
    private MenuCommand okButton;
    private MenuCommand cancelButton;

    private byte result = 0;

    /**
     * The component that previously had focus.
     */
    private UiComponent previous;

    /**
     * The Menu object that is the viewport for this dialog box.
     * This dialog has 1 horizontal Menu.
     */
    private Menu tipViewport;

    /*
     The command shown on the left soft key.
    */
    private MenuCommand defaultButton;
    /*
     The command shown on the right soft key.
    */
    private MenuCommand focusButton;

    /*
    * The listener to receive notification.
    */
    private ActionListener resultListener;

    /**
     * Constructs an alert with a message, an optional icon and a button type.
     *
     * @param message the message for the alert.
     * @param icon the bitmap icon for the alert.
     * @param buttons the button type to display on the alert.
     */
    public AlertBox(String message, Image icon, byte buttons) {

        super(new BoxLayout(1));

        if (message == null) {
            throw new NullPointerException("Alert message cannot be null.");
        }
        App app = App.getInstance();
        previous = app.getFocused();

        // the viewport for the message
        int w = app.getWidth();
        int h = app.getHeight();
        int maxY = h / 2;
        int maxX = w;

        // the image text component
        Container content = new Container(new ContainerLayout());
        content.setVisibleBorder(true);

        Theme t = App.getTheme();
        // the buttons
        try {
            switch (buttons) {
                case 2:
                    okButton =
                        new MenuCommand(Strings.translate("Alert.ok"),
                                Command.OK, 1);
                    break;
                case 3:
                    okButton =
                        new MenuCommand(Strings.translate("Alert.ok"),
                                Command.OK, 1);
                    break;
                case 4:
                    yesButton =
                        new MenuCommand(Strings.translate("Alert.yes"),
                                Command.OK, 1);
                    noButton =
                        new MenuCommand(Strings.translate("Alert.no"),
                                Command.OK, 1);
                    break;
                case 5:
                    yesButton =
                        new MenuCommand(Strings.translate("Alert.yes"),
                                Command.OK, 1);
                    noButton =
                        new MenuCommand(Strings.translate("Alert.no"),
                                Command.OK, 1);
                    cancelButton =
                        new MenuCommand(Strings.translate("Alert.cancel"),
                                Command.OK, 1);
                    break;
                default:
                    okButton =
                        new MenuCommand(Strings.translate("Alert.ok"),
                                Command.OK, 1);
            }
        } catch (Exception exx) {
            Log.error("Failed to create Alert.", exx);
        }

        // the boundaries of a text component
        int textWidth = maxX;

        if (icon != null) {
            ImageElement img = new ImageElement(icon, "");
            img.setFlags(9);
            img.validate();
            int iconHeight = icon.getHeight();
            if (iconHeight > maxY) {
                maxY = iconHeight;
            }
            textWidth = textWidth - icon.getWidth();
            content.add(img);
        }

        FileItem text = new FileItem(message, textWidth);
        text.setFont(t.getFont("alert.font"));
        text.setFlags(36);
        text.validate();
        text.setFgColor(t.getColor("alert.string.color"));
        int textHeight = text.getContentHeight();
        if (textHeight > maxY) {
            maxY = textHeight;
        }
        content.add(text);

        content.setPreferredSize(maxX, maxY);
        int halfScreenHeight = App.getInstance().getHeight() / 2;
        if (maxY > halfScreenHeight) {
            maxY = halfScreenHeight;
        }
        tipViewport = new Menu(content, 1, false);
        tipViewport.setFixed(false);
        tipViewport.setPreferredSize(maxX, maxY);

        tipViewport.markInteractive(true);
        tipViewport.gap = 4;
        tipViewport.setHelpText(Strings.translate("Alert.tip"));

        if (yesButton != null) {
            defaultButton = yesButton;
        }

        if (noButton != null) {
            this.focusButton = noButton;
        }

        if (okButton != null) {
            this.focusButton = okButton;
        }

        if (cancelButton != null) {
            this.focusButton = cancelButton;
        }

        add(tipViewport);
        setLeftCommand(defaultButton);
        setRightCommand(focusButton);
        setListener(this);
        setBgColor(t.getColor("alert.bg.color"));
        setPreferredSize(maxX, maxY);
    }

    /**
     * Called when an action is performed.
     *
     * @param cmd the command that was invoked.
     * @param source the component that sent the command.
     */
    public final void commandAction(Command cmd, UiComponent source) {
        if (cmd == okButton) {
            result = 1;
        } else if (cmd == yesButton) {
            result = 2;
        } else if (cmd == noButton) {
            result = 3;
        } else if (cmd == cancelButton) {
            result = 4;
        }
        // dismiss the alert
        App.getInstance().closePopup(this);
        if (previous != null) {
            previous.setHighlighted(true);
            App.getInstance().focus(previous);
        }
        // push any post instructions
        if (primaryCommand != null && resultListener != null) {
            resultListener.commandAction(primaryCommand, this);
        }
    }

    public final void commandAction(Command c, Displayable d) {
    }

    /**
     * Gets the result code from the Alert.
     *
     * @return the result flag of the dialog.
     */
    public final byte getResult() {
        return result;
    }

    public final void setResultListener(ActionListener listener) {
        this.resultListener = listener;
    }
}
