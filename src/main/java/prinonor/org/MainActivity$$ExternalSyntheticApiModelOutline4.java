/*
 * Empty abstract class in this package without any declared members.
 */
package prinonor.org;

public abstract class MainActivity$$ExternalSyntheticApiModelOutline4
{
}
