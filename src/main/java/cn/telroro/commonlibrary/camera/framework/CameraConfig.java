package cn.telroro.commonlibrary.camera.framework;

/**
 * How the camera is set up: the display rotation (a Surface.ROTATION_* value) that the preview
 * follows.
 */
public class CameraConfig {

    private final int rotation;

    /**
     * Copies the builder's value, so later builder changes do not reach a built config.
     */
    private CameraConfig(Build build) {
        rotation = build.rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public static class Build {

        /**
         * Unset, it stays 0 (Surface.ROTATION_0): the display is taken as not turned.
         */
        private int rotation;

        public Build setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public CameraConfig build() {
            return new CameraConfig(this);
        }
    }
}
