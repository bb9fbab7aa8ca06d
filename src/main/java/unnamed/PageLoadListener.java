package unnamed;

import java.util.Hashtable;

public interface PageLoadListener {

  /**
   * Called when the page is loaded successfully.
   */
  void pageLoadCompleted(String pageRequestUrl, String pageRequestRefer, Hashtable pageRequestFormValues,
      Page pageContent);

  /**
   * Called when the loading of a page fails.
   */
  void pageLoadFailed(String pageRequestUrl, String pageRequestRefer, Hashtable pageRequestFormValues,
      Throwable error);
}
