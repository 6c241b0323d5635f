/*
 * Malformed-model error for a metaclass required to be contained by several metaclasses; ERR01 is
 * its message.
 */
package exceptions;

public class DoubleContainementException extends MalformedModelException
{
	public static final String ERR01 = "A metaclass can't be obligatory contained by more than one metaclass";

	public DoubleContainementException(String message) {
		super(message);
	}
}
