/*
 * An element whose own render draws nothing and that serves as a grouping backdrop for children.
 * It can count its enabled children, and clone builds a new Container and copies through the
 * parent class.
 */
package ru.oblavan.enginex.element;

/**
 * Класс задней подложки для дочерних элементов.
 */
public class Container extends AbstractElement {

    @Override
    public final void render(double partialTicks, double mouseX, double mouseY) {
    }

    public final int getEnabledChildsCount() {
        int count = 0;
        // Only direct children are counted, so enabled grandchildren add nothing.
        for (AbstractElement element : getChilds())
            count += element.isEnabled() ? 1 : 0;
        return count;
    }

    @Override
    public Container copy(AbstractElement element) {
        super.copy(element);
        return (Container) element;
    }

    @Override
    public Container clone() {
        return copy(new Container());
    }

}
