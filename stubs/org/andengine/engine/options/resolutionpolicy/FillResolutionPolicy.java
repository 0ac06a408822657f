// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the surface is filled whole, which is all a wallpaper does here.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy implements IResolutionPolicy {
}
