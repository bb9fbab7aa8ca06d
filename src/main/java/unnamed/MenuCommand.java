package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommand extends Command {
	private String hint;
	private InputListener listener;
	private RequestHolder handler;
	private String tag;
	private boolean selected;
	private boolean visible;
	private int position;
	private boolean fixed;
	private Page owner;

	public final Page getOwner() {
		return this.owner;
	}

	public final void setOwner(final Page owner) {
		this.owner = owner;
	}

	public MenuCommand(final String tag) {
		super("Menu", Command.OK, 1);
		this.tag = null;
		this.selected = false;
		this.visible = true;
		this.position = 5;
		this.fixed = false;
		this.tag = tag;
		this.fixed = true;
	}

	public MenuCommand(final String label, final int type, final int priority) {
		super(label, type, priority);
		this.tag = null;
		this.selected = false;
		this.visible = true;
		this.position = 5;
		this.fixed = false;
	}

	/**
	 * Represents menu and forms command.
	 * @param label command label
	 * @param type ignored, the command is always created with type 4
	 * @param priority ignored, the command is always created with priority 1
	 * @param hint hint text
	 */
	public MenuCommand(final String label, final int type, final int priority, final String hint) {
		super(label, Command.OK, 1);

		this.tag = null;
		this.selected = false;
		this.visible = true;
		this.position = 5;
		this.fixed = false;
		this.hint = hint;
	}

	public MenuCommand(final String label, final int type, final int priority, final String hint, final InputListener listener) {
		super(label, Command.OK, 1);
		this.tag = null;
		this.selected = false;
		this.visible = true;
		this.position = 5;
		this.fixed = false;
		this.hint = hint;
		this.listener = listener;
	}

	/**
	 * Gets the hint of this command.
	 * @return String hint of this command.
	 */
	public final String getHint() {
		return this.hint;
	}

	/**
	 * Sets the hint of this command.
	 * @param hint String hint.
	 */
	public final void setHint(final String hint) {
		this.hint = hint;
	}

	/**
	 * Gets the listener of this command.
	 * @return InputListener listener of this command.
	 */
	public final InputListener getListener() {
		return this.listener;
	}

	public final void setListener(final InputListener listener) {
		this.listener = listener;
	}

	public final String getTag() {
		return this.tag;
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(final boolean selected) {
		this.selected = selected;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public final int getPosition() {
		return this.position;
	}

	public final void setPosition(final int position) {
		this.position = position;
	}

	public final boolean isFixed() {
		return this.fixed;
	}

	public final RequestHolder getHandler() {
		return this.handler;
	}

	public final void setHandler(final RequestHolder handler) {
		this.handler = handler;
	}
}
