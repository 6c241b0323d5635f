package quaviDex;

import exceptions.GraphException;
import exceptions.InternalErrorException;

import org.eclipse.emf.ecore.EObject;

/**
 * Interface for Graph class
 */

public interface Graph
{
	
	/**
	 * Return the name of the graph
	 */
	public String getName();
	
	/**
	 * Return the i-th roots of the graph
	 * @param i
	 * @throws GraphException if i is illegal
	 * @throws InternalErrorException if the roots of the graph are corrupted
	 */
	public EObject getRoot(int i) throws GraphException, InternalErrorException;
	
	/**
	 * Return  the number of roots
	 * @throws InternalErrorException if the roots of the graph are corrupted
	 */
	public int getNumberOfRoots() throws InternalErrorException;
	
	/**
	 * Return the i-th elements of the graph
	 * @throws GraphException if i is illegal
	 */
	public EObject getObject(int i) throws GraphException;
	
	/**
	 * Return the number of element in the graph
	 */
	public int getNumberOfObjects();
	
	/**
	 * Return true iff the graph contains the element obj
	 * @param obj
	 */
	public boolean containsObject(EObject obj);
	
	/**
	 * Return true iff the graph contains the object as roots
	 * @param obj
	 * @throws InternalErrorException if the roots of the graph are corrupted
	 */
	public boolean containsRoot(EObject obj) throws InternalErrorException;
	
	/**
	 * Return a human-readable description of the graph
	 */
	public String toString();
}
