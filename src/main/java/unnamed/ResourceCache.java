/*
 * The memory the browser can give back when an image does not fit: the images of the pages kept in
 * the history. clear() releases them; a page shown again loads its images anew.
 */
package unnamed;

public class ResourceCache {
	private static ResourceCache instance;

	public static ResourceCache getInstance() {
		if (instance == null) {
			instance = new ResourceCache();
		}
		return instance;
	}

	public void clear() {
		NavigationHistory history = NavigationHistory.getInstance();
		for (int i = 0; i < history.size(); i++) {
			Page page = ((HistoryPage) history.getPage(i)).getPage();
			if (page != null && i != history.getCurrentIndex()) {
				page.releaseAsyncImages();
			}
		}
	}
}
