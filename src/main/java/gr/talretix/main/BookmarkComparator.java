package gr.talretix.main;

import javax.microedition.rms.RecordComparator;

import unnamed.BookmarkRecord;

final class BookmarkComparator
  implements RecordComparator
{
  public final int compare(byte[] b1, byte[] b2)
  {
    BookmarkRecord bookmark1 = null;
    BookmarkRecord bookmark2 = null;
    try {
      bookmark1 = BookmarkRecord.fromBytes(b1);
      bookmark2 = BookmarkRecord.fromBytes(b2);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (bookmark1.getId() < bookmark2.getId())
    {
      return -1;
    }if (bookmark1.getId() > bookmark2.getId())
    {
      return 1;
    }

    return 0;
  }
}
