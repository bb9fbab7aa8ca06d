/*
 * Orders bookmark records by their numeric id, decoding both byte arrays with
 * BookmarkRecord.fromBytes before comparing.
 */
package gr.talretix.main;

import javax.microedition.rms.RecordComparator;

import unnamed.BookmarkRecord;

final class BookmarkComparator
  implements RecordComparator
{
  public final int compare(byte[] b1, byte[] b2)
  {
    BookmarkRecord first = null;
    BookmarkRecord second = null;
    try {
      first = BookmarkRecord.fromBytes(b1);
      second = BookmarkRecord.fromBytes(b2);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Lower id comes first: ids 3 and 7 give PRECEDES, 7 and 3 give FOLLOWS, and equal ids give
    // EQUIVALENT.
    if (first.getId() < second.getId())
    {
      return RecordComparator.PRECEDES;
    }if (first.getId() > second.getId())
    {
      return RecordComparator.FOLLOWS;
    }

    return RecordComparator.EQUIVALENT;
  }
}
