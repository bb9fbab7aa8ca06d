/*
 * Knows the page whose images are loading. One page loads images at a time: registering the loader
 * of another page stops the loading of the previous one (its loader ends at the next image).
 */
package unnamed;

public class ThreadRegistry {
	private static Page loading;

	public static void register(Thread loader, Page page) {
		if (loading != null && loading != page) {
			loading.disableAsyncLoad(true);
		}
		loading = page;
	}
}
