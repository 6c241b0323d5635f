package implementation;

import exceptions.GraphException;
import exceptions.InternalErrorException;
import exceptions.InvalidMetaClassNameException;
import exceptions.MalformedModelException;
import exceptions.PackageNotFound;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;

import quaviDex.PrivateRepositoryFactory;

import lanviRio.Instance;
import lanviRio.Model;
import lanviRio.Repository;

import utils.FileGesture;

/**
 * La classe ModelImpl implemente l'interface Model
 *
 * @see ModelCalculations
 */
public class ModelImpl implements Model {

    // //////////////////////////////////////////////////////////////////////////////////
    //
    // 
    // 
    // Les champs de l'interface
    //
    // 
    // 
    // //////////////////////////////////////////////////////////////////////////////////


    /**
     * PrivateRepositoryFactory liée à cette instance : M A J par un Repository
     */
    private PrivateRepositoryFactory factory;


    /**
     * Hashtable contenant la correspondance entre le nom (absolu) des subpackages
     * et leur instance unique : 
     * - la clé est le nom (absolu) des subpackages
     * - l'objet est l'EPackage correspondant 
     */
    private Hashtable nameToPackage;

    /**
     * L'extension des fichiers des instances de ce modèle
     */
    private String extension;


    /**
     * Le meta package root du methamodele
     */
    private EPackage rootPackage;


    /**
     * La liste de EClass qui representent les points de vue d'entree pour explorer le meta modele.
     * Ce sont les class racine du modele (leurs instances seront donc les racines du modele)
     */
    private List roots;

    /**
     * Hashtable qui associe a chaque Eclass la liste de toutes les references du metamodele qui pointe sur la classe 
     * les references sont fournies sous forme de EReference
     * on obtient donc une table qui clé=EClass et objet = List de EReference
     */
    private Hashtable referencesTo; //table Eclass -> liste de Ereference


    /**
     * Hashtable associant a chaque EClass du metamodele la liste des types compatibles
     * on obtient donc une table qui clé=EClass et objet = List de EClass
     */
    private Hashtable subTypesOf;

    /**
     * Hashtable associant a chaque EClass du metamodele les properties des instances
     * qui peuvent etre applique sur l'instance (cad attributes et references)
     * on obtient donc une table qui clé=EClass et objet = Hashtable nom de propriété -> EStructuralFeature
     */
    private Hashtable propertiesFor;

    /**
     * La liste de EClass de tout le meta modele <br>
     * On obtient des méta class de package de second niveau, ...
     */
    private List metaClasses;

    /**
     * La hashTabble clé=nom de méta class et data = List de MetaClassInfo du modèle <br>
     * Liste de toutes les méta classes du méta modèle
     */
    private Hashtable metaClassesInfo;

    // //////////////////////////////////////////////////////////////////////////////////
    //
    // 
    // 
    // Les champs réservés  à l'utilisation privé EN NE PASSANT PAR CETTE INTERFACE
    //
    // 
    // 
    // //////////////////////////////////////////////////////////////////////////////////



    /**
     * Le repository attaché à ce modèle
     */
    private RepositoryImpl repository;



    // //////////////////////////////////////////////////////////////////////////////////
    //
    // 
    // 
    // Les méthodes
    //
    // 
    // 
    // //////////////////////////////////////////////////////////////////////////////////


