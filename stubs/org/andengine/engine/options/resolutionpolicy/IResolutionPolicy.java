// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves.
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
