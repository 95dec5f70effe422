/*
 * Stand-in for the Wearable support library: WatchViewStub. Treats every screen as rectangular:
 * when attached to a window it inflates its rectLayout (roundLayout if no rectLayout is given)
 * into itself, then calls the OnLayoutInflatedListener. The layouts come from the XML
 * attributes app:rectLayout / app:roundLayout.
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class WatchViewStub extends FrameLayout {

    public interface OnLayoutInflatedListener {
        void onLayoutInflated(WatchViewStub stub);
    }

    private final int layoutId;
    private OnLayoutInflatedListener listener;
    private boolean inflated;

    public WatchViewStub(Context context) {
        this(context, null);
    }

    public WatchViewStub(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int rect = layoutAttribute(attrs, "rectLayout");
        layoutId = rect != 0 ? rect : layoutAttribute(attrs, "roundLayout");
    }

    /** Looks the attribute up by name, so the namespace aapt wrote for it does not matter. */
    private static int layoutAttribute(AttributeSet attrs, String name) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if (name.equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        return 0;
    }

    /** The listener is called once the layout is inflated (at once if that already happened). */
    public void setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        this.listener = listener;
        if (inflated && listener != null) {
            listener.onLayoutInflated(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!inflated) {
            inflated = true;
            if (layoutId != 0) {
                LayoutInflater.from(getContext()).inflate(layoutId, this, true);
            }
            if (listener != null) {
                listener.onLayoutInflated(this);
            }
        }
    }
}
