/*
 * Repository error for failed graph lookups; ERR01 and ERR02 are the messages for a missing root
 * and a missing object.
 */
package exceptions;

public class GraphException extends EMFAbstractRepositoryException
{
	public static final String ERR01 = "the root doesn't exist";

	public static final String ERR02 = "the object doesn't exist";
    
	public GraphException(String message) {
		super(message);
	}
}
