package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Listens to events on input components like menus and processes them.
 * 
 */
public final class InputListener implements ItemListener, ActionListener {
	private Vector items;

	private String method = "get";

	private String action;

	private String contentType = "application/x-www-form-urlencoded";

	private Browser browser;

	public Page context;

	private MenuCommand submitCommand;
	private MenuCommand defaultCommand = null;

	private Menu popup = null;

	private ActionListener listener = null;

	private InputComponent currentItem = null;

	private Form searchForm;

	private TextField keywordField;

	private ChoiceGroup engineChoice;

	private MenuCommand confirmCommand = new MenuCommand(Strings.translate("Form.confirm"), Command.OK, 1);

	private MenuCommand cancelCommand = new MenuCommand(Strings.translate("Form.cancel"), Command.CANCEL, 1);

	private RecordStorage engineStore = null;

	private Vector engines = new Vector();

	public String encoding = "UTF-8";

	private boolean hasPasswordField = false;

	/**
	 * The constructor for this class, sets default values for some of the
	 * fields.
	 * 
	 * @param browser
	 *            Browser to load the link when submitted.
	 * 
	 * @param action
	 *            The URL to load
	 * 
	 * @param method
	 *            Either "GET" or "POST"
	 * 
	 * @param contentType
	 *            The content type of posted form data, or null for the default.
	 */
	public InputListener(Browser browser, String action, String method,
			String contentType) {
		this.browser = browser;
		this.action = action;
		this.method = method;
		submitCommand = new MenuCommand("form", Command.OK, 1, action, this);
		if (contentType != null) {
			this.contentType = contentType;
		}

		items = new Vector();
	}

	/**
	 * Adds an input component to the list. Except for items of type 9, the
	 * default or submit command is set and this object becomes the listener.
	 * 
	 * @param item
	 *            The item to be added
	 */
	public final void addItem(InputComponent item) {
		// add listeners on it
		if (item.getType() != 9)
		{
			if (defaultCommand != null) {
				item.setPrimaryCommand(defaultCommand);
			} else {
				item.setPrimaryCommand(submitCommand);
			}
			item.setListener(this);
		}
		items.addElement(item);
	}

