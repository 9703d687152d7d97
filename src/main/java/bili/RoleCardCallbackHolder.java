/*
 * Declares an empty interface with no members.
 */
package bili;

public interface RoleCardCallbackHolder
{
}
