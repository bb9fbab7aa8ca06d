package unnamed;

public final class FontTag extends BlockElement {

	private LineBox lineBox = new LineBox();
	private int remainingWidth;
	private String text;

	public FontTag() {
		font = App.getTheme().getFont("font");
	}

	public final void layoutInto(final Attributes attributes, final boolean pushAttributes) {
		if (attributes != null) {
			inheritFrom(attributes);
			if (attributes instanceof BlockElement) {
				parentBlock = (BlockElement) attributes;
			} else {
				parentBlock = attributes.parentBlock;
			}
		}
		if (parentBlock != null) {
			parentBlock.container.add(lineBox);
			parentBlock.newLine(parentBlock.font.getHeight(), false);

			lineBox.setX(parentBlock.getIndent());
			lineBox.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
			parentBlock.setCursorY(lineBox.getCurrentForm().getHeight2());

			remainingWidth = parentBlock.getRightEdge() - parentBlock.getIndent();
		}
	}

	protected final void parseAlignment(
			final AttributeSet attributes) {
		final String align = attributes.getAttributeValue(null, "align");
		// any align attribute sets left alignment
		if (align != null) {
			alignment |= 4;
		}

		final String valign = attributes.getAttributeValue(null,
				"valign");
		if (valign != null) {
			alignment |= StyleParser.alignFromString(valign);
		}
	}

	protected final void parseAttributes(final AttributeSet attributes) {
		final String id = attributes.getAttributeValue(null, "id");
		if (id != null) {
			this.id = id;
		}

		final String classAtt = attributes.getAttributeValue(null, "class");
		if (classAtt != null) {
			className = classAtt;
		}

		attributes.getAttributeValue(null, "title");

		final String style = attributes.getAttributeValue(null, "style");
		if (style != null) {
			StyleParser.parseStyle(this, style);
			this.style = style;
		}

		final String lang = attributes.getAttributeValue(null, "lang");
		if (lang != null) {
			this.lang = lang;
		}

		final String text = attributes.getAttributeValue(null, "text");
		if (text != null) {
			this.text = text;
			final TextRun textRun = new TextRun(this.text);
			textRun.invalidate();
			lineBox.setCurrentForm(textRun);
		}
	}

	public final void startElement(final AppSettings pageConfig, final Page pageContext, final AttributeSet attributes) {
		setTagName(attributes.getName().toLowerCase());
		layoutInto(AppSettings.getAttributes(pageContext), true);
		parseAttributes(attributes);
		parseAlignment(attributes);
		newLine(font.getHeight(), false);
	}

	public final void endElement(final AppSettings pageConfig, final Page pageContext, final AttributeSet attributes) {
		super.endElement(pageConfig, pageContext, attributes);
		container.setY(lineBox.getCurrentForm().getHeight2());
		container.setPreferredSize(remainingWidth, getCursorY());
		lineBox.setPanel(container);
	}

	public final void appendText(final Attributes bbAttributes, final String value, final Page pageContext) {
		final int targetWidth = remainingWidth;
		final int nextLineY = bbAttributes.font.getHeight();
		if (cursorX <= 0) {
			cursorX = Theme.marginLeft;
		}
		if (remainingWidth - cursorX - Theme.marginRight < font
				.stringWidth(value)) {
			setCursorY(getCursorY() + nextLineY);
			cursorX = Theme.marginLeft;
		}
		final FileItem item = new FileItem(value, targetWidth,
				cursorX);
		bbAttributes.applyTo(item);
		item.invalidate();
		final int lineCount = item.getLines().size();
		if (lineCount == 0) {
			return;
		}
		if (nextLineY > getLineHeight()) {
			final int delta = nextLineY - getLineHeight();
			// move the items of the current line down to the taller line height
			for (int i = container.size() - 1; i >= 0; i--) {
				final UiComponent sibling = container.getChild(i);
				sibling.invalidate();
				if (sibling.getY() + sibling.getContentWidth() != getCursorY()) {
					break;
				}
				if (sibling instanceof FileItem) {
					final FileItem imgSibling = (FileItem) sibling;
					imgSibling.setSpacing(imgSibling.getSpacing() + delta);
					final int[] imgSiblingSize = imgSibling.getPreferredSize();
					imgSibling.setPreferredSize(imgSiblingSize[0],
							imgSiblingSize[1] + delta);
					imgSibling.invalidate();
				} else {
					sibling.setY(sibling.getY() + delta);
				}
			}
			setCursorY(getCursorY() + delta);
			setLineHeight(nextLineY);
		}
		item.setX(0);
		item.setY(getCursorY() - nextLineY);
		final int lastLineFreeRight = item.getLineWidth();
		final int textBlockHeight = item.getContentWidth();
		item.setPreferredSize(targetWidth, textBlockHeight);
		container.add(item);
		if (item.isInteractive()) {
			if (cursorX == Theme.marginLeft) {
				UiComponent.blockCounter++;
				UiComponent.lineCounter = 1;
			} else {
				UiComponent.lineCounter++;
			}
			item.blockIndex = UiComponent.blockCounter;
			item.lineIndex = UiComponent.lineCounter;
		}
		item.invalidate();
		if (lineCount == 1) {
			cursorX += lastLineFreeRight;
		} else {
			setCursorY(getCursorY()
					+ (textBlockHeight - item.getTextHeight()));
			setLineHeight(item.getTextHeight());
			cursorX = lastLineFreeRight;
		}
		item.setLabel(bbAttributes.id);
		cursorX += 4;
	}
}
