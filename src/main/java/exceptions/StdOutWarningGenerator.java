/*
 * Prints each warning to standard output between asterisk lines under a WARNING banner, with the
 * type line above the message line.
 */
package exceptions;

public class StdOutWarningGenerator implements WarningGenerator
{
	public void throwWarning(String type, String message, Object causer)
	{
		StringBuffer b = new StringBuffer();
		b.append("*************\n");
		b.append("!! WARNING !!\n");
		b.append(type + "\n" + message + "\n");
		b.append("*************");
		System.out.println(b.toString());
	}
}
