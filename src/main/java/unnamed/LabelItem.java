/*
 * Combines an optional image and optional text into one container, sized to the full available
 * width and to the height of the taller child. The text child gets only the width left over beside
 * the image. Commands and listeners go to the text child when there is one, otherwise to the image
 * child. With neither child, the container is empty and 0 high.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * this is a composite item that can be either be a label (non-selectable), an label image item or a
 * link item
 * 
 */ 
public final class LabelItem
	extends Container
{
    private ImageElement imageItem = null;
    private FileItem textItem = null;

	public LabelItem(Image imgData, String text, boolean isLink, int availableWidth, int alignFlags)
	{ 
		super(new BoxLayout(0));
		int childAvailWidth = 0, height = 0, maxHeight = 0;
		childAvailWidth = availableWidth;

		if (imgData != null)
		{
			imageItem = new ImageElement(imgData, "");
			imageItem.setFlags(alignFlags);
			imageItem.validate();
			// Example: an available width of 240 and a 40-pixel-wide image leave 200 for the text.
			childAvailWidth -= imgData.getWidth();
			maxHeight = imgData.getHeight();
		}
		if (text != null)
		{
			textItem = new FileItem(text, childAvailWidth);
			textItem.setColorKey("xhtml.fg.color");
			textItem.setFlags(alignFlags);
			textItem.validate(); 
			height = textItem.getContentHeight(); 
			if (height > maxHeight)
			{
				maxHeight = height;
			}
		}

		// Links put the image before the text; plain labels put the text before the image.
		if (isLink)
		{
			if (imageItem != null)
			{
				this.add(imageItem);
			}
			if (textItem != null)
			{
				this.add(textItem);
			}
		}
		else
		{
			if (textItem != null)
			{
				this.add(textItem);
			}
			if (imageItem != null)
			{
				this.add(imageItem);
			}
		}

		setPreferredSize(availableWidth, maxHeight);
	}
	
	/**
	 * This variant builds the text with an id and type and colours it as a link. It always adds
	 * the image before the text, whatever isLink says.
	 */
	public LabelItem(int id, Image imgData, String text, int type, boolean isLink, int availableWidth, int alignFlags)
	{ 
		super(new BoxLayout(0));
		int childAvailWidth = 0, height = 0, maxHeight = 0;
		childAvailWidth = availableWidth;

		if (imgData != null)
		{
			imageItem = new ImageElement(imgData, "");
			imageItem.setFlags(alignFlags);
			imageItem.validate();
			childAvailWidth -= imgData.getWidth();
			maxHeight = imgData.getHeight();
		}
		if (text != null)
		{
			textItem = new FileItem(id, text, type, childAvailWidth);
			textItem.setColorKey("link.fg.color");
			textItem.setFlags(alignFlags);
			textItem.validate();
			// Set after validate, so it applies to the already measured text.
			textItem.setAlignment((byte) 2);
			height = textItem.getContentHeight(); 
			if (height > maxHeight)
			{
				maxHeight = height;
			}
		}

		if (imageItem != null)
		{
			this.add(imageItem);
		}
		if (textItem != null)
		{
			this.add(textItem);
		} 

		setPreferredSize(availableWidth, maxHeight);
	}
	   
	public LabelItem(Image imgData)
	{ 
		// Uses the whole application width, with the same flags as the text-only constructor.
		this(imgData, null, false, App.getInstance().getWidth(), 12);
	}

	public LabelItem(String text)
	{ 
		this(null, text, false, App.getInstance().getWidth(), 12);
	}
	
	/**
	 * Only one child receives the command, so when both exist the image is not given one.
	 */
	public final void addCommand(Command cmd)
	{
		if (textItem != null)
		{
			textItem.setPrimaryCommand(cmd);
		}
		else if (imageItem != null)
		{
			imageItem.setPrimaryCommand(cmd);
		}
	}
	
	public final void setLinkCommand(MenuCommand command)
	{
		if (textItem != null)
		{
			textItem.setPrimaryCommand(command);
		}
		else if (imageItem != null)
		{
			imageItem.setPrimaryCommand(command);
		}
	}
	
	public final void setItemListener(ActionListener listener)
	{
		if (textItem != null)
		{
			textItem.setListener(listener);
		}
		else if (imageItem != null)
		{
			imageItem.setListener(listener);
		}
	}
}
