package lanviRio;

import exceptions.InvalidMetaClassNameException;
import exceptions.PackageNotFound;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

import quaviDex.Graph;

/**
 * Interface for Model class
 */

public interface Model extends Graph
{
	/**
	 * Create a new Instance of the current model and create and associated path for the file
	 * @param directory
	 */
	public Instance createInstance(String directory);
	
	/**
	 * Load the Instance and verify that the loaded instance is conformed to the model
	 * @param path
	 */
	public Instance loadInstance(String path);
	
	/**
	 * Get the extension of the model file
	 */
	public String getExtension();
	
	/**
	 * Set the extension of the model file
	 * @param ext
	 */
	public void setExtension(String ext);
	
	/**
	 * Return the number of metaclasses of the Model
	 */
	public int getNumberOfMetaClasses();
	
	/**
	 * Return the i-th metaclasses (in alphabetic order)
	 * @param i
	 */
	public EClass getMetaClass(int i);
	
	/**
	 * Get a copy of the list of all metaclasses (in alphabetic order)
	 */
	public List getClassesListCopy();
	
	/**
	 * Get a sorted list with all metaclasses name (in alphabetic order)
	 */
	public List getClassesNameList();
	
	
	/**
	 * Get a sorted list with all metaclasses properties (including inherited properties)
	 * @param className is a valid metaclass name
	 * @throws InvalidMetaClassNameException if className is not a valid metaclass name
	 */
	public List getPropertiesListFor(String className) throws InvalidMetaClassNameException;
	
	/**
	 * Get a sorted list with all metaclasses properties name (including inherited properties)
	 * @param className is a valid metaclass name
	 * @throws InvalidMetaClassNameException if className is not a valid metaclass name
	 */
	public List getPropertiesNameListFor(String className) throws InvalidMetaClassNameException;
	
	/**
	 * Return the class (EClass) associated to the name "name"
	 * @param name is a valid metaclass name
	 * @throws InvalidMetaClassNameException if name is not a valid metaclass name
	 */
	public EClass getClassForName(String name) throws InvalidMetaClassNameException;
	
	/**
	 * Return all sub_classes of the class "cl".
	 * @param cl is a class of the model
	 */
	public List getAllSubTypeOf(EClass cl);
	
	/**
	 * Get the EStructuralFeature (property/reference/feature) of the class cl whose name is property_name
	 * Only the properties "directly defined" in the class will be checked.
	 * @param className is the name of the involved className
	 * @param propertyName is the name of the property
	 * @throws InvalidMetaClassNameException if className is not a valid metaclass name
	 */
	public EStructuralFeature getPropertyForName(String className, String propertyName) throws InvalidMetaClassNameException;
	
	
	/**
	 * Return all instances of the class named "className" (not all sub-class!).
	 * @param className is the name of the Class
	 */
	public List getAllInstances(String className);
	
	/**
	 * Get the number of EReference typed with the EClass metaClass
	 * @param metaClass is a EClass
	 */
	public int getNumberOfReferenceTo(EClass metaClass);
	
	/**
	 * Get the i-th EReference typed with the EClass metaClass
	 * @param i
	 * @param metaClass is a EClass
	 */
	public EReference getReferenceTo(int i, EClass metaClass);
	
	/**
	 * Get the list of all EReference typed with the EClass metaClass
	 * @param metaClass is a EClass
	 */
	public List getAllReferencesTo(EClass metaClass);
	
	/**
	 * Get the list of all the OCL Invariant Constraints of the Model
	 */
	public List getOCLInvariant();
	
	/**
	 * Return the Factory of the model (root-package factory)
	 */
	public EFactory getRootFactory();
	
	/**
	 * Get the Factory of the model associated to the sub-package defined by its name
	 * @param subpackage is the sub-package name (it MUST exists!)
	 * @throws PackageNotFound if subpackage does not exists
	 */
	public EFactory getFactoryForSubPackage(String subpackage) throws PackageNotFound;
	
}