	public final void commandAction(Command command, UiComponent source) {
		
		InputComponent sourceItem = (InputComponent) source;

		// If it's a menuCommand...
		if (command instanceof MenuCommand) {

			MenuCommand mc = (MenuCommand) command;

			if (mc.isFixed()) {

				// Select your choice in the choiceGroup
				String selectGroup;
				if ((selectGroup = mc.getTag()) != null) {
					if (sourceItem.getType() == 8) {
						// show the other items of the group in a popup
						Container c = new Container(new BoxLayout(1));
						int ph = 0;
						int pw = 15 + InputComponent.margin + InputComponent.arrowWidth - 1;
						UiComponent selected = null;

						for (int i = 0; i < this.items.size(); i++) {
							InputComponent m = (InputComponent) this.items
									.elementAt(i);

							if ((m != sourceItem)) {
								if (selectGroup.equals(m.getFieldName())) {
									int[] size = m.getSizeHint();
									ph += size[1];
									if (size[0] > (pw
											- InputComponent.margin
											- InputComponent.arrowWidth - 1)) {
										pw = size[0] + InputComponent.margin
												+ InputComponent.arrowWidth - 1;
									}
									c.add(m);
									if (m.isChecked()) {
										selected = m;
									}
								}
							}
						}

						this.popup = new Menu(c, 1, false);
						this.popup.setKeyHandler(this);

						c.setBgColor(App.getTheme().getColor(
								"bg.alt1.color"));
						this.popup.setFixed(true);
						this.popup.setFixed(true);

						this.popup.setVisibleBorder(true);
						int limit = sourceItem.getPreferredSize()[1]
								* mc.getPosition();
						if (ph > limit) {
							ph = limit;
						}
						this.popup.setPreferredSize(pw, ph);

						App.getInstance().clearPopup();
						App.getInstance().showPopup(
								this.popup,
								sourceItem,
								1);

						if (selected != null) {
							selected.setHighlighted(true);
							App.getInstance().focus(selected);
						}
					} else if (sourceItem.getType() == 4) {
						if (mc.isSelected()) {
							sourceItem.setChecked(!sourceItem.isChecked());
							sourceItem.repaintAll();
						} else {
							InputComponent main = null;
							// Uncheck the rest of the group and find its popup item
							for (int i = 0; i < this.items.size(); i++) {
								InputComponent m = (InputComponent) this.items
										.elementAt(i);
								if (selectGroup.equals(m.getFieldName())) {
									if ((m != sourceItem)) {
										if (m.isChecked()) {
											m.setChecked(false);
										}
										if (m.getType() == 8) {
											main = m;
										}
									}
								}
							}

							sourceItem.setChecked(true);

							if (this.popup != null) {
								App.getInstance().closePopup(this.popup);
								this.popup = null;
								App.getInstance().repaint();
							}

							if (main != null) {
								main.setHint(sourceItem.getHint());
								main.setText(sourceItem.getText());
								main.repaintAll();
							}
						}
					}
				}

				// Submit the form directly for the "yoyoindex" tag
				if ((sourceItem.getType() == 4) && "yoyoindex".equals(mc.getTag())) {
					this.submitForm(sourceItem);
				}
			} else {
				// update
				byte type = sourceItem.getType();
				if (type == 1) {
					InputTextEditor editor = new InputTextEditor(sourceItem);
					App.getInstance().showDisplayable(editor);
				} else if (type == 6) {
					// /pass on the source button to the listener
					if (listener != null) {
						listener.commandAction(mc, sourceItem);
					} else {
						/* Process the form */
						this.submitForm(sourceItem);
					}
				} else if (type == 7) {
					// Reset the whole form.
					for (int i = 0; i < items.size(); i++) {
						((InputComponent) items.elementAt(i)).reset();
					}
				} else if ((type == 3)
						|| (type == 4)) {

					sourceItem.setChecked(!sourceItem.isChecked());
					sourceItem.repaintAll();
					if ((type == 4) && (popup != null)) {
						// stop editing the current link
						if (currentItem != null
								&& currentItem.getType() == 10) {
							currentItem.urlEditor.setEditing(false);
							currentItem.urlEditor.clearPendingText();
							App.getInstance().focus(currentItem);
							currentItem.setHighlighted(true);
						}

						closePopup();
						
						
						if (sourceItem.getText().trim().equals("")
								|| sourceItem.getText().equals("www.")) {
							App.getInstance().showAlert(Strings
									.translate("Form.inputUrl"),
									(byte) 2, (byte) 2, null, null);
							return;
						}
						Menu popupmenu;
						MenuCommand menuCmd = null;
						// if the default command is a STOP command
						if ((menuCmd = ((MenuCommand) (popupmenu = (Menu) App
								.getInstance().getCurrentScreen())
								.getRightCommand())) != null
								&& menuCmd.getCommandType() == Command.STOP) {
							return;
						}
						this.browser.loadPage(this.context, "http://"
								+ sourceItem.getText(), "POST", null, null,
								true);
					}
					return;
				} else if (type == 2) {
					// Only one checked item of this type per group
					if (!sourceItem.isChecked()) {
						String group;
						if ((group = sourceItem.getFieldName()) != null) {
							for (int i = 0; i < items.size(); i++) {
								InputComponent other = (InputComponent) items.elementAt(i);
								if (other.getType() == 2 && group.equals(other.getFieldName())
										&& other.isChecked()) {
									other.setChecked(false);
									other.repaintAll();
								}
							}
						}
						sourceItem.setChecked(true);
						sourceItem.repaintAll();
					}
					return;
				} else if (type == 10) {
					if (sourceItem.isHighlighted() && sourceItem.urlEditor.mEditing) {
						if (mc == sourceItem.urlEditor.mCmdConfirm) {
							sourceItem.commitUrl();
							return;
						} else {
							if (mc == sourceItem.urlEditor.mCmdBack) {
								sourceItem.cancelUrl();
								return;
							}
						}
					}
					showLinks(sourceItem);

					return;
				} else if (type == 11) {
					// The search form is created and filled with
					// the engines loaded from the record store

					engineStore = new RecordStorage();
					engines = RecordStorage.loadRecords("searchengine");

					Image[] images = new Image[engines.size()];
					String[] names = new String[engines.size()];

					for (int i = 0; i < engines.size(); i++) {
						SiteLink site = (SiteLink) engines.elementAt(i);
						String url = null;
						names[i] = site.getTitle();
						try {
							byte[] icon = Base64.decode(site.getExtra().getBytes());
							images[i] = Image.createImage(new ByteArrayInputStream(icon));
						} catch (IOException e) {
							// Fault in decoding or creating the icon: the engine is listed without one.
						}
					}

					searchForm = new Form(Strings
							.translate("Form.inputKeyword"));
					String s = "";

					App.getInstance().clearPopup();

					if (App.getInstance().getFocused() instanceof FileItem) {
						s = ((FileItem) App.getInstance().getFocused())
								.getText();
					}

					{
						keywordField = new TextField(
								"", s, 25, TextField.ANY);
						engineChoice = new ChoiceGroup(Strings
								.translate("Form.searchEagine"),
								Choice.EXCLUSIVE, names, images);
						searchForm.append(keywordField);
						searchForm.append(engineChoice);
						searchForm.addCommand(cancelCommand);
						searchForm.addCommand(confirmCommand);
						searchForm.setCommandListener(this);
						App.getInstance().showDisplayable(searchForm);
					}
					return;
				}
			}
		}
	}

