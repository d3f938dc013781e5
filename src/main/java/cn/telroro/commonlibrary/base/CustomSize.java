/*
 * A mutable width and height pair; the setters change the instance in place, so every holder of it
 * sees the new values.
 */
package cn.telroro.commonlibrary.base;

/**
 * A width and a height in pixels.
 */
public class CustomSize {

    private int width;
    private int height;

    /**
     * Values are stored unchecked.
     */
    public CustomSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
