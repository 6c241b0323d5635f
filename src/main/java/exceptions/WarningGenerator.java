/*
 * Callback for reporting non-fatal warnings by type, description and causing object; WARN01 and
 * WARN02 are stock descriptions.
 */
package exceptions;

public interface WarningGenerator
{
	static final String WARN01 = "Une instance comporte au moins deux instances d'une même racine";
	static final String WARN02 = "Un modèle a plusieurs racines";
 
	void throwWarning(String typeWarning, String description, Object cause);
}
