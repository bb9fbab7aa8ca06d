/*
 * Draws and drives one form control whose kind is picked by a byte type code, with the kinds named
 * in the paint switch's comments. Text is wrapped into the cached wrappedLines by validate or by
 * the first paint, using the preferred size or else getSizeHint. setText and reset clear that
 * cache so the next paint wraps again. paint hands off by type to helpers that share one set of
 * anchor rules and take their colors from App.getTheme(). Key events toggle highlight or send
 * primaryCommand to the listener. For the address type, a UrlEditor holds the cursor, scroll
 * offset and pending completion; handleKeyInput, commitUrl and cancelUrl change it and paintUrl
 * reads it.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

public final class InputComponent extends UiComponent
{
	private String fieldName;
	protected String text;
	private String hint, defaultText;
	/**
	 * Upper bound on the width that getSizeHint returns for every sized type, and the clamp
	 * applied to maxWidthPx.
	 */
	private int widthLimit = 1000;
	private boolean focusable = true;
	private byte type = 1;
	/**
	 * maxLength is a character count that getSizeHint turns into pixels for text fields. lines
	 * caps how many wrapped lines are drawn and multiplies the height hint.
	 */
	private int maxWidthPx = 200, maxLength = 100, lines = 1;
	private boolean checked = false;
	/**
	 * Bit flags compared with TextField.PASSWORD; when that bit is set, each painted line is
	 * masked.
	 */
	private int		constraints	= 0;
	/**
	 * Cache of wrapped text lines; null means the text must be wrapped again before it is painted.
	 */
	private Vector wrappedLines = null;
	/**
	 * Created only by the typed constructor for type 10; paintUrl, handleKeyInput and
	 * onKeyReleased on that type need it.
	 */
	public UrlEditor urlEditor = null;
	/**
	 * Width in pixels of the drop-down box on the menu type; paint subtracts it from the box
	 * width.
	 */
	public static int arrowWidth = 20;

	public static int padding = 4;
	public static int margin = 8;
	public static int border = 2;
	public static int rowHeight = 16;
	public static int inset = 2;
	
	/**
	 * Leaves type at 1, urlEditor null and font as the superclass set it.
	 */
	public InputComponent()
	{
		
	}

	/**
	 * Constructs a new instance of the given type.
	 */
	public InputComponent (byte type)
	{
		super();
		this.type = type;
		// The theme font is loaded only when the superclass has not already set one.
		if (font == null) font = App.getTheme().getFont("font");
		if (type == 10) urlEditor = new UrlEditor(this);
	}
	
	/**
	 * Fixes the size used for layout. It takes the preferred size, or getSizeHint when none is
	 * set, and wraps text for the text, address and search types.
	 */
	public final void validate()
	{

		int[] dim = getPreferredSize();
		if (dim == null)
		{
			dim = getSizeHint();
		}
		if (type == 1 || type == 10 || type == 11)
		{
			wrappedLines = CssTokenizer.wrap(text, font, dim[0], dim[1]);
		}

		// An explicit size wins: width and height are copied from dim only while both are still
		// zero.
		if (width == 0 && height == 0)
		{
			width = dim[0];
			height = dim[1];
		}
		validated = true;
	}
	
	public final boolean isInteractive()
	{
		return focusable;
	}
	
	/**
	 * Picks a painter by type. Types 1, 2, 3, 5, 6, 7, 10 and 11 return through helpers, while the
	 * label and menu types are drawn inline below. Other type codes draw nothing.
	 */
	public final void paint (Graphics g)
	{
		bgColor = App.getTheme().getColor("panel.bg.color");
		int wrapStyle = getVerticalAnchor();
		int align = getHorizontalAnchor();
		Theme t = App.getTheme();
		int w = getWidth();
		int h = getHeight();

		switch (type)
		{
			case 1: paintText(g); return; // text
			case 3: paintCheckbox(g); return; // checkbox
			case 2: paintCheckbox(g); return; // radio
			case 5: paintButton(g); return; // buttons
			case 7: paintButton(g); return;
			case 6: paintButton(g); return;
			case 10: paintUrl(g); return; // editable address
			case 11: paintSearchField(g); return;
			case 4: // label
				
      {
          g.setFont(font);
          // Background priority is highlight, then checked, then bgColor. bgColor is filled only
          // when it differs from 0xff000000.
          if (isHighlighted())
          {
              g.setColor(t.getColor("link.active.bg.color"));
              g.fillRect(0, 0, w, h);
          }
          else if (checked)
          {
              g.setColor(t.getColor("bg.alt2.color"));
              g.fillRect(0, 0, w, h);
          }
          else if (bgColor != 0xff000000)
          {
              g.setColor(bgColor);
              g.fillRect(0, 0, w, h);
          }
          
          String label = hint;
          int fh = font.getHeight();
          
          int y = 0;
          int x = 0;
          
          switch (wrapStyle)
          {
          case 8: // top
              y = 3;
              break;
          case 32: // middle
        	  // Centers one line, for example h = 20 and font height 12 give y = 4.
        	  y = (h - fh) / 2;
              break;
          case 16: // bottom
              y = h - fh - 3;
              break;
          }
          switch (align) {
              case 1: // center
                  // Centering can push x below the left edge for long labels, so it is clamped to
                  // 3, and truncate then fits the label into the remaining w - x.
                  x = w / 2 - font.stringWidth(label) / 2;
                  if (x < 3) 
                	  x = 3;
                  break;
              case 4: // left
            	  x = 3;
                  break;
              case 2: // right
                  x = w - font.stringWidth(label) - 3;
                  break;
          }

          if (isHighlighted()) {
              g.setColor(t.getColor("link.active.fg.color"));
          } else {
              g.setColor(fgColor);
          }

          g.drawString(CssTokenizer.truncate(label, w - x, "...", font), x, y, Graphics.TOP|Graphics.LEFT);

          break;
      }
			case 8: // menu
        {
        // From here on w is the width of the label box only; the drop-down box sits in the last
        // arrowWidth pixels to its right.
        w = w - arrowWidth;
          g.setFont(font);

          // Draw menubox
          g.setColor(t.getColor("input.menu.unsel.bg.color"));
          g.fillRect(2, 2, w - 3, h - 3);
          
          // Compute label coords
          String label = hint;
          int fh = font.getHeight();
          
          int y = 0;
          int x = 0;
          
          switch (wrapStyle)
          {
          case 8: // top
              y = 3;
              break;
          case 32: // middle
        	  y = (h - fh) / 2;
              break;
          case 16: // bottom
              y = h - fh - 3;
              break;
          }
          switch (align) {
              case 1: // center
                  x = w / 2 - font.stringWidth(label) / 2;
                  if (x < 3) 
                	  x = 3;
                  break;
              case 4: // left
            	  x = 3;
                  break;
              case 2: // right
                  x = w - font.stringWidth(label) - 3;
                  break;
          }
          
          // Border
          g.setColor(t.getColor("input.menu.border.color"));
          g.drawRect(2, 2, w -4, h -4);
          
          // Draw dropdownbox
          g.drawRect(w - 2, 2, arrowWidth, h - 4);
          g.setColor(t.getColor("input.menu.dropdownbox.bg.color"));
          g.fillRect(w - 1, 3,arrowWidth - 1 , h - 5);
          
          // Draw triangle down
          g.setColor(t.getColor("input.menu.dropdownbox.arrow.color"));
          // The arrow points down, with its top edge at two fifths of the height; for h = 30 the
          // edge is at y = 12 from w + 3 to w + 14 and the tip is at (w + 9, 17).
          g.fillTriangle(w + 3, h * 2 / 5, w + 14 ,h * 2 / 5, w + 9, h * 2 / 5 + 5);
          
          // Lines top and left
          g.setColor(t.getColor("input.menu.line.color"));
          g.drawLine(2, 3, w - 3, 3);
          g.drawLine(3, 3, 3, h - 3);
          
          // Selected menu
          if (isHighlighted()) {
        	  // The selection fill is drawn after the lines so it covers them; the label is drawn
        	  // last on top.
        	  g.setColor(t.getColor("input.menu.sel.bg.color"));
        	  g.fillRect(3, 3, w - 4, h - 5);
          }
          if (!isHighlighted()) {
              g.setColor(t.getColor("input.menu.unsel.fg.color"));
          } else {
              g.setColor(t.getColor("input.menu.sel.fg.color"));
          }
          g.drawString(CssTokenizer.truncate(label, w - x, "...", font), x, y + 1, Graphics.TOP|Graphics.LEFT);
          break;
      }
		}
	}

	/**
	 * Draws the checkbox or radio image for the current checked state. Its size comes from the
	 * preferred size when one is set, otherwise from the actual bounds.
	 */
	private void paintCheckbox (Graphics g)
	{
		Theme t = App.getTheme();
		int w = 0;
		int h = 0;
		if (this.getPreferredSize() == null)
		{
			w = getWidth();
			h = getHeight();
		}
		else 
		{
			w = this.getPreferredSize()[0];
			h = this.getPreferredSize()[1];
		}
		
		Image image;
		if (type == 3)
		{
			try
			{
				if (checked)
				{
					// The image is loaded from resources on every paint; a failed load prints the
					// stack trace and skips the image, but the highlight border is still drawn.
					image = Image.createImage("/images/cbsel.png");
				}
				else
				{
					image = Image.createImage("/images/cbunsel.png");
				}
				g.drawImage(image, 1, 1, g.TOP|g.LEFT);
			}
			catch (IOException e) { e.printStackTrace(); }
		}
		else
		{
			try
			{
				if (checked)
				{
					image = Image.createImage("/images/rbsel.png");
				}
				else
				{
					image = Image.createImage("/images/rbunsel.png");
				}
				g.drawImage(image, 1, 1, g.TOP|g.LEFT);
			}
			catch (IOException e) { e.printStackTrace(); }
		}
		// The highlighted state draws two nested rectangles, making a two-pixel frame.
		if (isHighlighted())
		{
			g.setColor(t.getColor("input.checkbox.border.color"));
			g.drawRect(2, 2, w - 4, h - 4);
			g.drawRect(1, 1, w - 2, h - 2);
		}   
	}
	
	/**
	 * Paints a bordered text box and up to this.lines wrapped lines, using the same anchor rules
	 * as the label.
	 */
	private void paintText (Graphics g)
	{	
		// Wrap text if it is not yet wrapped
		if (wrappedLines == null)
		{
			int[] dim = getPreferredSize();
			if (dim == null)
			{
				dim = getSizeHint();
			}
			wrappedLines = CssTokenizer.wrap(text, font, dim[0], dim[1]);
		}

		int wrapStyle = getVerticalAnchor();
		int align = getHorizontalAnchor();
		Theme t = App.getTheme();
		int w = getWidth();
		int h = getHeight();
		
		g.setFont(font);

		Vector lines = wrappedLines;
		// textHeight counts every wrapped line, even those past this.lines, so middle and bottom
		// anchoring place the text by its full wrapped height.
		int lineHeight = font.getHeight();
		int numLines = lines.size();
		int textHeight = lineHeight * lines.size();
		
		if (bgColor != 0xff000000)
		{
		    g.setColor(bgColor);
		    g.fillRect(2, 2, w - 3, h - 3);
		}  
		g.setColor(t.getColor("input.text.border.color"));
		g.drawRect(2, 2, w - 4, h - 4);
		g.setColor(t.getColor("input.text.line.color"));
		g.drawLine(2, 2, w - 3, 2);
		g.drawLine(2, 2, 2, h - 3);
        
		if (isHighlighted())
		{
          // Outer border 
           g.setColor(t.getColor("input.sel.border.color"));
           g.drawRect(1, 1, w - 2, h - 2);
           // Fill the text box 
           g.setColor(t.getColor("input.text.sel.bg.color"));
           g.fillRect(3, 3, w - 6, h - 6);
        }
		
		for (int i = 0; i < numLines; ++i)
		{
			// Get line
			if (i >= this.lines) {
				break;
			}
			String s = (String) lines.elementAt(i);
			// Password fields show one star per character
            if ((constraints & TextField.PASSWORD) == TextField.PASSWORD){
                // Masks with one '*' per character, so "abc" is drawn as "***" and the string
                // width stays tied to the length.
                int len = s.length();
                s = "";
                for (int j = 0; j < len; j++) {
                    s += "*";
                }
				
            }

			int y = 0;
			int x = 0;
			
			switch (wrapStyle)
			{
			case 8: // top
				y = (lineHeight * i) + 4;
				break;
			case 32: // middle
				// Vertical centering of the whole block, for example h = 40, lineHeight 12 and two
				// lines give y = 8 and y = 20.
				y = h / 2 - textHeight / 2 + (lineHeight * i);
				break;
			case 16: // bottom
				y = (h - textHeight) + (lineHeight * i) - 4;
				break;
			}
			switch (align)
			{
			case 1: // center
				x = w / 2 - font.stringWidth(s) / 2;
				break;
			case 4: // left
				x = 4;
				break;
			case 2: // right
				x = w - font.stringWidth(s) - 4;
				break;
			}

			if (isHighlighted())
			{
				g.setColor(t.getColor("input.text.sel.string.color"));
			}
			else
			{
				g.setColor(t.getColor("input.text.unsel.string.color"));
			}
			
			// Every line is shifted by two pixels to clear the inner border.
			g.drawString(s, x + 2, y + 2, g.TOP|g.LEFT);
		}	
	}
	
	
	
	
	// Paint for the component "URL"
	private void paintUrl (Graphics g)
	{	
		Theme t = App.getTheme();
		int w = getWidth();
		// Five extra pixels are added to the height so the box reaches into the backdrop band.
		int h = getHeight() + 5;
		
		// The caller's clip is saved so the backdrop can be painted across the whole screen width
		// starting at -Theme.hMargin, then restored before the box is drawn.
		int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(-Theme.hMargin, 0, App.getInstance().getWidth(), h);
        g.setColor(t.getColor("input.url.clip.top.color")); // draw background
        g.fillRect(-Theme.hMargin, clipY, App.getInstance().getWidth(), this.height / 2);
        g.setColor(t.getColor("input.url.clip.bottom.color")); // draw background
        g.fillRect(-Theme.hMargin, clipY + this.height / 2, App.getInstance().getWidth(), this.height);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        
		g.setFont(font);

		int lineHeight = font.getHeight();
		int textWidth = font.stringWidth(text);
		int textX = 4;
		int y = this.height / 2 - lineHeight / 2;
		
		if (bgColor != 0xff000000)
		{
		    g.setColor(bgColor);
		    g.fillRect(2, 3, this.width - 3, this.height - 3);
		}  
		if (isHighlighted())
        {
          // Fill the url box 
           g.setColor(t.getColor("input.url.sel.bgcolor"));
           g.fillRect(1, 2, w - 2, h - 2);
        }
		
		try
		{
			Image image = Image.createImage("/images/url.png");
			g.drawImage(image, 3, 5, g.TOP|g.LEFT);
			// Text starts after the icon; when the image fails to load, textX stays at 4.
			textX = 4 + image.getWidth();
		}
		catch (Exception e)
		{
			Log.error("failed to create url.png", e);
		}
		
		g.setColor(t.getColor("input.url.border.color"));
		g.drawRect(2, 3, w - 4, h - 4);
		
		if (isHighlighted())
		{
          // Outer border 
           g.setColor(t.getColor("input.sel.border.color"));
           g.drawRect(1, 2, w - 2, h - 8);
        }

		if (urlEditor == null)
		{
			throw new NullPointerException("mURLPrivate be null");
		}
		// The editable width is the box width minus 64 pixels, so widths under 64 are rejected
		// before it could go negative.
		if (w < 64)
		{
			throw new IllegalArgumentException("width " + w);
		}
		urlEditor.visibleWidth = w - 64;
		// From here the clip limits the text to the area right of the icon, so scrolled text never
		// draws over it.
		g.setClip(textX, 4, w - textX, h - 4);

		// Scroll the text so that the cursor stays inside the visible area
		int cursorX = urlEditor.mCursor.getX();
		int cursorY = urlEditor.mCursor.getY();
		// Scroll example: textX 20, mOffX 0, cursorX 150 and w 200 give visibleWidth 136. The
		// caret at 170 is past 156, so mOffX becomes -14, textStart becomes 6, and the cursor
		// lands at 156.
		int caret = textX + urlEditor.mOffX + cursorX;
		if (caret < textX)
		{
			urlEditor.mOffX += textX - caret;
		}
		else if (caret > textX + urlEditor.visibleWidth)
		{
			urlEditor.mOffX -= caret - (textX + urlEditor.visibleWidth);
		}
		int textStart = textX + urlEditor.mOffX;

		// Highlight the character being composed
		if (urlEditor.mCurrentLetter != '\0')
		{
			g.setColor(t.getColor("input.url.active.fg.color"));
			String pending = String.valueOf(urlEditor.mCurrentLetter);
			g.fillRect(textStart + cursorX, y + cursorY + 1, font.stringWidth(pending), lineHeight);
		}
		// Highlight the suggested completion
		String completion = urlEditor.getPendingText();
		// The completion is drawn right after the full text width, behind its own highlight block.
		if (completion != null && completion.length() > 0)
		{
			g.setColor(t.getColor("input.url.active.fg.color"));
			g.fillRect(textStart + textWidth, y + 1, font.stringWidth(completion), lineHeight);
		}

		if (!isHighlighted())
		{
          g.setColor(t.getColor("input.url.unsel.string.color"));
		}
		else
		{
          g.setColor(t.getColor("input.url.sel.string.color"));
		}
		g.drawString(text, textStart, y + 3, g.TOP|g.LEFT);
		if (completion != null && completion.length() > 0)
		{
			g.drawString(completion, textStart + textWidth, y + 3, g.TOP|g.LEFT);
		}
		// The cursor line is drawn only while the cursor reports itself visible.
		if (urlEditor.mCursor.getVisible())
		{
			g.drawLine(textStart + cursorX, y + cursorY, textStart + cursorX, y + cursorY + lineHeight);
		}
	}
	
	
	/**
	 * Paints the search type much like the address bar, but draws the wrapped lines of text
	 * instead of a scrolled single line, and has no cursor or completion.
	 */
	private void paintSearchField(Graphics g)
	{
		// Wrap text if it is not yet wrapped
		if (wrappedLines == null)
		{
			int[] dim = getPreferredSize();
			if (dim == null)
			{
				dim = getSizeHint();
			}
			wrappedLines = CssTokenizer.wrap(text, font, dim[0], dim[1]);
		}

		int wrapStyle = getVerticalAnchor();
		int align = getHorizontalAnchor();
		Theme t = App.getTheme();
		int w = getWidth();
		int h = getHeight() + 5;
		
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.setClip(-Theme.hMargin, 0, App.getInstance().getWidth(), h);
		g.setColor(t.getColor("input.url.clip.top.color")); // draw background
		// Unlike paintUrl, the backdrop bands here use the padded h rather than this.height.
		g.fillRect(-Theme.hMargin, clipY, App.getInstance().getWidth(), h / 2);
		g.setColor(t.getColor("input.url.clip.bottom.color")); // draw background
		g.fillRect(-Theme.hMargin, clipY + h / 2, App.getInstance().getWidth(), h);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
        
        g.setFont(font);

        Vector lines = wrappedLines;
        int lineHeight = font.getHeight();
        int numLines = lines.size();
        int textHeight = lineHeight * lines.size();
    
        if (bgColor != 0xff000000)
        {
            g.setColor(bgColor);
            g.fillRect(2, 3, w - 3, h - 3);
        }  
        if (isHighlighted())
        {
          // Fill the url box 
           g.setColor(t.getColor("input.url.sel.bgcolor"));
           g.fillRect(1, 2, w - 2, h - 2);
        }
        
        // iconWidth stays 0 when the icon fails to load, so left-anchored text then begins at x =
        // 4.
        int iconWidth = 0;
		try
		{
			Image image = Image.createImage("/images/baidu.png");
			g.drawImage(image, 3, 5, g.TOP|g.LEFT);
			iconWidth = image.getWidth();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
        for (int i = 0; i < numLines; ++i)
        {
            // Get line
            if (i >= this.lines) {
                break;
            }
            String s = (String) lines.elementAt(i);
            // Password fields show one star per character
            if ((constraints & TextField.PASSWORD) == TextField.PASSWORD){
                int len = s.length();
                s = "";
                for (int j = 0; j < len; j++) {
                    s += "*";
                }
            }

            int y = 0;
            int x = 0;
            
            switch (wrapStyle)
            {
            case 8: // top
                y = (lineHeight * i) + 4;
                break;
            case 32: // middle
                y = h / 2 - textHeight / 2 + (lineHeight * i);
                break;
            case 16: // bottom
                y = (h - textHeight) + (lineHeight * i) - 4;
                break;
            }
            switch (align)
            {
            case 1: // center
                x = w / 2 - font.stringWidth(s) / 2;
                break;
            case 4: // left
            	// Left-aligned text begins after the icon instead of at a fixed 4 pixels.
            	x = iconWidth + 4;
                break;
            case 2: // right
                x = w - font.stringWidth(s) - 4;
                break;
            }

            if (!isHighlighted())
            {
              g.setColor(t.getColor("input.url.unsel.string.color"));
            }
            else
            {
              g.setColor(t.getColor("input.url.sel.string.color"));
            }
            
            g.drawString(s, x, y + 3, g.TOP|g.LEFT);
        }   
        
        // The border is drawn after the text so it stays on top.
        g.setColor(t.getColor("input.url.border.color"));
        g.drawRect(2, 3, w - 4, h - 4);
        
        if (isHighlighted())
        {
          // Outer border 
           g.setColor(t.getColor("input.sel.border.color"));
           g.drawRect(1, 2, w - 2, h - 8);
        }      
	}

	/**
	 * Paints a button as four stacked color bands with its wrapped label on top, then a border
	 * whose color depends on highlight.
	 */
	private void paintButton (Graphics g)
	{
		if (wrappedLines == null)
		{
			int[] dim = getPreferredSize();
			if (dim == null)
			{
				dim = getSizeHint();
			}
			wrappedLines = CssTokenizer.wrap(text, font, dim[0], dim[1]);
		}
		int wrapStyle = getVerticalAnchor();
		int align = getHorizontalAnchor();
		Theme t = App.getTheme();
		int w = getWidth();
		int h = getHeight();
		g.setFont(font);
        
		Vector lines = wrappedLines;
		int lineHeight = font.getHeight();
		int numLines = lines.size();
		int textHeight = lineHeight * lines.size();


		// Gradient		
		g.setColor(t.getColor("input.button.bg1.color"));
		// With h = 22 the first band fills y 2 to 21; the later bands start at y 6, 11 and 16 with
		// heights 6, 6 and 5, each overlapping the band above by one pixel.
		g.fillRect(2, 2, w - 4, h - 2);
		g.setColor(t.getColor("input.button.bg2.color"));
		g.fillRect(2, 2 + (h - 2) / 4 - 1, w - 4, (h - 2) / 4 + 1);
		g.setColor(t.getColor("input.button.bg3.color"));
		g.fillRect(2, 2 + (h - 2) / 2 - 1, w - 4, (h - 2) / 4 + 1);
		g.setColor(t.getColor("input.button.bg4.color"));
		g.fillRect(2, 2 + 3*(h - 2) / 4 - 1, w - 4, (h - 2) / 4);

		for (int i = 0; i < numLines; ++i)
		{
			// Get line
			if (i >= this.lines) {
				break;
			}
			String s = (String) lines.elementAt(i);
			// Password fields show one star per character
			if ((constraints & TextField.PASSWORD) == TextField.PASSWORD){
				int len = s.length();
				s = "";
				for (int j = 0; j < len; j++) {
					s += "*";
				}
			 }

			int y = 0;
			int x = 0;

			switch (wrapStyle)
			{
			case 8: // top
				y = (lineHeight * i) + 4;
				break;
			case 32: // middle
				y = h / 2 - textHeight / 2 + (lineHeight * i);
				break;
			case 16: // bottom
				y = (h - textHeight) + (lineHeight * i) - 4;
				break;
			}
			switch (align)
			{
			case 1: // center
				x = w / 2 - font.stringWidth(s) / 2;
				break;
			case 4: // left
				x = 4;
				break;
			case 2: // right
				x = w - font.stringWidth(s) - 4;
				break;
			}

			if (!isHighlighted())
			{
				g.setColor(fgColor);
			}
			else
			{
				g.setColor(t.getColor("input.active.fg.color"));
			}  
			g.drawString(s, x, y + 1, g.TOP|g.LEFT);
		}		
		// Border
		if (isHighlighted())
		{
			g.setColor(t.getColor("input.sel.border.color"));
			g.drawRect(1, 1, w - 2, h - 2);
		}
		else
		{
			g.setColor(t.getColor("input.button.border.color"));
		}

		g.drawRect(2, 2, w - 4, h - 4);
	}

	/**
	 * Restores the initial state. Checkboxes and radios become checked exactly when defaultText is
	 * set, and other types take defaultText as their text if it is set.
	 */
	public final void reset()
	{
		if (type == 3 || type == 2)
		{
			checked = defaultText != null;
		}
		else
		{
			if (defaultText != null)
			{
				text = defaultText;
				// Dropping the wrap cache makes the restored text wrap again on the next paint.
				wrappedLines = null;
			}
		}
		repaintAll();
	}
	
	public final byte getType()
	{
    return type;
	}
	
	public final void setMaxWidthPx (int max)
	{
    maxWidthPx = max;
	}
	
	public final int getMaxLength()
	{
    return maxLength;    
	}

	public final void setMaxLength (int max)
	{
    maxLength = max;
	}
	
	public final String getFieldName()
	{
	    return fieldName;
	}
	
	public final void setFieldName (String name)
	{
		fieldName = name;
	}
	
	public final String getText()
	{
		return text;
	}

	/**
	 * Any change of text clears the wrap cache and repaints; assigning the text field directly
	 * would skip that.
	 */
	public final void setText (String text)
	{
		this.text = text;
		wrappedLines = null; 
		repaintAll();
	}
	
	/**
	 * With an address editor present, text must not be null because its length is read. The cursor
	 * is then placed at the end, with offset equal to its length and x equal to its pixel width.
	 */
	public final void setDefaultText (String text)
	{
		defaultText = text;
		if (urlEditor != null && text.length() > 0) {
			urlEditor.mCursor.setOffset(text.length());
			urlEditor.mCursor.setX(font.stringWidth(text));
		}
	}
	
	public final int getConstraints()
	{
		return constraints;
	}

	public final void setConstraints(int f)
	{
		constraints = f;
	}

	public final void setLines (int lines)
	{
    this.lines = lines;     
	}
	
	/**
	 * Highlight changes repaint at once, because most painters draw a different background and
	 * border when highlighted.
	 */
	public final void setHighlighted (boolean highlighted)
	{
		super.setHighlighted(highlighted);
		repaintAll();
	}
	
	/**
	 * Works out a natural size per type from the font and the limits. Text fields get 8 + the
	 * width of 'W' times maxLength, capped at widthLimit; for example 'W' of 8 px and maxLength
	 * 100 give 808 px and a height of font height times lines plus 8.
	 */
	public final int[] getSizeHint()
	{
    int width = 0;
    int height = 0;
    int maxChars = 0; 
    
    if (type == 1)
    {
      maxChars = maxLength; 
      width = 8 + font.charWidth('W') * maxChars;
      if (width > widthLimit)
      {
          width = widthLimit;
      }
      height = font.getHeight() * lines + 8;   
    }
    else if (type == 5 || type == 7 || type == 6)
    {
    	// Button width is the text width capped at widthLimit - 8, plus 8 pixels of padding; a
    	// null text gives the full capped width.
    	int w = widthLimit - 8;
    	if (text != null)
    	{
    		int textWidth = font.stringWidth(text);
    		if (textWidth < w)
    		{
    			w = textWidth;
    		}	
    	}
    	return new int[] {w + 8, font.getHeight() * lines + 8};
    }  
    else if (type == 4 || type == 8)
    {
    	int w = widthLimit - 6;
    	if (hint != null)
    	{
    		int hintWidth = font.stringWidth(hint);
    		if (hintWidth < w)
    		{
    			w = hintWidth;
    		}	
    	}
    	return new int[] {w + 6, font.getHeight() * lines + 6};
    }
    else if (type == 10 || type == 11)
    {
    	// For the address and search types maxWidthPx is overwritten here: first capped at
    	// widthLimit, then raised to at least the screen width minus both margins. With a 240 px
    	// screen and 5 px margins it becomes at least 230.
    	if(maxWidthPx > widthLimit)
    	{
    		maxWidthPx = widthLimit;
    	}
    	
    	if (maxWidthPx < App.getInstance().getWidth() - 2 * Theme.hMargin)
        {
    		maxWidthPx = App.getInstance().getWidth() - 2 * Theme.hMargin;
        }
       
    	return new int[] {maxWidthPx, 8 + font.getHeight()};
    }

    else
    {
      // Any other type, such as checkbox or radio, gets a fixed 16 by 16 hint.
      width = 16;
      height = 16;
    }    
    return new int[] {width, height};
	}
	
	/**
	 * Only valid after validate has run; before that an IllegalStateException is thrown.
	 */
	public final int getContentWidth()
	{
		if (validated)
		{
      return getPreferredSize()[0];    
		}
		throw new IllegalStateException("The element is not validated.");
	}

	public final int getContentHeight()
	{
		if (validated)
		{
      return getPreferredSize()[1];    
		}
		throw new IllegalStateException("The element is not validated.");
	}

	/**
	 * With a primary command and listener, each focus notice toggles highlight and fires the
	 * command when the component becomes highlighted. Type 5 fires on every toggle.
	 */
	protected final void notifyFocus (int x, int y)
	{
		if (primaryCommand != null && listener != null)
		{
			setHighlighted(!isHighlighted());
      if (isHighlighted() || type == 5)
      {
        listener.commandAction(primaryCommand, this);
      }
		}	
		super.notifyFocus(x, y);
	}
	
	/**
	 * Set by a key press and cleared on every release, so the fire branch of onKeyReleased only
	 * acts on a release whose press reached this component.
	 */
	private boolean pressPending = false; 
  
	public final void onKeyPressed (int keyCode)
	{
    pressPending = true;
		super.onKeyPressed(keyCode);
	}
	
	/**
	 * Handles a key on release. The address type forwards it to the editor, and a label may hand
	 * digits, clear and left or right to the listener. Arrows toggle highlight, and fire or any
	 * key on a text field sends the primary command.
	 */
	public final void onKeyReleased (int keyCode)
	{
    int action = App.getInstance().getGameAction(keyCode);

		if (type == 10)
		{
      if (urlEditor == null)
      {
        throw new NullPointerException("mURLPrivate should not be null.");
      }
			urlEditor.keyPressed(keyCode);
		}
		else if (primaryCommand != null && listener != null && type == 4
             && ((keyCode >= '0' && keyCode <= '9') || keyCode == App.KEY_CLEAR || action == Canvas.LEFT || action == Canvas.RIGHT)
             && listener instanceof InputListener &&
             ((InputListener)listener).forwardKey(keyCode)) ;
		else if (action == Canvas.LEFT || action == Canvas.DOWN || action == Canvas.RIGHT || action == Canvas.UP)
		{
			setHighlighted(!isHighlighted());
		}
		else if (primaryCommand != null && listener != null && (type == 1 || action == Canvas.FIRE) &&
             pressPending)
		{
			listener.commandAction(primaryCommand, this);
		}
    
    // Cleared before the superclass sees the release so a later release without a new press does
    // not fire.
    pressPending = false;
		
		super.onKeyReleased(keyCode);
	}

	public final void setFocusable(boolean b)
	{
		this.focusable = b;
	}

	public final boolean isChecked()
	{
		return checked;
	}

	public final void setChecked(boolean b)
	{
		this.checked = b;
	}

	public final String getHint()
	{
		return hint;
	}

	public final void setHint(String s)
	{
		this.hint = s;
	}

	public final void setWidthLimit (int max)
	{
		this.widthLimit = max;
	}

	public final void fireAction()
	{
        if (primaryCommand != null && listener != null)
        {
           listener.commandAction(primaryCommand, this);
        }    
	}

	// Submits the entered address, or shows an alert when none was entered
	public final void submitUrl() {
		if (primaryCommand != null
				&& listener != null
				&& listener instanceof InputListener) {
			if (!text.trim().equals("")&& !text.trim().equals("www.")) {
				((InputListener) listener).submitUrl("http://" + text);
			} else {
				App.getInstance().showAlert(Strings.translate("InputComponent.inputurl"),
						(byte) 2, (byte) 2, null, null);
			}
		}
	}
    /**
     * For the address type, the pending completion is appended and the composed letter cleared
     * before editing ends and the address is submitted.
     */
    public final void commitUrl() {
        if (type == 10) {
            urlEditor.appendPendingText();
            urlEditor.mCurrentLetter = '\0';
            urlEditor.setEditing(false);
            submitUrl();
        }
    }

    /**
     * Drops the pending completion and composed letter and ends editing without submitting.
     */
    public final void cancelUrl() {
        if (type == 10) {
            urlEditor.clearPendingText();
            urlEditor.mCurrentLetter = '\0';
            urlEditor.setEditing(false);
        }
    }
    
    // Handles a key while the address is being edited
    public final void handleKeyInput(int keyCode) {
        if (urlEditor == null) {		// Null check
            throw new NullPointerException("mContextInput should not be null.");
        }
        // Keys are ignored unless the editor is in editing mode.
        if (!urlEditor.mEditing) {		// Only process when active
            return;
        }
        
        if (keyCode == App.KEY_CLEAR) { // Back --> Stop editing
            urlEditor.setEditing(false);
            return;
        }
        
        // Digits go straight to the editor.
        if ((keyCode >= '0' && keyCode <= '9') || keyCode == App.KEY_CLEAR) { // digits and the clear key
            urlEditor.keyPressed(keyCode);
            return;
        }
        
        
        int action = App.getInstance().getGameAction(keyCode);
        String newText = null;
        // The text of the currently focused input component, if any, is the source for both the
        // left or right copy and the up or down completion below.
        UiComponent focusedElement = App.getInstance().getFocused();
        if (focusedElement != null && focusedElement instanceof InputComponent) {
            InputComponent comp = (InputComponent) focusedElement;
            newText = comp.getText();
        }
        
        //非数字键或功能键
        if (action == Canvas.LEFT || action == Canvas.RIGHT) {
        	// Left or right copies the focused text into this field, drops any completion, then
        	// moves the cursor one step.
        	urlEditor.setEditing(true);
            if (newText != null) {
            	this.setText(newText);
            }
            urlEditor.clearPendingText();
            if (action == Canvas.LEFT) {
                urlEditor.moveCursorLeft();
            } else {
                urlEditor.moveCursorRight();
            }
        } else if (action == Canvas.DOWN || action == Canvas.UP) {
            // Append the rest of the focused address
            if (newText != null && newText.startsWith(text)) {
                urlEditor.setPendingText(newText.substring(text.length()));
                this.repaintAll();  
            }
            return;
        }
    }

}
