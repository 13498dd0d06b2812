/*
 * Adds only a one-argument constructor; Java does not inherit constructors, so the library's other
 * constructors are not available under this name.
 */
package com.os.ram.booster.optimizer.ripple;

import android.content.Context;

/**
 * The ripple layout of the com.balysv material-ripple library under the project's own package:
 * MaterialRippleLayout.on(view)...create() is the library's, and wraps the view in a ripple.
 */
public class MaterialRippleLayout extends com.balysv.materialripple.MaterialRippleLayout {

    public MaterialRippleLayout(Context context) {
        super(context);
    }
}
