package talnora;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The ad screen, built in code: the container with the image, icon, title, description and call to
 * action; over it the mask, which catches taps until bindAdView releases it; on top the close
 * button.
 */
public class NativeAdView extends FrameLayout {

    private final LinearLayout container;
    private final ImageView imageView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView descView;
    private final Button callToActionView;
    private final View maskView;
    private final Button closeView;

    public NativeAdView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(32, 96, 32, 32);
        imageView = new ImageView(context);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextSize(22);
        titleView.setTextColor(Color.BLACK);
        descView = new TextView(context);
        descView.setTextColor(Color.DKGRAY);
        callToActionView = new Button(context);
        container.addView(imageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        container.addView(iconView, new LinearLayout.LayoutParams(144, 144));
        container.addView(titleView);
        container.addView(descView);
        container.addView(callToActionView);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new View(context);
        maskView.setClickable(true);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeView = new Button(context);
        closeView.setText("Close");
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public ImageView getImageView() {
        return imageView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getDescView() {
        return descView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View getMaskView() {
        return maskView;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setShortDesc(CharSequence desc) {
        descView.setText(desc);
    }

    public void setCallToAction(CharSequence callToAction) {
        callToActionView.setText(callToAction);
    }

    public void setOnCloseListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }
}
