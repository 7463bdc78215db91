/*
 * Deprecated empty subclass of Container. clone and copy go through private helpers, so a clone is
 * created as a Context rather than a plain Container.
 */
package ru.oblavan.enginex.element;

/**
 * Устаревший пустой контейнер.
 * Для "задней подложки" следует использовать {@link Container}.
 */
@SuppressWarnings("WeakerAccess")
@Deprecated
public class Context extends Container {

    private Context copyContext(final AbstractElement element) {
        super.copy(element);

        // The cast throws ClassCastException unless the target is a Context.
        return (Context) element;
    }

    private Context cloneContext() {
        return copyContext(new Context());
    }

    @Override
    public final Container clone() {
        return cloneContext();
    }

    @Override
    public final Container copy(AbstractElement element) {
        return copyContext(element);
    }

}
