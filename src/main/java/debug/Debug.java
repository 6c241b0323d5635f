/*
 * Compile-time switches for warnings and for instance and model debugging; all are off.
 */
package debug;

public class Debug
{
	public static final boolean WARNING = false;
	public static final boolean INSTANCE_DEBUG = false;
	public static final boolean MODEL_DEBUG = false;
}
