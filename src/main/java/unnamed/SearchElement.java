/*
 * Reads a search tag's image, title and url attributes. On render it saves them as a serialized
 * SiteLink in the "searchengine" record store, unless a stored record already has the same url.
 * readAttributes must run first, since render uses the fields it sets.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SearchElement
	extends BlockElement
{
    private String imageUrl;
    private String title;
    private String url;

    public final void addComponent(Attributes attrs, UiComponent c)
    {
        super.addComponent(attrs, c);
    }

    public final void render(Browser browser, Page page, AttributeSet attributes)
    {
        super.render(browser, page, attributes);

        if ("search".equals(getTagName()))
        { 
            new RecordStorage();
        	try
        	{			
        		SiteLink link = new SiteLink(title, url, imageUrl);
        		byte[] linkBytes = link.serialize();
        		String name = "searchengine";
        		RecordStore rs = null;
        		try
        		{
        			// The store is created on first use.
        			rs = RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_PRIVATE, true);
        			
        			RecordEnumeration stored = rs.enumerateRecords(null, null, false);
        			// Each stored record is deserialized in turn; returning early from inside the
        			// try still runs the finally block, which closes the store.
        			while (stored.hasNextElement())
        			{
        				// a page is laid out again on every visit and refresh: an engine is stored once
        				if (url.equals(SiteLink.deserialize(stored.nextRecord()).getUrl()))
        				{
        					return;
        				}
        			}
        
        			rs.addRecord(linkBytes, 0, linkBytes.length);
        		}
        		finally
        		{
        			// A failure while closing is logged here, so it does not replace an exception
        			// thrown while reading or adding.
        			try
        			{
        				if (rs != null)
        					rs.closeRecordStore();
        			}
        			catch (Exception e)
        			{
        				Log.error("failed to close record store.", e);
        			}
        		}
        	}
        	catch (IOException e)
        	{
        		e.printStackTrace();
        	}
        	catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void readAttributes(Browser browser, Page page, AttributeSet attributes)
    {
        super.readAttributes(browser, page, attributes);
        String token = attributes.getElementName().toLowerCase();
        Attributes parent = Browser.currentElement(page);
        if ("search".equals(token))
        {
            imageUrl = attributes.getAttribute("", "img"); 
            title = attributes.getAttribute("", "title"); 
            url = attributes.getAttribute("", "url"); 
            attachToParent(parent, true);
            readCommonAttributes(attributes);
            readLayoutAttributes(attributes);
        }
    }

}
