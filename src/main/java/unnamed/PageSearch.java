/*
 * Searches UI component trees. findByType walks a container depth-first and returns the first
 * input component of the requested kind. findAdjacentEntry scans a container's item list from the
 * focused component to the item on the same line in a neighbouring block.
 */
package unnamed;

import java.util.Vector;

public final class PageSearch {
    /**
     * Target 0 matches an InputComponent of type 10 and target 1 one of type 11; any other target
     * matches nothing. Containers are searched but never returned themselves, and null means no
     * match anywhere below.
     */
    public static UiComponent findByType(Container container, int target) {
        int childCount = container.size();
        for (int i = 0; i < childCount; ++i) {
            UiComponent uiComponent = container.getChild(i);
            if (uiComponent instanceof Container) {
                UiComponent component = PageSearch.findByType((Container) uiComponent, target);
                if (component != null) {
                    return component;
                }
                continue;
            }
            boolean matched = false;
            switch (target) {
                case 0: {
                    if (!(uiComponent instanceof InputComponent)) break;
                    if (((InputComponent) uiComponent).getType() != 10) break;
                    matched = true;
                    break;
                }
                case 1: {
                    if (!(uiComponent instanceof InputComponent)) break;
                    if (((InputComponent) uiComponent).getType() != 11) break;
                    matched = true;
                    break;
                }
            }
            if (!matched) continue;
            return uiComponent;
        }
        return null;
    }

    public static UiComponent findAdjacentEntry(Container container, int blockIndexOffset, int direction) {
        Vector items = container.getItems(true);
        int itemCount = items.size();
        int startIndex = -1;
        UiComponent current = App.getInstance().getFocused();
        if (current == null) {
            return null;
        }
        startIndex = items.indexOf(current);
        int targetBlock = current.blockIndex + blockIndexOffset;
        int targetLine = current.lineIndex;
        if (blockIndexOffset > 0) {
            for (int i = startIndex + 1; i < itemCount; ++i) {
                UiComponent item = (UiComponent) items.elementAt(i);
                if (item.blockIndex > targetBlock) break;
                if (item.blockIndex != targetBlock || item.lineIndex != targetLine) continue;
                return item;
            }
        } else {
            for (int i = startIndex - 1; i >= 0; --i) {
                UiComponent item = (UiComponent) items.elementAt(i);
                if (item.blockIndex < targetBlock) break;
                if (item.blockIndex != targetBlock || item.lineIndex != targetLine) continue;
                return item;
            }
        }
        return null;
    }
}
