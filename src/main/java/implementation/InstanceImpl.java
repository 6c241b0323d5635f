/*
 * Holds one instance of a metamodel: a flat list of EMF objects, the roots derived from them, and
 * the Resource they are saved to. Either setInitCreation or setInitLoad must run first, because
 * they supply the resource and ModelImpl that the other methods read; loading also fills the
 * object list from the resource's whole content tree. Roots are not kept current; most root-facing
 * methods recompute them through ModelCalculations.rootsCalculation. Name and path changes only
 * set a flag, and the URI is rebuilt from path, name and the model's extension at the next save.
 * save checks multiplicities before writing, and saveWithoutVerification skips that check.
 */
package implementation;

import debug.Debug;

import exceptions.GraphException;
import exceptions.InstanceException;
import exceptions.InternalErrorException;
import exceptions.InvalidMetaClassNameException;
import exceptions.NoRootsException;
import exceptions.NonComformanceToModelException;
import exceptions.WrongURIForStorageException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.XMLResource;

import lanviRio.Instance;
import lanviRio.Model;

public class InstanceImpl implements Instance
{
	private static final boolean DEBUG = Debug.INSTANCE_DEBUG;
	private RepositoryFactoryImpl factory;
 
	private Resource resource;
	private ModelImpl metaModel;
    
	private String name;
	private String path = "";
	/**
	 * Set by setName and setPath; saveInstance then rebuilds the resource URI before writing, and
	 * calculateURI clears it again.
	 */
	private boolean uriHasChanged = false;
	
	/**
	 * Roots as last computed; null until setInitLoad or the first recalculation, and replaced
	 * wholesale by each recalculation.
	 */
	private List roots;
	/**
	 * Every object of the instance, each held once; its order gives the indices used by getObject.
	 */
	private List objects = new Vector();
    
    public InstanceImpl(RepositoryFactoryImpl f, String n)
    {
		factory = f;
        name = n;
    }
    
	/**
	 * Recomputes the roots, then returns the one at index i, or throws GraphException with ERR01
	 * and the index when i is past the end.
	 */
	public EObject getRoot(int i)
	throws GraphException, InternalErrorException
	{
		rootsRecalculation();
		if(roots.size() > i)
		{
			return (EObject)roots.get(i);
		}
		throw factory.getExceptionFactory().newGraphException(GraphException.ERR01 + "\nroot number " + i);
	}

	public int getNumberOfRoots()
	throws InternalErrorException
	{
		rootsRecalculation();
		return roots.size();
	}
	
	/**
	 * Unlike the root accessors, this reads the object list as it stands, with no recalculation.
	 */
	public EObject getObject(int i)
	throws GraphException    
	{
		if(objects.size() > i)
		{
			return (EObject)objects.get(i);
		}
		throw factory.getExceptionFactory().newGraphException(GraphException.ERR02 + "\nobject number " + i);
	}

	public int getNumberOfObjects()
	{
		return objects.size();
	}
	
	public boolean containsObject(EObject o)
	{
		return objects.contains(o);
	}
	
	public boolean containsRoot(EObject o)
	throws InternalErrorException    
	{
		rootsRecalculation();
		return roots.contains(o);
	}

	public String toString()
	{
		try
		{
			// A failed recalculation is only printed, and the text is then built from the
			// previously computed roots.
			rootsRecalculation();
		}
		catch(InternalErrorException e)
		{
			e.printStackTrace();
		}
		
		String titre = "instance " + resource.getURI();
		StringBuffer ligne = new StringBuffer();
		// The underline is as long as the title; for example, "instance a.xmi" gets 14 dashes.
		for(int i=0;i<titre.length();i++)
		{
			ligne.append("-");
		}
		StringBuffer s = new StringBuffer();
		s.append(ligne + "\n");
		s.append(titre + "\n");
		s.append(ligne + "\n");
		s.append("Métamodèle : " + metaModel.getName() + "\n");
		s.append("Racines : " + "\n");
		
		for(int i=0;i<roots.size();i++)
			s.append(roots.get(i) + "\n");
		
		return s.toString();
	}