    /**
     * Construit un modèle defini par son package racine et son extension
     * Les références entre les différents types sont pré calculé pour faciliter les getAll et getTarget d'objets
     *
     * @throws <code>MalformedModelException</code> si le modèle est mal formé
     */
    public ModelImpl(
        PrivateRepositoryFactory f,
        Repository rep,
        EPackage package_,
        String extension_
    )
    throws MalformedModelException, InternalErrorException {

        //---------------------------------------------
        // mise à jour des différents champs simples
        //---------------------------------------------

        this.factory = f;
        // The repository is assigned before setExtension, which calls it right away. On this first
        // call the old extension passed for removal is still null.
        this.repository = (RepositoryImpl) rep;
        //Initialise la valeur de l'extension de ce modele
        this.setExtension(extension_);


        //Methamodele chargé
        this.rootPackage = package_;


        //----------------------------------------------------------
        // calcul des différents champs par le biais des utilitaires
        // de la classe ModelCalculations
        //-----------------------------------------------------------

        this.nameToPackage = ModelCalculations.packagesTableCalculation(this.rootPackage);

        // tab[0] holds the list of all EClasses and tab[1] the table from simple class name to its
        // list of MetaClasseInfo. nameToPackage must be computed first because it is passed in
        // here.
        Object[] tab = ModelCalculations.metaClassesCalculation(this.rootPackage, this.nameToPackage);
        this.metaClasses = (List) tab[0];
        this.metaClassesInfo = (Hashtable) tab[1];

        //-----------------------------------------------------------------------------------------------
        // Calcul des classes racines, des sous types et des propriétés selon les contextes des modèles
        //-----------------------------------------------------------------------------------------------

        this.roots = ModelCalculations.getMetaRoots(this);
        // These calculations receive the partly built model. Only the fields assigned above are
        // set when they run, so moving a field below them leaves them with null.
        this.subTypesOf = ModelCalculations.subTypesCalculation(this);
        this.referencesTo = ModelCalculations.referencesCalculation(this);

        //*********************************************
        // VERIFICATION  DE LA BONNE FORMATION 
        //*********************************************

        ModelCalculations.modelCorrectnessValidation(this, factory.getExceptionFactory());


        // propertiesFor is filled only after validation passes. Until then it stays null, so the
        // property lookups on this class cannot run during validation.
        this.propertiesFor = ModelCalculations.propertiesCalculation(this);
    }


    /**
     * renvoi le nombre de références pointant sur la classe du méta modèle donnée en paramètres<br>
     * <b>attention plusieurs attributs peuvent etre du meme type</b>
     */
    public int getNumberOfReferenceTo(EClass class_) {
        // class_ must be a key of referencesTo. For an absent key, get returns null and the call
        // fails with NullPointerException.
        return ((List) referencesTo.get(class_)).size();
    }

    /**
     * renvoi la i ème références pointant sur la classe du méta modèle donnée en paramètres<br>
     * <b>attention plusieurs attributs peuvent etre du meme type</b>
     */
    public EReference getReferenceTo(int index, EClass class_) {
        // index ranges from 0 to getNumberOfReferenceTo(class_) - 1.
        return (EReference) ((List) referencesTo.get(class_)).get(index);
    }


    /**
     * renvoi la liste des références pointant sur la classe du méta modèle donnée en paramètres<br>
     * <b>attention plusieurs attributs peuvent etre du meme type</b>
     */
    public List getAllReferencesTo(EClass class_) {
        // The result is a new Vector, so callers may change it without altering the shared table.
        List res = new Vector();

        List l = (List) referencesTo.get(class_);

        for (int i = 0; i < l.size(); i++) {
            res.add(l.get(i));
        }

        return res;
    }




    /**
     * retourne le package racine du modele
     */
    public EPackage getRootPackage() {
        return this.rootPackage;
    }


    /**
     * Renvoi l'extension utilisé pour les instances de ce modèle
     */
    public String getExtension() {
        return this.extension;
    }



    /**
     * Met à jour l'extension pour l'ensemble des instances de ce modele <br>
     * MAJ le repository attaché au modèle
     */
    public void setExtension(String ext) {
        //on retire l'ancienne extension du repository
        repository.removeValidExtension(this.extension);
        // Order matters: the old extension is removed from the registry before the field changes,
        // then the new one is declared. Reversing the steps would unregister the new extension.
        extension = ext;
        // on déclare la nouvelle extension au repository
        repository.declareValidExtension(this.extension);
    }

    /**
     * renvoi la factory principale du meta modele
     */
    public EFactory getRootFactory() {
        return rootPackage.getEFactoryInstance();
    }


    /**
     * renvoi la factory du meta sous package 'subPackageName'
     * @throws PackageNotFound si ce packages est inconnu de ce modele
     */
    public EFactory getFactoryForSubPackage(String subPackageName) throws PackageNotFound {
        EPackage pck = (EPackage) nameToPackage.get(subPackageName);

        if (pck == null) {
            //le package n'existe pas
            throw factory.getExceptionFactory().newPackageNotFound(
                            new StringBuffer()
                            .append("the package ")
                            .append(subPackageName)
                            .append(" desn't exist").toString());
        }

        return pck.getEFactoryInstance();
    }


