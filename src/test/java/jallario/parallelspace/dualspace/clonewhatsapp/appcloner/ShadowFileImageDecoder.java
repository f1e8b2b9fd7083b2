/*
 * Supplies ImageDecoder's SDK 34+ native file-descriptor entry under Robolectric. It wraps the
 * descriptor in a FileInputStream and hands it to the inherited stream decoder, so image files
 * decode along the same path as streams.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner;

import android.graphics.ImageDecoder;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's part: Android decodes an image file (ImageDecoder.createSource(File), e.g. in MediaStore's insertImage)
 * through a native call that Robolectric's legacy graphics leave out on SDK 35, so the decoder came back null. This
 * reads the file as the legacy shadow reads any other stream. Registered in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        // The length and preferAnimation arguments go unused; the stream reads from the
        // descriptor's current position, through an 8 KiB scratch buffer.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
    }
}
