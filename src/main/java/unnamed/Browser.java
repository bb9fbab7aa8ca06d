/*
 * The browser. loadPage goes by the URL's scheme (UrlScheme): http through the transcoding proxy
 * and file:// from the MIDlet's resources are loaded on a thread of their own, history:// and
 * bookmark:// open those screens and tel:// dials. The markup is read with AttributeSet and laid
 * out into a Page: text, links, line breaks, paragraphs, images, forms, title, meta and style here,
 * the tags with handlers of their own through them (<channel>, <search>, the lists and the
 * collapsible <folding> section). A loaded page goes into the history and is shown; a failed load
 * shows file://connectFailed.html. parse lays out the home page, whose channels become the tabs of
 * a SharedContainer. It also takes the commands of link rows, submit buttons and the cancel key.
 */
package unnamed;

import gr.talretix.main.BrowserTest;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import org.xmlpull.v1.XmlPullParser;

public class Browser implements PageLoadListener, ActionListener {
	private static final String FAILED = "file://connectFailed.html";

	// <input type> names by InputComponent type - 1 (4 option row and 8 drop-down come from
	// <option> and <select>)
	private static final String[] INPUT_TYPES = { "text", "radio", "checkbox", "", "button",
			"submit", "reset", "", "hidden", "url", "search" };

	/**
	 * The innermost open element of the page being parsed: the parent of a new element.
	 */
	public static Attributes currentElement(Page page) {
		return (Attributes) page.openElements.lastElement();
	}

	/**
	 * Cancel key while loading, FIRE on a link row and submit buttons of forms.
	 */
	public void commandAction(Command c, UiComponent item) {
		if (c instanceof MenuCommand && c.getCommandType() == Command.STOP) {
			MenuCommand cancel = (MenuCommand) c;
			if (cancel.getHandler() != null) {
				cancel.getHandler().markFired(true);
			}
			if (cancel.getOwner() != null) {
				cancel.getOwner().closeStreams();
			}
			App.getInstance().setIdle();
		} else if (item instanceof InputComponent && ((InputComponent) item).getType() == 6) {
			((InputListener) item.getListener()).submitForm((InputComponent) item);
		} else if (c instanceof MenuCommand && "Link".equals(c.getLabel())) {
			item.applyLinkStyle();
			loadPage(null, ((MenuCommand) c).getHint(), "GET", null, null, true);
		}
	}

	public void commandAction(Command c, Displayable d) {
	}

	public PageLoadListener getPageLoadListener() {
		return this;
	}

	/**
	 * Loads url, relative to the page it comes from (null for none); addToHistory puts the loaded
	 * page into the history (false for pages shown again from it, help and error pages, and
	 * redirects).
	 */
	public void loadPage(final Page from, String url, final String method, final Hashtable headers,
			final byte[] data, final boolean addToHistory) {
		final String target = resolve(from, url);
		switch (UrlScheme.schemeIndex(target)) {
		case 2:
			gr.talretix.main.HistoryScreen history = new gr.talretix.main.HistoryScreen();
			history.buildRows(true);
			Navigator.push(history);
			history.show();
			return;
		case 3:
			Navigator.openBookmarks();
			return;
		case 4:
			dial(UrlScheme.stripScheme(target));
			return;
		}
		// the network is never used on the UI thread
		new Thread() {
			public void run() {
				load(from, target, method, headers, data, addToHistory);
			}
		}.start();
	}

