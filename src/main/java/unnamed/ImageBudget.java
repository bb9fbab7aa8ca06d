/*
 * Bytes of image data counted for the current page; ImageLoaderThread resets it to zero for each
 * page.
 */
package unnamed;

public final class ImageBudget {
  public static int usedBytes = 0;
}
