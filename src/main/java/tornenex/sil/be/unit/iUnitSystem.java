package tornenex.sil.be.unit;

/**
 * A System is used to group units. Systems provide no functionality at all but
 * have a name.
 */
public interface iUnitSystem extends iUnitEntry
{
}
