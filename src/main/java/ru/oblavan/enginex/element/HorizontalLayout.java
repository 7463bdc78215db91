package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.V3;

/**
 * Rectangle with flowed horizontal objects inside, similar to HBox
 * and considering all origins and offsets
 */
public class HorizontalLayout extends AbstractLayout {

	private double spacing;

	public HorizontalLayout() {
		this(0d);
	}

	public HorizontalLayout(double spacing) {
		this.spacing = spacing;
		getColor().setA(0);
	}

	@Override
	public final void rescale() {
		if (childs.isEmpty()) {
			// No children, the layout only keeps its insets
			setSize(inset.clone().multiply(2));
			return;
		}

		// current pointer on X-axis
		double x = 0;
		// current max height of the children
		double y = 0;
		for (AbstractElement child : childs) {
			// Disabled children take no width and keep their previous offset and align.
			if (!child.isEnabled()) continue;

			double xOriginOffset = child.size.getX() * child.getOrigin().getX(); // transform child origin to layout's origin's point of view
			// Shifts by inset.y * 2 * (0.5 - origin.y): +inset.y at origin 0, nothing at 0.5,
			// -inset.y at 1.
			double yInsetOffset = inset.getY() * 2 * (.5 - getOrigin().getY()) ; // additional y offset for inset
			double yOriginOffset = (child.getOrigin().getY() - getOrigin().getY()) * child.size.getY()
					+ yInsetOffset; // and Y too
			child.setOffset(new V3(x + xOriginOffset + inset.getX(), yOriginOffset, 0));
			// Align X is forced to 0 so every child starts from the layout's left edge and is
			// placed only by its X offset.
			child.align = getOrigin().clone().setX(0);
			if (child.size.getY() > y) {
				y = child.size.getY();
			}
			x += child.size.getX() + spacing;
		}
		// Width drops the spacing added after the last child, if any, and adds the inset on both
		// sides; height is the tallest enabled child plus both insets. E.g. widths 10 and 20,
		// spacing 5, inset 2x2 give 10+5+20+5-5+4 = 39 wide.
		setSize(new V3(Math.max(x - spacing, 0) + inset.getX() * 2D, y + inset.getY() * 2D));
	}

	@SuppressWarnings("unchecked")
	public final HorizontalLayout setSpacing(double spacing) {
		this.spacing = spacing;
		// Changing spacing lays the children out again at once.
		rescale();
		return this;
	}

	@Override
	public final HorizontalLayout clone() {
		return copyElement(new HorizontalLayout());
	}

	@SuppressWarnings("unchecked")
	private HorizontalLayout copyElement(AbstractElement copyTo) {
		super.copy(copyTo);
		HorizontalLayout copied = (HorizontalLayout) copyTo;
		return copied.setSpacing(this.spacing);
	}

	@Override
	public final AbstractLayout copy(AbstractElement copyTo) {
		return copyElement(copyTo);
	}

}