	/**
	 * Resolves the metaclass by its absolute name, builds an object of it through the model and
	 * registers it; whether the object counts as a root is decided at the next recalculation.
	 */
	public EObject create(String metaClassAbsoluteName) throws InvalidMetaClassNameException{
		ModelCalculations.MetaClasseInfo info=metaModel.getMetaClassInfo(metaClassAbsoluteName);
		EObject newObject= metaModel.createObject(info);
		addObject(newObject);
		return newObject;
	}

	public EObject create(String metaClassAbsoluteName, AdapterFactory adapterFactory) throws InvalidMetaClassNameException{
		ModelCalculations.MetaClasseInfo info=metaModel.getMetaClassInfo(metaClassAbsoluteName);
		EObject newObject= metaModel.createObject(info);
		addObject(newObject);
		// The new object is adapted only when the given factory declares support for its
		// metaclass; otherwise it is returned unadapted.
		if (adapterFactory.isFactoryForType(info.metaClass)){
			adapterFactory.adapt(newObject,info.metaClass);
		}
		return newObject;
	}
	
	public void addObject(EObject o)
	{
		// Adding an object that is already present does nothing, so the list never holds
		// duplicates.
		if(!objects.contains(o))
		{
			objects.add(o);
		}
	}
	
	public void addAllObjects(List l) throws InstanceException
	{
		EObject o;
		for(int i=0;i<l.size();i++)
		{
			try
			{
				o = (EObject)l.get(i);
			}
			catch(ClassCastException e)
			{
				// The first element that is not an EObject aborts the loop with
				// BadObjectAddingException; elements before it stay added.
				throw factory.getExceptionFactory().newBadObjectAddingException("object : " + l.get(i));
			}
			if(!objects.contains(o)) objects.add(o);
		}  
	}
	
	public void elicitObject(EObject o)
	{
		// The object is removed before the cleanup, so links are cut only between o and the
		// objects that remain; removeObject leaves every reference in place.
		objects.remove(o);
		deleteReferencesToObjects(o, objects);
	}
	
	public void elicitAllObjects(List listObjects)
	{
		// All the objects are removed first, so each cleanup cuts only links to the remaining
		// objects; links among the removed objects themselves survive.
		objects.removeAll(listObjects);
		
		for(int i=0;i < listObjects.size();i++)
			deleteReferencesToObjects((EObject)listObjects.get(i), objects);
	}
	
	public void removeObject(EObject o)
	{
		objects.remove(o);
	}
	
	public void removeAllObjects(List listObjects)
	{
		objects.removeAll(listObjects);
	}

	public Model getModel(){
		return metaModel;
	}

	public void saveWithoutVerification() throws IOException, InstanceException, InternalErrorException {
		rootsRecalculation();
		saveInstance();
	}
	
	public void save() throws IOException, InstanceException, InternalErrorException
	{
		// Roots are recomputed first because saveInstance writes them; verification then throws
		// before anything is written if a multiplicity is violated.
		rootsRecalculation();
		conformanceVerification();
		saveInstance();
	}
	
	public void setName(String n)
	{
		uriHasChanged = true;
		name = n;
	}

	public void setPath(String pa)
	{
		uriHasChanged = true;
		path = pa;
	}
	

	public String getName()
	{
		return name;
	}
	
	public String getPath()
	{
		return path;
	}

	/**
	 * Matches the exact metaclass only; instances of subclasses are excluded. A null metaclass
	 * matches every object.
	 */
	public List getAllInstanceOf(EClass metaClass)
	{
		List res = new Vector();
		EObject o;
		
		for(int i=0;i<objects.size();i++)
		{
			o = (EObject)objects.get(i);
			if(metaClass == null || o.eClass() == metaClass) res.add(o);
		}
		
		return res;
	}

