/*
 * Builds a settings form with four choice fields (font size, subsection, image quality and start
 * tab), each opening a popup of translated labels, and keeps the settings as a GeneralSettings
 * record in the RMS store "config". A field shows its chosen label as its hint. Saving maps each
 * hint back to a stored value through parallel label and value arrays, rewrites the record and
 * reloads the theme. Static helpers load, save or reset the record, change the font size or theme,
 * and seed default bookmarks once.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SettingsScreen implements ItemListener, ActionListener {
	/**
	 * Byte codes for setFontSize, which run opposite to sizeValues: FONT_LARGE (0) stores
	 * sizeValues[2].
	 */
	public static byte FONT_LARGE = 0;
	public static byte FONT_MEDIUM = 1;
	public static byte FONT_SMALL = 2;

	/**
	 * Codes for setTheme: THEME_DAY picks theme.properties and THEME_NIGHT picks night.properties.
	 */
	public static byte THEME_DAY = 0;
	public static byte THEME_NIGHT = 1;

	private Command saveCommand = new Command(Strings.translate("Config.save"), Command.OK, 1);
	private Command cancelCommand = new Command(Strings.translate("Config.cancel"), Command.BACK, 1);
	/**
	 * A separate object from cancelCommand with the same label, so commandAction can tell a popup
	 * cancel from a form cancel; showOptionPopup replaces it for each popup.
	 */
	private Command popupCancelCommand = new Command(Strings.translate("Config.cancel"), Command.BACK, 1);
	/**
	 * Null until createSettingsForm runs; each label-less command is matched only by identity to
	 * tell which field was chosen, so createSettingsForm must run before commandAction.
	 */
	private Command fontSizeCommand = null;
	private Command subsectionCommand = null;
	private Command imageQualityCommand = null;
	private Command startTabCommand = null;

	private InputComponent fontSizeItem;
	private InputComponent subsectionItem;
	private InputComponent imageQualityItem;
	private InputComponent startTabItem;
	
	private App app = null;
	private Menu settingsForm = null;
	/**
	 * The option popup now shown, or null once an option has been applied.
	 */
	private Menu popupList = null;
	private UiComponent previousForm = null;

	/**
	 * Translated once when the class loads; each label array is parallel to its value array, so
	 * label i is stored as value i.
	 */
	private static String[] sizeLabels = { 
		Strings.translate("Config.small"), 
		Strings.translate("Config.medium"), 
		Strings.translate("Config.large") 
	};
	public static String[] sizeValues = { "small", "medium", "large" };

	private static String[] subsectionLabels = { 
		Strings.translate("Config.off"), 
		Strings.translate("Config.8k"), 
		Strings.translate("Config.15k"), 
		Strings.translate("Config.50k") 
	};
	/**
	 * Each value is the figure in its label times 1024 (for example 15 × 1024 = 15360), and "0"
	 * pairs with the off label.
	 */
	private static String[] subsectionValues = { "0", "8192", "15360", "51200" };

	private static String[] imageQualityLabels = { 
		Strings.translate("Config.noImage"), 
		Strings.translate("Config.thumb"), 
		Strings.translate("Config.lowColor"), 
		Strings.translate("Config.standardColor") 
	};
	/**
	 * The empty string pairs with the no-image label.
	 */
	private static String[] imageQualityValues = { "", "low", "mid", "high" };

	private static String[] startTabLabels = { 
		Strings.translate("Config.navigate"), 
		Strings.translate("Config.news") 
	};
	public static String[] startTabValues = { "nav", "news" };

	/**
	 * The form is made once here; createSettingsForm clears and refills its container, so calling
	 * it again does not duplicate rows.
	 */
	public SettingsScreen() {
		app = App.getInstance();
		settingsForm = new AppForm();
		settingsForm.setFixed(true);
	}

	public final Menu createSettingsForm() {
		settingsForm.setTitle(Strings.translate("Config.systemSettings"));

		// Remembered so that save and cancel can return to the screen that opened the settings.
		this.previousForm = App.getInstance().getCurrentScreen();
		GeneralSettings settings = loadSettings();

		this.fontSizeCommand = new Command("", Command.OK, 1);
		this.fontSizeItem = createSettingItem("fontSize");
		// The hint shows the label and the text holds the stored value; indexOf falls back to 0
		// for an unknown value, so a stored font size of "" shows the small label.
		this.fontSizeItem.setHint(sizeLabels[indexOf(sizeValues, settings.getFontSize())]);
		this.fontSizeItem.setText(settings.getFontSize());
		this.fontSizeItem.setPrimaryCommand(this.fontSizeCommand);
		this.fontSizeItem.setListener(this);

		this.subsectionCommand = new Command("", Command.OK, 1);
		this.subsectionItem = createSettingItem("subsection");
		this.subsectionItem.setHint(subsectionLabels[indexOf(subsectionValues, settings.getSubsection())]);
		this.subsectionItem.setText(settings.getSubsection());
		this.subsectionItem.setPrimaryCommand(this.subsectionCommand);
		this.subsectionItem.setListener(this);

		this.imageQualityCommand = new Command("", Command.OK, 1);
		this.imageQualityItem = createSettingItem("imageQuality");
		this.imageQualityItem.setHint(imageQualityLabels[indexOf(imageQualityValues, settings.getImageQuality())]);
		this.imageQualityItem.setText(settings.getImageQuality());
		this.imageQualityItem.setPrimaryCommand(this.imageQualityCommand);
		this.imageQualityItem.setListener(this);

		this.startTabCommand = new Command("", Command.OK, 1);
		this.startTabItem = createSettingItem("startTab");
		this.startTabItem.setHint(startTabLabels[indexOf(startTabValues, settings.getStartTab())]);
		this.startTabItem.setText(settings.getStartTab());
		this.startTabItem.setPrimaryCommand(this.startTabCommand);
		this.startTabItem.setListener(this);
		
		this.settingsForm.container.clear();
		this.settingsForm.container.add(new LabelItem(Strings.translate("Config.fontSize")));
		this.settingsForm.container.add(this.fontSizeItem);
		this.settingsForm.container.add(new LabelItem(Strings.translate("Config.subsection")));
		this.settingsForm.container.add(this.subsectionItem);
		this.settingsForm.container.add(new LabelItem(Strings.translate("Config.imageQuality")));
		this.settingsForm.container.add(this.imageQualityItem);
		this.settingsForm.container.add(new LabelItem(Strings.translate("Config.startTab")));
		this.settingsForm.container.add(this.startTabItem);
		this.settingsForm.container.add(new LabelItem(""));

		this.settingsForm.setLeftCommand(this.saveCommand);
		this.settingsForm.setRightCommand(this.cancelCommand);
		this.settingsForm.setListener(this);

		return this.settingsForm;
	}

	/**
	 * Builds one empty focusable field named after its setting. The name is copied onto each popup
	 * option so the choice can be routed back, and the height is the font height plus 7.
	 */
	private InputComponent createSettingItem(String name) {
		Font font = App.getTheme().getFont("font");
		InputComponent item = new InputComponent((byte) 8);
		item.setFlags(0x24);
		item.setChecked(false);
		item.setFocusable(true);
		item.setFieldName(name);
		item.setText("");
		item.setDefaultText("");
		item.setHint("...");
		item.setWidthLimit(this.settingsForm.getWidth());
		item.setPreferredSize(this.app.getWidth(), font.getHeight() + 7);
		return item;
	}

	private void showOptionPopup(Vector items, InputComponent target) {
		Container container = new Container(new BoxLayout(1));
		for (int i = 0; i < items.size(); i++) {
			// Each option shows its label as both text and hint and carries the target's field
			// name, so the FIRE handler knows which field to update.
			InputComponent option = new InputComponent((byte) 4); 
			option.setText((String) items.elementAt(i));
			option.setHint((String) items.elementAt(i));
			option.setFieldName(target.getFieldName());
			option.setWidth(target.getWidth());
			option.setHeight(target.getHeight());
			option.setPreferredSize(target.getWidth(), target.getHeight());
			option.setKeyHandler(this);
			option.setFocusHandler(this);
			container.add(option);
		}

		this.popupList = null;
		this.popupList = new Menu(container, 1, false);
		container.setBgColor(App.getTheme().getColor("bg.alt1.color"));

		this.popupList.setWrap(true);
		this.popupList.setVisibleBorder(true);
		this.popupList.setFixed(true);
		// Absolute position of the target, summed over its parents
		int absoluteX = 0;
		int absoluteY = 0;
		UiComponent component = target;
		while (component != null) {
			absoluteX += component.getX();
			absoluteY += component.getY();
			component = component.getParent();
		}
		// The popup sits 2 pixels in from the target's left edge, right below it; being 4 pixels
		// narrower than the target, it leaves 2 pixels on each side.
		this.popupList.setX(absoluteX + 2);
		this.popupList.setY(absoluteY + target.getHeight());

		// At most four rows are shown at once
		int popupHeight = target.getPreferredSize()[1] * items.size();
		// Shifting left by 2 multiplies by 4, so with 20-pixel rows four labels give 80, and six
		// labels are also cut to 80.
		if (popupHeight > target.getPreferredSize()[1] << 2) {
			popupHeight = target.getPreferredSize()[1] << 2;
		}
		int popupWidth = target.getWidth();
		this.popupList.setPreferredSize(popupWidth - 4, popupHeight);
		// A new command each time, so only the latest popup's cancel matches in commandAction.
		this.popupCancelCommand = new Command(Strings.translate("Config.cancel"), Command.CANCEL, 1);
		this.popupList.setRightCommand(this.popupCancelCommand);
		this.popupList.setListener(this);
		// Layer 1 is the same value that dismiss receives on a popup cancel.
		App.getInstance().showPopup(this.popupList, 1);
	}

	/**
	 * Opens the store, creating it if absent, and parses only the first record enumerated. With no
	 * record it returns the defaults small, 8192, mid and nav, with the theme path left empty,
	 * which getThemePath turns into the day theme. Every call reads the store again.
	 */
	public static GeneralSettings loadSettings() {
		GeneralSettings settings = new GeneralSettings();
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore("config", true);
			RecordEnumeration enumeration = store.enumerateRecords(null, null, false);
			if (enumeration.hasNextElement()) {
				int id = enumeration.nextRecordId();
				byte[] data = store.getRecord(id);
				settings = GeneralSettings.fromBytes(data);
			} else {
				settings.setFontSize(sizeValues[0]);
				settings.setSubsection(subsectionValues[1]);
				settings.setImageQuality(imageQualityValues[2]);
				settings.setStartTab(startTabValues[0]);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// If reading fails before a record is parsed, the returned settings are a fresh
			// instance with empty strings, which indexOf later shows as the first label of each
			// field.
			Log.error("failed to get general settings", e);
			// closed here too: a store left open could not be deleted when the settings are saved
			try {
				if (store != null) {
					store.closeRecordStore();
				}
			} catch (Exception e2) {
				// it was closed already
			}
		}
		return settings;
	}

	private static void refreshApp() {
		try {
			// Loads the theme file named in the stored settings, so saveSettings must run first
			// for a change to take effect.
			App.open(new ThemeFile(SettingsScreen.getThemePath()));
			App.getInstance().getCurrentScreen().repaintAll();
			App.getInstance().refreshTheme();
			SharedContainer.instance.applyTheme(App.getTheme().palette);
			// Layout is validated after the new palette is applied and before the final repaint.
			App.getInstance().getCurrentScreen().validate();
			App.getInstance().getCurrentScreen().repaintAll();
		} catch (IOException e) {
			// A failed theme load is only printed, and the remaining refresh steps are skipped.
			e.printStackTrace();
		}
	}

	public static void setFontSize(byte size) {
		// Loads, changes one field and saves, so the other stored fields are kept; an unknown code
		// returns before saving or refreshing.
		GeneralSettings settings = loadSettings();
		if (size == SettingsScreen.FONT_LARGE) {
			settings.setFontSize(sizeValues[2]);
		} else if (size == SettingsScreen.FONT_MEDIUM) {
			settings.setFontSize(sizeValues[1]);
		} else if (size == SettingsScreen.FONT_SMALL) {
			settings.setFontSize(sizeValues[0]);
		} else {
			return;
		}
		saveSettings(settings);
		refreshApp();
	}

	public static void resetSettings() {
		try {
			// Opening with create set means deleteRecordStore finds a store even if none existed,
			// and closing first is required because MIDP will not delete an open store. Later
			// loads then use the defaults.
			RecordStore store = RecordStore.openRecordStore("config", true);
			store.closeRecordStore();
			RecordStore.deleteRecordStore("config");
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshApp();
	}

	public static String getThemePath() {
		String path = SettingsScreen.loadSettings().getThemePath();
		// An empty path, as in a fresh or reset store, selects the same file as THEME_DAY.
		if (path.equals("")) {
			path = "file://theme.properties";
		}
		return path;
	}

	/**
	 * Returns the last index whose element equals value, or 0 when none does: "15360" in
	 * subsectionValues gives 2, "999" gives 0, and null gives 0.
	 */
	private static int indexOf(String[] array, String value) {
		int index = 0;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * Keeps array order, so popup row i shows label i and maps back to value i.
	 */
	private static Vector toVector(String[] array) {
		Vector vector = new Vector();
		for (int i = 0; i < array.length; i++) {
			vector.addElement(array[i]);
		}
		return vector;
	}

	/**
	 * Keeps the store to one record by deleting and recreating it before adding the new bytes,
	 * with create set so the first open never fails on a missing store. If adding fails after the
	 * delete, the error is printed and the store stays empty, so the next load returns defaults.
	 */
	public static void saveSettings(GeneralSettings settings) {
		try {
			RecordStore store = null;
			store = RecordStore.openRecordStore("config", true);
			store.closeRecordStore();
			RecordStore.deleteRecordStore("config");
			store = RecordStore.openRecordStore("config", true);
			try {
				// toBytes runs twice on unchanged settings, giving equal arrays, so the length
				// matches the bytes written.
				store.addRecord(settings.toBytes(), 0, settings.toBytes().length);
			} finally {
				// Closed even when addRecord throws.
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTheme(byte theme) {
		GeneralSettings settings = loadSettings();
		if (theme == SettingsScreen.THEME_DAY) {
			settings.setThemePath("file://theme.properties");
		} else if (theme == SettingsScreen.THEME_NIGHT) {
			settings.setThemePath("file://night.properties");
		} else {
			return;
		}
		saveSettings(settings);
		refreshApp();
	}

	public static void initDefaultSites() {
		GeneralSettings settings = loadSettings();
		// The stored flag makes the three default bookmarks go in only while it is false; saving
		// it keeps the other stored fields.
		boolean initialized = settings.isInitialized();
		if (!initialized) {
			gr.talretix.main.BookmarkScreen.addBookmark(Strings.translate("Config.sina"), "http://sina.cn", "/");
			gr.talretix.main.BookmarkScreen.addBookmark(Strings.translate("Config.baidu"), "http://www.baidu.com", "/");
			gr.talretix.main.BookmarkScreen.addBookmark(Strings.translate("Config.kong"), "http://kong.net", "/");
			settings.setInitialized(true);
			saveSettings(settings);
		}
	}

	public final void commandAction(Command command, UiComponent source) {
		Log.debug("Command " + command.getLabel());
		if (command == this.fontSizeCommand) {
			// Each field command opens a popup listing that field's labels in array order.
			showOptionPopup(toVector(sizeLabels), this.fontSizeItem);
		}
		if (command == this.subsectionCommand) {
			showOptionPopup(toVector(subsectionLabels), this.subsectionItem);
		}
		if (command == this.imageQualityCommand) {
			showOptionPopup(toVector(imageQualityLabels), this.imageQualityItem);
		}
		if (command == this.startTabCommand) {
			showOptionPopup(toVector(startTabLabels), this.startTabItem);
		}
		if (command == this.saveCommand) {
			// Loading first keeps the theme path and the initialized flag, which the form does not
			// show.
			GeneralSettings settings = loadSettings();
			// The hint holds the chosen label, so its index among the labels picks the value; the
			// field's text is not read.
			settings.setFontSize(sizeValues[indexOf(sizeLabels, this.fontSizeItem.getHint())]);
			settings.setSubsection(subsectionValues[indexOf(subsectionLabels, this.subsectionItem.getHint())]);
			settings.setImageQuality(imageQualityValues[indexOf(imageQualityLabels, this.imageQualityItem.getHint())]);
			settings.setStartTab(startTabValues[indexOf(startTabLabels, this.startTabItem.getHint())]);
			saveSettings(settings);
			refreshApp();

			if (this.previousForm != null) {
				// Validated after refreshApp has applied the saved theme, and before the screen is
				// shown again.
				this.previousForm.validate();
				Navigator.remove((Menu)this.previousForm);
				App.getInstance().showScreen(this.previousForm);
				this.previousForm = null;
			}
			App.getInstance().goBack();
			app.showAlert(
				Strings.translate("Config.saveSuccess"), 
				(byte) 2, 
				(byte) 2, 
				null, 
				this
			);
		} else if (command == this.cancelCommand) {
			// Cancel returns without saving; the next createSettingsForm reloads the stored
			// values, dropping any unsaved choices.
			if (this.previousForm != null) {
				Navigator.remove((Menu)this.previousForm);
				App.getInstance().showScreen(this.previousForm);
				this.previousForm = null;
			}
			App.getInstance().goBack();
		} else if (command == this.popupCancelCommand) {
			// Closes the option popup on layer 1 and leaves the field as it was.
			app.dismiss(1);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
	}

	public final void keyPressed(int keyCode, UiComponent source) {
	}

	public final void keyReleased(int keyCode, UiComponent source) {
		// Only popup options register this as their key handler, so the source is an
		// InputComponent.
		InputComponent option = (InputComponent) source;
		int action = App.getInstance().getGameAction(keyCode);
		// Only FIRE applies a choice: the option's label goes into both hint and text, and save
		// reads the hint.
		if (action == Canvas.FIRE) {
			if (option.getFieldName().equals("fontSize")) {
				this.fontSizeItem.setHint(option.getHint());
				this.fontSizeItem.setText(option.getText());
				this.fontSizeItem.setHighlighted(true);
				App.getInstance().focus(this.fontSizeItem);
			} else if (option.getFieldName().equals("subsection")) {
				this.subsectionItem.setHint(option.getHint());
				this.subsectionItem.setText(option.getText());
				this.subsectionItem.setHighlighted(true);
				App.getInstance().focus(this.subsectionItem);
			} else if (option.getFieldName().equals("imageQuality")) {
				this.imageQualityItem.setHint(option.getHint());
				this.imageQualityItem.setText(option.getText());
				this.imageQualityItem.setHighlighted(true);
				App.getInstance().focus(this.imageQualityItem);
			} else if (option.getFieldName().equals("startTab")) {
				this.startTabItem.setHint(option.getHint());
				this.startTabItem.setText(option.getText());
				this.startTabItem.setHighlighted(true);
				App.getInstance().focus(this.startTabItem);
			}
			App.getInstance().closePopup(this.popupList);
			this.popupList = null;
		}
	}

	/**
	 * Does what a FIRE release on an option does, for the given option component, and then closes
	 * the popup.
	 */
	public final void applyOption(UiComponent source) {
		InputComponent option = (InputComponent) source;
		if (option.getFieldName().equals("fontSize")) {
			this.fontSizeItem.setHint(option.getHint());
			this.fontSizeItem.setText(option.getText());
			this.fontSizeItem.setHighlighted(true);
			App.getInstance().focus(this.fontSizeItem);
		} else if (option.getFieldName().equals("subsection")) {
			this.subsectionItem.setHint(option.getHint());
			this.subsectionItem.setText(option.getText());
			this.subsectionItem.setHighlighted(true);
			App.getInstance().focus(this.subsectionItem);
		} else if (option.getFieldName().equals("imageQuality")) {
			this.imageQualityItem.setHint(option.getHint());
			this.imageQualityItem.setText(option.getText());
			this.imageQualityItem.setHighlighted(true);
			App.getInstance().focus(this.imageQualityItem);
		} else if (option.getFieldName().equals("startTab")) {
			this.startTabItem.setHint(option.getHint());
			this.startTabItem.setText(option.getText());
			this.startTabItem.setHighlighted(true);
			App.getInstance().focus(this.startTabItem);
		}
		App.getInstance().closePopup(this.popupList);
		this.popupList = null;
	}
}