	public final void commandAction(Command c, Displayable d) {
		if (d.equals(searchForm)) {
			App app = App.getInstance();
			UiComponent curr = app.getCurrentScreen();
			UiComponent prev = app.getFocused();

			if (c == confirmCommand) {

				if (prev != null) {
					prev.setHighlighted(true);

					app.focus(prev);
				}
				app.setFullScreenMode(true);

				if (keywordField.getString().trim().equals("")) {
					app.setFullScreenMode(true);
					app.showAlert(Strings.translate("Form.inputKeyword"),
							(byte) 2, (byte) 2, null, this);
					return;
				}
				int sIndex = engineChoice.getSelectedIndex();
				String url = null;
				if (sIndex >= 0) {
					url = ((SiteLink) engines.elementAt(sIndex)).getUrl();
				}

				app.setFullScreenMode(true);
				
				String key = keywordField.getString();
				byte[] keyData = key.getBytes();
				url = url + CssTokenizer.urlEncode(keywordField.getString());

				AppState.getInstance().getState().loadPage(this.context, url, "POST", null, null, true);

				return;
			} else if (c == cancelCommand) {
				app.setFullScreenMode(true);
				app.showScreen(curr);

				if (prev != null) {
					prev.setHighlighted(true);
					app.focus(prev);
				}
			}

		}
	}

	public final MenuCommand getDefaultCommand() {
		return this.defaultCommand;
	}

	public final void setDefaultCommand(MenuCommand command) {
		this.defaultCommand = command;
	}

	public final void keyPressed(int keyCode, UiComponent com) {
	}