	private void load(Page from, String url, String method, Hashtable headers, byte[] data,
			boolean addToHistory) {
		Page page = newPage(url, new Container(ContainerLayout.INSTANCE));
		App.getInstance().showProgress(url, page);
		HttpSource source = null;
		try {
			page.status = 1;
			source = page.request.open(url, method, headers, data, true, false);
			page.inputStream = source.getInputStream();
			page.reader = new InputStreamReader(page.inputStream, page.encoding);
			page.status = 2;
			render(page, page.reader);
		} catch (Throwable t) {
			if (!page.isReloading()) {
				getPageLoadListener().pageLoadFailed(url, null, null, t);
				return;
			}
		} finally {
			try {
				if (source != null) {
					source.close();
				} else if (page.request.connection != null) {
					page.request.connection.close();
				}
			} catch (IOException e) {
				// closed already by the cancel key
			}
			page.request.connection = null;
			page.inputStream = null;
			page.reader = null;
		}
		// a load stopped by the cancel key ends quietly
		if (page.isReloading()) {
			App.getInstance().setIdle();
			return;
		}
		if (page.getTitle() == null) {
			page.setTitle(url);
		}
		page.setLinkHandler(page.request);
		if (from != null) {
			from.resetPending();
		}
		if (addToHistory) {
			NavigationHistory.getInstance().saveCurrentPage();
			NavigationHistory.getInstance().addCache(new HistoryPage(url, page));
			gr.talretix.main.HistoryScreen.addHistory(page.getTitle(), url);
		}
		App.getInstance().showScreen(App.getMenu(page));
		getPageLoadListener().pageLoadCompleted(url, from == null ? null : from.getLastUrl(), null,
				page);
	}

	/**
	 * A page has been shown: its images load in the background (or the browser goes idle) and a
	 * meta refresh starts counting.
	 */
	public void pageLoadCompleted(String url, String refer, Hashtable formValues, Page page) {
		page.setReloading(false);
		page.startLoading(page.request);
		if (page.getRefreshRequest() != null) {
			page.getRefreshRequest().start();
		}
	}

	public void pageLoadFailed(String url, String refer, Hashtable formValues, Throwable error) {
		Log.error("Failed to load " + url, error);
		if (FAILED.equals(url)) {
			App.getInstance().setIdle();
		} else {
			loadPage(null, FAILED, "GET", null, null, false);
		}
	}

	/**
	 * Dials number.
	 */
	public void dial(String number) {
		try {
			BrowserTest.instance.platformRequest("tel:" + number);
		} catch (ConnectionNotFoundException e) {
			Log.error("Failed to dial " + number, e);
		}
	}

	/**
	 * Lays out the home page; its channels become the tabs of a SharedContainer.
	 */
	public Page parse(InputStream in, String encoding) throws IOException {
		Page page = newPage(BrowserTest.STARTPAGE, new SharedContainer());
		render(page, new InputStreamReader(in, encoding));
		return page;
	}

	private static Page newPage(String url, Container context) {
		Page page = new Page();
		page.createCancelCommand();
		page.request = new HttpRequest();
		page.setLastUrl(url);
		page.setBaseUrl(url);
		page.setPageContext(context);
		return page;
	}

	// url made absolute against the address of page: "/x" keeps the host, "?q" the path, any
	// other relative URL replaces the last path segment, and each "../" one more
	private static String resolve(Page page, String url) {
		String base = page == null ? null : page.getBaseUrl();
		if (base == null || url.indexOf("://") != -1) {
			return url;
		}
		if (base.indexOf('?') != -1) {
			base = base.substring(0, base.indexOf('?'));
		}
		if (url.startsWith("?")) {
			return base + url;
		}
		int root = base.indexOf("://") + 3;
		if (url.startsWith("/")) {
			int host = base.indexOf('/', root);
			return (host == -1 ? base : base.substring(0, host)) + url;
		}
		int slash = base.lastIndexOf('/');
		while (url.startsWith("../") && slash > base.indexOf('/', root)) {
			url = url.substring(3);
			slash = base.lastIndexOf('/', slash - 1);
		}
		if (slash < root) {
			return (base.startsWith("file://") ? "file://" : base + "/") + url;
		}
		return base.substring(0, slash + 1) + url;
	}

	// ---------------------------------------------------------------- layout

