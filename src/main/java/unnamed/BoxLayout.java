/*
 * Lays out a container's children in one row (orientation 0) or one column (orientation 1).
 * layout() first calls measureChildren, which lays out nested containers recursively and totals
 * child sizes, and then sizes the container. Along the main axis, children with a preferred size
 * keep it or are scaled down proportionally, children with only a size hint share any spare space,
 * and the last child is stretched to the end. On the cross axis every child gets the same size and
 * is centred. Any other orientation leaves the container unchanged.
 */
package unnamed;

public final class BoxLayout implements Layout 
{
    /* 0 = horizontal, 1 = vertical */
    private int orientation = 0;

    public BoxLayout(int orientation) 
    {
        this.orientation = orientation;
    }

    public final void layoutContainer(Container c) 
    {
        switch (this.orientation) 
        {
            case 0:
                int[] size = measureChildren(c);
                int[] prefSize;
                // An explicit preferred size on the container is kept as it is; only the size hint
                // is grown to fit the measured children.
                if ((prefSize = c.getPreferredSize()) == null) 
                {
                    prefSize = c.getSizeHint();

                    if (size[0] > prefSize[0]) {
                        prefSize[0] = size[0];
                    }

                    if (size[1] > prefSize[1]) {
                        prefSize[1] = size[1];
                    }
                }

                int width = prefSize[0];
                int height = prefSize[1];
                c.width = width;
                c.height = height;

                int sumWidth = 0;
                int maxHeight = 0;
                int count = 0;
                int[] childPrefSize;
                for (int i = 0; i < c.children.size(); i++) 
                {
                    UiComponent child = (UiComponent)c.children.elementAt(i);
                    // Children without a preferred size count as flexible, and their hint width
                    // still adds to the total.
                    if ((childPrefSize = child.getPreferredSize()) == null) {
                        childPrefSize = child.getSizeHint();
                        count++;
                    }

                    if (childPrefSize != null) 
                    {
                        sumWidth += childPrefSize[0];
                        int hh = childPrefSize[1];
                        if (hh > maxHeight) {
                            maxHeight = hh;
                        }
                    }
                }

                int factor1000 = 0;
                int remaining = 0;
                // Overflow is handled by a scale in thousandths: width 200 and a total of 400 give
                // 500, so a child preferring 120 gets 60. Spare space is split among the flexible
                // children: width 300, a total of 250 and one flexible child give that child 50
                // extra.
                if (sumWidth > width) {
                    factor1000 = width * 1000 / sumWidth;
                } else if (sumWidth < width) {
                    // With no flexible child the divisor is forced to 1 to avoid division by zero,
                    // and the resulting remaining is never read.
                    if (count == 0) {
                        count = 1;
                    }

                    remaining = (width - sumWidth) / count;
                }

                // The row height is that of the tallest child, capped at the container height, and
                // falls back to the container height when no child reported a height.
                if (maxHeight > height || maxHeight == 0) {
                    maxHeight = height;
                }

                // Children are centred vertically, so a height of 40 with a tallest child of 30
                // puts every child at y 5.
                int centeringY = (height - maxHeight) / 2;
                int posX = 0;

                for (int i = 0; i < c.children.size(); i++) {
                    UiComponent child = (UiComponent)c.children.elementAt(i);
                    if ((childPrefSize = child.getPreferredSize()) != null) 
                    {
                        int w = childPrefSize[0];
                        // Scaling applies only to children with a preferred size. Flexible
                        // children get their hint width plus remaining, which is 0 when the row
                        // overflows.
                        if (factor1000 != 0) {
                            child.width = w * factor1000 / 1000;
                        } else {
                            child.width = w;
                        }
                    } else {
                        int[] sizeHint = child.getSizeHint();
                        int w = remaining;
                        if (sizeHint != null) {
                            w += sizeHint[0];
                        }

                        child.width = w;
                    }

                    child.height = maxHeight;
                    child.posX = posX;
                    child.posY = centeringY;
                    posX += child.width;
                }

                // The last child absorbs any gap left by rounding or spare space; one that ends at
                // x 295 in a 300-wide container grows by 5.
                if (c.children.size() > 0) 
                {
                    UiComponent lastChild = (UiComponent)c.children.elementAt(c.children.size() - 1);
                    if (lastChild.posX + lastChild.width < width) 
                    {
                        lastChild.width = width - lastChild.posX;
                    }
                }
                break;

            case 1:
                size = measureChildren(c);
                if ((prefSize = c.getPreferredSize()) == null) 
                {
                    prefSize = c.getSizeHint();
                    if (size[0] > prefSize[0]) {
                        prefSize[0] = size[0];
                    }

                    if (size[1] > prefSize[1]) {
                        prefSize[1] = size[1];
                    }
                }

                width = prefSize[0];
                height = prefSize[1];
                c.width = width;
                c.height = height;

                int sumHeight = 0;
                int maxWidth = 0;
                int flexibleCount = 0;
                int[] childSize;
                for (int i = 0; i < c.children.size(); i++) 
                {
                    UiComponent child = (UiComponent)c.children.elementAt(i);
                    if ((childSize = child.getPreferredSize()) == null) {
                        childSize = child.getSizeHint();
                        flexibleCount++;
                    }

                    if (childSize != null) 
                    {
                        sumHeight += childSize[1];
                        int w = childSize[0];
                        if (w > maxWidth) {
                            maxWidth = w;
                        }
                    }
                }

                // The same rules apply as in the horizontal case with the axes swapped: heights
                // are scaled or padded, and every width is set to the widest child and centred on
                // x.
                int heightFactor1000 = 0;
                int extraPerChild = 0;
                if (sumHeight > height) {
                    heightFactor1000 = height * 1000 / sumHeight;
                } else if (sumHeight < height) {
                    if (flexibleCount == 0) {
                        flexibleCount = 1;
                    }

                    extraPerChild = (height - sumHeight) / flexibleCount;
                }

                if (maxWidth > width || maxWidth == 0) {
                    maxWidth = width;
                }

                int centeredX = (width - maxWidth) / 2;
                int currentY = 0;

                for (int i = 0; i < c.children.size(); i++) {
                    UiComponent child = (UiComponent)c.children.elementAt(i);
                    if ((childSize = child.getPreferredSize()) != null) 
                    {
                        int h = childSize[1];
                        if (heightFactor1000 != 0) {
                            child.height = h * heightFactor1000 / 1000;
                        } else {
                            child.height = h;
                        }
                    } else {
                        int[] sizeHint = child.getSizeHint();
                        int h = extraPerChild;
                        if (sizeHint != null) {
                            h += sizeHint[1];
                        }

                        child.height = h;
                    }

                    child.width = maxWidth;
                    child.posX = centeredX;
                    child.posY = currentY;
                    currentY += child.height;
                }

                if (c.children.size() > 0) 
                {
                    UiComponent lastChild = (UiComponent)c.children.elementAt(c.children.size() - 1);
                    if (lastChild.posY + lastChild.height < height) 
                    {
                        lastChild.height = height - lastChild.posY;
                    }
                }
        }

    }

