package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class contains methods for handling list tags such as UL, OL and LI.
 * 
 */
public final class ListItemElement extends BlockElement {

	/** horizontal size of a bullet of ul or li tag */
	private int bulletSize;

	/** record the count of sub items */
	private int itemCount;

	/** bullets of ul or li tag */
	private Image bulletImage;

	/** flag indicates whether the bullet is filled or not */
	private boolean filled;

	public ListItemElement() {
		bulletSize = 10;
		itemCount = 0;
		bulletImage = null;
		filled = true;
	}

	/**
	 * handles list tag
	 * 
	 * @param browser
	 *          the browser
	 * @param page
	 *          page object
	 * @param attrib
	 *          attribute set of the tag
	 */
	public void readAttributes(Browser browser, Page page, AttributeSet attrib) {
		String name = attrib.getElementName().toLowerCase();
		this.setTagName(name);
		Attributes parent = Browser.currentElement(page);

		// assign value to parent and parentBlock variables
		if (parent != null) {
			inheritFrom(parent);
			if (parent instanceof BlockElement) {
				parentBlock = (BlockElement) parent;
			} else {
				parentBlock = parent.parentBlock;
			}
		}

		// parse attribute of current element
		readCommonAttributes(attrib);

		if ("ul".equals(name) || "ol".equals(name) || "dl".equals(name)) {
			showUl(parentBlock);
		} else {
			// items outside of a list are not laid out
			if (parentBlock == null || !(parentBlock instanceof ListItemElement)) {
				return;
			}
			((ListItemElement) parentBlock).itemCount++;
			itemCount = ((ListItemElement) parentBlock).itemCount;
			parentBlock.newLine(font.getHeight(), false);
			if ("li".equals(name)) {
				showLi(parentBlock, page);
			} else if ("dt".equals(name)) {
				showDt(parentBlock);
			} else if ("dd".equals(name)) {
				showDd(parentBlock);
			}
		}
		layoutBox(box);
	}

	/**
	 * Delegates to the block implementation.
	 */
	public void appendText(Attributes element, String text, Page page) {
		super.appendText(element, text, page);
	}

	/**
	 * Handle end tag "{@code </ul>}", "{@code </ol>}" and "{@code </li>}"
	 * 
	 * @param browser
	 *          the browser
	 * @param page
	 *          page object
	 * @param attrib
	 *          attribute set of the tag
	 */
	public void render(Browser browser, Page page, AttributeSet attrib) {
		int top = getCursorY();
		if (parentBlock != null) {
			parentBlock.setCursorY(parentBlock.getCursorY() + top - parentBlock.getLineHeight());
			parentBlock.height += top;
		}
		box.setPreferredSize(width, top);
	}

	/**
	 * process elements between "{@code <ul>}" and "{@code </ul>}" tags
	 * 
	 * @param parentBlock
	 *          parent block of this element
	 */
	private void showUl(BlockElement parentBlock) {
		if (parentBlock != null) {
			int indent = 0;
			if (parentBlock instanceof ListItemElement) {
				indent = bulletSize;
				filled = !((ListItemElement) parentBlock).filled;
			}
			parentBlock.box.add(box);
			parentBlock.newLine(parentBlock.font.getHeight(), false);
			box.setX(parentBlock.getLeft() + indent);
			box.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
			width = parentBlock.getRight() - parentBlock.getLeft() - indent;
		}
	}

	/**
	 * process elements between "{@code <li>}" and "{@code </li>}" tags
	 * 
	 * @param parentBlock
	 *          parent block of this element
	 * @param page
	 *          page object
	 */
	private void showLi(BlockElement parentBlock, Page page) {
		int indent = 0;

		// add item count(if necessary) using font of parent
		filled = ((ListItemElement) parentBlock).filled;
		indent = bulletSize;
		if ("ol".equals(parentBlock.getTagName())) {
			String count = itemCount + ".";
			indent -= font.stringWidth(count);
			parentBlock.appendText(this, count, page);
		} else {
			// draw bullets of different type
			if (bulletImage == null) {
				bulletImage = Image.createImage(bulletSize - 6, bulletSize - 6);
				Graphics g = bulletImage.getGraphics();
				g.setColor(foreground);
				if (filled) {
					g.fillRect(0, 0, bulletSize - 6, bulletSize - 6);
				} else {
					// set background color first
					if (background != 0xff000000) {
						g.setColor(background);
						g.fillRect(0, 0, bulletSize - 6, bulletSize - 6);
					}
					g.drawRect(0, 0, bulletSize - 6, bulletSize - 6);
				}
			}
			
			ImageElement bullet = new ImageElement(bulletImage, bulletSize, bulletSize, font, "");
			indent -= bulletImage.getWidth();  
			bullet.setAnchor(Graphics.HCENTER | Graphics.BOTTOM);
			applyColorTo(bullet);
			parentBlock.addComponent(this, bullet);
		}

		parentBlock.box.add(box);
		box.setX(parentBlock.getLeft() + indent);
		box.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
		width = parentBlock.getRight() - parentBlock.getLeft() - indent;
	}

	/**
	 * process elements between "{@code <dt>}" and "{@code </dt>}" tags
	 * 
	 * @param parentBlock
	 *          parent block of this element
	 */
	private void showDt(BlockElement parentBlock) {
		parentBlock.box.add(box);
		box.setX(parentBlock.getLeft());
		box.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
		width = parentBlock.getRight() - parentBlock.getLeft();
	}

	/**
	 * process elements between "{@code <dd>}" and "{@code </dd>}" tags
	 * 
	 * @param parentBlock
	 *          parent block of this element
	 */
	private void showDd(BlockElement parentBlock) {
		int indent = bulletSize;

		parentBlock.newLine(parentBlock.font.getHeight(), false);
		parentBlock.box.add(box);
		box.setX(parentBlock.getLeft() + indent);
		box.setY(parentBlock.getCursorY() - parentBlock.getLineHeight());
		width = parentBlock.getRight() - parentBlock.getLeft() - indent;
	}

}