	private void render(Page page, Reader reader) throws IOException {
		AttributeSet in = new AttributeSet(reader);
		page.setParser(in);
		BlockElement root = new BlockElement();
		root.box = page.getPageContext();
		root.font = App.getTheme().getFont("font");
		root.foreground = App.getTheme().getColor("xhtml.fg.color");
		root.width = App.getInstance().getWidth() - Theme.scrollbarWidth;
		// the box is as wide as the block before it is laid out: a folding header takes its width
		root.box.setWidth(root.width);
		page.openElements.removeAllElements();
		page.openElements.addElement(root);
		// the link numbers count from 1 on every page
		UiComponent.blockCounter = 0;
		UiComponent.lineCounter = 1;
		int t;
		while ((t = in.next()) != XmlPullParser.END_DOCUMENT) {
			if (t == XmlPullParser.START_TAG) {
				startTag(page, in, in.getElementName().toLowerCase());
			} else if (t == XmlPullParser.END_TAG) {
				endTag(page, in, in.getElementName().toLowerCase());
			} else {
				text(page, in.getText());
			}
		}
		while (page.openElements.size() > 1) {
			close(page, in);
		}
	}

	private void startTag(Page page, AttributeSet in, String tag) {
		Attributes parent = currentElement(page);
		// an open li, dt, dd, p or option ends where the next one starts
		if (tag.equals(parent.tag) && "|li|dt|dd|p|option|".indexOf("|" + tag + "|") != -1) {
			close(page, in);
			parent = currentElement(page);
		}
		BlockElement block = parent instanceof BlockElement ? (BlockElement) parent
				: parent.parentBlock;
		BlockElement handler = null;
		if ("channel".equals(tag)) {
			handler = new ChannelElement();
		} else if ("search".equals(tag)) {
			handler = new SearchElement();
		} else if ("folding".equals(tag)) {
			handler = new FontTag();
		} else if ("|ul|ol|dl|li|dt|dd|".indexOf("|" + tag + "|") != -1) {
			handler = new ListItemElement();
		}
		if (handler != null) {
			handler.readAttributes(this, page, in);
			page.openElements.addElement(handler);
			return;
		}
		if ("br".equals(tag)) {
			block.newLine(block.font.getHeight(), false);
		} else if ("meta".equals(tag)) {
			page.processMetaTag(in);
			if (page.getRefreshUrl() != null && page.getRefreshRequest() == null) {
				RequestHolder h = new RequestHolder(page);
				h.setUrl(resolve(page, page.getRefreshUrl()));
				h.setDelaySeconds(page.getRefreshSeconds());
				page.setRefreshRequest(h);
				page.cancelCommand.setHandler(h);
			}
		} else if ("img".equals(tag)) {
			image(page, in, parent, block);
		} else if ("input".equals(tag)) {
			input(page, in, parent, block);
		} else {
			Attributes a = new Attributes();
			a.inheritFrom(parent);
			a.tag = tag;
			if ("a".equals(tag) && in.getAttribute(null, "href") != null) {
				a.link = resolve(page, in.getAttribute(null, "href"));
				a.setColorKey("link.fg.color");
			} else if ("p".equals(tag) || "div".equals(tag)) {
				breakLine(block);
			} else if ("form".equals(tag)) {
				String action = in.getAttribute(null, "action");
				form(page, action == null ? page.getLastUrl() : action,
						in.getAttribute(null, "method"), in.getAttribute(null, "enctype"));
			} else if ("select".equals(tag)) {
				select(page, in, parent, block);
			} else if ("option".equals(tag)) {
				InputComponent option = new InputComponent((byte) 4);
				option.setFieldName(fields(page).getDefaultCommand().getTag());
				option.setText(in.getAttribute(null, "value"));
				option.setChecked(in.getAttribute(null, "selected") != null);
				// the transcoding proxy's parts of a long page: an option a part, the one shown selected
				if ("yoyoindex".equals(option.getFieldName())) {
					int part = Integer.parseInt(option.getText());
					page.setPartCount(part);
					if (option.isChecked()) {
						page.setPartIndex(part);
					}
				}
				fields(page).addItem(option);
			} else if ("textarea".equals(tag)) {
				InputComponent area = new InputComponent((byte) 1);
				area.setFieldName(in.getAttribute(null, "name"));
				area.setText("");
				// what reset goes back to: the text between the tags, if any
				area.setDefaultText("");
				if (in.getAttribute(null, "rows") != null) {
					area.setLines(Integer.parseInt(in.getAttribute(null, "rows")));
				}
				area.setWidthLimit(block.width);
				fields(page).addItem(area);
				block.addComponent(parent, area);
			}
			StyleSheet sheet = page.getStyleSheet();
			CssStyleRule rule = sheet == null ? null : sheet.findRule(tag);
			if (rule != null) {
				StyleParser.parseStyle(a, rule.getText());
			}
			if (in.getAttribute(null, "style") != null) {
				StyleParser.parseStyle(a, in.getAttribute(null, "style"));
			}
			page.openElements.addElement(a);
		}
	}

