// Stand-in for AndEngine GLES2 (anchor-center), which no registry serves: a scene drawn over the camera's view.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}