	public final void keyReleased(int keyCode, UiComponent com) {
		if ((popup != null) && (com == popup)) {
			// Handle input
			if (keyCode == App.SOFT_LEFT) {
				closePopup();
				if (currentItem != null) {
					currentItem.commitUrl();
				}
				return;
			} else if (keyCode == App.SOFT_RIGHT) {
				closePopup();
				if (currentItem != null) {
					currentItem.cancelUrl();
				}
				return;
			}
			int gameaction = App.getInstance().getGameAction(keyCode);
			// digit keys are no game actions here
			if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
				gameaction = 0;
			}

			if (gameaction == Canvas.FIRE) {
				// in a select popup the focused option takes FIRE and closes the popup itself
				if (currentItem == null) {
					return;
				}
				closePopup();
				if (currentItem != null) {
					currentItem.commitUrl();
				}
				return;
			} else if (gameaction == Canvas.LEFT || gameaction == Canvas.RIGHT) {
				closePopup();
				if (currentItem == null) {
					return;
				}
			}

			if (currentItem != null) {
				if (currentItem.getType() == 10) {
					currentItem.handleKeyInput(keyCode);
				}
			}
		} else {
			if ((currentItem != null) && (com == currentItem)) {
				if (currentItem.getType() == 10) {
					currentItem.handleKeyInput(keyCode);
					return;
				}
			}
		}
	}

	public final Vector getItems() {
		return this.items;
	}

	/**
	 * Called when the submit button is hit. This collects all input elements to
	 * create a name=value pair set. This gets added to the given url and is
	 * loaded into the gui.
	 * 
	 * @param source
	 *            The submit button that has been pressed.
	 */
	public final void submitForm(InputComponent source) {
		byte[] data = null;
		Hashtable headers = null;

		Vector dataV = new Vector();
		/* Get all the name=value pairs from the components on the site */
		for (int i = 0; i < items.size(); i++) {
			InputComponent ic = (InputComponent) items.elementAt(i);
			String itemName = ic.getFieldName();

			// if the component does have a name, add it to
			// the data vector as a String array of name and value.
			if (itemName != null) {
				byte itemType = ic.getType();
				if (ic.getConstraints() == TextField.PASSWORD) {
					hasPasswordField = true;
				}
				// Items of types 2, 3 and 4 are only considered when checked.
				if ((itemType == 2
						|| itemType == 3 || itemType == 4)
						&& !ic.isChecked()) {
					continue;
				}
				// Of types 6, 7 and 8 only the source gets submitted.
				if (itemType == 6
						|| itemType == 7
						|| itemType == 8) {
					if (source != ic) {
						continue;
					}
				}
				String value = ic.getText();
				if (value == null) {
					value = "";
				}
				dataV.addElement(new String[] { 	itemName, 	value });
			}
		}

		StringBuffer buff = new StringBuffer();
		StringBuffer savedFields = new StringBuffer();
		int i = 0;
		/* Iterate through the name/value codes and url encode each one */
		for (; i < dataV.size(); i++) {
			String v[] = (String[]) dataV.elementAt(i);
			String s = CssTokenizer.urlEncode(v[0],encoding)	+ "=" + CssTokenizer.urlEncode(v[1],	encoding) + "&";

			buff.append(s);
			if (hasPasswordField) {
				savedFields.append(v[0]).append("\n").append(v[1]).append("\r");
			}
			Log.verboseLog("Form-Field: " + v[0]);
		}

		// Delete the trailing '&'
		if (buff.length() > 0) {
			buff.deleteCharAt(buff.length() - 1);
			String commands = buff.toString();
			if (this.method.equals("POST")) {
				// post data
				data = commands.getBytes();
				headers = new Hashtable();
				headers.put("content-type", contentType);
			} else {
				// get data
				int end = action.indexOf("?");
				if (end != -1) {
					action = action.substring(0, end);
				}
				action = action + "?" + commands;
			}
		}

		// save the submitted fields
		if (hasPasswordField) {
			SettingsStore.save(context.request.getUrl(), savedFields);
		}

		Log.info("Submit of Form [" + this.method + "]: " + action);
		Menu popupmenu;
		MenuCommand menuCmd = null;
		// if the default command is a STOP command
		if ((menuCmd = ((MenuCommand) (popupmenu = (Menu) App.getInstance()
				.getCurrentScreen()).getRightCommand())) != null
				&& menuCmd.getCommandType() == Command.STOP) {
			return;
		}

		this.browser.loadPage(this.context, this.action, this.method, headers,
				data, true);
	}

	/**
	 * Sets the listener that receives the commands of submit buttons.
	 * 
	 * @param itemCommandListener
	 *            The new listener
	 */
	public final void setListener(ActionListener itemCommandListener) {
		this.listener = itemCommandListener;
	}

	/**
	 * Shows a popup with the links suggested for the text of the given
	 * component.
	 * 
	 * @param src
	 *            The component being edited.
	 */
	private void showLinks(InputComponent src) {

		if (src == null) {
			throw new NullPointerException("src should not be null.");
		}
		this.currentItem = null;
		this.currentItem = src;

		UrlSuggester helper = new UrlSuggester();

		// the suggestions go to a list of their own: items stays the form's fields
		Vector links = helper.suggest(src.getText());
		int sSize = links.size();
		if (links == null || sSize <= 0) {
			if (src.urlEditor == null) {
				throw new NullPointerException(
						"src.mURLPrivate shouldn't be null.");
			}
			if (popup == null) {
				return;
			}
			closePopup();
			App.getInstance().focus(src);
			src.setHighlighted(true);

			return;
		}
		Container pop = new Container(new BoxLayout(1));

		for (int i = 0; i < sSize; i++) {
			InputComponent s = null;
			s = new InputComponent((byte) 4);
			s.setFlags(36);
			s.setText((String) links.elementAt(i));
			s.setHint((String) links.elementAt(i));
			s.setWidth(src.getWidth());
			s.setHeight(src.getHeight());
			s.setPreferredSize(src.getWidth(), src.getHeight());
			s.setPrimaryCommand(new MenuCommand("Link", Command.OK, 1, s
					.getText()));
			s.setListener(this);
			pop.add(s);
		}

		closePopup(); // the new list replaces the one showing

		this.popup = new Menu(pop, 1, false);
		popup.setFixed(true);
		popup.setKeyHandler(this);

		pop.setBgColor(App.getTheme().getColor(
				"bg.alt1.color"));
		this.popup.setFixed(true);

		this.popup.setVisibleBorder(true);
		int x = 0;
		int y = 0;
		UiComponent com = src;
		while (com != null) {
			x += com.getX();
			y += com.getY();
			com = com.getParent();
		}
		this.popup.setX(x);
		this.popup.setY(y + src.getHeight());
		int ph = links.size() * src.getPreferredSize()[1];

		int limit = src.getPreferredSize()[1] * 6;
		if (ph > limit) {
			ph = limit;
		}
		int pw = src.getWidth();
		this.popup.setPreferredSize(pw, ph);
		MenuCommand jumpCmd = new MenuCommand(Strings
				.translate("Form.jumpTo"), Command.OK, 1);
		MenuCommand cancelCmd = new MenuCommand(Strings.translate("Form.cancel"),
				Command.OK, 1);
		this.popup.setLeftCommand(jumpCmd);
		this.popup.setRightCommand(cancelCmd);
		App.getInstance().showPopup(this.popup, 1);
	}

	/**
	 * For direct key input when a link is displayed.
	 * 
	 * @param ch
	 *            The key code.
	 * @return true if the key was passed to the current link component.
	 */
	public final boolean forwardKey(int ch) {
		if (this.popup == null) {
			return false;
		}
		if (this.currentItem != null) {
			if (this.currentItem.getType() == 10) {
				this.currentItem.handleKeyInput(ch);
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove the popup menu.
	 * 
	 */
	private void closePopup() {
		if (this.popup == null) {
			return;
		}
		App.getInstance().closePopup(this.popup);
		if (this.currentItem != null) {
			if (this.currentItem.getType() != 10) {
				App.getInstance().repaint();
			} else {
				this.currentItem.setHighlighted(true);
				App.getInstance().focus(this.currentItem);
			}
		}
		this.popup = null;
	}

	/**
	 * Loads the URL into the browser if it is not empty, otherwise, it
	 * displays an warning.
	 * 
	 * @param url
	 *            The url to load.
	 */
	public final void submitUrl(String url) {
		if (!url.trim().equals("") && !url.equals("www.")) {
			this.browser
					.loadPage(this.context, url, "POST", null, null, true);
		} else {
			App.getInstance().setFullScreenMode(true);
			App.getInstance().showAlert(		Strings.translate("Form.inputUrl"),		(byte) 2,	(byte) 2,		null, null);
			return;
		}
	}

	/**
	 * Tells whether the popup menu is showing.
	 * 
	 * @return true if a popup menu is set.
	 */
	public final boolean isPopupShowing() {
		if (this.popup != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the component at the end of the list.
	 * 
	 * @return The last Input Component.
	 */
	public final InputComponent getLastItem() {
		if (this.items.size() > 0) {
			return (InputComponent) this.items.lastElement();
		} else {
			return null;
		}
	}
}
