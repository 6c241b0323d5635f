package implementation;

import debug.Debug;

import exceptions.DoubleContainementException;
import exceptions.GraphException;
import exceptions.InternalErrorException;
import exceptions.MalformedModelException;
import exceptions.WarningGenerator;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

import quaviDex.ExceptionFactory;

import lanviRio.Instance;
import lanviRio.Model;

/*******************************************************************************
 * This class list the differents tasks used to construct meta-models.
 *
 */
public class ModelCalculations {


	///////////////////////////////////////////////////////////////////////////////
	// Access to the meta classes and packages of a meta-model
	///////////////////////////////////////////////////////////////////////////////

	/*******************************************************************************
	 * Calculates the meta roots of a meta-model : the concrete meta-classes which are not
	 * obligatory contained by another meta-class, neither directly nor via one of their super types.
	 *
	 * @param model The meta-model.
	 * @return The list of the meta roots.
	 */
	static List getMetaRoots(Model model){
		Vector abstracts = new Vector();
		List classesList = model.getClassesListCopy();
		Vector notRoots = new Vector();

		for (int i = 0; i < classesList.size(); i++) {
			EClass classeX = (EClass) classesList.get(i);

			if (classeX.isAbstract() || classeX.isInterface()) {
				abstracts.addElement(classeX);
			}

			// A class contained by another one through a containment whose opposite is mandatory can't be a root.
			List refs = classeX.getEReferences();
			for (int j = 0; j < refs.size(); j++) {
				EReference ref = (EReference) refs.get(j);
				EClass classeY = ref.getEReferenceType();
				// Self-containment is skipped, so a class that mandatorily contains itself can
				// still be a root. Only containments whose opposite has a lower bound above zero
				// count, meaning the contained object must have a container.
				if (ref.isContainment() && classeX != classeY && ref.getEOpposite() != null
						&& ref.getEOpposite().getLowerBound() > 0) {
					notRoots.addElement(classeY);
				}
			}
		}

		// Abstract classes and interfaces are dropped only after their references were scanned, so
		// their mandatory containments still keep the target classes from being roots.
		classesList.removeAll(abstracts);

		// A class having a super type which can't be a root can't be a root either.
		for (int i = 0; i < classesList.size(); i++) {
			EClass classe = (EClass) classesList.get(i);
			if (!notRoots.contains(classe)) {
				List superTypes = classe.getEAllSuperTypes();
				boolean find = false;
				// Stops at the first supertype found, so a class is added to notRoots at most once
				// here.
				for (int j = 0; j < superTypes.size() && !find; j++) {
					if (notRoots.contains(superTypes.get(j))) {
						notRoots.addElement(classe);
						find = true;
					}
				}
			}
		}

		Vector res = new Vector();
		res.addAll(classesList);
		res.removeAll(notRoots);
		return res;
	}