    /**
     * renvoi une Instance toute neuve de ce modèle, associée à une nouvelle ressource
     * nommée 'name.extension'
     */
    public Instance createInstance(String name) {
        InstanceImpl inst = (InstanceImpl) factory.newInstance(name);
        // The resource goes into the ResourceSet of the repository held by the factory. Its URI is
        // name + '.' + extension, e.g. "doc" with "xmi" gives "doc.xmi".
        Resource r = ((RepositoryImpl) factory.getRepository()).getRessources().createResource(
                                                           URI.createURI(new StringBuffer().append(name).append('.').append(this.getExtension()).toString())
                                                       );
        // The instance is bound to both this model and the new, still empty resource.
        inst.setInitCreation(this, r);

        return inst;
    }

    public Instance loadInstance(String name) {
        // The URI is built the same way as in createInstance, so an instance created under a name
        // can later be loaded under that same name.
        String uri = new StringBuffer().append(name).append(".").append(this.extension).toString();

        // loadOnDemand is true, so EMF reads the file now. If it cannot be read, EMF throws
        // instead of returning.
        Resource res = ((RepositoryImpl) factory.getRepository()).getRessources().getResource(URI.createURI(uri), true);

        //appel de la factory pour obtenir une instance
        InstanceImpl inst = (InstanceImpl) factory.newInstance(name);
        inst.setInitLoad(this, res);

        return inst;
    }





    //-------------------------------------------------------------------
    // accès au méta modèle ///////////////////
    //-------------------------------------------------------------------



    /**
     * Renvoi le nombre de méta classes du modèle
     */
    public int getNumberOfMetaClasses() {
        // Count of EClasses across all packages, including nested ones.
        return this.metaClasses.size();
    }

    /**
     * Renvoi la i eme méta classe du modèle
     */
    public EClass getMetaClass(int i) {
        return (EClass) this.metaClasses.get(i);
    }


    /**
     * retourne la metaClasse  à partir de son nom (absolu)
     */
    public EClass getClassForName(String className)
    throws InvalidMetaClassNameException {
        ModelCalculations.MetaClasseInfo info = getMetaClassInfo(className);
        if (info == null) {
            throw new InvalidMetaClassNameException(InvalidMetaClassNameException.ERR03);
        }
        return info.metaClass;
    }


    /**
     * renvoi le nom des classes du modèle sans les noms des packages. ex : StructuralFeature
     */
    public List getClassesNameList() {
        Vector classes = new Vector();
        // Simple names only. Classes with the same name in different packages appear once each.
        for (int i = 0; i < this.metaClasses.size(); i++) {
            classes.add(((EClass) metaClasses.get(i)).getName());
        }
        return classes;
    }

    /**
     * renvoi la liste de EStructuralFeature d'une méta classe selon son nom complet<br>
     * ex : propertiesFor("SimpleClassDiagrams.Class")<br>
     */
    public List getPropertiesListFor(String className)
    throws InvalidMetaClassNameException {
        ModelCalculations.MetaClasseInfo info = getMetaClassInfo(className);
        if (info == null)
            throw new InvalidMetaClassNameException(InvalidMetaClassNameException.ERR03);
        // Properties come in the order of their sorted names, not the declaration order in the
        // metaclass.
        Hashtable t = (Hashtable) propertiesFor.get(info.metaClass);
        List result = getPropertiesNameListFor(className);
        for (int i = 0; i < result.size(); i++) {
            result.set(i, t.get(result.get(i)));
        }
        return result;
    }



    /**
     * renvoi la liste de nom de propriétés d'une méta classe
     */
    public List getPropertiesNameListFor(String className)
    throws InvalidMetaClassNameException {
        ModelCalculations.MetaClasseInfo info = getMetaClassInfo(className);

        if (info == null)
            throw new InvalidMetaClassNameException(InvalidMetaClassNameException.ERR03);

        Hashtable t = (Hashtable) propertiesFor.get(info.metaClass);
        List result = new Vector(t.keySet());

        // Names are sorted, so getPropertiesListFor's results come in the same order.
        Collections.sort(result);

        return result;
    }


