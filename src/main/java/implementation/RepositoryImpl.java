package implementation;

import exceptions.ECOREFileNotFoundException;
import exceptions.InternalErrorException;
import exceptions.MalformedModelException;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

import quaviDex.PrivateRepositoryFactory;

import lanviRio.Model;
import lanviRio.Repository;

import utils.FileGesture;

/**
 * Cette classe est l'origine de tout
 * Les méthodes getModel garanti que chaque meta modèle n'est chargé qu'une seule fois
 */
class RepositoryImpl implements Repository{

    private static final boolean DEBUG = false;

    /**
     * Le ResourceSet utilisé pour créer et charger les instances des modèles
     */
    private ResourceSetImpl ressources;



    private PrivateRepositoryFactory factory;

    /**
     * ensemble des modèles chargés qui sont toujours présents
     * Clé : classe package EMF ou chemin absolu du fichier ecore
     * Objet : Model
     */
    private Hashtable stillLoadedModels;
    
    


    public RepositoryImpl(PrivateRepositoryFactory rf) {
        this.ressources = new ResourceSetImpl();
        this.factory = rf;
        stillLoadedModels = new Hashtable();
    }


    /**
     * chaque API genere par emf possede des champs statics eINSTANCE et eNAME
     * Ces informations sont lues par introspection
     */
    public Model getModel(Class pckAPI)
    throws MalformedModelException, InternalErrorException{
        

        String ext=null;
        Model model = null;
        EPackage pck = null;

        //si le package a déjà été chargé

        if(stillLoadedModels.keySet().contains(pckAPI)){
            model = (Model)stillLoadedModels.get(pckAPI);
        }
        else{
            
            try{
                //on recupere le metaPackage originel du méta modele
                // eINSTANCE and eNAME are static fields, hence get(null). Any reflection or cast
                // failure is reported as one EMF exception.
                pck = (EPackage)pckAPI.getDeclaredField("eINSTANCE").get(null);

                //le champ eNAME renvoi le nom du méta modele
                ext = (String)pckAPI.getDeclaredField("eNAME").get(null);
            }
            catch (Exception e){
                //la classe package est non conforme
                e.printStackTrace();
                throw factory.getExceptionFactory().newIssueWithEMFException(
                    new StringBuffer()
                        .append("la classe package généré par EMF est non conforme (pas de champs eNS_URI ou eINSTANCE) pour la classe ")
                        .append(pckAPI.getName()).toString());
            }

            //Cree un modèle unique à partir du package du meta modèle
            model = modelcreation(pckAPI,pck,ext);
        }
        
        return model;
    }

        


     /**
      * Charge un modele à partir d'un fichier ecore :
      *<ul>
      * <li>Ne vérifie pas si un même modèle a déjà été chargé à partir
      * d'un fichier de nom différent
      * 
      * <li>La clé du modèle est le chemin absolu du fichier, afin que deux objets File
      * ayant le meme chemin ne soient pas chargés en deux ModelImpl differents</ul>
      */
    public Model getModel(File ecoreFile)
    throws InternalErrorException, MalformedModelException, ECOREFileNotFoundException{

        // Existence is checked before the absolute path is taken as the cache key.
        if(!ecoreFile.exists())
            //le fichier ecore n'existe pas
            throw factory.getExceptionFactory().newECOREFileNotFoundException(
                new StringBuffer()
                    .append("the ecore file ")
                    .append(ecoreFile)
                    .append(" desnt exist").toString());    
        

        Model model = null;

        //on recupere le chemin absolu du fichier ecore
        String key = ecoreFile.getAbsolutePath();


        //si le modèle a déjà été chargé à partir de ce fichier
        if(stillLoadedModels.keySet().contains(key)){

            model = (Model)stillLoadedModels.get(key);

        }else{
            EPackage pck;
            String ext;

            //On charge le fichier ecore
            Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
            Map m = reg.getExtensionToFactoryMap();
            // Resource.Factory.Registry.INSTANCE is global to the JVM, so this registration
            // affects every ResourceSet without its own registry.
            m.put("ecore", new XMIResourceFactoryImpl());
            // This is a separate ResourceSet, so metamodel resources stay apart from the instance
            // resources in ressources.
            ResourceSet resSet = new ResourceSetImpl();

            //chargement du méta modele
            Resource res = resSet.getResource(URI.createFileURI(ecoreFile.getAbsolutePath()), true);
            // Only the first root object is used and must be an EPackage. An empty resource makes
            // get(0) throw.
            pck = (EPackage)res.getContents().get(0);

            //recuperation du nom du modele a partir du nom du fichier
            ext = FileGesture.getNameWithoutExtension(ecoreFile);

            model = modelcreation(key,pck,ext);

            // The root package and its sub-packages are registered by nsURI, so that the
            // instances written with them can be loaded into ressources.
            for (TreeIterator it = res.getAllContents(); it.hasNext();) {
                Object o = it.next();
                if (o instanceof EPackage) {
                    ressources.getPackageRegistry().put(((EPackage)o).getNsURI(), o);
                }
            }
        }

        return model;
    }


    
    
    
    
    
    /**
     *Une fois le méta package, l'extension et la clé connus,
     *on tente de créer le modele, puis on le verifie
     *
     *@throws MalformedModelException si le modele est mal formé
     */
    protected Model modelcreation(Object key, EPackage pck, String ext)
    throws MalformedModelException, InternalErrorException{

        //Cree un modèle unique à partir du package du meta modèle
        Model model = factory.newModel(this, pck, ext);

        // DEBUG is a constant false, so this is skipped.
        if(DEBUG){promptModelInfo(model);}

        //verification bonne formation
        ModelCalculations.wellFormedModelVerification(model,factory.getExceptionFactory());

        //On le declare comme valable pour le chargement ulterieur
        declareValidExtension(ext);

        // The model is cached only after the well-formedness check passes. A malformed model is
        // never stored, so the next call builds it again.
        this.stillLoadedModels.put(key, model);

        return model;
    }
    
    
    
    
    
    protected ResourceSet getRessources() {
        return this.ressources;
    }
    
    /**
     * met à jour la table des extensions supportées par ce repository<br>
     * @see ModelImpl#setExtension(String)
    */
    protected void declareValidExtension(String extension) {
        Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
        Map m = reg.getExtensionToFactoryMap();
        // Any existing factory for this extension is replaced by a fresh XMI factory.
        m.put(extension, new XMIResourceFactoryImpl());
    }

    protected void removeValidExtension(String extension) {
        Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
        Map m = reg.getExtensionToFactoryMap();
        // The registry is global, so removing an extension also drops it for any other model
        // declaring the same one.
        m.remove(extension);
    }




    

    
    private void promptModelInfo(Model model){
        try{
            System.out.println("->>chargement modèle "+model.getName());

            System.out.println("racine(s) potentielle(s) : ");

            for(int i=0;i<model.getNumberOfRoots();i++){
                System.out.println("  "+model.getRoot(i));
            }

        }catch (Exception e){e.printStackTrace();}
    }
}
