package com.daldato.utils.two_dimension_code;

/**
 * Hands out the camera-opening and task-starting implementations to screens outside this
 * package (DefaultOpenCameraInterface is package-private).
 */
public final class OpenCameraFactory {

	private OpenCameraFactory() {
	}

	/**
	 * Opens the device's default (back-facing) camera.
	 */
	public static OpenCameraInterface build() {
		return new DefaultOpenCameraInterface();
	}

	/**
	 * Leaves the exposure at the camera's default.
	 */
	public static ExposureInterface buildExposure() {
		return new DefaultExposureInterface();
	}

}