    /**
     * renvoi la EStructuralFeature nommé propertyName pour la méta classe className
     */
    public EStructuralFeature getPropertyForName(String className, String propertyName)
    throws InvalidMetaClassNameException{

        ModelCalculations.MetaClasseInfo info = getMetaClassInfo(className);
        if (info == null) {
            throw new InvalidMetaClassNameException(InvalidMetaClassNameException.ERR03);
        }

        Hashtable t = (Hashtable) propertiesFor.get(info.metaClass);
        // This returns null when the metaclass has no property with that name. No exception is
        // thrown.
        return (EStructuralFeature) t.get(propertyName);
    }


    /**
     * renvoi la liste de EClass métaClass qui ont le métaClass comme super type
     */
    public List getAllSubTypeOf(EClass metaClass) {
        // This returns the stored list itself, not a copy. It is null for a class that is not a
        // key of subTypesOf.
        return (List) subTypesOf.get(metaClass);
    }



    /**
     * envoie une copie de la liste des méta classes du modele
     */
    public List getClassesListCopy() {
        // Shallow copy: the list is new but the EClass objects are shared.
        Vector copy = new Vector();
        for (int i = 0; i < metaClasses.size(); i++) {
            copy.add(metaClasses.get(i));
        }
        return copy;
    }



    /**
     * renvoi la liste des instances de ce modèle
     * contenues dans le rep directory
     */
    public List getAllInstances(String directory) {
        Vector v = new Vector();

        // Only files carrying this model's extension are listed.
        File[] files = FileGesture.getFilesListWithTheExtension(new File(directory), extension);

        for (int i = 0; i < files.length; i++) {
            //le nom du fichier est joint au répertoire, avec ou sans séparateur final
            Instance inst = loadInstance(new File(directory, FileGesture.getNameWithoutExtension(files[i])).getPath());
            if (inst != null) {
                v.add(inst);
            }
        }
        return v;
    }


    /**
     * Pour avoir des informations sur les contraintes du modèle<br>
     * Pas encore supporté
     * @throws java.lang.UnsupportedOperationException toujours
     */
    public List getOCLInvariant() {
        throw new java.lang.UnsupportedOperationException();
    }



    /**
     * renvoie le nombre de types utilisables comme racines
     */
    public int getNumberOfRoots() {
        return roots.size();
    }


    /**
     * retourne le nom du méta modèle wrappé<br>
     * C'est le nom du méta package racine
     */
    public String getName() {
        // The model name is the root package name, which is not necessarily the extension.
        return this.rootPackage.getName();
    }



    /**
     * retourne la i eme racine du modèle
     * @throws exceptions.GraphException si il n'y a pas cette racine
     */
    public EObject getRoot(int i) throws GraphException {
        // Only the upper bound is checked. A negative i reaches roots.get and throws
        // IndexOutOfBoundsException instead of GraphException.
        if (roots.size() > i) {
            return (EObject) roots.get(i);
        }

        throw factory.getExceptionFactory().newGraphException(
                        new StringBuffer()
                        .append("the root number ")
                        .append(i)
                        .append(" doesn't exist").toString());
    }

    /**
     * retourne le 'i eme' objet du modèle
     * C'est à dire le sous éléments de la packageclasse racine principale <br>
     * @throws exceptions.GraphException si l'objet avec cet indice n'existe pas
    */
    public EObject getObject(int i) throws GraphException {
        // eContents of an EPackage covers its classifiers, subpackages and annotations, in
        // containment order.
        List l = this.rootPackage.eContents();
        if (l.size() > i) {
            return (EObject) l.get(i);
        }

        throw factory.getExceptionFactory().newGraphException(
                        new StringBuffer()
                        .append("the object number ")
                        .append(i)
                        .append(" desn't exist")
                        .toString());
    }