	public boolean isConformed()
	{
		boolean res = true;
		
		// Both checks run even when the first one fails, and any failure turns the result to false
		// instead of throwing.
		try
		{
			rootsRecalculation();
		}
		catch(InternalErrorException e)
		{	
			res = false;
		}

		try
		{
			conformanceVerification();
		}
		catch(NonComformanceToModelException e)
		{
			res = false;
		}
		
		return res;
	}
	
    
	
	
	/**
	 * Path "models" or "models/", name "a", extension "xmi" gives "models/a.xmi"; an empty path
	 * gives "a.xmi".
	 */
	private void calculateURI(){
		String path_=path;
		if (!path_.equals("") && !path_.endsWith("/")) path_+="/";
		resource.setURI(URI.createURI(path_ + name + "." + metaModel.getExtension()));
		// With the flag cleared, later saves reuse this URI until the name or path changes again.
		uriHasChanged = false;
	}
	
	/**
	 * Cuts links in both directions between o and objects_: first o's own references into
	 * objects_, then references from objects_ back to o, found among the references the model
	 * reports for o's class.
	 */
	private void deleteReferencesToObjects(EObject o, List objects_)
	{
		EReference er;
		Object obj;
		List references = o.eClass().getEAllReferences();

		for(int i=0;i<references.size();i++)
		{
			er = (EReference)references.get(i);
			
			if(er.isMany()==false)
			{
				obj = o.eGet(er);
				if(objects_.contains(obj)) o.eSet(er, null);
			}

			else
			{
				List pointedObjects = (List)o.eGet(er);
				// Matches are collected first and removed afterwards, so the list is not changed
				// while it is being indexed.
				List toRemove = new Vector();
				
				for(int j=0;j<pointedObjects.size();j++)
				{
					obj = pointedObjects.get(j);
					
					if(objects_.contains(obj)) toRemove.add(obj);
				}
				
				pointedObjects.removeAll(toRemove);
			}
		}
		
		List l = metaModel.getAllReferencesTo(o.eClass());
		
		for(int i=0;i<l.size();i++)
		{
			er=(EReference)l.get(i);
			for(int j=0;j < objects_.size();j++)
			{
				EObject container=(EObject)objects_.get(j);
				// Only objects whose class has this reference are read, so no object is asked for
				// a feature its class lacks.
				if(container.eClass().getEAllReferences().contains(er))
				{
					if(er.isMany()==false)
					{
						obj = container.eGet(er);
						if((obj!=null) && (obj == o)) container.eSet(er, null);
					}
					else
					{
						List list = (List)container.eGet(er);
						if(list != null && list.contains(o)) list.remove(o);
					}
				}
			}
		}
	}
	
	private void saveInstance() throws NoRootsException, IOException, WrongURIForStorageException
	{
		if(uriHasChanged) calculateURI();
		
		// An instance with no roots is refused before the resource is touched.
		if(roots.size()==0) throw factory.getExceptionFactory().newNoRootsException("");
		// The resource's contents are replaced by the current roots, so only the roots and what
		// they contain are written.
		resource.getContents().removeAll(resource.getContents());
		resource.getContents().addAll(roots);		
		
		try
		{
			resource.save(createDefaultOption());
		}
		catch(MalformedURLException e)
		{
			// A malformed URL becomes WrongURIForStorageException naming the path; other I/O
			// errors propagate unchanged.
			throw factory.getExceptionFactory().newWrongURIForStorageException("path : " + path);
		}
	}
	
