/*
 * Callback receiving the package and activity name of a starting activity.
 */
package co.mirivo.techlions;

@SuppressWarnings("UnusedDeclaration")
public interface ActivityStartingListener {

    public void onActivityStarting(String package_name, String activity_name);

}
