/*
 * Shows a dialog where the user toggles microphone and camera switches, sees a network status icon
 * and confirms the choice. The constructor stores the starting states and inflates the layout.
 * onCreate sets that layout as content, then initViews wires the buttons and images. Tapping the
 * mic or camera image flips the matching field and redraws both switches. The OK button hands the
 * current pair to AudioChangeListener.onAudioChange, a tap on the network area calls
 * onNetworkClick, and cancel dismisses without any callback.
 */
package com.pelvano.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvano.student.mobile.R;

public class AudioChangeDialog extends Dialog {

    /**
     * Callbacks for the owner: onAudioChange receives the switch states as they stand when OK is
     * pressed, and onNetworkClick fires on a tap of the network area.
     */
    public interface AudioChangeListener {

        void onAudioChange(boolean micOpen, boolean cameraOpen);

        void onNetworkClick();
    }

    Context context;

    /**
     * Working copies of the switch states; they start from the constructor arguments and flip on
     * each tap of their image.
     */
    boolean micOpen;
    boolean cameraOpen;
    /**
     * Read once in initViews to decide whether the camera row is shown.
     */
    boolean videoOpen;
    String networkType;

    AudioChangeListener listener;

    private View contentView;
    Button okButton;
    Button cancelButton;
    ImageView networkImage;
    ImageView micImage;
    ImageView cameraImage;
    RelativeLayout cameraWrap;

    public AudioChangeDialog(Context context, boolean micOpen, boolean cameraOpen, boolean videoOpen, String networkType, AudioChangeListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.micOpen = micOpen;
        this.cameraOpen = cameraOpen;
        this.listener = listener;
        this.videoOpen = videoOpen;
        this.networkType = networkType;

        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_audio_change, null);

        // Passing false turns off both cancelling on an outside touch and cancelling by the back
        // key, so the dialog closes only through its own buttons or dismiss().
        isCanceledOnTouch(false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Must follow setContentView, because initViews looks up several views with the dialog's
        // findViewById, which searches the content just set.
        initViews();
    }

    private void initViews() {
        okButton = (Button) contentView.findViewById(R.id.btn_voice_ok);
        cancelButton = (Button) contentView.findViewById(R.id.btn_voice_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAudioChange(micOpen, cameraOpen);
            }
        });

        networkImage = (ImageView) findViewById(R.id.iv_network_status);
        // networkType must be non-null because equals is called on it. The values "0", "1" and "2"
        // pick the good, fine and bad icons, and any other value keeps the image the layout
        // declares.
        if (networkType.equals("0")) {
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.icon_good);
        } else if (networkType.equals("1")) {
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.icon_fine);
        } else if (networkType.equals("2")){
            networkImage.setImageResource(com.pelvano.libs.android.R.drawable.icon_bad);
        }

        findViewById(R.id.network_wrap).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            listener.onNetworkClick();
            }
        });

        micImage = (ImageView) findViewById(R.id.iv_btn_mic);
        cameraImage = (ImageView) findViewById(R.id.iv_btn_camera);
        // Draws the starting states before any tap, so the switches match the constructor
        // arguments.
        updateSwitchImages();

        micImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (micOpen) {
                    micOpen = false;
                    updateSwitchImages();
                } else {
                    micOpen = true;
                    updateSwitchImages();
                }
            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraOpen) {
                    cameraOpen = false;
                    updateSwitchImages();
                } else {
                    cameraOpen = true;
                    updateSwitchImages();
                }
            }
        });

        cameraWrap = (RelativeLayout) findViewById(R.id.camera_wrap);
        if (videoOpen) {
            cameraWrap.setVisibility(View.VISIBLE);
        } else {
            cameraWrap.setVisibility(View.GONE);
        }

    }

    /**
     * Sets each switch image from its flag, using the same open and closed drawables for mic and
     * camera; it is called at start and after every toggle.
     */
    private void updateSwitchImages() {
        if (!micOpen) {
            micImage.setImageResource(R.drawable.button_video_close);
        } else {
            micImage.setImageResource(R.drawable.button_video_open);
        }

        if (!cameraOpen) {
            cameraImage.setImageResource(R.drawable.button_video_close);
        } else {
            cameraImage.setImageResource(R.drawable.button_video_open);
        }

    }

    public void isCanceledOnTouch(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
    }

}
