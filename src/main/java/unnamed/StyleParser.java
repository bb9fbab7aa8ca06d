/*
 * Applies inline CSS declarations to an Attributes object, and turns CSS colour and alignment
 * strings into the integers used when painting. parseStyle splits the style string into
 * declarations and dispatches on each property name. Colour values go to parseColor, which reads
 * hex, rgb() and the names in COLORS. The value 0xff000000 stands for no colour: parseColor
 * returns it when nothing matches, and COLORS maps transparent to it.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * CSS风格属性解释器.
 *
 * 主要用于解析HTML标签里面的style属性.
 */
public final class StyleParser {

  /**
   * The color name to integer RGB value mapping.
   */
  public static final Hashtable COLORS;

  static {
    COLORS = new Hashtable();
    COLORS.put("black", new Integer(0));
    COLORS.put("green", new Integer(0x8000));
    COLORS.put("silver", new Integer(0xc0c0c0));
    COLORS.put("lime", new Integer(0xff00));
    COLORS.put("gray", new Integer(0x808080));
    COLORS.put("olive", new Integer(0x808000));
    COLORS.put("white", new Integer(0xffffff));
    COLORS.put("yellow", new Integer(0xffff00));
    COLORS.put("maroon", new Integer(0x800000));
    COLORS.put("navy", new Integer(0x80));
    COLORS.put("red", new Integer(0xff0000));
    COLORS.put("blue", new Integer(0xff));
    COLORS.put("purple", new Integer(0x800080));
    COLORS.put("teal", new Integer(0x8080));
    COLORS.put("fuchsia", new Integer(0xff00ff));
    COLORS.put("aqua", new Integer(0xffff));
    COLORS.put("transparent", new Integer(0xff000000));
  }

  /**
   * Parses a style stack and modifies the attributes with style.
   * @param attr The attributes to modify.
   * @param styleStk the CSS stack to parse.
   */
  public static void parseStyle(Attributes attr, String styleStk) {
    // Each declaration, such as "color: red", is handled on its own; property names not tested
    // below are ignored.
    Vector vect = CssTokenizer.split(styleStk, ";");
    for (int i = 0; i < vect.size(); i++) {
      String style = (String) vect.elementAt(i);
      style = style.trim();
      CssTokenizer toktor = new CssTokenizer(style);
      String key = toktor.readUntil(':').trim();

      if ("color".equals(key)) {
        // 文本颜色
        attr.setColorKey(key);
        int color = parseColor(toktor);
        attr.setColor(color);
      } else if ("background-color".equals(key) || "background".equals(key)) {
        // 文本背景颜色
        int color = parseColor(toktor);
        attr.setBgColor(color);
      } else if ("border".equals(key)) {
        String val = toktor.readRest();
        // Only the exact value 1 turns the border on; any other value leaves the border as it was.
        if ("1".equals(val)) {
          attr.setBorder(1);
        }
      } else if ("font-weight".equals(key)) {
        // 文本字体样式
        String font = toktor.readUntil(';');
        // A declaration with nothing to read after the colon is skipped.
        if (font == null)
          continue;
        font = font.toLowerCase().trim();
        Font f = attr.getFont();
        // bold ORs STYLE_BOLD into the current style, so italic or underline are kept; normal
        // rebuilds the font with its current face, style and size.
        if (font.startsWith("bold")) {
          attr.setFont(Font.getFont(f.getFace(),
              f.getStyle() | Font.STYLE_BOLD, f.getSize()));
        } else if (font.startsWith("normal")) {
          attr.setFont(Font.getFont(f.getFace(), f.getStyle(), f.getSize()));
        }
      } else if ("font-size".equals(key)) {
        // 文本字体大小
        String font = toktor.readUntil(';');
        if (font == null)
          continue;
        font = font.toLowerCase().trim();
        Font f = attr.getFont();
        // Only the prefixes large, small and medium are recognised; any other size keeps the
        // current font.
        if (font.startsWith("large")) {
          attr.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_LARGE));
        } else if (font.startsWith("small")) {
          attr.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_SMALL));
        } else if (font.startsWith("medium")) {
          attr.setFont(Font.getFont(f.getFace(), f.getStyle(), Font.SIZE_MEDIUM));
        }
      }
    }
  }

  /**
   * Converts an attribute alignment string to an integer alignment.
   * @param aln alignment string.
   * @return alignment integer constant.
   */
  public static int alignFromString(String aln) {
    // Lower-casing makes the match case-insensitive; a null string throws NullPointerException.
    aln = aln.toLowerCase();

    // 32, 16 and 8 are the anchors that FileItem.paint treats as vertical center, bottom and top.
    if (aln.equals("middle")) {
      return 32;
    } else if (aln.equals("bottom")) {
      return 16;
    } else {
      // top or not recognised
      return 8;
    }
  }

  /**
   * Parses a CSS color encoding.
   *
   * @param toktor The CSS tokenizer.
   * @return The RGB integer value.
   */
  public static int parseColor(CssTokenizer toktor) {
    int col = 0xff000000;

    toktor.skipWhitespace();
    char c = toktor.peek();

    if (c == '#') {
      String val = toktor.readRest().substring(1);

      // The three-digit shorthand doubles each digit: "#f80" becomes "ff8800", which parses to
      // 0xff8800. Non-hex text makes parseInt throw NumberFormatException.
      if (val.length() == 3) {
        char r = val.charAt(0);
        char g = val.charAt(1);
        char b = val.charAt(2);
        val = new String(new char[] {r, r, g, g, b, b});
      }

      col = Integer.parseInt(val, 16);
    } else {
      // should be a named colour or rgb() thingy
      String cstr = toktor.readToken().toLowerCase().trim();
      if (cstr.startsWith("rgb")) {
        int idx = cstr.indexOf('(');
        // Keeps the text between the opening parenthesis and the final character: "rgb(255,0,50%)"
        // yields "255,0,50%".
        cstr = cstr.substring(idx + 1, cstr.length() - 1);
        toktor = new CssTokenizer(cstr);

        String tex = null;
        while ((tex = toktor.readUntil(',')) != null) {
          tex = tex.trim();
          int ival = 0;
          if (tex.length() == 0) {
            ival = 0;
          } else if (tex.endsWith("%")) {
            ival = Integer.parseInt(tex.substring(0, tex.length() - 1));
            // Percentages scale to 0..255 with integer division, e.g. 50% gives 127.
            ival = (ival * 255) / 100;
          } else {
            ival = Integer.parseInt(tex);
          }

          if (ival < 0) {
            ival = 0;
          } else if (ival > 255) {
            ival = 255;
          }

          // Each component shifts the earlier ones left by 8 bits, so the starting 0xff000000 is
          // gone after the first one; "255,0,50%" builds 0xff007f.
          col = (col << 8) | ival;
        }
      } else {
        // Names missing from COLORS leave the result at 0xff000000.
        Integer iobj = (Integer) COLORS.get(cstr);
        if (iobj != null) {
          col = iobj.intValue();
        }
      }
    }

    return col;
  }

}
