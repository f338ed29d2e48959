// Stand-in for QuantityView (me.himanshusoni), not the vendor's code. A row of "−", the count and
// "+"; the count stays within min..max. Each change tells the listener; a press or setQuantity
// past a limit tells onLimitReached instead and keeps the count. A tap on the count goes to the
// quantity click listener.
package me.himanshusoni.quantityview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Both buttons and setQuantity go through change(), which stores a value inside
 * minQuantity..maxQuantity, redraws the text and reports it, with programmatically false for
 * presses and true for setQuantity. The count starts at 1, and the limit setters only store the
 * bound, leaving the current count as it is.
 */
public class QuantityView extends LinearLayout {

    public interface OnQuantityChangeListener {
        void onQuantityChanged(int newQuantity, boolean programmatically);

        void onLimitReached();
    }

    private final TextView quantityText;
    private int minQuantity = 0;
    private int maxQuantity = Integer.MAX_VALUE;
    private int quantity = 1;
    private OnQuantityChangeListener listener;

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Button minus = new Button(context);
        minus.setText("−");
        quantityText = new TextView(context);
        quantityText.setGravity(Gravity.CENTER);
        quantityText.setMinWidth(80);
        Button plus = new Button(context);
        plus.setText("+");
        minus.setMinWidth(0);
        minus.setMinimumWidth(0);
        plus.setMinWidth(0);
        plus.setMinimumWidth(0);
        addView(minus);
        addView(quantityText);
        addView(plus);
        quantityText.setText(String.valueOf(quantity));
        minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(quantity - 1, false);
            }
        });
        plus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(quantity + 1, false);
            }
        });
    }

    private void change(int newQuantity, boolean programmatically) {
        if (newQuantity < minQuantity || newQuantity > maxQuantity) {
            if (listener != null) {
                listener.onLimitReached();
            }
            return;
        }
        quantity = newQuantity;
        quantityText.setText(String.valueOf(quantity));
        if (listener != null) {
            listener.onQuantityChanged(quantity, programmatically);
        }
    }

    public void setMinQuantity(int minQuantity) {
        this.minQuantity = minQuantity;
    }

    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int newQuantity) {
        change(newQuantity, true);
    }

    public void setOnQuantityChangeListener(OnQuantityChangeListener listener) {
        this.listener = listener;
    }

    public void setQuantityClickListener(OnClickListener clickListener) {
        quantityText.setOnClickListener(clickListener);
    }
}
