package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class FileDeleteTask extends Thread
{
	private final FileBrowser browser;
	FileDeleteTask(FileBrowser browser)
	{
		this.browser = browser;
	}

	public final void run()
	{

		String deleteItem = FileBrowser.selectedItem.getText();
		FileConnection fc = null;
		try
		{ 
			fc = (FileConnection) Connector.open(
					new StringBuffer().append("file://").append(FileBrowser.getCurrentPath(browser)).append(deleteItem).toString());
			if (fc.exists())
			{
				fc.delete();
			}
			fc.close();
			FileBrowser.selectedItem.setHighlighted(false);
			FileBrowser.refresh(browser);
		}
		catch (Exception e)
		{
			// Errors are swallowed silently, so the user sees no message when a delete fails.
			try
			{
				if (fc != null)
				{
					fc.close();
				}
			}
			catch (Exception e2)
			{
			}
		}
	}
}
