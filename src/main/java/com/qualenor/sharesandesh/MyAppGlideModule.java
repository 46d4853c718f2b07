/*
 * Registers the app's Glide module; its empty body keeps Glide's default settings.
 */
package com.qualenor.sharesandesh;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

}
