package com.qualenor.sharesandesh;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Extends AppGlideModule with no overrides, so Glide's default configuration applies.
 */
public class MyAppGlideModule extends AppGlideModule {

}
