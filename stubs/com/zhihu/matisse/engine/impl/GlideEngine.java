/* Stand-in for Matisse (com.zhihu.matisse), written from this app's calls: the Glide loader that the app names. */
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {
}
