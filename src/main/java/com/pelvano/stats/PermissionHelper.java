/*
 * Checks whether the app may use the microphone, camera and external storage. On API 23 and above
 * each check asks PermissionChecker; below that, audio and camera are tested by actually recording
 * or opening the device, and storage is taken as granted. A denied storage check also shows a
 * TestRoomDialog explaining the problem, and notifyAudioCheck hands the audio result to the
 * PermissionListener given at construction.
 */
package com.pelvano.stats;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.pelvano.comp.dialog.TestRoomDialog;
import com.pelvano.library.core.Logger;
import com.pelvano.library.model.enums.DialogStateEnum;
import com.pelvano.libs.android.R;

public class PermissionHelper {

    /**
     * Set only by the two-argument constructor; notifyAudioCheck calls it without a null check, so
     * that constructor is needed before using it.
     */
    private PermissionListener listener;
    private Context context;

    /**
     * Settings for the pre-23 microphone probe: 16 kHz stereo 16-bit PCM from the microphone.
     */
    private final int audioSource = MediaRecorder.AudioSource.MIC;
    private final int sampleRate = 16000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int bufferSize = 0;
    /**
     * Exists only while canRecordAudio runs; it is released and set back to null at the end.
     */
    private AudioRecord audioRecord;
    private TestRoomDialog testRoomDialog;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public PermissionHelper(Context context, PermissionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 录音权限检测
     */
    public boolean checkAudioPermission() {
        boolean permissionGranted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int result = PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            if (result == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            }
        } else {
            // Before API 23 there is no runtime permission to ask, so the answer comes from trying
            // to record.
            permissionGranted = canRecordAudio();
        }
        return permissionGranted;
    }

    /**
     * 相机检测
     */
    public boolean checkCameraPermission() {
        boolean isPermitted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            int hasWriteContactsPermission = PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.CAMERA);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                isPermitted = true;
            }
        } else {
            isPermitted = isCameraUsable();
        }
        return isPermitted;
    }

    private boolean isCameraUsable() {
        boolean canUse = true;
        Camera mCamera = null;
        // Opening the camera and writing its own parameters back tests real access; any exception
        // marks it unusable.
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // Released whether or not the calls above succeeded, so the camera is not held after the
        // check.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    public boolean checkStoragePermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= 23) {
            int hasReadExternalStoragePermission = PermissionChecker.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        // The dialog appears only on denial, and the method returns false at once without waiting
        // for the user; both buttons dismiss the dialog and clear the field.
        if (!granted) {
            testRoomDialog = new TestRoomDialog(context, DialogStateEnum.test_room_people_state_hint.name(), new TestRoomDialog.DialogButtonListener() {
                @Override
                public String onConfirm(String title, String content) {
                    if (testRoomDialog != null) {
                        testRoomDialog.dismiss();
                        testRoomDialog = null;
                    }
                    return null;
                }

                @Override
                public String onCancel(String title, String content) {
                    if (testRoomDialog != null) {
                        testRoomDialog.dismiss();
                        testRoomDialog = null;
                    }
                    return null;
                }
            });
            testRoomDialog.setTitleAndMessage(context.getString(R.string.can_not_start_pic), context.getString(R.string.permission_sdcard_info));
            testRoomDialog.show();
        }
        return granted;
    }

    public void notifyAudioCheck() {
        if (checkAudioPermission()) {
            listener.onResult(true);
        } else {
            listener.onResult(false);
        }
    }

    /**
     * 录制麦克风，用以检测麦克风权限
     * 通过录制音频，是否为空，判断麦克风权限
     */
    private boolean canRecordAudio() {
        boolean bExistBadData = false;
        if (audioRecord == null) {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
            try {
                // If recording cannot start, the recorder is released and the check answers false.
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                audioRecord.release();
                audioRecord = null;
                return bExistBadData;
            }

            // Each read takes a quarter of the minimum buffer size.
            byte[] bytes = new byte[bufferSize / 4];
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Twenty chunks are read, and a single chunk with a positive level is enough.
            for (int i = 0; i < 20; i++) {
                int len = audioRecord.read(bytes, 0, bytes.length);
                //一旦出现音量大于0的数据，认为有过录制
                long v = 0;
                double volume = 0d;
                for (int j = 0; j < bytes.length; j++) {
                    v += bytes[j] * bytes[j];
                }
                // The level is 10·log10 of the mean squared byte: an all-zero chunk gives
                // log10(0), negative infinity, and bytes all ±1 give log10(1) = 0, so neither
                // counts; only a mean square above 1 does.
                volume = 10 * Math.log10(v / (double) len);
                Logger.d("volume", "volume = " + volume);
                if (volume > 0d) {
                    bExistBadData = true;
                }
            }
            try {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return bExistBadData;
    }

    /**
     * Receives true when the audio check passes.
     */
    public interface PermissionListener {
        void onResult(boolean isPermissionOk);
    }

}
