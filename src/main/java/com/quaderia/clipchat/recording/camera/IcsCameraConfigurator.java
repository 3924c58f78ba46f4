/*
 * Builds Camera.Parameters for picture or video capture from one shared instance. withTargetSize
 * stores a target size on that instance. configure then fixes orientation and rotation and picks
 * the picture, preview and video sizes. applyRecordingMode sets the recording hint for a mode on
 * its own. Video choices are kept in videoConfig and read back through getVideoConfig, so the last
 * video-mode configure call decides what later readers see. Chosen sizes and flattened parameters
 * are logged to Crashlytics.
 */
package com.quaderia.clipchat.recording.camera;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.quaderia.clipchat.NativeImageLib;
import com.quaderia.clipchat.recording.CameraManager.CameraModes;
import com.quaderia.clipchat.recording.CameraPreviewController;
import com.quaderia.clipchat.recording.CameraUtils;

import java.util.List;
import java.util.Locale;

public final class IcsCameraConfigurator implements CameraConfigurator {
    private static final String LOG_TAG = "ClipChat.CameraConfigurator.ICS";

    /**
     * One shared instance; every withTargetSize call overwrites its targets, so all holders see
     * the most recent size.
     */
    private static final IcsCameraConfigurator INSTANCE = new IcsCameraConfigurator();

    /**
     * Targets feed only the still-picture aspect ratio; a zero targetHeight makes that float ratio
     * infinite or NaN.
     */
    int targetWidth;
    int targetHeight;
    /**
     * Null until configure runs in video mode; picture mode leaves any earlier value in place.
     */
    private VideoConfig videoConfig;

    IcsCameraConfigurator() {
    }

    /**
     * Takes height before width, stores both on the shared instance and returns it.
     */
    public static CameraConfigurator withTargetSize(int targetHeight, int targetWidth) {
        INSTANCE.targetHeight = targetHeight;
        INSTANCE.targetWidth = targetWidth;
        return INSTANCE;
    }

    private void setStillPictureSize(Camera.Parameters cameraParams) {
        final List<Camera.Size> list = cameraParams.getSupportedPictureSizes();
        // Float division keeps the fraction: a 1080 by 1920 target gives 0.5625.
        final float desiredRatio = (float)targetWidth / targetHeight;
        // 960 and the target ratio are the criteria handed to CameraUtils; the result's fields are
        // read directly, so the supported list must yield a size.
        final Camera.Size pictureSize = CameraUtils.chooseClosestPreviewSize(list, 960, desiredRatio);
        cameraParams.setPictureSize(pictureSize.width, pictureSize.height);

        // preview size follows the chosen picture's height and aspect ratio
        final List<Camera.Size> previews = cameraParams.getSupportedPreviewSizes();
        // Preview uses the picture's own ratio and height, e.g. a 1280 by 960 picture gives ratio
        // 1.333 and hint 960, so the preview keeps the picture's shape.
        float pictureRatio = (float)pictureSize.width/pictureSize.height;
        final Camera.Size chosenPreviewSize = CameraUtils.chooseClosestPreviewSize(previews, pictureSize.height, pictureRatio);
        cameraParams.setPreviewSize(chosenPreviewSize.width, chosenPreviewSize.height);

        Crashlytics.log(Log.INFO, LOG_TAG, "Chosen still picture size is " + pictureSize.width + "x" + pictureSize.height);
        Crashlytics.log(Log.INFO, LOG_TAG, "Chosen preview size is " + chosenPreviewSize.width + "x" + chosenPreviewSize.height);
        // The flattened parameter string is attached to crash reports for diagnosis.
        Crashlytics.setString("camera_params", cameraParams.flatten());
    }

    @Override
    public final Camera.Parameters configure(int cameraId, CameraPreviewController session, CameraModes cameraMode) {
        final int displayOrientation = 90;
        // Orientation is fixed at 90 degrees and stored on the controller rather than applied to
        // the camera here.
        session.controller.displayOrientation = displayOrientation;

        // These are the controller's own parameters, mutated in place and returned, so the caller
        // gets the same object back.
        final Camera.Parameters cameraParams = session.controller.parameters;

        final CameraInfo cameraInfo = new CameraInfo();
        // Fills cameraInfo so facing can drive the crash-report flag and the rotation.
        Camera.getCameraInfo(cameraId, cameraInfo);

        if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
            Crashlytics.setBool("front_camera", true);
        }
        else {
            Crashlytics.setBool("front_camera", false);
        }

        Crashlytics.setString("camera_mode", cameraMode.toString());