    /**
     * retourne le nombre d'objets du modèle (sous objets du meta package racine)
    */
    public int getNumberOfObjects() {
        return this.rootPackage.eContents().size();
    }
    /**
     * indique si l'objet o est contenu dans le package racine <br>
     */
    public boolean containsObject(EObject o) {
        return this.rootPackage.eContents().contains(o);
    }
    /**
     * indique si o est une des racines potentielles de ce modèle
     */
    public boolean containsRoot(EObject o) {
        return roots.contains(o);
    }



    /**
     * renvoie une description textuelle du modèle
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append("*******************************************+'\n");
            buffer.append(new StringBuffer().append("MODEL : ").append(this.getName()).append('\n').toString());
            buffer.append("*******************************************\n");

            buffer.append("-------------------------------------------\n");
            buffer.append("META ROOTS : \n");
            buffer.append("-------------------------------------------\n");

            for (int i = 0; i < this.getNumberOfRoots(); i++) {
                // Each root is cast to EClass for its name, so every entry of roots must be an
                // EClass.
                buffer.append(new StringBuffer().append("    ").append(((EClass) this.getRoot(i)).getName()).append('\n').toString());
            }

            buffer.append("-------------------------------------------\n");
            buffer.append("PACKAGES INFO : \n");
            buffer.append("-------------------------------------------\n");





            for (Enumeration enumeration = this.nameToPackage.keys();
                    enumeration.hasMoreElements();) {

                String name = (String) enumeration.nextElement();

                // A package registered under an empty name is printed as *rootPackage*.
                if (name.equals("")) {
                    buffer.append("    *rootPackage*\n");
                } else {
                    buffer.append(new StringBuffer().append("    ").append(name).append('\n').toString());
                }
            }


            buffer.append("-------------------------------------------\n");
            buffer.append("METACLASSES INFO : \n");
            buffer.append("-------------------------------------------\n");

            for (Enumeration enumeration = this.metaClassesInfo.keys();
                    enumeration.hasMoreElements();) {

                String className = (String) enumeration.nextElement();

                buffer.append(new StringBuffer().append("    ").append(className).append('\n').toString());
                List l = (List) this.metaClassesInfo.get(className);

                for (int i = 0; i < l.size(); i++) {
                    ModelCalculations.MetaClasseInfo info = (ModelCalculations.MetaClasseInfo) l.get(i);
                    buffer.append(new StringBuffer().append("        ").append(info).append('\n').toString());
                }
            }





            buffer.append("-------------------------------------------\n");
            buffer.append("REFERENCES TABLE : \n");
            buffer.append("-------------------------------------------\n");

            //pour chaque classe
            for (Enumeration enumeration = this.referencesTo.keys();
                    enumeration.hasMoreElements();) {

                EClass c = (EClass) enumeration.nextElement();
                buffer.append(new StringBuffer().append(c.getName()).append('\n').toString());
                List l = (List) this.referencesTo.get(c);
                //Pour chaque reference pointant sur cette classe...
                for (int i = 0; i < l.size(); i++) {
                    EReference ref = (EReference) l.get(i);
                    buffer.append(new StringBuffer()
                                  .append("  ")
                                  .append(ref.getName())
                                  .append(" (from ")
                                  .append(ref.getEContainingClass().getName())
                                  .append(")")
                                  .append('\n').toString());
                }
            }
            buffer.append("-------------------------------------------\n");

        } catch (GraphException e) {
            // getRoot is called only with indexes below getNumberOfRoots, so this handler is only
            // there because the exception is declared.
            e.printStackTrace();
        }

        return buffer.toString();
    }






    //////////////////////////////////////////////////////////////
    /////////////////// METHODES PROTEGEES ///////// //////////////
    //////////////////////////////////////////////////////////////

    /**
     * Construit et renvoi l'object du méta modèle qui correspond à info
     */
    protected EObject createObject(ModelCalculations.MetaClasseInfo info) {
        //on recupère la bonne EPackage
        EPackage pck = (EPackage) nameToPackage.get(info.packageName);
        //retourne l'objet metier instancié par la factory.create();
        return pck.getEFactoryInstance().create(info.metaClass);
    }