	// closes the innermost open element of that name and all inside it; an end tag of no open
	// element (also one the relaxed parser adds for br, img, input or meta) is ignored
	private void endTag(Page page, AttributeSet in, String tag) {
		Vector open = page.openElements;
		for (int i = open.size() - 1; i > 0; i--) {
			if (tag.equals(((Attributes) open.elementAt(i)).tag)) {
				while (open.size() > i) {
					close(page, in);
				}
				return;
			}
		}
	}

	private void close(Page page, AttributeSet in) {
		Attributes a = currentElement(page);
		page.openElements.removeElementAt(page.openElements.size() - 1);
		if (a instanceof BlockElement) {
			BlockElement block = (BlockElement) a;
			block.render(this, page, in);
			// the block has taken the parent's current line; what follows starts below it
			if (block.parentBlock != null) {
				block.parentBlock.cursorX = block.parentBlock.width;
			}
		} else if ("p".equals(a.tag) || "div".equals(a.tag)) {
			breakLine(a.parentBlock);
		} else if ("select".equals(a.tag)) {
			InputListener form = page.getForm();
			form.setDefaultCommand(null);
			// the drop-down shows the selected option, or the first one
			Vector items = form.getItems();
			InputComponent select = null;
			InputComponent chosen = null;
			for (int i = 0; i < items.size(); i++) {
				InputComponent c = (InputComponent) items.elementAt(i);
				if (c.getType() == 8) {
					select = c;
					chosen = null;
				} else if (c.getType() == 4 && (chosen == null || c.isChecked())) {
					chosen = c;
				}
			}
			if (chosen != null) {
				chosen.setChecked(true);
				select.setHint(chosen.getHint());
				select.setText(chosen.getText());
			}
		}
	}

	private void text(Page page, String s) {
		Attributes a = currentElement(page);
		if ("style".equals(a.tag)) {
			StyleSheet sheet = new StyleSheet(page.getLastUrl());
			sheet.parse(s);
			page.setStyleSheet(sheet);
			return;
		}
		if ("textarea".equals(a.tag)) {
			page.getForm().getLastItem().setText(s);
			page.getForm().getLastItem().setDefaultText(s);
			return;
		}
		s = s.replace('\n', ' ').replace('\r', ' ').replace('\t', ' ').trim();
		if (s.length() == 0 || "script".equals(a.tag) || "select".equals(a.tag)) {
			return;
		}
		if ("title".equals(a.tag)) {
			page.setTitle(s);
		} else if ("option".equals(a.tag)) {
			InputComponent option = page.getForm().getLastItem();
			option.setHint(s);
			if (option.getText() == null) {
				option.setText(s);
			}
		} else {
			BlockElement block = a instanceof BlockElement ? (BlockElement) a : a.parentBlock;
			block.appendText(a, s, page);
		}
	}

	// what follows a paragraph starts on a line of its own: a line that holds something is full
	private static void breakLine(BlockElement block) {
		if (block.cursorX > 0) {
			block.cursorX = block.width;
		}
	}

