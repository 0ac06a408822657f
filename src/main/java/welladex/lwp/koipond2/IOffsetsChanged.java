/*
 * Callback that receives x and y offsets, their step sizes and pixel offsets in one call.
 */
package welladex.lwp.koipond2;

public interface IOffsetsChanged {
	void offsetsChanged(float xOffset,
						float yOffset,
						float xOffsetStep,
						float yOffsetStep,
						int xPixelOffset,
						int yPixelOffset);
}