	/*******************************************************************************
	 * Calculates all the meta classes contained in a package hierarchy.
	 *
	 * @param rootPackage The meta-model root package.
	 * @param nameToPackage The different names used to create reference.
	 * @return An object vector wraping the list and the table. The first object is the list and the second one is the table.
	 */
	static Object[] metaClassesCalculation(EPackage rootPackage, Hashtable nameToPackage){
		List metaClassesList = new Vector();
		Hashtable table = new Hashtable();
		Hashtable packageToName = new Hashtable();

		// I build a new mapping in order to retrieve the right packages names using a package.
		Enumeration keys = nameToPackage.keys();
		// Inverts the name-to-package table. If two names map to the same package, only the one
		// enumerated last is kept, and Hashtable gives no order.
		while ( keys.hasMoreElements() ) {
			String key = (String)keys.nextElement();
			packageToName.put(nameToPackage.get(key) , key );
		}

		// Classes are grouped by simple name in a list, because the same name can occur in several
		// packages.
		metaClassesCalculation(rootPackage ,metaClassesList, table, packageToName);

		// The list is sorted by class name; classes sharing a name keep their containment order.
		Collections.sort(metaClassesList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((EClass)o1).getName().compareTo(((EClass)o2).getName());
			}
		});

		Object[] tab = new Object[2];
		tab[0] = metaClassesList;
		tab[1] = table;

		return tab;
	}

	/*******************************************************************************
	 * Calculates the table which create the mapping between packages names and packages.
	 *
	 * @param rootPackage The meta-model root package.
	 * @return The table which creates the mapping between packages names and packages.
	 */
	static Hashtable packagesTableCalculation(EPackage rootPackage) {
		Hashtable table = new Hashtable();
		String path = "";

		// The root package is keyed by the empty string. For a root containing "core", which
		// contains "types", the keys are "", "core" and "core.types".
		table.put(path, rootPackage);

		return packagesTableCalculation(table, rootPackage, path);
	}



	///////////////////////////////////////////////////////////////////////////////
	// Access to the meta-model fetures
	///////////////////////////////////////////////////////////////////////////////

	/*******************************************************************************
	 * Calculates, for each meta-class, its features indexed by their names.
	 *
	 * @param m The meta-model.
	 * @return A table retrieving for each meta-classe all properties accessible via an attribute name.
	 */
	static Hashtable propertiesCalculation(Model m){
		Hashtable result = createHashtableWithClassKey(m);

		Enumeration enumeration = result.keys();
		while ( enumeration.hasMoreElements() ) {
			EClass c = (EClass)enumeration.nextElement();
			Hashtable t = new Hashtable();
			List properties = c.getEAllStructuralFeatures();

			for (int i = 0; i < properties.size(); i++) {
				EStructuralFeature prop = (EStructuralFeature) properties.get(i);
				// Inherited features are included. When two features share a name, the one listed
				// later replaces the earlier one.
				t.put(prop.getName(), prop);
			}

			// This only replaces the value of an existing key, so the key set being enumerated
			// does not change. The empty list from createHashtableWithClassKey is replaced by the
			// feature table.
			result.put(c, t);
		}

		return result;
	}

	/*******************************************************************************
	 * Checks if the model contains double containments.
	 *
	 * @param m The meta-model for which double containment have to be checked.
	 * @param ef The {@link ExceptionFactory} associated to this project.
	 * @exception DoubleContainementException If the model contains double containment.
	 */
	static void wellFormedModelVerification(Model m, ExceptionFactory ef) throws DoubleContainementException {

		/* For each meta-classes, precises in which other meta-classes it is contained : */
		for (int i = 0; i < m.getNumberOfMetaClasses(); i++){
			List container = new Vector();
			List containmentRefs = new Vector();
			EClass metaclass = m.getMetaClass(i);

			List refs = m.getAllReferencesTo(metaclass);

			int nbObligatoralyContainerReference = 0;

			for (int j=0 ; j<refs.size() ; j++ ) {

				EReference ref = (EReference) refs.get(j);
				if (ref.isContainment()){

					// If the associated containment has no opposite or has an opposite
					// which is mandatory, we count it in the double containment detection.
					if(ref.getEOpposite() == null || ref.getEOpposite().getLowerBound() > 0){
						container.add(ref.getEContainingClass());
						containmentRefs.add(ref);
						nbObligatoralyContainerReference++;
					}

				}
			}

			// One such container is allowed; two or more are rejected, and the message lists every
			// container with the reference it uses.
			if(nbObligatoralyContainerReference>1){

				StringBuffer message=new StringBuffer();
				message.append(DoubleContainementException.ERR01 + " :\n");
				message.append("the metaclass ").append(metaclass.getName()).append(" is contained by :").append('\n');
				for(int j=0; j<container.size() ; j++) {
					message.append("metaclass ").append(((EClass)container.get(j)).getName()).append(" via reference named ").append(((EReference)containmentRefs.get(j)).getName()).append('\n');
				}

				throw ef.newDoubleContainementException(message.toString());
			}


		}
	}


	/*******************************************************************************
	 * Calculate, for a meta-model, all the references which point to a meta-class
	 * (the table retrieves a list of EReference for each meta-class of the meta-model).
	 *
	 * @param m The meta-model.
	 * @return A table retrieving for each meta-class a list of references which point on it.
	 */
	static Hashtable referencesCalculation(Model m){

		Hashtable orientedReferencesTo = orientedReferencesCalculation(m);
		Hashtable table = createHashtableWithClassKey(m);

		for (int i = 0; i < m.getNumberOfMetaClasses(); i++) {
			EClass c = m.getMetaClass(i);
			List refs = c.getEAllReferences();

			for (int j = 0; j < refs.size(); j++) {
				EReference ref = (EReference) refs.get(j);
				EClass pointedClass = (EClass)ref.getEType();

				// Every reference type must be a meta-class of m; otherwise table.get returns
				// null. The contains checks matter because getEAllReferences repeats inherited
				// references for every subclass.
				List l = (List) table.get(pointedClass);
				if(!l.contains(ref)) {
					l.add(ref);
				}

				// A reference typed by a class can also point to any of its subclasses, so it is
				// listed under each of them as well.
				List subTypes = m.getAllSubTypeOf(pointedClass);
				for (int k = 0; k < subTypes.size(); k++) {
					EClass subType =(EClass)subTypes.get(k);
					l = (List) table.get(subType);
					if(!l.contains(ref)) {
						l.add(ref);
					}
				}
			}

			// References without an opposite are merged into the same list; contains keeps each
			// reference listed once.
			List l = (List) orientedReferencesTo.get(c);
			refs = (List) table.get(c);
			for (int j = 0; j < l.size(); j++) {
				EReference ref = (EReference) l.get(j);
				if(!refs.contains(ref)) {
					refs.add(ref);
				}
			}
		}
		return table;
	}

	/*******************************************************************************
	 * This function calculates, for a meta-model, the table which retrieves, for each meta-class, its sub classes list.
	 *
	 * @param m The meta-model.
	 * @return A table retrieving for each meta-class its sub classes list.
	 */
	static Hashtable subTypesCalculation(Model m) {
		Hashtable table = createHashtableWithClassKey(m);

		for (int i = 0; i < m.getNumberOfMetaClasses(); i++) {
			EClass metaClass = m.getMetaClass(i);
			List superTypes = metaClass.getEAllSuperTypes();

			for (int j = 0; j < superTypes.size(); j++) {
				EClass superType = (EClass)superTypes.get(j);
				// Each meta-class ends up under all of its direct and indirect superclasses. Every
				// supertype must itself be a meta-class of m, or l is null.
				List l = (List)table.get(superType);

				if(!l.contains(metaClass))
					l.add(metaClass);

			}
		}
		return table;
	}


	///////////////////////////////////////////////////////////////////////////////
	// Model Correctness validation
	///////////////////////////////////////////////////////////////////////////////

	/*******************************************************************************
	 * Checks the correctness of the meta-model  :
	 * that allobjects of the model are, via contianment references, reachable from the meta-model roots.
	 *
	 * @param metaModel The meta-model to be checked.
	 * @param ef The exceptions factory.
	 *
	 * @exception MalformedModelException if all objects are not reachable from a root.
	 * @throws InternalErrorException Internal error in the model.
	 */
	static void modelCorrectnessValidation(Model metaModel ,ExceptionFactory ef) throws MalformedModelException, InternalErrorException {

		if(metaModel.getNumberOfRoots()==0) {
			throw ef.newNoMetaRootsException("model : "+metaModel.getName());
		}

		// Lists the non-abstract meta-classes that cannot be reached through containment from any
		// root.
		List notAttainableObjects = getNotReachableObjects(metaModel, ef );

		if(notAttainableObjects.size() != 0){

			StringBuffer s = new StringBuffer();

			for (int i=0; i < notAttainableObjects.size() ;i++ ) {
				s.append(((EClass)notAttainableObjects.get(i)).getName()+"\n");
			}

			throw ef.newNotReachableMetaclassesException(s.toString());
		}
	}


	/* This function test if the roots of a EMF instance are valids regarding their metamodel definition.
	 * It test here the fact that a metaroot can't be contained by an other object (even if it uses an not containment feature).
	 */
	static List rootsCalculation(ExceptionFactory ef, Model m, Instance inst) throws InternalErrorException {

		boolean warning = false;
		Vector metaClassesNames = new Vector();
		Vector res = new Vector();

		//We retrieve the different metaroots which are currently used.
		Vector stillUsedMetaRoot = new Vector();

		for (int i=0 ; i<inst.getNumberOfObjects() ; i++ ) {

			EObject o = null;
			try {
				o=inst.getObject(i);
			}
			catch(GraphException e){
				// This case can not happen except if there is a bug somewhere.
				e.printStackTrace();
				// A GraphException is turned into an internal error with an empty message.
				throw ef.newInternalErrorException("");
			}

			EClass metaClasse = o.eClass();

			// First we check that the object is a metaroot, then we check that the object is not contained by an other one.
			if(m.containsRoot(metaClasse)){
				// Only objects of a root class that have no container are returned, whatever
				// reference holds them.
				if (o.eContainer() == null){
					// A second container-less object of the same root class is still returned. Its
					// class name is recorded in metaClassesNames.
					if(stillUsedMetaRoot.contains(metaClasse)){
						metaClassesNames.addElement(metaClasse.getName());
						warning = true;
					}
					else {
						stillUsedMetaRoot.addElement(metaClasse);
					}
					res.addElement(o);
				}
			}
		}
		if(Debug.WARNING && warning) {
			ef.getWarningGenerator().throwWarning(WarningGenerator.WARN01, metaClassesNames.toString(), inst);
		}
		return res;

	}

	static void modelCorrectnessCalculation(EClass c , Vector markedClasses, Model metaModel){

		List l = c.getEAllReferences();

		// The class is marked before recursing, so containment cycles and reflexive containments
		// end instead of looping.
		markedClasses.addElement(c);

		/* First, we mark all the metaclasses contained by the metaclass. */
		for (int i = 0; i < l.size(); i++) {
			EReference ref = (EReference) l.get(i);

			EClass newClass = (EClass) ref.getEType();

			if(ref.isContainment() && !markedClasses.contains(newClass)) {
				modelCorrectnessCalculation(newClass, markedClasses, metaModel);
			}
		}

		/* Next, we mark all the metaclasses having the metaclass as supertype, in order to say that they possibly make this
		 * relation. (containment mechanism).
		 */
		List classes = metaModel.getClassesListCopy();
		// Direct subclasses of c are marked because an object of a subclass can fill any
		// containment typed by c. Indirect subclasses are reached through the recursion.
		for (int i =0; i<classes.size() ; i++) {
			EClass newClass = (EClass)classes.get(i);

			if(!markedClasses.contains(newClass) && newClass.getESuperTypes().contains(c)){
				modelCorrectnessCalculation(newClass, markedClasses, metaModel);
			}
		}
	}


	/* We calculate the metaclasses of the model which are not reachable from the meta roots. */
	private static List getNotReachableObjects(Model metaModel, ExceptionFactory ef) throws InternalErrorException {

		Vector markedClasses = new Vector();
		int i=0;
		while(i<metaModel.getNumberOfRoots()){

			try {
				modelCorrectnessCalculation((EClass)metaModel.getRoot(i),markedClasses, metaModel);
			}
			catch(GraphException e){
				// This case can not happen except if there is a bug somewhere.
				e.printStackTrace();
				throw ef.newInternalErrorException("");
			}

			i++;
		}

		Vector v = new Vector();
		v.addAll( metaModel.getClassesListCopy() );
		v.removeAll(markedClasses);
		/*We also do not want to have abstract metaclasses in this list */
		i=0;

		EClass c ;
		// i is not advanced after a removal because the next element shifts into slot i. For
		// example, [A (abstract), B]: removing A puts B at index 0, which is checked next.
		while(i<v.size()) {
			c =(EClass)v.elementAt(i);
			if(c.isAbstract()) {
				v.remove(c);
			}
			else{
				i++;
			}
		}
		return v;

	}


	///////////////////////////////////////////////////////////////////////////////
	// Internal utils
	///////////////////////////////////////////////////////////////////////////////

	/*package*/ static class MetaClasseInfo {

		public String packageName;
		public EClass  metaClass;


		public MetaClasseInfo(String pckName,EClass metaClass_){
			packageName = pckName;
			metaClass = metaClass_;
		}

		public String toString(){
			String pckName = packageName;

			// The root package is stored under the empty string, so it gets a readable label here.
			if (pckName.equals("")){
				pckName = "*rootPackage*";
			}

			return ("package name : "+pckName+", metaclass : "+metaClass.getName());
		}

	}

	/**
	 * Walks the package tree depth first. Classes are appended in containment order (the caller
	 * sorts them), and each one also records the name of the package that holds it.
	 */
	private static void metaClassesCalculation(EPackage pck, List metaClassesList, Hashtable metaClasseInfos, Hashtable packageToName){
		List cont = pck.eContents();

		for (int i = 0; i < cont.size(); i++) {
			EObject object = (EObject)cont.get(i);

			if(object instanceof EClass) {

				EClass c = (EClass)object;
				metaClassesList.add(object);
				List l = getInfoAboutMetaclass(metaClasseInfos, c.getName());
				l.add(new MetaClasseInfo((String)packageToName.get(pck),c));

			}
			else if(object instanceof EPackage){
				metaClassesCalculation((EPackage)object,metaClassesList, metaClasseInfos, packageToName);
			}
		}

	}

	private static List getInfoAboutMetaclass(Hashtable metaClassInfos, String className) {

		List res = (List) metaClassInfos.get(className);
		// The list for a class name is created on first use, so callers can always append to the
		// result.
		if (res== null) {
			res=new Vector();
			metaClassInfos.put(className, res);
		}
		return res;
	}

	private static Hashtable packagesTableCalculation(Hashtable table, EPackage pck, String path) {
		List cont = pck.eContents();

		for (int i = 0; i < cont.size(); i++) {
			EObject object = (EObject)cont.get(i);

			if(object instanceof EPackage) {
				EPackage p = (EPackage) object;
				String newPath = null;

				// Children of the root get their bare name, so no path starts with a dot.
				if(path.equals("")) {
					newPath = p.getName();
				}
				else {
					newPath = path + "." + p.getName();
				}

				table.put(newPath, p);
				packagesTableCalculation(table, p, newPath);
			}
		}
		return table;
	}

	/**
	 * This method will create an hastable in which the keys are the metaclasses and the values are vectors.
	 *
	 * @param model The meta-model.
	 * @return A table retrieving an empty list for each meta-class of the meta-model.
	 */
	private static Hashtable createHashtableWithClassKey(Model model) {

		Hashtable table = new Hashtable();

		for (int i = 0; i < model.getNumberOfMetaClasses(); i++) {
			EClass c = model.getMetaClass(i);
			List l = new Vector();
			table.put(c, l);
		}

		return table;
	}

	/*******************************************************************************
	 * Calculate for a meta-model all its references without opposite (the table retrieves a list
	 * of EReference pointing on it for each meta-class of the meta-model).
	 *
	 * @param m The meta-model.
	 * @return A table retrieving for each meta-class a list of references without opposite which point on it.
	 */
	static Hashtable orientedReferencesCalculation(Model m){

		// Every meta-class starts with an empty list, so lookups of model classes never return
		// null.
		Hashtable table = createHashtableWithClassKey(m);

		for (int i = 0; i < m.getNumberOfMetaClasses(); i++) {
			EClass c = m.getMetaClass(i);
			List refs = c.getEAllReferences();
			for (int j = 0; j < refs.size(); j++) {
				EReference ref = (EReference) refs.get(j);
				if(ref.getEOpposite() == null){ //If an eReference has an EOpposite, it is contained twice and we do not want to have duplicates.
					EClass pointedClass = (EClass)ref.getEType();

					List l = (List) table.get(pointedClass);

					if(!l.contains(ref)) {
						l.add(ref);
					}

					List subTypes = m.getAllSubTypeOf(pointedClass);
					for (int k = 0; k < subTypes.size(); k++) {
						EClass subType =(EClass) subTypes.get(k);
						l = (List) table.get(subType);
						if(!l.contains(ref)) {
							l.add(ref);
						}
					}
				}
			}
		}
		return table;
	}

}
