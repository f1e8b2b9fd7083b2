package app.support;

/**
 * Bitmap quality configuration
 */
public enum ConfigPreference{
    
    /** highest level */
    PREFER_ARGB_8888,
    
    /** RGB level */
    PREFER_RGB_565;

    /**
     * ARGB_8888 is the default, using 4 bytes per pixel against 2 for RGB_565.
     */
    public static final ConfigPreference DEFAULT = PREFER_ARGB_8888;
}