	private void image(Page page, AttributeSet in, Attributes parent, BlockElement block) {
		String src = in.getAttribute(null, "src");
		if (src == null) {
			return;
		}
		String alt = in.getAttribute(null, "alt");
		ImageElement image = new ImageElement(null, alt == null ? "" : alt);
		try {
			image.setPreferredSize(Integer.parseInt(in.getAttribute(null, "width")),
					Integer.parseInt(in.getAttribute(null, "height")));
		} catch (RuntimeException e) {
			// no size given in pixels: the image takes its own size when it arrives
		}
		parent.applyColorTo(image);
		if (parent.link != null) {
			image.setPrimaryCommand(new MenuCommand("Link", Command.OK, 1, parent.link));
			image.setListener(this);
		}
		block.addComponent(parent, image);
		page.addAsyncImage(image, resolve(page, src));
	}

	// a <form>: the fields after it go to a new InputListener, which sends them to action
	private void form(Page page, String action, String method, String enctype) {
		InputListener form = new InputListener(this, resolve(page, action), method == null ? "GET"
				: method.toUpperCase(), enctype);
		form.context = page;
		form.encoding = page.encoding;
		form.setListener(this);
		page.setForm(form);
	}

	// the form of the page's fields; fields outside any form send to the page itself
	private InputListener fields(Page page) {
		if (page.getForm() == null) {
			form(page, page.getLastUrl(), null, null);
		}
		return page.getForm();
	}

	private void input(Page page, AttributeSet in, Attributes parent, BlockElement block) {
		String type = in.getAttribute(null, "type");
		type = type == null ? "text" : type.toLowerCase();
		byte kind = 1;
		for (int i = 0; i < INPUT_TYPES.length; i++) {
			if (INPUT_TYPES[i].equals(type)) {
				kind = (byte) (i + 1);
			}
		}
		InputComponent field = new InputComponent(kind);
		String name = in.getAttribute(null, "name");
		field.setFieldName(name);
		String value = in.getAttribute(null, "value");
		if (kind == 1) {
			// a form sent with a password is stored under its page: fill it in again
			String saved = (String) SettingsStore.load(page.request.getUrl()).get(name == null
					? "" : name);
			if (saved != null) {
				value = saved;
			}
			if ("password".equals(type)) {
				field.setConstraints(TextField.PASSWORD);
			}
		} else if ((kind == 2 || kind == 3) && value == null) {
			value = "on";
		}
		field.setText(value == null ? "" : value);
		if (kind == 1 || in.getAttribute(null, "checked") != null) {
			// what reset goes back to; a radio or checkbox with one starts checked
			field.setDefaultText(field.getText());
			field.setChecked(kind != 1);
		}
		if (in.getAttribute(null, "maxlength") != null) {
			field.setMaxLength(Integer.parseInt(in.getAttribute(null, "maxlength")));
		}
		field.setWidthLimit(block.width);
		if (kind == 10) {
			// the address bar keeps its size: its suggestion rows are as high as it is
			int[] size = field.getSizeHint();
			field.setPreferredSize(size[0], size[1]);
		}
		fields(page).addItem(field);
		if (kind != 9) {
			block.addComponent(parent, field);
		}
	}

	private void select(Page page, AttributeSet in, Attributes parent, BlockElement block) {
		InputListener form = fields(page);
		String name = in.getAttribute(null, "name");
		InputComponent select = new InputComponent((byte) 8);
		select.setFieldName(name);
		select.setWidthLimit(block.width);
		// as wide as the line: its popup takes the row height from this size
		int[] size = select.getSizeHint();
		select.setPreferredSize(size[0], size[1]);
		// the drop-down and its options share a command tagged with the name: FIRE on the
		// drop-down shows the options of that name in a popup
		form.setDefaultCommand(new MenuCommand(name));
		form.addItem(select);
		block.addComponent(parent, select);
	}
}
