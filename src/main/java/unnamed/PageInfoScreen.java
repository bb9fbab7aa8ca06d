/*
 * Builds a form listing a page's title, URL and memory figures, each behind a translated label,
 * and handles its two soft keys. The left key opens the browser menu, and the right key returns to
 * the screen that was current when the form was built.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class PageInfoScreen implements ActionListener {
	private AppForm pageInfoForm = null;
	
	private MenuCommand menuCommand = new MenuCommand(Strings.translate("PageInfo.menu"), Command.OK, 1);
	/**
	 * It has the same type and priority as menuCommand, so commandAction tells the two apart only
	 * by object identity.
	 */
	private MenuCommand backCommand = new MenuCommand(Strings.translate("PageInfo.back"), Command.OK, 1);  
	private UiComponent previousScreen = null;
	
	public PageInfoScreen(String title, String url, String totalMemory, String freeMemory) {
		// Captured before the form exists, so back returns to the screen that opened it.
		previousScreen = App.getInstance().getCurrentScreen();
		pageInfoForm = new AppForm();
		pageInfoForm.setTitle(Strings.translate("PageInfo.pageInfo"));

		// A null argument leaves its line out of the form.
		if (title != null) {
			pageInfoForm.addText(Strings.translate("PageInfo.title") + title);
		}
		if (url != null) {
			pageInfoForm.addText(Strings.translate("PageInfo.url") + url);
		}
		if (totalMemory != null) {
			pageInfoForm.addText(Strings.translate("PageInfo.totalMemory") + totalMemory);
		}
		if (freeMemory != null) {
			pageInfoForm.addText(Strings.translate("PageInfo.freeMemory") + freeMemory);
		}

		pageInfoForm.setLeftCommand(menuCommand);
		pageInfoForm.setRightCommand(backCommand);
		pageInfoForm.setListener(this);
	}

	public final AppForm getForm() {
		return pageInfoForm;
	}

	public final void commandAction(Command command, UiComponent source) {
		Log.debug("Command " + command.getLabel());
		if (command == menuCommand) {
			BrowserMenu menu = new BrowserMenu();
			menu.show();
		} else if (command == backCommand) {
			App.getInstance().showScreen(previousScreen);
			App.getInstance().goBack();
			previousScreen = null;
		}
	}

	/**
	 * Empty, because this screen's events arrive through the UiComponent overload.
	 */
	public final void commandAction(Command command, Displayable displayable) {
	}
}
