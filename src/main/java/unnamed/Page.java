/*
 * Holds the state of one loaded web page: URLs, title, form, style sheet, scroll position, and the
 * request, streams and parser used while loading. During parsing, processMetaTag records a refresh
 * target and delay and may replace encoding. Images are either fetched at once by loadImage, which
 * caches them by URL under a shared byte budget, or queued by addAsyncImage and handed by
 * startLoading to an ImageLoaderThread. navigatePart requests neighbouring parts of a split page
 * through the application state, and partPending blocks further requests until resetPending is
 * called. closeStreams closes the loading resources and marks the page reloading, while reset
 * clears elements, style sheet, images, form and context.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Page defines the entity of a web page.
 */
public final class Page implements ActionListener
{
    /**
     * Replaced by the charset named in a content-type meta tag.
     */
    public String encoding = "UTF-8";

    public final boolean isReloading()
    {
        return reloading;
    }

    public final void setReloading(boolean pReloading)
    {
        this.reloading = pReloading;
    }

    public final void setParser(AttributeSet pParser)
    {
        parser = pParser;
    }

    public final RequestHolder getRefreshRequest()
    {
        return refreshRequest;
    }

    public final void setRefreshRequest(RequestHolder r)
    {
        refreshRequest = r;
    }

    public final void setPartCount(int pPartCount)
    {
        partCount = pPartCount;
    }

    public final void setPartIndex(int pPartIndex)
    {
        partIndex = pPartIndex;
    }

    public final boolean isSuspended()
    {
        return this.suspended;
    }

    public final void setSuspended(boolean pSuspended)
    {
        this.suspended = pSuspended;
    }

    /**
     * Created lazily, so this never returns null, even after setFormValues(null).
     */
    public final Hashtable getFormValues()
    {
        if(formValues == null)
        {
            formValues = new Hashtable();
        }
        return formValues;
    }

    public final void setFormValues(Hashtable pFormValues)
    {
        formValues = pFormValues;
    }

    /**
     * Only clears the flag that asyncLoadOf reports; startLoading sets it back to true.
     */
    public final void disableAsyncLoad(boolean needSync)
    {
        asyncLoad = false;
    }

    public final int getScrollY()
    {
        return scrollY;
    }

    public final void setScrollY(int y)
    {
        scrollY = y;
    }

    public final UiComponent getDisplayTarget()
    {
        return displayTarget;
    }

    public final void setDisplayTarget(UiComponent d)
    {
        displayTarget = d;
    }

    /**
     * The command is owned by this page until releaseCancelCommand detaches its owner, handler and
     * listener.
     */
    public final void createCancelCommand()
    {
        cancelCommand = new MenuCommand(Strings.translate("BrowserTest.cancel"), Command.STOP, 1);
        cancelCommand.setOwner(this);
    }

    public final void releaseCancelCommand()
    {
        if(cancelCommand == null)
        {
            return;
        }
        cancelCommand.setOwner(null);
        cancelCommand.setHandler(null);
        cancelCommand.setListener(null);
        cancelCommand = null;
    }

    private String homeUrl;

    private String title;

    private String baseUrl;

    private String refreshUrl;

    private int refreshSeconds;

    private String lastUrl = null;

    private Container pageContext;

    private InputListener form = null;

    /**
     * Maps image URL to decoded Image; filled by loadImage and emptied by releaseAsyncImages.
     */
    private Hashtable imageCache = new Hashtable();

    private int scrollY;

    private UiComponent displayTarget;

    private HttpRequest linkHandler = null;

    public boolean loading = false;

    private boolean asyncLoad = true;
    private Thread imageLoader;

    private boolean suspended = false;

    private Hashtable formValues;

    private boolean restricted = false;

    private int partIndex;

    private int partCount;

    /**
     * Flipped between 0 and 1 by every navigatePart call, in either direction.
     */
    private int partToggle = 1;

    private RequestHolder refreshRequest;

    /**
     * These public fields are read and written by the loading code while the page is fetched.
     */
    public Vector openElements=new Vector();

    public InputStream inputStream;
    
    public HttpRequest request;
    
    public InputStreamReader reader=null;
    
    public byte status=0;
    
    private AttributeSet parser;
    private boolean reloading;

