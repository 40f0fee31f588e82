// Stand-in for com.yarolegovich:discretescrollview (item transformer), which no registry here
// serves.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {

    /** position runs from -1 (one item left of the centre) through 0 to 1. */
    void transformItem(View item, float position);
}