    /**
     * retourne la metaClasseInfo de la metaClasse referencé par son chemin
     * ex : Workflow.TestWfMgmtModel.Transition
     */
    protected ModelCalculations.MetaClasseInfo getMetaClassInfo(String absoluteMetaClassName)
    throws InvalidMetaClassNameException {

        // Example: "Workflow.TestWfMgmtModel.Transition" splits into [Workflow, TestWfMgmtModel,
        // Transition]. That gives pckName "Workflow.TestWfMgmtModel" and metaClassName
        // "Transition". A bare "Transition" leaves pckName empty.
        List l = splitMetaClassName(absoluteMetaClassName);
        //le path de la MetaClass (avec des . et sans le nom de la metaclass)
        StringBuffer pckName = new StringBuffer();
        for (int i = 0; i < l.size() - 1; i++) { //don't use last, ignore last = metaClassNAme

            pckName.append((String) l.get(i));
            //On ajoute un . à chaque partie sauf à la derniereprofondeur du nom du package
            if (i < l.size() - 2) {
                pckName.append('.');
            }
        }
        //on recupere le nom de la metaClass
        String metaClassName = (String) l.get(l.size() - 1);


        List infos = (List) metaClassesInfo.get(metaClassName);

        if (infos == null) {
            throw factory.getExceptionFactory().newInvalidMetaClassNameException(InvalidMetaClassNameException.ERR03);

        } else {
            // With a single candidate, a bare class name is accepted. A package path is only
            // checked when one was given.
            if (infos.size() == 1) {
                ModelCalculations.MetaClasseInfo info = (ModelCalculations.MetaClasseInfo) infos.get(0);
                if (!pckName.toString().equals("") && !pckName.toString().equals(info.packageName)) {
                    throw factory.getExceptionFactory().newInvalidMetaClassNameException(
                                    new StringBuffer()
                                    .append(InvalidMetaClassNameException.ERR04)
                                    .append('\n')
                                    .append("valid package path : ")
                                    .append(info.packageName).toString());
                } else {
                    return info;
                }

            } else {
                // With several classes sharing the simple name, the path must equal one
                // packageName exactly. A bare name does not pick any of them.
                List validPackName = new Vector();
                //on cherche le package correspondant exactement au chemin saisi
                for (int i = 0; i < infos.size(); i++) {
                    ModelCalculations.MetaClasseInfo info = (ModelCalculations.MetaClasseInfo) infos.get(i);
                    if (info.packageName.equals(pckName.toString())) {
                        return info;
                    }

                    validPackName.add(info.packageName);
                }

                // pas trouvé la metaclass dans la combinaison de ses packages concaténés

                StringBuffer message = new StringBuffer();
                message.append(InvalidMetaClassNameException.ERR04 +
                               "\n" + "valid package paths : ");

                for (int i = 0; i < validPackName.size(); i++) {
                    message.append(validPackName.get(i));
                }

                throw factory.getExceptionFactory().newInvalidMetaClassNameException(message.toString());
            }
        }
    }

    /**
     * retourne une liste de nom découpant une metaclass à partir de son path
     * ex : on fait un split de 'Node' ou de A.A.Node ou de Node etc..
     * Les points au début ou à la fin sont interdits
     */
    private List splitMetaClassName(String name) throws InvalidMetaClassNameException {
        // Example: "A.A.Node" gives [A, A, Node] and "Node" gives [Node].
        List res = new Vector();

        StringBuffer b = new StringBuffer();
        if (name.length() == 0) {
            throw factory.getExceptionFactory().newInvalidMetaClassNameException(
                            InvalidMetaClassNameException.ERR01);
        }
        // The length check above must run first, because charAt(0) on an empty name would throw.
        if ((name.charAt(0) == '.') || (name.charAt(name.length() - 1) == '.')) {
            throw factory.getExceptionFactory().newInvalidMetaClassNameException(
                            InvalidMetaClassNameException.ERR02);
        } else {
            // Each dot closes a segment, so "A..B" yields [A, "", B]. The leading and trailing dot
            // checks above guarantee that the last segment is not empty.
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (c == '.') {
                    res.add(b.toString());
                    b = new StringBuffer();
                } else {
                    b.append(c);
                }
            }
            if (b.length() > 0) {
                res.add(b.toString());
            }
            return res;
        }
    }

}