    private boolean partPending = false;

    private boolean finished = false;

    public MenuCommand cancelCommand;

    private StyleSheet styleSheet;

    public Page(byte p){}
    
    public Page()
    {
    }

  

    /** get the cached image of url.
     * @param url, the url of image
     * @return the image, null if not cached
     */
    public final Image getCachedImage(String url)
    {
        return (Image) imageCache.get(url);
    }

    public final Image loadImage(HttpRequest request, String url)
    {
        HttpSource connection = null;

        try
        {
            connection = request.open(url, "POST", null, null, false, true);
            // The image is read only if a connection exists, the HTTP status is 200 or there is no
            // HttpConnection, and the running total stays within 51200 bytes; for example, with
            // 40000 bytes used, a 12000-byte image gives 52000 and is skipped with null returned.
            if(connection != null
                    && (connection.getConnection() == null || connection.getConnection().getResponseCode() == HttpConnection.HTTP_OK)
                    && connection.getContentLength() + ImageBudget.usedBytes <= 51200)
            {
                // The shared budget grows before decoding, so the bytes stay counted even if
                // createImage then fails.
                ImageBudget.usedBytes += connection.getContentLength();
                Image img = Image.createImage(connection.getInputStream());
                imageCache.put(url, img);
                return img;
            }
            else
            {
                Log.info("mTotalImgSize=" + ImageBudget.usedBytes);
            }
        }
        catch(OutOfMemoryError err)
        {
            // After running out of memory, the app is deactivated and the resource cache cleared
            // between two collections; null is returned.
            System.gc();
            App.getInstance().setActive(false);
            ResourceCache.getInstance().clear();
            System.gc();
            Log.error("Out-of-Memory on load image from " + url, err);
        }
        catch(Throwable t)
        {
            Log.error("Failed to load image from: " + url, t);
        }
        finally
        {
            try
            {
                if(connection != null)
                {
                    // Runs on every path, including the successful return, so the connection is
                    // always closed.
                    connection.close();
                }
            }
            catch(Exception e)
            {
                Log.error("Failed to close request in Page.loadImage.", e);
            }
        }
        return null;
    }

    /**
     * Each entry is an Object[] of {image, url}; releaseAsyncImages and asyncImagesOf read them in
     * that layout.
     */
    public final void addAsyncImage(ImageElement image, String url)
    {
        if(asyncImages == null)
            asyncImages = new Vector();
        asyncImages.addElement(new Object[]
            { image, url });
    }

    private Vector asyncImages;

    /**
     * With no queued images, the page goes straight to idle with status 0; otherwise a progress
     * screen is shown and a registered ImageLoaderThread fetches the queue using this request.
     */
    public final void startLoading(HttpRequest r)
    {
        this.request = r;
        if(asyncImages == null)
        {
            Log.info("set browser status : BROWSER_IDLE");
            status=0;
            App.getInstance().setIdle();
            return;
        }

        Log.info("startAsyncImageLoad");

        //设置加载图片标志
        asyncLoad = true;
        
        // The request's URL is passed to the loader as the referer.
        String refererUrl = r.getUrl();
        Log.info("set browser status : BROWSER_DOWLOAD_IMAGE");
        //设置浏览器当前状态为图片加载状态
        App.getInstance().showProgress(Strings.translate("Browser.downloadimage"), this);
        imageLoader=new ImageLoaderThread(this,r,refererUrl);
        ThreadRegistry.register(imageLoader, this);
        imageLoader.start();
    }

