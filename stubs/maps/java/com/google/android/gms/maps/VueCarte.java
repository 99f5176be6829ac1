// Remplaçant de Google Maps (play-services-maps) pour ce projet : pas le vrai code de Google.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

/**
 * Vue de la carte : fond uni clair, marqueurs en points colorés (ou leur image), fenêtre d'info
 * en vue enfant au-dessus de son marqueur. Un doigt levé est un toucher pour la carte.
 */
final class VueCarte extends FrameLayout {
    private static final int FOND = 0xFFE8E4D8;
    private static final int LARGEUR_SECOURS = 320;
    private static final int HAUTEUR_SECOURS = 480;

    private final GoogleMap carte;
    private final Paint pinceau = new Paint(Paint.ANTI_ALIAS_FLAG);

    VueCarte(Context context) {
        super(context);
        setBackgroundColor(FOND);
        setWillNotDraw(false);
        carte = new GoogleMap(this);
    }

    GoogleMap carte() {
        return carte;
    }

    int largeurUtile() {
        return getWidth() > 0 && getHeight() > 0 ? getWidth() : LARGEUR_SECOURS;
    }

    int hauteurUtile() {
        return getWidth() > 0 && getHeight() > 0 ? getHeight() : HAUTEUR_SECOURS;
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    /** Pose la fenêtre d'info centrée au-dessus de son marqueur. */
    void placerInfo() {
        View info = carte.vueInfo();
        Marker m = carte.marqueurInfo();
        if (info == null || m == null) {
            return;
        }
        info.measure(MeasureSpec.makeMeasureSpec(largeurUtile(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(hauteurUtile(), MeasureSpec.AT_MOST));
        Point p = carte.getProjection().toScreenLocation(m.getPosition());
        int l = info.getMeasuredWidth();
        int h = info.getMeasuredHeight();
        int gauche = p.x - l / 2;
        int bas = p.y - Math.round(dp(12));
        info.layout(gauche, bas - h, gauche + l, bas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placerInfo();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Projection projection = carte.getProjection();
        float rayon = dp(6);
        for (Marker m : carte.marqueurs()) {
            if (!m.isVisible()) {
                continue;
            }
            Point p = projection.toScreenLocation(m.getPosition());
            BitmapDescriptor icone = m.getIcon();
            Bitmap image = icone == null ? null : icone.getBitmap();
            if (image != null) {
                // The image is centred on the position, whereas the real map's default anchor is
                // the bottom centre of the icon.
                canvas.drawBitmap(image, p.x - image.getWidth() / 2f, p.y - image.getHeight() / 2f, null);
            } else {
                float teinte = icone == null ? 0 : icone.getHue();
                pinceau.setColor(Color.HSVToColor(new float[] {teinte, 1, 1}));
                canvas.drawCircle(p.x, p.y, rayon, pinceau);
            }
        }
    }

    /** Les enfants (fenêtre d'info) ne reçoivent pas le doigt : comme une image sur la vraie carte. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled, so there is no panning or pinch zoom, unlike the real
        // map, whose camera follows these gestures.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean appuiLong = event.getEventTime() - event.getDownTime()
                    >= ViewConfiguration.getLongPressTimeout();
            carte.toucher(event.getX(), event.getY(), appuiLong);
        }
        return true;
    }
}
