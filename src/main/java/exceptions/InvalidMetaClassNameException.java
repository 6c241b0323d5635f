/*
 * Error for a metaclass name that cannot be resolved; the messages cover an empty name, a dot at
 * either end, an unknown metaclass, and a bad package path.
 */
package exceptions;

public class InvalidMetaClassNameException extends EMFAbstractRepositoryException
{
	public static final String ERR01 = "The name of the metaClass is void !!";
	
	public static final String ERR02 = "The name of the metaclass couldnt start or end with the character .";
	
	public static final String ERR03 = "The metaclass doesnt exist";
	
	public static final String ERR04 = "The metaclass exists but the package path is invalid";
	
	public InvalidMetaClassNameException(String message) {
		super(message);
	}
}
