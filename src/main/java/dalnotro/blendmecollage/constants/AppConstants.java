/*
 * Holds the names used to build storage paths; SaveShareTest expects saves at
 * FOLDER_NAME/FILE_PREFIX plus 1.jpeg, then 2.jpeg.
 */
package dalnotro.blendmecollage.constants;

public class AppConstants {
    /**
     * The app's folder on external storage. Cut-outs are read from its CutPics folder, and saved
     * collages are written into it.
     */
    public static final String FOLDER_NAME = "BlendMeCollage";
    /**
     * Name prefix of a saved collage, followed by its number and ".jpeg".
     */
    public static final String FILE_PREFIX = "BlendMeCollage_";
}
