/*
 * Saves and loads named settings as one text record each, stored under the name prefixed with "*".
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class SettingsStore {

  private static RecordStorage settingStore = null;

  /**
   * A null name does nothing; write errors are printed and dropped.
   */
  public static void save(String setName, StringBuffer sb)
  {
    if (setName != null)
    {
      if (null == settingStore)
      {
        settingStore = new RecordStorage();
      }

      try
      {
        RecordStorage.writeRecord("*" + setName, CssTokenizer.toBytes(sb.toString()));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an empty table for a null name, a null stream from readRecord or a read error.
   */
  public static Hashtable load(String setName)
  {
    Hashtable result = new Hashtable();

    if (setName != null)
    {
      if (null == settingStore)
      {
        settingStore = new RecordStorage();
      }

      try
      {
        InputStream is = RecordStorage.readRecord("*" + setName);
        if (is != null)
        {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          int ch = -1;
          byte[] buffer = null;
          while ((ch = is.read()) != -1)
          {
            bos.write(ch);
          }
          String text = CssTokenizer.toText(buffer = bos.toByteArray());
          Log.info("load rec: " + text);

          // Rows are split on carriage return and key from value on newline; values are trimmed
          // and rows with fewer than two parts skipped, e.g. rows "a" newline "1" and "b" newline
          // " 2" give a=1 and b=2.
          Vector v = CssTokenizer.split(text, "\r");
          int size = v.size();

          for (int i = 0; i < size; i++)
          {
            String row = (String) v.elementAt(i);
            String col[] = CssTokenizer.splitToArray(row, "\n");

            if (col.length > 1)
            {
              String key = col[0];
              String val = col[1].trim();
              // With a repeated key, the later row overwrites the earlier one.
              result.put(key, val);
            }
          }
          bos = null;
          buffer = null;
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }

    return result;
  }

}
