/* Stand-in for Matisse (com.zhihu.matisse), written from this app's calls: the image loader type of the builder. */
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
