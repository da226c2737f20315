/*
 * Holds fixed channel identifiers, a package name and a class name plus two version strings, and
 * exposes the package name, class name and channel version through instance getters.
 */
package brasaria.android.channels.Info;

public class Brasaria_Channels_Info {

    private static final String PackageName = "brasaria.android.channels.FB_Play";
    private static final String ClassName = "Brasaria_FBPlay_Charging";

    public static final String Other_VER = "16.2.0";
    public static final String CHANNELS_VER = "10592.007";

    public Brasaria_Channels_Info() {
    }

    public String getPackageName(){
        return PackageName;
    }

    public String getClassName(){
        return ClassName;
    }

    public String getChannelsVer(){
        return CHANNELS_VER;
    }
}
