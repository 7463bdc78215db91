package ru.oblavan.enginex.element;

/**
 * Vertical scroll view whose layout is created from the given class, which needs a public
 * no-argument constructor: new VerticalScrollView<>(VerticalLayout.class).
 */
public class VerticalScrollView<T extends AbstractLayout> extends ScrollView<T> {

    public VerticalScrollView(Class<T> layoutClass) {
        super(create(layoutClass));
    }

    private static <T> T create(Class<T> layoutClass) {
        try {
            return layoutClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No public no-argument constructor in " + layoutClass.getName(), e);
        }
    }

}
