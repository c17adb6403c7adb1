package adquery;

import adformat.AdFormatType;

/**
 * Stand-in for the SCAR ad adapter's signals generator base. It has no ad units configured, so
 * a format's name stands for its default ad unit id.
 */
public abstract class AdQueryBase {
    public String getAdUnitId(AdFormatType format) {
        return format.name();
    }
}
