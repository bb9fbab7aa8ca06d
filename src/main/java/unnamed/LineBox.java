/*
 * Container for one expandable line: a FileItem row whose primary command shows or hides a panel
 * directly beneath it. Toggling adds the panel to children or removes it, and asks the parent
 * Container to shift the following siblings by the panel height. invalidate() then recomputes this
 * box's size from the line and the panel. setPanel must be called before the first toggle, and
 * before any invalidate while expanded.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class LineBox extends Container implements ActionListener 
{
    private Command toggleCommand;
    Container hiddenPanel;
    private FileItem currentForm;
    private boolean expanded;
    private ImageElement header;

    public LineBox() 
    {
        // This empty-label command is the primary command of the line item, and commandAction
        // reacts to this instance only.
        this.toggleCommand = new Command("", Command.OK, 1);
        // The placeholder item gets this box as listener and parent but is not added to children;
        // only setCurrentForm puts an item into children.
        this.currentForm = new FileItem(" ");
        this.currentForm.setListener(this);
        this.currentForm.setPrimaryCommand(this.toggleCommand);

        this.currentForm.invalidate();
        this.currentForm.parent = this;
    }

    public final void setPanel(Container panel)
    {
        this.hiddenPanel = panel;
        this.hiddenPanel.parent = this;
        this.hiddenPanel.invalidate();
        this.invalidate();
    }

    public final FileItem getCurrentForm() {return currentForm;}

    public final void setCurrentForm(FileItem form)
    {
        this.currentForm = form;
    
        if (this.header != null) {
           // When a header is present, the item starts on the x axis right after the header's
           // right edge.
           this.currentForm.setX(this.header.getX() + this.header.getWidth());
        }

        this.currentForm.setAlignment((byte) 2);
        this.currentForm.setListener(this);
        this.currentForm.setPrimaryCommand(this.toggleCommand);
        this.currentForm.parent = this;

        this.currentForm.invalidate();
        this.currentForm.lineIndex = 1;
        // Each call takes the next value of the shared static blockCounter, so every item set this
        // way gets a distinct, increasing block index.
        this.currentForm.blockIndex = ++UiComponent.blockCounter;

        // The new item is appended without removing the previous one, so calling this twice leaves
        // both items in children.
        this.children.addElement(this.currentForm);

        this.invalidate();
    }

    public final void paint(Graphics g)
    {   
        super.paint(g);
    }

    // Shows or hides the panel below the current line and shifts the following siblings.
    public final void commandAction(Command c, UiComponent item) 
    {
        // currentForm must be a TextRun when this command fires, or the cast below throws
        // ClassCastException.
        if (c == this.toggleCommand) 
        {
            this.expanded = !this.expanded;
            ((TextRun)this.currentForm).setExpanded(this.expanded);

            if (this.expanded) 
            {
                // The panel is placed at the bottom edge of the line item. For example, an item at
                // y 10 with height 20 puts the panel at y 30.
                this.hiddenPanel.setY(this.currentForm.getHeight() + this.currentForm.getY());
                this.children.addElement(this.hiddenPanel);
                ((Container) this.getParent()).shiftBy(this, 0, this.hiddenPanel.getHeight());
            }
            else {
                this.children.removeElement(this.hiddenPanel);
                ((Container) this.getParent()).shiftBy(this, 0, -this.hiddenPanel.getHeight());
            }

            this.invalidate();
            // The whole display is repainted because the siblings below also moved.
            App.getInstance().repaint();
        }
    }

    public final void commandAction(Command c, Displayable d) {}

    public final void invalidate()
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
            this.height = this.currentForm.getHeight() + this.hiddenPanel.getHeight();
        }
        else {
            this.height = this.currentForm.getHeight();
        }

        this.setPreferredSize(this.width, this.height);
        super.invalidate();
        
        if (this.parent != null) {
            // The parent's preferred height becomes this height plus one more line height; in the
            // example above that is 80 + 20 = 100.
            this.parent.setPreferredSize(this.width, this.height + this.currentForm.getHeight());
        }
    }
}
