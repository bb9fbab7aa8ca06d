/*
 * A console menu screen with a back command on the left and a clear command on the right, both
 * dispatched to its own commandAction. show records the screen that was current before showing
 * this one, and back returns to it. Clear empties the screen's container and leaves the console
 * open.
 */
package gr.talretix.main;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.ActionListener;
import unnamed.App;
import unnamed.Container;
import unnamed.BoxLayout;
import unnamed.Listener;
import unnamed.Menu;
import unnamed.Strings;
import unnamed.UiComponent;

public final class ConsoleScreen extends Menu
  implements Listener, ActionListener
{
  private Command clearCommand;
  private Command backCommand;
  private UiComponent returnScreen = null;

  public ConsoleScreen()
  {
    super(new Container(new BoxLayout(1)), 1, true);

    setTitle(Strings.translate("Console.console"));

    this.clearCommand =
        new Command(Strings.translate("Console.clear"), Command.SCREEN, 1);

    this.backCommand = new Command(Strings.translate("Console.back"), Command.BACK, 1);

    setLeftCommand(this.backCommand);
    setRightCommand(this.clearCommand);
    setListener(this);
  }

  public final void commandAction(Command c, Displayable d)
  {
  }

  public final void show()
  {
    this.returnScreen = App.getInstance().getCurrentScreen();
    App.getInstance().showScreen(this);
  }

  public final void commandAction(Command c, UiComponent comp)
  {
    if (c == this.clearCommand)
    {
      this.container.clear();
      return;
    }
    // Any command other than clear leads back. If show was never called, returnScreen is null and
    // nothing happens.
    if (this.returnScreen != null)
      App.getInstance().showScreen(this.returnScreen);
  }
}
