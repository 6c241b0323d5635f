package lanviRio;

import exceptions.InstanceException;
import exceptions.InternalErrorException;
import exceptions.InvalidMetaClassNameException;

import java.io.IOException;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

import quaviDex.Graph;

/**
 * Interface for Instance class
 */

public interface Instance extends Graph
{
	/**
	 * Indicates if the current instance conforms to its model
	 */
	public boolean isConformed();
	
	/**
	 * Add a new element obj to the graph.
	 * It could be a root!
	 * @param obj
	 */
	public void addObject(EObject obj);
	
	/**
	 * Add all element of the list "list" to the graph
	 * @param list
	 * @throws InstanceException if an on element of "list" is not an EObject or if an error was folded during the adding
	 */
	public void addAllObjects(List list) throws InstanceException;
	
	/**
	 * Add a new element obj to the graph.
	 * It could be a root!
	 * @param obj
	 */
	public void elicitObject(EObject obj);
	
	/**
	 * Add all element of the list "list" to the graph
	 * @param list
	 */
	public void elicitAllObjects(List list);
	
	/**
	 * Remove elements is the graph
	 * @param obj
	 */
	public void removeObject(EObject obj);
	
	/**
	 * Remove all element of the list "list" to the graph
	 * @param list
	 */
	public void removeAllObjects(List list);
	
	/**
	 * Create a new object of the corresponding metaclass (using dynamic instance!)
	 * @param metaClassName is the Class name (it MUST exists!)
	 */
	public EObject create(String metaClassName) throws InvalidMetaClassNameException;
	
	/**
	 * Create a new object of the corresponding metaclass (using dynamic instance!)
	 * @param metaClassName is the Class name (it MUST exists!)
	 * @param factory is a factory for strings (if needed)
	 */
	public EObject create(String metaClassName, AdapterFactory factory) throws InvalidMetaClassNameException;
	
	/**
	 * Get the model of the Instance
	 */
	public Model getModel();

	/**
	 * Save the Instance on its location WITH ECORE verification
	 */
	public void save() throws IOException, InstanceException, InternalErrorException;

	/**
	 * Save the Instance on its location WITHOUT ECORE verification
	 * It shall be used with extreme caution
	 */
	public void saveWithoutVerification() throws IOException, InstanceException, InternalErrorException;
	
	/**
	 * Give a name to the instance
	 */
	public void setName(String n);
	
	/**
	 * Set the origin path of the instance
	 */
	public void setPath(String path);
	
	/**
	 * Return the origin path of the instance
	 */
	public String getPath();
		
	/**
	 * Instance only method.
	 * Return all instances of the class "cl" (not all sub-class!).
	 * If cl is null, return all instances of the model
	 * @param cl is the Class of the Role
	 */
	public List getAllInstanceOf(EClass cl);
}
