/*
 * Container for one expandable line: a FileItem row whose primary command shows or hides a panel
 * directly beneath it. Toggling adds the panel to children or removes it, and asks the parent
 * Container to shift the following siblings by the panel height. validate() then recomputes this
 * box's size from the line and the panel. setPanel must be called before the first toggle, and
 * before any validate while expanded.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class LineBox extends Container implements ActionListener 
{
    private Command toggleCommand;
    Container hiddenPanel;
    private FileItem lineItem;
    private boolean expanded;
    private ImageElement header;

    public LineBox() 
    {
        // This empty-label command is the primary command of the line item, and commandAction
        // reacts to this instance only.
        this.toggleCommand = new Command("", Command.OK, 1);
        // The placeholder item gets this box as listener and parent but is not added to children;
        // only setLineItem puts an item into children.
        this.lineItem = new FileItem(" ");
        this.lineItem.setListener(this);
        this.lineItem.setPrimaryCommand(this.toggleCommand);

        this.lineItem.validate();
        this.lineItem.parent = this;
    }

    public final void setPanel(Container panel)
    {
        this.hiddenPanel = panel;
        this.hiddenPanel.parent = this;
        this.hiddenPanel.validate();
        this.validate();
    }

    public final FileItem getLineItem() {return lineItem;}

    public final void setLineItem(FileItem item)
    {
        this.lineItem = item;
    
        if (this.header != null) {
           // When a header is present, the item starts on the x axis right after the header's
           // right edge.
           this.lineItem.setX(this.header.getX() + this.header.getWidth());
        }

        this.lineItem.setAlignment((byte) 2);
        this.lineItem.setListener(this);
        this.lineItem.setPrimaryCommand(this.toggleCommand);
        this.lineItem.parent = this;

        this.lineItem.validate();
        this.lineItem.lineIndex = 1;
        // Each call takes the next value of the shared static blockCounter, so every item set this
        // way gets a distinct, increasing block index.
        this.lineItem.blockIndex = ++UiComponent.blockCounter;

        // The new item is appended without removing the previous one, so calling this twice leaves
        // both items in children.
        this.children.addElement(this.lineItem);

        this.validate();
    }

    public final void paint(Graphics g)
    {   
        super.paint(g);
    }

    // Shows or hides the panel below the current line and shifts the following siblings.
    public final void commandAction(Command c, UiComponent item) 
    {
        // lineItem must be a TextRun when this command fires, or the cast below throws
        // ClassCastException.
        if (c == this.toggleCommand) 
        {
            this.expanded = !this.expanded;
            ((TextRun)this.lineItem).setExpanded(this.expanded);

            if (this.expanded) 
            {
                // The panel is placed at the bottom edge of the line item. For example, an item at
                // y 10 with height 20 puts the panel at y 30.
                this.hiddenPanel.setY(this.lineItem.getHeight() + this.lineItem.getY());
                this.children.addElement(this.hiddenPanel);
                ((Container) this.getParent()).shiftBy(this, 0, this.hiddenPanel.getHeight());
            }
            else {
                this.children.removeElement(this.hiddenPanel);
                ((Container) this.getParent()).shiftBy(this, 0, -this.hiddenPanel.getHeight());
            }

            this.validate();
            // The whole display is repainted because the siblings below also moved.
            App.getInstance().repaint();
        }
    }

    public final void commandAction(Command c, Displayable d) {}

    public final void validate()
    {
        if (this.parent != null) {
            this.width = this.parent.getWidth();
        }
        else {
            this.width = App.getInstance().getWidth();
        }

        // The height is the line alone, or the line plus the panel when expanded; a 20-pixel line
        // with a 60-pixel panel gives 80.
        if (this.expanded) {
            this.height = this.lineItem.getHeight() + this.hiddenPanel.getHeight();
        }
        else {
            this.height = this.lineItem.getHeight();
        }

        this.setPreferredSize(this.width, this.height);
        super.validate();
        
        if (this.parent != null) {
            // The parent's preferred height becomes this height plus one more line height; in the
            // example above that is 80 + 20 = 100.
            this.parent.setPreferredSize(this.width, this.height + this.lineItem.getHeight());
        }
    }
}
