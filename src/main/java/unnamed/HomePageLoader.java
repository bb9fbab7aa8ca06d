/*
 * Caches a home page in the record store, keeping the page bytes under HOMECONTENT and its version
 * as decimal text under HOMEVERSION. The constructor loads the stored version, or seeds "0" on
 * first use. run fetches the server's version text and, only when it is larger, downloads the page
 * and stores content and then version. hasHomeContent and loadHomePage read back only what is
 * cached, parsing the stored bytes as UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * keeps the home page in the record store and downloads a new one from the server when the server
 * reports a newer home version.
 */
public final class HomePageLoader
	implements Runnable
{
    private RecordStorage storage;
    /**
     * Zero means no usable cached page; every failure in the constructor falls back to it.
     */
    private int homeVersion;
    // the server's newer version, stored once the home page it names is
    private byte[] newVersion;

    /**
     * Any failure, including a stored value that Integer.parseInt rejects, resets the version to
     * 0, so hasHomeContent stays false until run succeeds.
     */
    public HomePageLoader()
    {
        storage = new RecordStorage();
        try
        {
            if (RecordStorage.getInstance().contains("HOMEVERSION"))
            {
                InputStream in = RecordStorage.readRecord("HOMEVERSION");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1)
                {
                    bytes.write(b);
                }
                byte[] binaryData = bytes.toByteArray();
                String dataStr = new String(binaryData);
                homeVersion = Integer.parseInt(dataStr);
            } else
            {
                // Writing "0" on first start lets later starts take the read branch above.
                homeVersion = 0;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bytes.write(String.valueOf(homeVersion).getBytes());
                RecordStorage.writeRecord("HOMEVERSION", bytes.toByteArray());
            }
        }
        catch (RecordStoreFullException e)
        {
            e.printStackTrace();
            homeVersion = 0;
        }
        catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
            homeVersion = 0;
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
            homeVersion = 0;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            homeVersion = 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            homeVersion = 0;
        }
    }

    /**
     * check if default home page saved in record store
     */
    public final boolean hasHomeContent()
    {
        // Both checks are needed, because the version record exists from the first start even when
        // no page was ever downloaded.
        return homeVersion > 0 && RecordStorage.getInstance().contains("HOMECONTENT");
    }

    /**
     * Returns true only on HTTP 200 with a body that parses as an integer greater than the current
     * version. The raw bytes are kept so that run stores exactly what the server sent. Example:
     * stored 3 and server "4" gives true, while server "3" gives false. A body such as "4\n" makes
     * parseInt throw, and the method then returns false.
     */
    private boolean fetchHomeVersion()
    {
        try
        {
            String url = "http://www.home.example:88/HomeServer/test/res/homever.txt";
            HttpConnection httpClient = (HttpConnection) Connector.open(url);
            httpClient.setRequestMethod("GET");
            if (httpClient.getResponseCode() == HttpConnection.HTTP_OK)
            {
                InputStream in = httpClient.openInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int b;
                while ((b = in.read()) != -1)
                {
                    bytes.write(b);
                }
                byte[] binaryData = bytes.toByteArray();
                String dataStr = new String(binaryData);
                int newHomeVersion = Integer.parseInt(dataStr);
                if (newHomeVersion > homeVersion)
                {
                    newVersion = binaryData;
                    return true;
                }
            }
            return false;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    public final void run()
    {
        try
        {
            // Without a newer version nothing is downloaded, and the cached page stays as it is.
            if (fetchHomeVersion())
            {
                String url = "http://www.home.example:88/HomeServer/test/res/home.html";
                HttpConnection httpClient = (HttpConnection) Connector.open(url);
                httpClient.setRequestMethod("GET");
                int returnCode = httpClient.getResponseCode();
                if (returnCode == HttpConnection.HTTP_OK)
                {
                    InputStream in = httpClient.openInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    int b;
                    while ((b = in.read()) != -1)
                    {
                        bytes.write(b);
                    }
                    byte[] binaryData = bytes.toByteArray();
                    // Content is written before the version. If this write throws, the version is
                    // not advanced, and the next run downloads the page again.
                    RecordStorage.writeRecord("HOMECONTENT", binaryData);
                    storage.writeRecord("HOMEVERSION", newVersion);
                    // Kept in step with the stored record, so a second run in the same session
                    // compares against the new version.
                    homeVersion = Integer.parseInt(new String(newVersion));
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreFullException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (RecordStoreException e)
        {
            e.printStackTrace();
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

    /**
     * When no content record exists, the stream stays null and is passed to the parser as is. Any
     * exception is printed, and the method then returns null.
     */
    public final Page loadHomePage()
    {
        Page page = null;
        try
        {
            InputStream in = null;
            if (RecordStorage.getInstance().contains("HOMECONTENT"))
            {
                in = RecordStorage.readRecord("HOMECONTENT");
            }
            page = AppState.getInstance().getState().parse(in, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return page;
    }
}
