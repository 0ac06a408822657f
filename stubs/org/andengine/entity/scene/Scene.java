// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: the root of what the engine updates and draws.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;

public class Scene extends Entity {
}
