/* Stand-in for the lucky wheel library (not served on Maven Central): coloured slices, a random target. */
package rubikstudio.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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

    /** Turns the wheel round times and reports a randomly chosen item when it stops. */
    public void startLuckyWheelWithRandomTarget() {
        final int target = random.nextInt(items.size());
        float sweep = 360f / items.size();
        setRotation(0);
        animate().rotation(360f * round - target * sweep).setDuration(TURN_MS * round).withEndAction(() -> {
            if (listener != null) {
                listener.LuckyRoundItemSelected(target);
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF oval = new RectF(0, 0, getWidth(), getHeight());
        float sweep = 360f / Math.max(1, items.size());
        for (int i = 0; i < items.size(); i++) {
            paint.setColor(items.get(i).color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
        }
    }

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }
}
