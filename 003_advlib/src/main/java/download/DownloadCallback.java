package download;

/**
 * Callback handed to ImageEngine2.saveImage for an image being saved. No caller reads anything
 * from it yet, so it declares no methods.
 */
public interface DownloadCallback {
}