	/**
	 * Stops at the first violation. For every metaclass and each of its features, inherited ones
	 * included, each object of exactly that metaclass is checked: a null value with a lower bound
	 * above zero fails with ERR01, and a many-valued feature fails below its lower bound with
	 * ERR02 or above a positive upper bound with ERR03.
	 */
	private void conformanceVerification() throws NonComformanceToModelException
	{
		for(int i=0;i<metaModel.getNumberOfMetaClasses();i++)
		{
			EClass metaClass = metaModel.getMetaClass(i);			
			List classes = getAllInstanceOf(metaClass);
			List attributes = metaClass.getEAllStructuralFeatures();
			
			for(int j=0;j<attributes.size();j++)
			{
				EStructuralFeature property = (EStructuralFeature)attributes.get(j);
				
				for(int k=0;k<classes.size();k++)
				{  
					EObject c = (EObject)classes.get(k);
					Object value = c.eGet(property);

					if(value == null && property.getLowerBound() > 0) 
					{
						throw factory.getExceptionFactory().newNonComformanceToModelException(NonComformanceToModelException.ERR01 + " -> " + c.eClass().getName() + "::"
								+ property.getName() + " (propertyContainer : " + c + ")");
					}
					if(property.isMany())
					{
						int nbOfValues = ((List)value).size();

						if(nbOfValues < property.getLowerBound())
						{
							throw factory.getExceptionFactory().newNonComformanceToModelException(NonComformanceToModelException.ERR02 + " -> " + c.eClass().getName() + "::"
								+ property.getName() + ", " + nbOfValues + " < lowerBound = " + property.getLowerBound() + " (propertyContainer : " + c + ")");								
						}
					
						// An upper bound of zero or less skips this check, which covers EMF's -1
						// for unbounded; with bounds 1..3, four values fail here.
						if(property.getUpperBound() > 0 && nbOfValues > property.getUpperBound())
						{
							throw factory.getExceptionFactory().newNonComformanceToModelException(NonComformanceToModelException.ERR03 + " -> " + c.eClass().getName() + "::"
								+ property.getName() + ", upperBound = " + property.getUpperBound() + " < "
								+ nbOfValues + " (propertyContainer : " + c + ")"); 
						}
					}
				}
			}
		}
	}
  
	private void loadObjects(Instance inst)
	{
		// Walks the resource's whole containment tree rather than just its top level, adding each
		// object once.
		TreeIterator tree = resource.getAllContents();
		Object o;

		while(tree.hasNext())
		{
			o = tree.next();
			if(!objects.contains(o)) objects.add(o);
		}
	}

	private void rootsRecalculation() throws InternalErrorException
	{
		// Replaces roots with a new list computed by ModelCalculations from the model and this
		// instance.
		roots = ModelCalculations.rootsCalculation(factory.getExceptionFactory(), metaModel, this);
	}

	/**
	 * Save options: an XML declaration is requested at the top of the written file.
	 */
	private static Map createDefaultOption()
	{
		Map m = new HashMap();
	
		m.put(XMLResource.OPTION_DECLARE_XML, Boolean.TRUE);
		return m;  
	}
    
    
    /**
     * Order matters: the resource and model must be set before the name is split and the URI is
     * built, because both are read there. The name given to the constructor is treated as a URI
     * and split into a path and a bare name.
     */
    void setInitCreation(Model m, Resource r)
    {
		resource = r;
		metaModel = (ModelImpl)m;
		nameAndPathCalculation();
		calculateURI();
    }

	/**
	 * "dir/sub/file.model.xmi" gives path "dir/sub/" and name "file"; "/dir/file" gives path "/dir/".
	 */
	private void nameAndPathCalculation(){
		URI myURI=URI.createURI(name);
		path="";
		StringBuffer path_=new StringBuffer(myURI.hasAbsolutePath() ? "/" : "");
		for (int i=0; i<myURI.segmentCount()-1; ++i) path_.append(myURI.segment(i) + "/");
		path=path_.toString();
		name=myURI.segment(myURI.segmentCount()-1);
		StringBuffer nameWithoutExtension=new StringBuffer();
		int i=0;
		boolean end=false;
		// keep only the part of the name before the first '.'
		while (i<name.length() && !end){
			char c=name.charAt(i);
			if (c!='.') nameWithoutExtension.append(c);
			else end=true;
			++i;
		}
		name=nameWithoutExtension.toString();
	}

    
    /**
     * Loading reuses the creation setup, so the resource URI is reset to path/name.extension; the
     * resource's top-level contents become the roots, and every contained object joins the object
     * list.
     */
    void setInitLoad(Model m, Resource r)
    {
		setInitCreation(m,r);
		roots=r.getContents();
		loadObjects(this);
    }
}
