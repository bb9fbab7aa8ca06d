/*
 * Reads a channel tag's title, type, image, link and delay attributes, then at render time decodes
 * the image attribute as Base64 into an Image and registers the channel with the enclosing block's
 * box. It also records, in a static table shared by all channel elements, the order in which each
 * channel type was rendered. readAttributes has to run before render, because render only uses the
 * fields that readAttributes fills in.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ChannelElement
	extends BlockElement
{
    private String channelTitle;
    /**
     * Replaced in readAttributes by the tag's type attribute, so this default only survives when
     * render runs without a prior readAttributes.
     */
    private String type = "norm";
    private String imageUrl;
    private String linkUrl = null;
    private Long delay = null;
    /**
     * Maps a channel type to the counter value at the moment it was rendered; a type rendered
     * twice keeps the later index.
     */
    public static Hashtable channelIndexes = new Hashtable();
    /**
     * Advanced once per rendered channel tag and never reset here, so indexes keep growing across
     * pages.
     */
    static int channelCounter = 0;

    public final void addComponent(Attributes attrs, UiComponent c)
    {
        super.addComponent(attrs, c);
    }

    public final void render(Browser browser, Page page, AttributeSet attributes)
    {
        super.render(browser, page, attributes);
        if ("channel".equals(getTagName()))
        {
            Image image = null;
            // If img is missing or is not valid Base64 image data, the exception is logged and the
            // channel is still added with a null image.
            try
            {
                byte[] bytes = imageUrl.getBytes();
                byte[] rawImage = Base64.decode(bytes);
                ByteArrayInputStream in = new ByteArrayInputStream(rawImage);
                image = Image.createImage(in);
                in.close();
            }
            catch (Exception e)
            {
                Log.error("handle channel tag error", e);
            }
            // Requires the enclosing block's box to be a SharedContainer; the cast is outside the
            // try, so any other box type throws out of render.
            SharedContainer sharedContainer = (SharedContainer) parentBlock.box;
            sharedContainer.addChannel(channelTitle, type, image, box, linkUrl, delay);
            channelIndexes.put(type, new Integer(channelCounter));
            channelCounter++;
        }
    }

    public final void readAttributes(Browser browser, Page page, AttributeSet attributes)
    {
        super.readAttributes(browser, page, attributes);
        String token = attributes.getElementName().toLowerCase();
        Attributes parent = Browser.currentElement(page);
        if ("channel".equals(token))
        {
            attributes.getAttribute("", "img");
            channelTitle = attributes.getAttribute("", "title");
            type = attributes.getAttribute("", "type");
            imageUrl = attributes.getAttribute("", "img");
            linkUrl = attributes.getAttribute("", "url");
            String delayStr = attributes.getAttribute("", "delay");
            // An absent delay attribute leaves delay null; a non-numeric one throws
            // NumberFormatException out of readAttributes.
            if (delayStr != null)
            {
                delay = new Long(Long.parseLong(delayStr));
            }
            // The element is attached and positioned before the common and layout attributes are
            // read.
            attachToParent(parent, true);
            readCommonAttributes(attributes);
            readLayoutAttributes(attributes);
        }
    }

    /**
     * A block parent becomes parentBlock directly, while any other parent hands over its own
     * parentBlock. The box is then placed at the left edge of a fresh line in that block and is
     * given the block's full inner width.
     */
    public final void attachToParent(Attributes parent, boolean b)
    {
        if (parent != null)
        {
            inheritFrom(parent);
            if (parent instanceof BlockElement)
            {
                parentBlock = (BlockElement) parent;
            } else
            {
                parentBlock = parent.parentBlock;
            }
        }
        if (parentBlock != null)
        {
            // Starting a new line first puts the channel on its own row, and the y value below is
            // measured from the cursor after that break.
            parentBlock.newLine(parentBlock.font.getHeight(), false);
            box.setX(parentBlock.getLeft());
            box.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
            width = parentBlock.getRight() - parentBlock.getLeft();
        }
    }

}
