/*
 * Declares the app's Glide module, from which GlideApp is built.
 */
package com.vellano.general.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
