/*
 * Immutable pair of doubles with value equality: equals compares each coordinate with
 * Double.compare, so NaN equals NaN and 0.0 differs from -0.0, and hashCode mixes both
 * Double.hashCode values consistently with that.
 */
package ch.elvinix.florapp.util.coordinates;

public final class XY {
    public final double x;
    public final double y;

    public XY(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final int hashCode() {
        return (Double.hashCode(this.x) * 31) + Double.hashCode(this.y);
    }

    @Override
    public final String toString() {
        return "XY(x=" + this.x + ", y=" + this.y + ")";
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XY)) {
            return false;
        }
        XY xy = (XY) other;
        if (Double.compare(this.x, xy.x) != 0) {
            return false;
        }
        return Double.compare(this.y, xy.y) == 0;
    }

}
