package app.support;

import androidx.annotation.NonNull;

/**
 * Wraps a resource.
 *
 * @param <Z> the type of data returned by the resource
 */
public interface Resource<Z> {

  /**
   * Returns the {@link Class} of the resource.
   */
  @NonNull
  Class<Z> getResourceClass();

  /**
   * Returns the resource wrapped by this class.
   */
  @NonNull
  Z get();

  /**
   * Returns the size of the data returned by {@link #get()}.
   */
  int getSize();

  /**
   * Cleans up and recycles internal resources.
   */
  void recycle();
}
