/*
 * The home page: a tab bar over the panel of the chosen channel. Each <channel> tag of the home
 * page adds a tab with its icon and the panel its content was rendered into; choosing a tab
 * (LEFT/RIGHT on the tab bar) shows that channel's panel below the bar. The panel of a channel
 * of type "bookmark" lists the bookmarks of the root folder.
 */
package unnamed;

import gr.talretix.main.BookmarkScreen;
import gr.talretix.main.BrowserTest;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class SharedContainer extends Container {

	public static SharedContainer instance;

	private final TabBar tabBar = new TabBar();

	private final Vector panels = new Vector();

	private final Vector types = new Vector();

	private UiComponent shown;

	public SharedContainer() {
		super(new BoxLayout(1));
		instance = this;
		// a new home page numbers its channels from 0, so channelIndexes match its tabs
		ChannelElement.channelCounter = 0;
		tabBar.setListener(this);
		// the bar takes the width of its arrow buttons from this image
		Image arrow = Image.createImage(10, App.getTheme().getFont("font").getHeight() + 6);
		tabBar.setArrowImage(arrow);
		tabBar.setPreferredSize(App.getInstance().getWidth() - Theme.scrollbarWidth, arrow.getHeight());
		add(tabBar);
	}

	/**
	 * The menu that shows the home page.
	 */
	public static Menu getDefault() {
		return (Menu) BrowserTest.mainPanel;
	}

	public TabBar getTabBar() {
		return tabBar;
	}

	public void addChannel(String title, String type, Image image, UiComponent content, String url,
			Long delay) {
		tabBar.addTab(image);
		panels.addElement(content);
		types.addElement(type);
		if ("bookmark".equals(type)) {
			refresh(panels.size() - 1);
		}
		if (shown == null) {
			onChange(tabBar);
		}
	}

	/**
	 * Shows the panel of the tab the bar has selected.
	 */
	public void onChange(TabBar bar) {
		int index = bar.getSelectedIndex();
		if (index < 0 || index >= panels.size()) {
			return;
		}
		if (shown != null) {
			removeContainer(shown);
		}
		shown = (UiComponent) panels.elementAt(index);
		add(shown);
		validate();
		if (parent != null) {
			parent.validate();
		}
		App.getInstance().repaint();
	}

	/**
	 * Builds the panel of tab index again (the bookmark list is read anew) and shows it when its
	 * tab is the one selected.
	 */
	public void refresh(int index) {
		if ("bookmark".equals(types.elementAt(index))) {
			Container list = new BookmarkScreen("/").container;
			Container panel = new Container(new BoxLayout(1));
			while (list.size() > 0) {
				panel.add(list.getChild(0));
			}
			// the bar's layout sizes a panel by its preferred size
			panel.validate();
			panel.setPreferredSize(panel.getWidth(), panel.getHeight());
			if (shown == panels.elementAt(index)) {
				removeContainer(shown);
				shown = null;
			}
			panels.setElementAt(panel, index);
		}
		if (index == tabBar.getSelectedIndex()) {
			onChange(tabBar);
		}
	}

	/**
	 * Takes the background of the theme now in use (palette is that Theme).
	 */
	public void applyTheme(Object palette) {
		int bg = ((Theme) palette).getColor("bg.color");
		setBgColor(bg);
		for (int i = 0; i < panels.size(); i++) {
			((UiComponent) panels.elementAt(i)).setBgColor(bg);
		}
	}
}
