/* Stand-in for the lucky wheel library (not served on Maven Central): coloured slices with their text and icon, a fixed pointer at the top, a random target. */
package rubikstudio.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import model.WheelItem;

public class LuckyWheelView extends View {
    private static final long TURN_MS = 500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private List<WheelItem> items = new ArrayList<>();
    private int round = 1;
    private float angle;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<WheelItem> items) {
        this.items = items;
        invalidate();
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Turns the wheel round times, stops a randomly chosen item's middle under the pointer and reports it. */
    public void startLuckyWheelWithRandomTarget() {
        final int target = random.nextInt(items.size());
        float sweep = 360f / items.size();
        ValueAnimator turn = ValueAnimator.ofFloat(0, 360f * round - (target + 0.5f) * sweep);
        turn.setDuration(TURN_MS * round);
        turn.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        turn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.LuckyRoundItemSelected(target);
                }
            }
        });
        turn.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = 360f / Math.max(1, items.size());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(radius / 6);
        paint.setFakeBoldText(true);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            paint.setColor(item.color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            // the slice's text near the rim and its icon below it, both upright along the slice's middle
            canvas.save();
            canvas.rotate((i + 0.5f) * sweep, cx, cy);
            paint.setColor(Color.BLACK);
            canvas.drawText(item.topText, cx, cy - radius * 0.7f, paint);
            if (item.icon != 0) {
                Drawable icon = getContext().getDrawable(item.icon);
                int half = (int) (radius / 8);
                int top = (int) (cy - radius * 0.55f);
                // a white disc behind the icon keeps it visible on a slice of its own colour
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, top + half, half * 1.2f, paint);
                icon.setBounds((int) cx - half, top, (int) cx + half, top + 2 * half);
                icon.draw(canvas);
            }
            canvas.restore();
        }
        canvas.restore();
        // the pointer stays at the top while the slices turn under it
        Path pointer = new Path();
        pointer.moveTo(cx - radius / 10, cy - radius);
        pointer.lineTo(cx + radius / 10, cy - radius);
        pointer.lineTo(cx, cy - radius * 0.88f);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
