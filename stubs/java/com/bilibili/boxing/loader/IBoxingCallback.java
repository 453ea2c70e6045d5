// Stand-in for Boxing 1.0.x (com.bilibili:boxing), which no registry serves: the result of IBoxingMediaLoader.displayRaw.
package com.bilibili.boxing.loader;

public interface IBoxingCallback {
    void onSuccess();

    void onFail(Throwable t);
}
