/*
 * Two-outcome callback: onFinished gets the GIF list, while onFailed carries no reason, so callers
 * cannot tell why a request failed.
 */
package app.support;

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo;

import java.util.List;

/**
 * Result of a GIF request made through GroupRepository (trending, search, related). Declared in
 * Java so Kotlin implementors may take the list as either List or MutableList.
 */
public interface GifCallback {
    void onFailed();

    void onFinished(List<GifInfo> list);
}
