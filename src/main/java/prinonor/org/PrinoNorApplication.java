/*
 * Application subclass that adds nothing to Android's default Application behaviour.
 */
package prinonor.org;

import android.app.Application;

public class PrinoNorApplication extends Application {
}
