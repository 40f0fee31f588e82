/*
 * Wraps a solver Barrier in a constraint helper and converts the declared barrier type into the
 * value handed to the solver. Types 5 and 6 become 0 or 1 depending on layout direction. init
 * reads the type and the gone-widgets flag from XML, installs the barrier as mHelperWidget, then
 * validates. Any later setType call resolves the type again.
 */
package ui.barrier;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintHelper;

import androidx.constraintlayout.solver.widgets.Barrier;

public class BarrierView extends ConstraintHelper {

    private Barrier helper;

    private int type;
    private int resolvedType;

    public BarrierView(Context context) {
        super(context);
        // The helper is always hidden, so it takes up no space in the layout.
        super.setVisibility(GONE);
    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // The Barrier must exist before the attributes are read, because setType and the
        // gone-widgets branch write into it.
        helper = new Barrier();

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleIds.layoutAttrs);
            final int N = typedArray.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == StyleIds.barrierType) {
                    setType(typedArray.getInt(attr, 0));
                } else if (attr == StyleIds.barrierAllowsGoneWidgets) {
                    // If the attribute is present but has no value, the default is true.
                    helper.setAllowsGoneWidget(typedArray.getBoolean(attr, true));
                }
            }
        }
        // The constraint machinery works on mHelperWidget, so it must point at the barrier before
        // validateParams runs.
        mHelperWidget = helper;
        validateParams();
    }

    public boolean allowsGoneWidget() {
        return helper.allowsGoneWidget();
    }

    public int getType() {
        return type;
    }

    public void setAllowsGoneWidget(boolean allowsGoneWidget) {
        helper.setAllowsGoneWidget(allowsGoneWidget);
    }

    /**
     * type keeps the declared value for getType, while resolvedType is what the solver gets. For
     * example, 5 resolves to 0 in left-to-right and 1 in right-to-left; values other than 5 and 6
     * pass through unchanged.
     */
    public void setType(int type) {
        this.type = type;
        // resolved is actual type for the barrier
        this.resolvedType = type;

        // Below API 17 no layout direction is available, so the left-to-right mapping is used.
        if (Build.VERSION.SDK_INT < 17) {
            if (this.type == 5) {
                this.resolvedType = 0;
            } else if (this.type == 6) {
                this.resolvedType = 1;
            }
        } else {
            // Direction is read only when setType runs; a later direction change is not applied
            // until setType is called again.
            boolean isRtl = getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
            if (isRtl) {
                if (this.type == 5) {
                    this.resolvedType = 1;
                } else if (this.type == 6) {
                    this.resolvedType = 0;
                }
            } else {
                if (this.type == 5) {
                    this.resolvedType = 0;
                } else if (this.type == 6) {
                    this.resolvedType = 1;
                }
            }
        }

        helper.setBarrierType(this.resolvedType);
    }

}