        // Devices matched by isLgeDevice keep their default rotation; others get 270 for
        // front-facing and 90 otherwise.
        if (!isLgeDevice()) {
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT)
                cameraParams.setRotation(270);
            else
                cameraParams.setRotation(90);
        }

        Crashlytics.log(cameraParams.flatten());
        if (cameraMode == CameraModes.CAMERA_MODE_PICTURE) {
            setStillPictureSize(cameraParams);
        } else {
            // Without high-quality video, sizes come from supported-size matching; with it, from
            // the device's camcorder profiles.
            if (!NativeImageLib.isHighQualityVideoEnabled()) {
                setVideoPreviewSize(cameraParams);
            }
            else {
                // Tries 720p, then 480p, then QUALITY_HIGH as the last resort, taken without a
                // hasProfile check.
                if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P)) {
                    videoConfig = new VideoConfig(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_720P));
                }
                else if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)) {
                    videoConfig = new VideoConfig(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
                }
                else {
                    videoConfig = new VideoConfig(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
                }

                // The profile size becomes the preview when it is a supported preview size;
                // otherwise the camera's preferred video preview size is used if it exists and is
                // wider than 300 pixels, else the profile size is set anyway. Example: profile
                // 1280x720 missing from the list with preferred 640x480 gives a 640x480 preview.
                if (!CameraUtils.containsSize(cameraParams.getSupportedPreviewSizes(), videoConfig.width, videoConfig.height) && cameraParams.getPreferredPreviewSizeForVideo() != null &&
                    cameraParams.getPreferredPreviewSizeForVideo().width > 300) {
                    cameraParams.setPreviewSize(cameraParams.getPreferredPreviewSizeForVideo().width, cameraParams.getPreferredPreviewSizeForVideo().height);
                }
                else {
                    cameraParams.setPreviewSize(videoConfig.width, videoConfig.height);
                }
                Crashlytics.log(Log.INFO, LOG_TAG, "Chosen preview size is " + cameraParams.getPreviewSize().width + "x" + cameraParams.getPreviewSize().height);
                // profile is non-null here because this branch always builds VideoConfig from a
                // CamcorderProfile.
                Crashlytics.log(Log.INFO, LOG_TAG, "Chosen video size is " + videoConfig.profile.videoFrameWidth + "x" + videoConfig.profile.videoFrameHeight
                        + " @ " + videoConfig.profile.videoBitRate);
                Crashlytics.setString("camera_params", cameraParams.flatten());
            }
        }

        return cameraParams;
    }

    private void setVideoPreviewSize(Camera.Parameters cameraParams) {
        int selectedBitRate;
        int minResolutionX;
        int minResolutionY;

        // Bit rate and minimum size: 700000 with 480x270, or 5000000 with 720x405; both size pairs
        // are 16:9.
        if (!NativeImageLib.isHighQualityVideoEnabled()) {
            selectedBitRate = 700000;
            minResolutionX  = 480;
            minResolutionY  = 270;
        }
        else {
            selectedBitRate = 5000000;
            minResolutionX  = 720;
            minResolutionY  = 405;
        }

        // Candidates in order of preference; the first one accepted wins.
        final int availableSampleRates[] = { 44100, 22050, 48000, 16000, 11025, 8000 };
        // 44100 is kept if no candidate is accepted.
        int selectedSampleRate = 44100;

        for (int availableSampleRate : availableSampleRates) {
            final int result = AudioRecord.getMinBufferSize(availableSampleRate, AudioFormat.CHANNEL_IN_MONO,
                                                            AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code for unsupported settings, so a
            // positive result means mono 16-bit capture works at this rate.
            if (result > 0) {
                selectedSampleRate = availableSampleRate;
                break;
            }
        }

        Crashlytics.log(Log.INFO, LOG_TAG, "Selected audio sample rate is " + selectedSampleRate);

        // 480 / 270 gives about 1.778.
        final float TO_MINIMUM_RESOLUTION_RATIO = (float)minResolutionX/minResolutionY;
        List<Camera.Size> cameraSizes = cameraParams.getSupportedPreviewSizes();
        // Restricts choices to sizes listed both as preview and as video sizes, so one size can
        // serve both.
        cameraSizes = CameraUtils.intersectSizes(cameraSizes, cameraParams.getSupportedVideoSizes());
        Camera.Size chosenVideoSize = CameraUtils.chooseClosestPreviewSize(cameraSizes,
                                                                           minResolutionX, TO_MINIMUM_RESOLUTION_RATIO);
        // Fixed 30 fps; built from explicit values, so profile stays null on this path.
        videoConfig = new VideoConfig(chosenVideoSize.width, chosenVideoSize.height, selectedBitRate, 30, selectedSampleRate);
        Crashlytics.log(Log.INFO, LOG_TAG, "Chosen video resolution is " + videoConfig.width + "x" + videoConfig.height);

        // The preview size should ideally have the same aspect ratio as the
        // recorded video.
        final int bestPreviewSize[] = { videoConfig.width, videoConfig.height };
        // Preview is set to exactly the chosen video size.
        cameraParams.setPreviewSize(bestPreviewSize[0], bestPreviewSize[1]);
        Crashlytics.log(Log.INFO, LOG_TAG, "Chosen preview size is " + bestPreviewSize[0] + "x" + bestPreviewSize[1]);
    }

    @Override
    public final void applyRecordingMode(Camera.Parameters cameraParams, CameraModes cameraMode) {
        // Some devices get a fixed recording hint regardless of the mode
        if (Build.DEVICE.contains("mako")) {
            // Matching uses contains, so any device string including these names gets the fixed
            // hint, and such devices never get the cam_mode key.
            cameraParams.setRecordingHint(true);
        }
        else if (Build.DEVICE.contains("grouper")) {
            cameraParams.setRecordingHint(false);
        }
        else {
            cameraParams.setRecordingHint(cameraMode == CameraModes.CAMERA_MODE_VIDEO);
            if (cameraMode == CameraModes.CAMERA_MODE_VIDEO) {
                // Extra cam_mode key, 1 for video and 0 for any other mode, set alongside the
                // hint.
                cameraParams.set("cam_mode", 1);
            }
            else {
                cameraParams.set("cam_mode", 0);
            }
        }
    }

    @Override
    public final boolean isLgeDevice() {
        // Lowercasing with Locale.US avoids locale-dependent case rules; a manufacturer starting
        // with lge counts unless the device is exactly mako.
        return Build.MANUFACTURER != null &&
               Build.MANUFACTURER.toLowerCase(Locale.US).startsWith("lge") &&
               !Build.DEVICE.equals("mako");
    }

    @Override
    public final VideoConfig getVideoConfig() {
        // Returns what the last video-mode configure produced, or null if none has run.
        return videoConfig;
    }
}
