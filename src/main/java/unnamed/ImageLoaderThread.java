/*
 * Loads a page's images in the background after the page is shown (Page.startLoading), one after
 * the other, within the page's 50 KB image budget. It stops when the page is closed or another
 * page starts loading images, and sets the browser idle at the end.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class ImageLoaderThread extends Thread {
	private final Page page;
	private final HttpRequest request;

	public ImageLoaderThread(Page page, HttpRequest request, String referer) {
		this.page = page;
		this.request = request;
	}

	public void run() {
		Vector images = Page.asyncImagesOf(page);
		// the budget counts per page
		ImageBudget.usedBytes = 0;
		for (int i = 0; i < images.size(); i++) {
			if (!Page.asyncLoadOf(page) || Page.reloadingOf(page)) {
				break;
			}
			Object[] entry = (Object[]) images.elementAt(i);
			String url = (String) entry[1];
			Image image = page.getCachedImage(url);
			if (image == null) {
				image = page.loadImage(request, url);
			}
			if (image != null) {
				((ImageElement) entry[0]).setImage(image);
			}
		}
		page.status = 0;
		App.getInstance().setIdle();
	}
}
