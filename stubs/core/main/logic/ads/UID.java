package core.main.logic.ads;

import java.util.Objects;

/** Stand-in for the outside ADx SDK's ad id: a type and a unit, used as a map key. */
public final class UID {
    private final int type;
    private final String unit;

    public UID(int type, String unit) {
        this.type = type;
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UID && ((UID) o).type == type && Objects.equals(((UID) o).unit, unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, unit);
    }
}
