package app.support;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.File;
import java.net.URL;

/**
 * Sources an image request can load from.
 */
public interface ImageRequestBuilder<T>{
    
    /**
     * Loads from the given {@link Uri}.
     */
    @CheckResult @NonNull T loadFromUri(@Nullable Uri uri);
    
    /**
     * Loads from the given bytes.
     */
    @CheckResult @NonNull T loadFromBytes(@Nullable byte[] bytes);
    
    /**
     * Loads from the given file.
     */
    @CheckResult @NonNull T loadFromFile(@Nullable File file);
    
    /**
     * Loads from the given {@link Drawable}.
     */
    @CheckResult @NonNull T loadFromDrawable(@Nullable Drawable drawable);
    
    /**
     * Loads from the given bitmap.
     */
    @CheckResult @NonNull T loadFromBitmap(@Nullable Bitmap bitmap);
    
    /**
     * Loads from any object.
     */
    @CheckResult @NonNull T loadFromObject(@Nullable Object object);
    
    /**
     * Loads from a resource id.
     */
    @CheckResult @NonNull T loadFromResource(@DrawableRes @RawRes @Nullable Integer id);
    
    /**
     * Loads from the given string.
     */
    @CheckResult @NonNull T loadFromString(@Nullable String text);
    
    /**
     * Loads from the given URL.
     */
    @Deprecated @CheckResult T loadFromUrl(@Nullable URL url);
}