    /** process meta tag: meta-refresh sets refresh url and refresh
     * seconds, content-type sets the encoding.
     * @param attributes, the tag attributes.
     */
    public final void processMetaTag(AttributeSet attributes)
    {
        // Attributes are looked up with a null namespace.
        String httpEquiv = attributes.getAttribute(null, "http-equiv");
        if(httpEquiv == null)
        {
            return;//invalid meta tag.
        }
        httpEquiv = httpEquiv.toLowerCase();
        if(httpEquiv.equals("refresh"))
        {
            String content = attributes.getAttribute(null, "content");
            if(content == null)
            {
                //why refresh to current url ?
                refreshSeconds=0;
                // A refresh tag without content means an immediate refresh to the home URL.
                this.refreshUrl=this.homeUrl;
                return;
            }
            
            //we must parse the content and extract the url and refresh seconds.
            int index = content.indexOf(";");
            // For example, content "5; url='/next'" splits into secsStr "5" and restPart
            // "url='/next'".
            String secsStr = null;
            String restPart = null;
            if(index == -1)
            {
                //only the refresh seconds.
                secsStr = content;
            }
            else
            {
                //there is refresh url.
                secsStr = content.substring(0, index).trim();
                restPart = content.substring(index + 1).trim();
            }
            //extract the refresh url
            if(restPart != null)
            {
                // The prefix is matched case-insensitively; any other text after ';' is ignored
                // and the previous refreshUrl is kept.
                if(restPart.toLowerCase().startsWith("url="))
                {
                    this.refreshUrl = restPart.substring(4);
                    this.refreshUrl = TextUtils.unescape(this.refreshUrl, false);
                    if(this.refreshUrl.startsWith("'"))
                    {
                        // A leading quote causes both the first and last characters to be removed,
                        // so "'/next'" becomes "/next".
                        this.refreshUrl = this.refreshUrl.substring(1, this.refreshUrl.length() - 1);
                    }
                }
            }
            if(secsStr != null)
            {
                try
                {
                    // A value that does not parse, such as "5s", leaves refreshSeconds at its
                    // previous value.
                    refreshSeconds = Integer.parseInt(secsStr);
                }
                catch(NumberFormatException nfe)
                {
                //already set
                }
            }
            Log.debug("MetaRefresh in " + refreshSeconds + " seconds to " + refreshUrl);
        }
        else if(httpEquiv.toLowerCase().equals("content-type"))
        {
            String content = attributes.getAttribute(null, "content");
            // Everything after "charset=" is used as the encoding, e.g. "text/html; charset=utf-8"
            // gives "utf-8".
            int i = content == null ? -1 : content.indexOf("charset=");
            if(i != -1)
            {
                encoding = content.substring(i + 8);
            }
        }
    }

    public final String getRefreshUrl()
    {
        return this.refreshUrl;
    }

    public final int getRefreshSeconds()
    {
        return this.refreshSeconds;
    }

    public final String getLastUrl()
    {
        return lastUrl;
    }

    public final void setLastUrl(String lastUrl)
    {
        this.lastUrl = lastUrl;
    }

    public final void setHomeUrl(String homeUrl)
    {
        this.homeUrl = homeUrl;
    }

    public final Container getPageContext()
    {
        return pageContext;
    }

    public final void setPageContext(Container pageContext)
    {
        this.pageContext = pageContext;
    }

    public final InputListener getForm()
    {
        return form;
    }

    public final void setForm(InputListener form)
    {
        this.form = form;
    }

    public final String getTitle()
    {
        return title;
    }

    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final HttpRequest getLinkHandler()
    {
        return linkHandler;
    }

    public final void setLinkHandler(HttpRequest linkHandler)
    {
        this.linkHandler = linkHandler;
    }

    

    /**
     * Detaches the image from each queued element and empties the cache, but leaves the queue
     * vector itself intact.
     */
    public final void releaseAsyncImages()
    {
        if(asyncImages == null)
        {
            return;
        }
        int size = asyncImages.size();
        Object[] entry = null;
        ImageElement child;
        for(int i = 0; i < size; i++)
        {
            entry = (Object[]) asyncImages.elementAt(i);
            child = (ImageElement) entry[0];
            if(child != null)
            {
                child.setImage(null);
            }
        }

        imageCache.clear();
    }

