/*
 * One entry of the browser history: the page's URL as label and the loaded page, which release()
 * drops; NavigationHistory loads a released entry again by its URL.
 */
package unnamed;

public class HistoryPage extends NamedElement {
	private Page page;

	public HistoryPage(String url, Page page) {
		super(url);
		this.page = page;
	}

	public Page getPage() {
		return page;
	}

	public void release() {
		page = null;
	}
}