    /**
     * Each nested Container is laid out first so that its preferred size is current. The result is
     * {sum of widths, tallest height} for a row or {widest width, sum of heights} for a column.
     * Children with neither a preferred size nor a hint are skipped, and an empty container yields
     * {0, 0}.
     */
    private int[] measureChildren(Container container)
    {
        int maxWidth = 0;
        int maxHeight = 0;
        int sumWidth = 0;
        int sumHeight = 0;

        for (int i = 0; i < container.children.size(); i++) 
        {
            UiComponent child = (UiComponent)container.children.elementAt(i);

            if (child instanceof Container) 
            {
                ((Container)child).layout.layoutContainer((Container)child);
            }
 
            int[] childSize;
            if ((childSize = child.getPreferredSize()) == null) {
                childSize = child.getSizeHint();
            }

            if (childSize != null) 
            {
                int w = childSize[0];
                int h = childSize[1];
                if (w > maxWidth) 
                {
                    maxWidth = w;
                }

                if (h > maxHeight) 
                {
                    maxHeight = h;
                }

                sumWidth += w;
                sumHeight += h;
            }
        }

        int w = sumWidth;
        int h = sumHeight;
        if (this.orientation == 0) 
        {
            w = sumWidth;
            h = maxHeight;
        } 
        else if (this.orientation == 1) 
        {
            w = maxWidth;
            h = sumHeight;
        }

        return new int[]{w, h};
    }
}
