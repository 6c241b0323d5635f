/*
 * Raised when an instance breaks its model's multiplicities: ERR01 for a required property left
 * empty, ERR02 for too few values, ERR03 for too many.
 */
package exceptions;

public class NonComformanceToModelException extends MalformedInstanceException
{
	public static final String ERR01 = "A property for a class is void but it is not possible according to the model";

	public static final String ERR02 = "A property for a class has not enough values according to the model";
	
	public static final String ERR03 = "A property for a class has too much values according to the model";

	public NonComformanceToModelException(String message) {
		super(message);
	}
}
