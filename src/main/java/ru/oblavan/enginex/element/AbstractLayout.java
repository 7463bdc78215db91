/*
 * Abstract base for layouts that keeps an element's size in step with its contents. Each
 * overridden call that changes the children, inset, origin or alignment first delegates to the
 * parent class and then calls the subclass's rescale. childUpdate also goes straight to rescale.
 * Because these overrides are final, a subclass shapes layout only through rescale.
 */
package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.V3;

/**
 * Базируемый класс для разметок (будь то список, сеть, сетка и т.д.)
 */
public abstract class AbstractLayout extends CarvedRectangle {

    // Внутренний отступ
    protected V3 inset = new V3();

    /**
     * Изменяет размер элемента в зависимости от размера его детей
     */
    public abstract void rescale();

    /**
     * The V3 is stored by reference. Mutating the passed object later changes the inset without
     * triggering a rescale.
     */
    public final AbstractLayout setInset(V3 inset) {
        this.inset = inset;
        rescale();
        return this;
    }

    public final AbstractLayout setInset(double inset) {
        // The single value is passed as both V3 arguments, so 4 becomes new V3(4, 4).
        return setInset(new V3(inset, inset));
    }

    @Override
    public final AbstractElement addChild(AbstractElement... child) {
        super.addChild(child);
        rescale();
        return this;
    }

    @Override
    public final AbstractElement addChild(int index, AbstractElement child) {
        super.addChild(index, child);
        rescale();
        return this;
    }

    @Override
    public final AbstractElement removeChild(AbstractElement... children) {
        super.removeChild(children);
        rescale();
        return this;
    }

    @Override
    public final AbstractElement clearChilds() {
        super.clearChilds();
        rescale();
        return this;
    }

    @Override
    public final void childUpdate() {
        rescale();
    }

    @Override
    public final AbstractElement setOrigin(V3 origin) {
        super.setOrigin(origin);
        rescale();
        return this;
    }

    @Override
    public final AbstractElement setAlign(V3 align) {
        super.setAlign(align);
        rescale();
        return this;
    }

    @Override
    public AbstractLayout copy(AbstractElement element) {
        super.copy(element);

        // The cast throws ClassCastException if the target is not a layout. The inset is cloned so
        // both layouts do not share one V3, and setInset makes the target rescale.
        AbstractLayout rect = (AbstractLayout) element;

        rect.setInset(inset.clone());

        return rect;
    }

}
