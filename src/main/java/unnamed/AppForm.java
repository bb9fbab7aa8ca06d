/*
 * A full-screen titled form: a scrolling Menu whose inner container stacks its rows vertically.
 * Rows are text lines (addText) or entries (addEntry: an icon and a text that carries an id, a type
 * and a command or a URL); an entry's command goes to the form, which hands it to its item
 * listener, or to its listener when it has none.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class AppForm extends Menu implements ActionListener {

	private ActionListener itemListener;

	public AppForm() {
		super(new Container(new BoxLayout(1)), 1, true);
		setFixed(true);
	}

	/**
	 * An entry whose command is given: getId() of its text item is the id and getType()
	 * the type.
	 */
	public void addEntry(int id, String text, MenuCommand command, String icon, int type) {
		Image image = null;
		try {
			image = Image.createImage(icon);
		} catch (Exception e) {
			Log.warn("no icon " + icon);
		}
		LabelItem row = new LabelItem(id, image, text, type, true, App.getInstance().getWidth()
				- Theme.scrollbarWidth, 12);
		row.setLinkCommand(command);
		row.setItemListener(this);
		container.add(row);
	}

	/**
	 * An entry that links to url, as a "Link" command with the URL as its hint.
	 */
	public void addEntry(int id, String text, String url, String icon, int type) {
		addEntry(id, text, new MenuCommand("Link", Command.OK, 1, url), icon, type);
	}

	public void addText(String text) {
		container.add(new LabelItem(text));
	}

	public void setItemListener(ActionListener l) {
		itemListener = l;
	}

	/**
	 * Lays the rows out again after they changed and draws the form.
	 */
	public void relayout() {
		validate();
		repaintAll();
	}

	/**
	 * A compact form has no title bar.
	 */
	public void setCompact(boolean compact) {
		setTitled(!compact);
	}

	public void setFullScreen(boolean full) {
		App.getInstance().setFullScreenMode(full);
	}

	public void commandAction(Command c, UiComponent item) {
		ActionListener l = itemListener != null ? itemListener : listener;
		if (l != null && l != this) {
			l.commandAction(c, item);
		}
	}

	public void commandAction(Command c, Displayable d) {
	}
}
