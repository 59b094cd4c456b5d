package wedo.widemouth.note.svg;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: the Glide compiler generates GlideApp from it.
 */
@GlideModule
public class WeDoGlideModule extends AppGlideModule {
}
