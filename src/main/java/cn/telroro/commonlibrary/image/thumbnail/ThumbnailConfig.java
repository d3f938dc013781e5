/*
 * Built once through Builder; its package-private fields are read directly by Thumbnail's task in
 * the same package, and because they are final they stay as built.
 */
package cn.telroro.commonlibrary.image.thumbnail;

/**
 * What Thumbnail makes: from the image at srcPath, a copy at 1/scaleSize of each side, turned as
 * the camera with cameraId showed it, handed over as resultType.
 */
public class ThumbnailConfig {

    public enum SrcType {
        IMG
    }

    public enum ResultType {
        BASE64
    }

    final OnThumbnailListener listener;
    final int scaleSize;
    final String srcPath;
    final int cameraId;

    /**
     * Copies the builder's values, so changing the builder afterwards leaves this config as it is.
     */
    private ThumbnailConfig(Builder builder) {
        listener = builder.listener;
        scaleSize = builder.scaleSize;
        srcPath = builder.srcPath;
        cameraId = builder.cameraId;
    }

    public static class Builder {

        private OnThumbnailListener listener;
        /**
         * The divisor for each side: 1 keeps the full size, 2 halves a 1200x800 picture to
         * 600x400.
         */
        private int scaleSize = 1;
        private String srcPath;
        /**
         * Left at 0 the picture is not mirrored; Thumbnail mirrors only for 1.
         */
        private int cameraId;
        private SrcType srcType;
        private ResultType resultType;
        private String destDir;

        public Builder listener(OnThumbnailListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder scaleSize(int scaleSize) {
            this.scaleSize = scaleSize;
            return this;
        }

        public Builder srcPath(String srcPath) {
            this.srcPath = srcPath;
            return this;
        }

        public Builder cameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder srcType(SrcType srcType) {
            this.srcType = srcType;
            return this;
        }

        public Builder resultType(ResultType resultType) {
            this.resultType = resultType;
            return this;
        }

        public Builder destDir(String destDir) {
            this.destDir = destDir;
            return this;
        }

        /**
         * May be called repeatedly; each call makes an independent config from the builder's
         * current values.
         */
        public ThumbnailConfig build() {
            return new ThumbnailConfig(this);
        }
    }
}
