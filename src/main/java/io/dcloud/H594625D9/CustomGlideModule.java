/*
 * Empty AppGlideModule marked with @GlideModule, so Glide's annotation processor generates the
 * app's Glide API with default options.
 */
package io.dcloud.H594625D9;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CustomGlideModule extends AppGlideModule {


}