    public final void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public final String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * The call is ignored while suspended or when the app is inactive, and partToggle lets only
     * every other call in a direction through.
     */
    public final void navigatePart(boolean toLeft)
    {
       if(suspended) return;
        if(!App.getInstance().isActive())
            return;
        if(toLeft)
        {
            partToggle++;
            // Starting from 1, a left call makes it 0 and returns; the next left call makes it 1
            // and may load.
            partToggle = partToggle % 2;
            if(partIndex <= 1 || 0 == partToggle)
            {
                Log.error("not load prev page yoyoindex=" + partIndex);
                return;
            }
            if(!partPending)
            {
                int part = partIndex - 1;
                Log.error("load prev page yoyoindex=" + partIndex);
                reloading = true;
                // The part is requested by a relative query; for example, with partIndex 3 this
                // loads "?yoyoindex=2".
                AppState.getInstance().getState().loadPage(this,"?yoyoindex=" + part, "GET", null, null, true);  
                // Set after loadPage returns, and held until resetPending so repeated keys do not
                // start overlapping loads.
                partPending = true;
            }
        }
        else
        {
            partToggle++;
            partToggle = partToggle % 2;
            // A right call proceeds when the toggle becomes 0, so from the initial value 1 the
            // first right call may load.
            if(this.partIndex >= this.partCount || 1 == partToggle)
            {
                Log.error("not next prev page yoyoindex=" + partIndex);
                return;
            }
            if(!partPending)
            {
                int part = partIndex + 1;
                Log.error("load next page yoyoindex=" + partIndex);
                reloading = true;
                AppState.getInstance().getState().loadPage(this,"?yoyoindex=" + part, "GET", null, null, true);  
                partPending = true;
            }
        }
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void markFinished(boolean finished)
    {
        this.finished = true;
    }

    public final void resetPending()
    {
        partPending = false;
    }

    public final void setRestricted(boolean restricted)
    {
        this.restricted = restricted;
    }

    public final boolean isRestricted()
    {
        return restricted;
    }

    public final void setStyleSheet(StyleSheet styleSheet)
    {
        this.styleSheet = styleSheet;
    }

    public final StyleSheet getStyleSheet()
    {
        return this.styleSheet;
    }

    public final void releaseStyleSheet()
    {
        if(styleSheet != null)
        {
            styleSheet.dispose();
            styleSheet = null;
        }
    }

    /**
     * reloading is set first so that page objects stop drawing while their streams are closed.
     */
    public final void closeStreams()
    {
        // 标记当前正在重载页面，使页面所有对象停止绘制
        reloading = true;
        HttpSource connection;
        // The source's input stream is closed before the request connection; an IOException here
        // skips closing the connection.
        if(request != null && (connection = request.getSource()) != null)
        {
            InputStream is = null;
            try
            {
                if((is = connection.getInputStream()) != null)
                {
                    is.close();
                }
                if(request.connection != null)
                {
                    request.connection.close();
                    request.connection = null;
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        // Depending on status, the connection (1) or the reader (2) is closed, each in its own try
        // so a failure does not stop the later closes.
        if(status == 1 && request.connection!=null)
        {
            try
            {
                if(request.connection != null)
                {
                    request.connection.close();
                    request.connection = null;
                }
            }
            catch(IOException e)
            {
                Log.debug("faile to close conn",e);
            }
        }
        if(status == 2 && reader!=null){
            try
            {
                reader.close();
                reader=null;
            }
            catch(IOException e)
            {
                Log.debug("faile to close reader",e);
            }
        }

        // The parser and the page input stream are closed last, and suspension is cleared so the
        // page can be used again.
        if(parser != null)
        {
            try
            {
                parser.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
        if(inputStream != null)
        {
            try
            {
                inputStream.close();
                inputStream=null;
            }
            catch(IOException e)
            {
                Log.debug("faile to close in",e);
            }
        }
        if (suspended)
        {
            suspended = false;
        }
    }

    public final void commandAction(Command cmd, UiComponent d)
    {
        
    }

	public final void commandAction(Command cmd, Displayable d)
	{}

	/**
	 * Streams are left open here; closeStreams handles those, and pageContext is released but the
	 * reference is kept.
	 */
	public final void reset()
    {
        openElements.removeAllElements();
        //release style sheet
        if(styleSheet != null)
        {
            styleSheet.dispose();
            styleSheet = null;
        }
        releaseAsyncImages();
        form = null;
        if(pageContext != null)
        {
            pageContext.release();
        }
    }

    /**
     * These package-level static accessors give read access to private loading state.
     */
    static Vector asyncImagesOf(Page page)
    {
        return page.asyncImages;
    }

    static boolean asyncLoadOf(Page page)
    {
        return page.asyncLoad;
    }

    static boolean reloadingOf(Page page)
    {
        return page.reloading;
    }
}
