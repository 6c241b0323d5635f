package lanviRio;

import java.util.List;

/**
 * Interface for Transformation class
 */

public interface Transformation
{
	
	/**
	 * Get the list of all the PreConditions of the Model
	 */
	public List getPreConditions();
	
	/**
	 * Get the list of all the PostConditions of the Model
	 */
	public List getPostConditions();
	
	/**
	 * Run the transformation.
	 * @param models is an object representing a set of model (the system use an inner format)
	 */
	public Object run(Object models)  throws Exception;
	
	/**
	 * Return the input models names
	 */
	public List getInputModels();
	
	/**
	 * Return the output models names
	 */
	public List getOutputModels();
}
