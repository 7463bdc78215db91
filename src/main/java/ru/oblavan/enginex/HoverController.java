package ru.oblavan.enginex;

import ru.oblavan.enginex.element.AbstractElement;

/**
 * Holds the element with keyboard focus, which receives the key presses of an open screen.
 */
public class HoverController {

    private AbstractElement focusedElement;

    public AbstractElement getFocusedElement() {
        return focusedElement;
    }

    /**
     * Null clears the focus. The old element is told it lost the focus, then the new one that it
     * gained it; setting the element that already has the focus does nothing. The field is set
     * first, so listeners already see the new focus.
     */
    public void setFocusedElement(AbstractElement element) {
        AbstractElement old = focusedElement;
        if (old == element) return;
        focusedElement = element;
        if (old != null) old.setFocusState(false);
        if (element != null) element.setFocusState(true);
    }
}
