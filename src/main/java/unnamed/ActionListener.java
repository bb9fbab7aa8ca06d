/*
 * Extends CommandListener with a commandAction overload taking a UiComponent, so implementers must
 * handle both.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

public interface ActionListener extends CommandListener
{
	public abstract void commandAction(Command command, UiComponent uic);
}
